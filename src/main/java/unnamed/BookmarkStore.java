package unnamed;

public class BookmarkStore {
}
