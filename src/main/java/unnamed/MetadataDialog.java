package unnamed;

public class MetadataDialog {
}
