package unnamed;

import java.util.Date;

/**
 * What the server tells of one path: its type (1 file, 2 directory, 3 link), size and date.
 */
public class FtpFileInfo {
	public final short type;
	public final long size;
	public final Date lastModified;

	public FtpFileInfo(short type, long size, Date lastModified) {
		this.type = type;
		this.size = size;
		this.lastModified = lastModified;
	}
}
