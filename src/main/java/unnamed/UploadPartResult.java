package unnamed;

/**
 * One uploaded part of a multipart upload: its number and tree hash, with the file's checksum and
 * size.
 */
public class UploadPartResult {
	public final int partNumber;
	public final String fileChecksum;
	public final String checksum;
	public final long fileSize;

	public UploadPartResult(int partNumber, String fileChecksum, String checksum, long fileSize) {
		this.partNumber = partNumber;
		this.fileChecksum = fileChecksum;
		this.checksum = checksum;
		this.fileSize = fileSize;
	}
}
