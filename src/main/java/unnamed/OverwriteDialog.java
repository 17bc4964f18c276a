package unnamed;

public class OverwriteDialog {
}
