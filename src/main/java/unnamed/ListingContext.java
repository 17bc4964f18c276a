package unnamed;

public class ListingContext {
}
