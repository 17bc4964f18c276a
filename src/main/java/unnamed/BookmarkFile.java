package unnamed;

public class BookmarkFile {
}
