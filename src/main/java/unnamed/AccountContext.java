package unnamed;

import java.util.Date;

/**
 * A remote file entry as a file system lists it, with the session of the site it belongs to.
 */
public interface AccountContext {
	/**
	 * Makes a remote file entry; the entry gets its site when it is adjusted to its directory.
	 */
	public static AccountContext create(int flags, short type, String owner, String path, long size, Date lastModified) {
		// Every entry made here is an FtpFile; the arguments pass through in the same order.
		return FtpFile.create(flags, type, owner, path, size, lastModified);
	}

	/**
	 * @return the session of the entry's site
	 */
	public ServiceSession getSession();
}
