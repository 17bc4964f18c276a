package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The remote-path bookmarks of one site, by the site's id.
 */
public class Bookmarks {
	private final String id;
	private final List bookmarks = new ArrayList();

	/**
	 * The id is null for a list that BookmarkStore does not keep.
	 */
	public Bookmarks(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	/** The live list of remote paths, oldest first. */
	public List getBookmarks() {
		return bookmarks;
	}
}
