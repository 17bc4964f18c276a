package unnamed;

/**
 * A retrieval job of a Glacier vault, by its job id.
 */
public class JobInfo {
	public String jobId;

	public JobInfo(String jobId) {
		this.jobId = jobId;
	}
}
