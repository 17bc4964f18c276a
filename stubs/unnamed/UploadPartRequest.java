package unnamed;

/* Stand-in for the Amazon Glacier service API (not reachable here): see GlacierClient. */
public class UploadPartRequest {
	String vaultName;
	String uploadId;
	String checksum;
	String range;
	java.io.InputStream body;

	/**
	 * This stub drops the account id, unlike the AWS SDK, which keeps it.
	 */
	public UploadPartRequest withAccountId(String accountId) {
		return this;
	}

	public UploadPartRequest withChecksum(String checksum) {
		this.checksum = checksum;
		return this;
	}

	public UploadPartRequest withBody(java.io.InputStream body) {
		this.body = body;
		return this;
	}

	/** Like "bytes 0-1048575/*". */
	public UploadPartRequest withRange(String range) {
		this.range = range;
		return this;
	}

	public UploadPartRequest withUploadId(String uploadId) {
		this.uploadId = uploadId;
		return this;
	}

	public UploadPartRequest withVaultName(String vaultName) {
		this.vaultName = vaultName;
		return this;
	}
}
