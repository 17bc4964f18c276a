package unnamed;

/* Stand-in for the Amazon Glacier service API (not reachable here): see GlacierClient. */
public class AbortMultipartRequest {
	final String vaultName;
	final String uploadId;

	public AbortMultipartRequest(String vaultName, String uploadId) {
		this.vaultName = vaultName;
		this.uploadId = uploadId;
	}
}
