package unnamed;

/* Stand-in for the Amazon Glacier service API (not reachable here): see GlacierClient. */
public class CreateVaultRequest {
	String vaultName;

	/**
	 * Ignored here, unlike Glacier, where the account id leads each request path.
	 */
	public CreateVaultRequest withAccountId(String accountId) {
		return this;
	}

	public CreateVaultRequest withVaultName(String vaultName) {
		this.vaultName = vaultName;
		return this;
	}
}
