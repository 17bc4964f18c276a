package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

/**
 * Hashing and text encoding of binary data; the key check of sites.xml is encode(hash(masterKey)).
 */
public final class Crypto {
	/** SHA-256 of the UTF-8 bytes of the text. */
	public static byte[] hash(String text) {
		try {
			// Every Java platform has SHA-256, so the exception is not expected.
			return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Base64 text of the bytes. */
	public static String encode(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String text) {
		// Non-Base64 text throws IllegalArgumentException, which Cipher.decrypt catches.
		return Base64.getDecoder().decode(text);
	}
}
