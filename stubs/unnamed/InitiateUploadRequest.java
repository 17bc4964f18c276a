package unnamed;

/* Stand-in for the Amazon Glacier service API (not reachable here): see GlacierClient. */
public class InitiateUploadRequest {
	String vaultName;
	String description;
	String partSize;

	/**
	 * Ignored here, unlike Glacier, where the account id leads each request path.
	 */
	public InitiateUploadRequest withAccountId(String accountId) {
		return this;
	}

	public InitiateUploadRequest withArchiveDescription(String description) {
		this.description = description;
		return this;
	}

	public InitiateUploadRequest withVaultName(String vaultName) {
		this.vaultName = vaultName;
		return this;
	}

	/** Bytes, in decimal: 1 MiB times a power of two, at most 4 GiB. */
	public InitiateUploadRequest withPartSize(String partSize) {
		this.partSize = partSize;
		return this;
	}
}
