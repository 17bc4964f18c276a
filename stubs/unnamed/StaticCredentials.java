package unnamed;

/* Stand-in for the Amazon Glacier service API (not reachable here): see GlacierClient. */
public class StaticCredentials implements CredentialsProvider {
	private final BasicCredentials credentials;

	public StaticCredentials(BasicCredentials credentials) {
		this.credentials = credentials;
	}

	public BasicCredentials getCredentials() {
		return credentials;
	}
}
