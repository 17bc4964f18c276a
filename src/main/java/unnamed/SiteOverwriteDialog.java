package unnamed;

public class SiteOverwriteDialog {
}
