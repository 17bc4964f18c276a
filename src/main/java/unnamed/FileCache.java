package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Directory listings kept per host, port, user and path, so that a directory is listed once until
 * it changes.
 */
public class FileCache {
	private static final FileCache INSTANCE = new FileCache();
	/** Host to (port, user and path to listing). */
	private final Map hosts = new HashMap();

	public static FileCache getInstance() {
		return INSTANCE;
	}

	private static String hostOf(FtpFile dir) {
		// A file without a site is keyed under a null host, which HashMap allows.
		return dir.getSite() == null ? null : dir.getSite().getHost();
	}

	private static String pathOf(FtpFile dir) {
		// Port and user in the key keep listings of different logins on the same host apart.
		return dir.getSite() == null ? dir.getFilePath()
				: dir.getSite().getPort() + " " + dir.getSite().getUserName() + " " + dir.getFilePath();
	}

	/**
	 * @return the listing kept for the directory, or null
	 */
	public synchronized List getCached(FtpFile dir) {
		Map paths = (Map) hosts.get(hostOf(dir));
		return paths == null ? null : (List) paths.get(pathOf(dir));
	}

	/**
	 * The list is stored, not copied; later changes to it show in getCached.
	 */
	public synchronized void put(FtpFile dir, List listing) {
		Map paths = (Map) hosts.get(hostOf(dir));
		if (paths == null) {
			paths = new HashMap();
			// The per-host map is made on the first put for that host.
			hosts.put(hostOf(dir), paths);
		}
		paths.put(pathOf(dir), listing);
	}

	/**
	 * Drops the listing of one directory.
	 */
	public synchronized void invalidate(FtpFile dir) {
		Map paths = (Map) hosts.get(hostOf(dir));
		if (paths != null)
			paths.remove(pathOf(dir));
	}

	/**
	 * Drops every listing of a host.
	 */
	public synchronized void invalidate(String host) {
		// Drops every port and user of that host at once.
		hosts.remove(host);
	}
}
