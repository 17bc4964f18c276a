package unnamed;

/* Stand-in for the Amazon Glacier service API (not reachable here): see GlacierClient. */
/** A request that failed on the client side (no answer); unchecked, as in the SDK. */
public class ClientException extends RuntimeException {
	public ClientException(String message) {
		super(message);
	}
}
