package unnamed;

/* Stand-in for the Amazon Glacier service API (not reachable here): see GlacierClient. */
public class JobResult {
	private final String location;

	JobResult(String location) {
		this.location = location;
	}

	/** Like "/ACCOUNT/vaults/VAULT/jobs/JOBID". */
	public String getLocation() {
		return location;
	}
}
