package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import com.amazonaws.services.glacier.TreeHashGenerator;

/**
 * Glacier tree hashes: SHA-256 of each 1 MiB block, combined pairwise by the SDK's
 * TreeHashGenerator.
 */
public final class Hasher {
	static final int BLOCK = 1024 * 1024;

	/**
	 * The tree hash of the rest of the stream, in hex. The stream is read to its end but not closed,
	 * so a caller that marked it can reset it.
	 */
	public static String hash(InputStream in, ProgressTracker progress) throws IOException, CancelledException {
		return combine(digests(in, -1, progress));
	}

	/** Combines 1 MiB block digests (byte[]) into the hex tree hash. */
	public static String combine(List hashes) {
		return TreeHashGenerator.calculateTreeHash(hashes);
	}

	/**
	 * The SHA-256 digests of the 1 MiB blocks of the next limit bytes of the stream (all of it for
	 * a negative limit). An empty stream gives the digest of no bytes.
	 */
	static List digests(InputStream in, long limit, ProgressTracker progress) throws IOException, CancelledException {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("SHA-256");
		}
		catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
		List result = new ArrayList();
		byte[] buf = new byte[64 * 1024];
		int inBlock = 0;
		long left = limit < 0 ? Long.MAX_VALUE : limit;
		while (left > 0) {
			if (progress != null && progress.isCancelled()) {
				throw new CancelledException("User cancelled");
			}
			int n = in.read(buf, 0, (int) Math.min(Math.min(buf.length, BLOCK - inBlock), left));
			if (n < 0) {
				break;
			}
			md.update(buf, 0, n);
			inBlock += n;
			left -= n;
			if (inBlock == BLOCK) {
				result.add(md.digest());
				inBlock = 0;
			}
		}
		if (inBlock > 0 || result.isEmpty()) {
			result.add(md.digest());
		}
		return result;
	}
}
