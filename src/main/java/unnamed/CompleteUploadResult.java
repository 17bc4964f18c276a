package unnamed;

/**
 * A completed multipart upload.
 */
public class CompleteUploadResult {
	public CompleteUploadResult(String location, String vaultName, String objectKey, String checksum,
			String archiveId) {
	}
}
