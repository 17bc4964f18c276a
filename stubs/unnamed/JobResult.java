package unnamed;

/* Stand-in for the Amazon Glacier service API (not reachable here): see GlacierClient. */
public class JobResult {
	private final String location;
	private final String jobId;

	JobResult(String location, String jobId) {
		this.location = location;
		this.jobId = jobId;
	}

	/** Like "/ACCOUNT/vaults/VAULT/jobs/JOBID". */
	public String getLocation() {
		return location;
	}

	public String getJobId() {
		return jobId;
	}
}
