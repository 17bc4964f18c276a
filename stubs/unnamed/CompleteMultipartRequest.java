package unnamed;

/* Stand-in for the Amazon Glacier service API (not reachable here): see GlacierClient. */
public class CompleteMultipartRequest {
	String vaultName;
	String uploadId;
	String checksum;
	String archiveSize;

	/**
	 * The account id is ignored here, whereas the SDK request keeps it.
	 */
	public CompleteMultipartRequest withAccountId(String accountId) {
		return this;
	}

	public CompleteMultipartRequest withArchiveSize(String archiveSize) {
		this.archiveSize = archiveSize;
		return this;
	}

	public CompleteMultipartRequest withVaultName(String vaultName) {
		this.vaultName = vaultName;
		return this;
	}

	/** The tree hash of the whole archive, in hex. */
	public CompleteMultipartRequest withChecksum(String checksum) {
		this.checksum = checksum;
		return this;
	}

	public CompleteMultipartRequest withUploadId(String uploadId) {
		this.uploadId = uploadId;
		return this;
	}
}
