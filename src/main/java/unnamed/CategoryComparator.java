package unnamed;

public class CategoryComparator {
}
