package unnamed;

/**
 * A file system operation that the server or service refused.
 */
public class FileSystemException extends Exception {
	public FileSystemException(String message) {
		// Carries only a message, such as the server's reply or the file system's last error.
		super(message);
	}
}
