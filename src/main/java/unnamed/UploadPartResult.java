package unnamed;

/**
 * One uploaded part of a multipart upload.
 */
public class UploadPartResult {
	public UploadPartResult(int partNumber, String fileChecksum, String checksum, long fileSize) {
	}
}
