package unnamed;

/**
 * Gives the access and secret key a Glacier client signs its requests with.
 */
public interface CredentialsProvider {
	BasicCredentials getCredentials();
}
