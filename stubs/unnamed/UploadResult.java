package unnamed;

/* Stand-in for the Amazon Glacier service API (not reachable here): see GlacierClient. */
public class UploadResult {
	private final String location;
	private final String archiveId;

	UploadResult(String location, String archiveId) {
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
