package unnamed;

/* Stand-in for the Amazon Glacier service API (not reachable here): see GlacierClient. */
public class GetJobResult {
	private final String output;

	GetJobResult(String output) {
		this.output = output;
	}

	/** The job description, one Name=value a line (Action, StatusCode, ArchiveId, SHA256TreeHash, ...). */
	public String getOutput() {
		return output;
	}
}
