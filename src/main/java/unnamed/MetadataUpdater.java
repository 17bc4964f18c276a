package unnamed;

import java.io.IOException;
import java.util.Map;

/**
 * Reads and writes the metadata of a remote file through the file's session.
 */
public interface MetadataUpdater {
	/**
	 * @return the file's current metadata, or null when it has none to read
	 */
	public Map read(EventLog session, FtpFile file) throws IOException, FileSystemException;

	/**
	 * Writes the whole metadata of the file.
	 *
	 * @return the metadata written, or null when nothing was written
	 */
	public Map write(EventLog session, FtpFile file, Map metadata) throws IOException, FileSystemException;
}
