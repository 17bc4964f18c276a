package unnamed;

/* Stand-in for the Amazon Glacier service API (not reachable here): see GlacierClient. */
public class JobOutputRequest {
	String vaultName;
	String jobId;
	String range;

	public JobOutputRequest withVaultName(String vaultName) {
		this.vaultName = vaultName;
		return this;
	}

	public JobOutputRequest withJobId(String jobId) {
		this.jobId = jobId;
		return this;
	}

	/** Like "bytes=1000-". */
	public void setRange(String range) {
		this.range = range;
	}
}
