package unnamed;

/* Stand-in for the Amazon Glacier service API (not reachable here): see GlacierClient. */
public class CompleteMultipartResult {
	private final String location;
	private final String archiveId;

	CompleteMultipartResult(String location, String archiveId) {
		this.location = location;
		this.archiveId = archiveId;
	}

	public String getLocation() {
		return location;
	}

	public String getArchiveId() {
		return archiveId;
	}
}
