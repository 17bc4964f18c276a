package unnamed;

/* Stand-in for the Amazon Glacier service API (not reachable here): see GlacierClient. */
/** Starts a job: archive-retrieval of an archive id, or inventory-retrieval of the vault when no archive id is given. */
public class JobRequest {
	String vaultName;
	String archiveId;
	String description;

	public JobRequest withVaultName(String vaultName) {
		this.vaultName = vaultName;
		return this;
	}

	public JobRequest withArchiveId(String archiveId) {
		this.archiveId = archiveId;
		return this;
	}

	public JobRequest withDescription(String description) {
		this.description = description;
		return this;
	}
}
