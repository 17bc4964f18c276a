package unnamed;

public class MetadataUpdater {
}
