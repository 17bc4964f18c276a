package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Hashtable;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the site passwords of sites.xml with a master key: AES in CBC mode under a key derived
 * from the master key (PBKDF2), a random IV per value, stored as Base64 of IV and cipher text.
 */
public final class Cipher {
	private static final byte[] SALT = "site-manager-passwords".getBytes(StandardCharsets.UTF_8);
	/**
	 * One derived key per master key, because each derivation runs 10000 PBKDF2 rounds.
	 */
	private static final Hashtable KEYS = new Hashtable();
	private static final SecureRandom RANDOM = new SecureRandom();

	private final SecretKeySpec key;

	private Cipher(SecretKeySpec key) {
		this.key = key;
	}

	/**
	 * The cipher of a master key; null stands for the legacy master key, which sites files without
	 * a key check are encrypted with.
	 */
	public static synchronized Cipher forKey(String masterKey) {
		if (masterKey == null)
			masterKey = DateUtils.getInstance().getLegacyMasterKey();
		SecretKeySpec k = (SecretKeySpec) KEYS.get(masterKey);
		if (k == null) {
			try {
				// The fixed salt makes the same master key give the same AES-128 key in every run,
				// which decrypting a saved file needs.
				PBEKeySpec spec = new PBEKeySpec(masterKey.toCharArray(), SALT, 10000, 128);
				k = new SecretKeySpec(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded(), "AES");
			} catch (GeneralSecurityException e) {
				throw new IllegalStateException(e);
			}
			KEYS.put(masterKey, k);
		}
		return new Cipher(k);
	}

	public String encrypt(String plain) throws CipherException {
		try {
			// A 16-byte IV, one AES block, fresh per value, so equal passwords encrypt
			// differently.
			byte[] iv = new byte[16];
			RANDOM.nextBytes(iv);
			javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
			c.init(javax.crypto.Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
			byte[] body = c.doFinal(plain.getBytes(StandardCharsets.UTF_8));
			// Layout is IV then cipher text. A 5-byte password pads to 16 bytes, making 32 bytes
			// and 44 Base64 characters.
			byte[] out = new byte[iv.length + body.length];
			System.arraycopy(iv, 0, out, 0, iv.length);
			System.arraycopy(body, 0, out, iv.length, body.length);
			return Crypto.encode(out);
		} catch (GeneralSecurityException e) {
			throw new CipherException("Cannot encrypt the password", e);
		}
	}

	/** @throws CipherException if the text was not encrypted under this key */
	public String decrypt(String encrypted) throws CipherException {
		try {
			byte[] in = Crypto.decode(encrypted);
			// 32 bytes is the IV plus at least one cipher block.
			if (in.length < 32)
				throw new GeneralSecurityException("too short");
			javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
			c.init(javax.crypto.Cipher.DECRYPT_MODE, key, new IvParameterSpec(in, 0, 16));
			return new String(c.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			throw new CipherException("Cannot decrypt the password", e);
		}
	}
}
