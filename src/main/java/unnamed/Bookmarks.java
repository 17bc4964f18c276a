package unnamed;

public class Bookmarks {
}
