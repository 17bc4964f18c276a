package unnamed;

/* Stand-in for the Amazon Glacier service API (not reachable here): see GlacierClient. */
public class DeleteArchiveRequest {
	String vaultName;
	String archiveId;

	/**
	 * Ignored here, unlike Glacier, where the account id leads each request path.
	 */
	public DeleteArchiveRequest withAccountId(String accountId) {
		return this;
	}

	public DeleteArchiveRequest withVaultName(String vaultName) {
		this.vaultName = vaultName;
		return this;
	}

	public DeleteArchiveRequest withArchiveId(String archiveId) {
		this.archiveId = archiveId;
		return this;
	}
}
