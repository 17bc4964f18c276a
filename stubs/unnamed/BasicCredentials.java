package unnamed;

/* Stand-in for the Amazon Glacier service API (not reachable here): see GlacierClient. */
public class BasicCredentials {
	final String accessKey;
	final String secretKey;

	public BasicCredentials(String accessKey, String secretKey) {
		this.accessKey = accessKey;
		this.secretKey = secretKey;
	}
}
