package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Archive entries by path, in path order. A path given to list is taken as a folder: its entries
 * are the paths that start with it and a separator.
 */
public class FileIndex {
	private final TreeMap entries = new TreeMap();

	public boolean exists(String path) {
		return entries.containsKey(path);
	}

	/** Stores an entry; true when the path was new. */
	public boolean put(String path, Object entry) {
		// An entry stored as null makes a later put of that path count as new again.
		return entries.put(path, entry) == null;
	}

	public Object getEntry(String path) {
		return entries.get(path);
	}

	/** Removes an entry; true when there was one. */
	public boolean remove(String path) {
		return entries.remove(path) != null;
	}

	public void clear() {
		entries.clear();
	}

	static String folderOf(String path, char separator) {
		// "a/b" becomes "a/b/"; "" and "a/" stay as they are, and "" matches every path.
		return path.length() == 0 || path.charAt(path.length() - 1) == separator ? path : path + separator;
	}

	/** Every entry under the folder, at any depth, the folder's own entry included. */
	public List listFiles(String path, char separator) {
		String folder = folderOf(path, separator);
		List result = new ArrayList();
		// Keys sort as strings, so every key with the prefix follows the tailMap start in one run,
		// and the first non-match ends it.
		Iterator it = entries.tailMap(folder).entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry e = (Map.Entry) it.next();
			if (!((String) e.getKey()).startsWith(folder)) {
				break;
			}
			result.add(e.getValue());
		}
		return result;
	}

	/** The entries directly in the folder, the folder's own entry included. */
	public List listChildren(String path, char separator) {
		String folder = folderOf(path, separator);
		List result = new ArrayList();
		Iterator it = entries.tailMap(folder).entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry e = (Map.Entry) it.next();
			String key = (String) e.getKey();
			if (!key.startsWith(folder)) {
				break;
			}
			// No further separator after the prefix means a direct child: "a/x" is in "a/",
			// "a/x/y" is not.
			if (key.indexOf(separator, folder.length()) < 0) {
				result.add(e.getValue());
			}
		}
		return result;
	}

	/** Writes every entry, in path order. */
	public void writeTo(EntryWriter writer) throws IOException {
		Iterator it = entries.values().iterator();
		while (it.hasNext()) {
			// Every value must be an ArchiveEntry here, though put accepts any object.
			writer.write((ArchiveEntry) it.next());
		}
	}
}
