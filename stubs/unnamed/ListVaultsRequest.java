package unnamed;

/* Stand-in for the Amazon Glacier service API (not reachable here): see GlacierClient. */
public class ListVaultsRequest {
	String marker;

	/**
	 * Ignored here, unlike Glacier, where the account id leads each request path.
	 */
	public ListVaultsRequest withAccountId(String accountId) {
		return this;
	}

	public void setMarker(String marker) {
		this.marker = marker;
	}
}
