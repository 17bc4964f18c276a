package unnamed;

public class BookmarkIO {
}
