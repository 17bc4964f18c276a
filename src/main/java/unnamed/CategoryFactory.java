package unnamed;

public class CategoryFactory {
}
