package unnamed;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Date;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A file of a remote site: its site, path, type and size, and the operations its session runs.
 * Types are 0 unknown, 1 file, 2 directory, 3 link.
 */
public abstract class RemoteFileBase extends BookmarkFile implements AccountContext {
	protected static Log log = LogFactory.getLog(RemoteFileBase.class);

	protected FtpSite site;
	protected String filePath;
	protected short type;
	protected long size;
	protected boolean passiveMode;
	protected MessageListener listener;

	public FtpSite getSite() {
		return site;
	}

	public void setSite(FtpSite site) {
		this.site = site;
	}

	@Override
	public ServiceSession getSession() {
		return site;
	}

	public String getFilePath() {
		return filePath;
	}

	@Override
	public String getRemotePath() {
		return getFilePath();
	}

	/**
	 * @return the last part of the path; the root's name is "/"
	 */
	public String getName() {
		if (filePath == null)
			return null;
		String p = trimTrailing(filePath, "/");
		return p == null ? "/" : p.substring(p.lastIndexOf('/') + 1);
	}

	public MessageListener getListener() {
		return listener;
	}

	public void setListener(MessageListener listener) {
		this.listener = listener;
	}

	/**
	 * Files are equal when they have the same path on the same host.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof RemoteFileBase))
			return false;
		RemoteFileBase that = (RemoteFileBase) o;
		String host = site == null ? null : site.getHost();
		String thatHost = that.site == null ? null : that.site.getHost();
		return filePath != null && filePath.equals(that.filePath) && (host == null ? thatHost == null : host.equals(thatHost));
	}

	/**
	 * Removes every trailing suffix.
	 *
	 * @return the rest, or null when nothing is left
	 */
	protected static String trimTrailing(String s, String suffix) {
		while (s.endsWith(suffix))
			s = s.substring(0, s.length() - suffix.length());
		return s.length() == 0 ? null : s;
	}

	protected static String joinPath(String dir, String name, char sep) {
		if (dir == null || dir.length() == 0)
			return name;
		return dir.charAt(dir.length() - 1) == sep ? dir + name : dir + sep + name;
	}

	/**
	 * Fills the site and path from a URL such as ftp://user:pass@host:2121/dir.
	 *
	 * @return false when the URL does not start with the prefix or is not a site URL
	 */
	protected boolean parseUrl(String url, String prefix) {
		if (url == null || !url.toLowerCase().startsWith(prefix))
			return false;
		try {
			site.parseUrl(url);
		}
		catch (MalformedURLException e) {
			return false;
		}
		filePath = site.getRemotePath() == null ? "/" : site.getRemotePath();
		return true;
	}

	public abstract String getGroup();

	public abstract Date getLastModified();

	public abstract String getPermissions();

	public abstract long getSize();

	public abstract String getRawName();

	public abstract RemoteFileBase getRoot();

	public abstract String getSeparator();

	public abstract char getSeparatorChar();

	public abstract RemoteFileBase getParentFile();

	public abstract boolean isFile();

	public abstract boolean isDirectory();

	public abstract boolean isLink();

	public abstract RemoteFileBase[] listFiles();

	/**
	 * @param refresh true to ask the server even when a cached listing exists
	 */
	public abstract RemoteFileBase[] fetchListing(boolean refresh, boolean full);

	public abstract boolean moveTo(RemoteFileBase dest);

	public abstract String getUrl(boolean withPassword, boolean includeRootDir);

	public abstract boolean updateMetadata(Map changed, Map orig, MetadataUpdater exec, boolean relative, boolean recursive)
			throws IOException, FileSystemException;

	public abstract boolean chmod(FileOptions opt, boolean recursive);

	/**
	 * Visits this entry and, to the depth the state's priority gives, the entries below it.
	 */
	public abstract void walk(ConnectionState conn, int level, ListingContext c) throws CancelledException;

	public abstract boolean delete();

	/**
	 * Makes this entry as a directory on the site.
	 */
	public abstract boolean mkdirs(DirectoryOptions c);

	public abstract boolean setLastModifiedTime(Date mod);

	public abstract boolean exists();

	public abstract boolean canRead();

	public abstract boolean canWrite();
}
