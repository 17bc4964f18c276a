package unnamed;

/* Stand-in for the Amazon Glacier service API (not reachable here): see GlacierClient. */
public class DeleteVaultRequest {
	String vaultName;

	/**
	 * Ignored here, unlike Glacier, where the account id leads each request path.
	 */
	public DeleteVaultRequest withAccountId(String accountId) {
		return this;
	}

	public DeleteVaultRequest withVaultName(String vaultName) {
		this.vaultName = vaultName;
		return this;
	}
}
