package unnamed;

public class SiteTogglesPanel {
}
