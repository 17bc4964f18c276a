package unnamed;

public class SiteProfile {
}
