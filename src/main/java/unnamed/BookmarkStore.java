package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Keeps the remote-path bookmarks of every site and saves them in the config folder, one line a
 * bookmark under the site's id.
 */
public class BookmarkStore {

	private static BookmarkStore instance;

	final File file;

	/**
	 * Keyed by site id. An entry is made on first request even if it stays empty.
	 */
	private final Map sites = new LinkedHashMap();

	BookmarkStore(File file) {
		this.file = file;
		Properties saved = FileUtils.readProperties(file);
		for (Iterator i = saved.stringPropertyNames().iterator(); i.hasNext();) {
			String id = (String) i.next();
			String paths = saved.getProperty(id);
			// An empty value means no bookmarks. The limit -1 keeps trailing empty paths, so "a\n"
			// gives "a" and "".
			if (!paths.equals("")) {
				getSiteBookmarks(id).getBookmarks().addAll(Arrays.asList(paths.split("\n", -1)));
			}
		}
	}

	/**
	 * Made once, lazily, from bookmarks.properties in the config folder.
	 */
	public static synchronized BookmarkStore getInstance() {
		if (instance == null) {
			instance = new BookmarkStore(new File(AppPaths.getConfigDir(), "bookmarks.properties"));
		}
		return instance;
	}

	/** The bookmarks kept for a site id; a site without an id gets a list that is not kept. */
	public synchronized Bookmarks getSiteBookmarks(String id) {
		// A null id gets a fresh list on each call, which is never saved.
		if (id == null) {
			return new Bookmarks(null);
		}
		Bookmarks bookmarks = (Bookmarks) sites.get(id);
		if (bookmarks == null) {
			bookmarks = new Bookmarks(id);
			sites.put(id, bookmarks);
		}
		return bookmarks;
	}

	/** The live list of a site's bookmarks, oldest first. */
	public List getBookmarks(String id) {
		return getSiteBookmarks(id).getBookmarks();
	}

	public synchronized boolean save() {
		Properties saved = new Properties();
		for (Iterator i = sites.values().iterator(); i.hasNext();) {
			Bookmarks bookmarks = (Bookmarks) i.next();
			// Empty lists are left out, so a site whose bookmarks were all removed drops out of
			// the file.
			if (!bookmarks.getBookmarks().isEmpty()) {
				// Newline-joined, the reverse of the split in the constructor.
				saved.setProperty(bookmarks.getId(), String.join("\n", new ArrayList<String>(bookmarks.getBookmarks())));
			}
		}
		return FileUtils.writeProperties(saved, file, "Remote-path bookmarks by site id");
	}
}
