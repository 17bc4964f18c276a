package unnamed;

/**
 * A completed multipart upload: where the archive is and its id and tree hash.
 */
public class CompleteUploadResult {
	public final String location;
	public final String vaultName;
	public final String objectKey;
	public final String checksum;
	public final String archiveId;

	public CompleteUploadResult(String location, String vaultName, String objectKey, String checksum,
			String archiveId) {
		this.location = location;
		this.vaultName = vaultName;
		this.objectKey = objectKey;
		this.checksum = checksum;
		this.archiveId = archiveId;
	}
}
