package unnamed;

/* Stand-in for the Amazon Glacier service API (not reachable here): see GlacierClient. */
public class ListVaultsRequest {
	String accountId;
	String marker;

	public ListVaultsRequest withAccountId(String accountId) {
		this.accountId = accountId;
		return this;
	}

	public void setMarker(String marker) {
		this.marker = marker;
	}
}
