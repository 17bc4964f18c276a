package unnamed;

/**
 * A password could not be encrypted or decrypted.
 */
public class CipherException extends Exception {
	/**
	 * The cause holds the security or Base64 error.
	 */
	public CipherException(String message, Throwable cause) {
		super(message, cause);
	}
}
