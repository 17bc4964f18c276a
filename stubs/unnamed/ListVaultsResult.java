package unnamed;

/* Stand-in for the Amazon Glacier service API (not reachable here): see GlacierClient. */
public class ListVaultsResult {
	private final java.util.List vaults;
	private final String marker;

	ListVaultsResult(java.util.List vaults, String marker) {
		this.vaults = vaults;
		this.marker = marker;
	}

	/** VaultInfo of each vault of this page. */
	public java.util.List getVaults() {
		return vaults;
	}

	/** The vault name the next page starts after, or null on the last page. */
	public String getMarker() {
		return marker;
	}
}
