package unnamed;

public class SiteComparator {
}
