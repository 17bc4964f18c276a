package unnamed;

/* Stand-in for the Amazon Glacier service API (not reachable here): see GlacierClient. */
/** An access key and its secret key; the stand-in's account is the access key's. */
public class BasicCredentials {
	final String accessKey;

	public BasicCredentials(String accessKey, String secretKey) {
		this.accessKey = accessKey;
	}
}
