package unnamed;

/* Stand-in for the Amazon Glacier service API (not reachable here): see GlacierClient. */
public class JobOutput {
	public final java.io.InputStream output;
	/** The tree hash of the bytes sent, in hex. */
	public final String checksum;

	JobOutput(java.io.InputStream output, String checksum) {
		this.output = output;
		this.checksum = checksum;
	}
}
