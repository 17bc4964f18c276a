package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * The local index of the archives of each vault, per endpoint: Glacier itself lists no archives,
 * so listings come from here. Each vault's index is a VolumeFileCache kept in
 * "glacier-index/ENDPOINT/VAULT.idx" under the config folder and saved on every change. The most
 * recently used volumes stay loaded; at the first use the newest index files are loaded.
 */
public final class ArchiveIndex {
	/**
	 * The limit applies both at start and to the volumes kept afterwards.
	 */
	static final int MAX_LOADED = 16;
	private static ArchiveIndex instance;
	/** Loaded volumes by index file path: TimedEntry of a VolumeFileCache. */
	private final Map volumes = new HashMap();

	private ArchiveIndex() {
		File[] endpoints = indexFolder().listFiles();
		List files = new ArrayList();
		// listFiles gives null when the folder is missing or is not a folder, so a first run loads
		// nothing.
		for (int i = 0; endpoints != null && i < endpoints.length; i++) {
			File[] idx = endpoints[i].listFiles();
			for (int j = 0; idx != null && j < idx.length; j++) {
				if (idx[j].getName().endsWith(".idx")) {
					files.add(idx[j]);
				}
			}
		}
		// Only the first MAX_LOADED files in this order load at start; the others load on first
		// use.
		Collections.sort(files, new FileTimeComparator(this));
		for (int i = 0; i < files.size() && i < MAX_LOADED; i++) {
			volume((File) files.get(i));
		}
	}

	public static synchronized ArchiveIndex getInstance() {
		if (instance == null) {
			instance = new ArchiveIndex();
		}
		return instance;
	}

	private static File indexFolder() {
		return new File(AppPaths.getConfigDir(), "glacier-index");
	}

	static File indexFile(String endpoint, String vaultName) {
		// A null endpoint uses the folder "default", so an endpoint of that name shares its index
		// files.
		return new File(new File(indexFolder(), endpoint == null ? "default" : endpoint), vaultName + ".idx");
	}

	private synchronized VolumeFileCache volume(File file) {
		// The absolute path is the key, so relative and absolute forms of the same file share one
		// volume.
		String key = file.getAbsolutePath();
		TimedEntry entry = (TimedEntry) volumes.get(key);
		if (entry == null) {
			VolumeFileCache cache = new VolumeFileCache();
			// A missing file gives an empty index; the file is written on the first change.
			if (file.exists()) {
				cache.load(file);
			}
			entry = new TimedEntry(cache);
			volumes.put(key, entry);
			if (volumes.size() > MAX_LOADED) {
				// Every change is saved at once, so the least recently used volume is dropped.
				TimedEntry[] byDate = (TimedEntry[]) volumes.values().toArray(new TimedEntry[0]);
				Arrays.sort(byDate, new ModifiedDateComparator(this));
				volumes.values().remove(byDate[byDate.length - 1]);
			}
		}
		// Set on every lookup, hits included, so eviction order follows use and not loading.
		entry.date = new java.util.Date();
		return (VolumeFileCache) entry.value;
	}

	private VolumeFileCache volume(String endpoint, String vaultName) {
		return volume(indexFile(endpoint, vaultName));
	}

	public synchronized ArchiveEntry findEntry(String endpoint, String vaultName, String key) {
		return volume(endpoint, vaultName).getEntry(key);
	}

	/** The entries directly in a folder of the vault ("" or "/" for its top). */
	public synchronized List listChildren(String endpoint, String vaultName, String prefix, char separator) {
		return volume(endpoint, vaultName).listChildren(prefix, separator);
	}

	/** The folders directly in a folder of the vault, as keys ending with the separator: "/a/". */
	public synchronized List listPrefixes(String endpoint, String vaultName, String prefix, char separator) {
		// With folder "/a/", key "/a/b/c" gives "/a/b/": deeper keys yield only the folder
		// directly under it. The TreeSet removes duplicates and sorts.
		String folder = FileIndex.folderOf(AbstractFileSystem.normalizePath(prefix), separator);
		List files = volume(endpoint, vaultName).listFiles(prefix, separator);
		TreeSet prefixes = new TreeSet();
		for (int i = 0; i < files.size(); i++) {
			String key = ((ArchiveEntry) files.get(i)).key;
			int idx = key.indexOf(separator, folder.length());
			if (idx >= 0) {
				prefixes.add(key.substring(0, idx + 1));
			}
		}
		return new ArrayList(prefixes);
	}

	/** Adds an entry (a taken key gets ".duplicatedN") and saves the vault's index. */
	public synchronized boolean putEntry(String endpoint, String vaultName, String key, ArchiveEntry entry) {
		File file = indexFile(endpoint, vaultName);
		VolumeFileCache cache = volume(file);
		boolean added = cache.putEntry(key, entry);
		// Saved whatever putEntry returns, so the file always matches the loaded volume.
		save(cache, file);
		return added;
	}

	/** Removes an entry and saves the vault's index. */
	public synchronized boolean deleteEntry(String endpoint, String vaultName, String key) {
		File file = indexFile(endpoint, vaultName);
		VolumeFileCache cache = volume(file);
		boolean removed = cache.deleteFile(key);
		// Saved even when nothing was removed.
		save(cache, file);
		return removed;
	}

	private static void save(VolumeFileCache cache, File file) {
		// A new endpoint's folder is made on its first save.
		file.getParentFile().mkdirs();
		cache.save(file);
	}
}
