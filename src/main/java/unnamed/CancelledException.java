package unnamed;

import java.io.IOException;

/**
 * An operation stopped by the user, or given up after too many retries.
 */
public class CancelledException extends IOException {
	/**
	 * As an IOException it is caught wherever I/O errors are.
	 */
	public CancelledException(String message) {
		super(message);
	}
}
