package unnamed;

/**
 * What the server tells of one path: its type (1 file, 2 directory, 3 link).
 */
public class FtpFileInfo {
	public final short type;

	public FtpFileInfo(short type) {
		this.type = type;
	}
}
