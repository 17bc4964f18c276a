package unnamed;

public class BookmarkPanel {
}
