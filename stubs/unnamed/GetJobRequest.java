package unnamed;

/* Stand-in for the Amazon Glacier service API (not reachable here): see GlacierClient. */
public class GetJobRequest {
	String jobId;

	/**
	 * Ignored here, unlike Glacier, where the account id leads each request path.
	 */
	public GetJobRequest withAccountId(String accountId) {
		return this;
	}

	public GetJobRequest withJobId(String jobId) {
		this.jobId = jobId;
		return this;
	}

	public GetJobRequest withOptions(RequestOptions options) {
		return this;
	}
}
