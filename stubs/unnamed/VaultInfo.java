package unnamed;

/* Stand-in for the Amazon Glacier service API (not reachable here): see GlacierClient. */
public class VaultInfo {
	public String vaultName;
	/** Like 2012-03-16T22:22:47+0000. */
	public String creationDate;
	public long sizeInBytes;
	public long numberOfArchives;
}
