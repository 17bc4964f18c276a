package unnamed;

/* Stand-in for the Amazon Glacier service API (not reachable here): see GlacierClient. */
/** An error answer of the service: its error code and message. */
public class ServiceException extends ClientException {
	public ServiceException(String errorCode, String message) {
		super(errorCode + ": " + message);
	}
}
