package unnamed;

/* Stand-in for the Amazon Glacier service API (not reachable here): see GlacierClient. */
public class UploadRequest {
	String vaultName;
	String description;
	String checksum;
	java.io.InputStream body;
	Long archiveSize;

	/**
	 * Ignored here, unlike Glacier, where the account id leads each request path.
	 */
	public UploadRequest withAccountId(String accountId) {
		return this;
	}

	public UploadRequest withDescription(String description) {
		this.description = description;
		return this;
	}

	public UploadRequest withVaultName(String vaultName) {
		this.vaultName = vaultName;
		return this;
	}

	/** The tree hash of the body, in hex. */
	public UploadRequest withChecksum(String checksum) {
		this.checksum = checksum;
		return this;
	}

	public UploadRequest withBody(java.io.InputStream body) {
		this.body = body;
		return this;
	}

	public UploadRequest withArchiveSize(Long archiveSize) {
		this.archiveSize = archiveSize;
		return this;
	}
}
