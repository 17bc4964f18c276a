package unnamed;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A multipart upload in progress: its upload id, vault and key, and the block hashes of its parts.
 */
public class MultipartUpload {
	public final String uploadId;
	public final String vaultName;
	public final String objectKey;
	/**
	 * Null until it is set; it holds the digests of this upload's parts.
	 */
	public PartHashes partHashes;

	public MultipartUpload(String uploadId, String vaultName, String objectKey) {
		this.uploadId = uploadId;
		this.vaultName = vaultName;
		this.objectKey = objectKey;
	}

	/**
	 * The 1 MiB block digests of each part of a file cut into parts of one size, kept once
	 * computed.
	 */
	public static class PartHashes {
		private final BookmarkFile file;
		private final long partSize;
		/**
		 * Maps an Integer part number to that part's list of digests.
		 */
		private final Map parts = new HashMap();

		public PartHashes(BookmarkFile file, long partSize) {
			this.file = file;
			this.partSize = partSize;
		}

		/**
		 * The block digests of a part (numbered from 0). Without compute only kept digests are
		 * given, else null; with compute they are read from the file again. The callback is asked
		 * before each part is read.
		 */
		public List getPartHashes(int partNumber, boolean compute, ProgressCallback callback) throws Exception {
			Integer key = Integer.valueOf(partNumber);
			if (!compute) {
				// Null for a part whose digests have not been computed yet.
				return (List) parts.get(key);
			}
			callback.checkCancelled(file);
			// partNumber is widened to long before the multiply. For example, part 2 of 8 MiB
			// parts starts at 16 MiB.
			long offset = partNumber * partSize;
			// The last part can be shorter: a 20 MiB file with 8 MiB parts has a part 2 of 4 MiB.
			long size = Math.min(partSize, file.getSize() - offset);
			InputStream in = new ChunkedInput(file.getStream(), offset, size);
			try {
				List hashes = Hasher.digests(in, size, null);
				// Stored only after a full read, so a failure keeps any earlier entry.
				parts.put(key, hashes);
				return hashes;
			}
			finally {
				// The stream is closed even when hashing fails.
				in.close();
			}
		}
	}
}
