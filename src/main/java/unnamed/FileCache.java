package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Directory listings kept per host and path, so that a directory is listed once until it changes.
 */
public class FileCache {
	private static final FileCache INSTANCE = new FileCache();
	/** Host to (path to listing). */
	private final Map hosts = new HashMap();

	public static FileCache getInstance() {
		return INSTANCE;
	}

	private static String hostOf(FtpFile dir) {
		return dir.getSite() == null ? null : dir.getSite().getHost();
	}

	/**
	 * @return the listing kept for the directory, or null
	 */
	public synchronized List getCached(FtpFile dir) {
		Map paths = (Map) hosts.get(hostOf(dir));
		return paths == null ? null : (List) paths.get(dir.getFilePath());
	}

	public synchronized void put(FtpFile dir, List listing) {
		Map paths = (Map) hosts.get(hostOf(dir));
		if (paths == null) {
			paths = new HashMap();
			hosts.put(hostOf(dir), paths);
		}
		paths.put(dir.getFilePath(), listing);
	}

	/**
	 * Drops the listing of one directory.
	 */
	public synchronized void invalidate(FtpFile dir) {
		Map paths = (Map) hosts.get(hostOf(dir));
		if (paths != null)
			paths.remove(dir.getFilePath());
	}

	/**
	 * Drops every listing of a host.
	 */
	public synchronized void invalidate(String host) {
		hosts.remove(host);
	}
}
