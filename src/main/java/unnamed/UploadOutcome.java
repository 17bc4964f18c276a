package unnamed;

/**
 * The result of a whole-file upload: the archive id the service gave.
 */
public class UploadOutcome {
	/**
	 * Set once in the constructor.
	 */
	public final String archiveId;

	public UploadOutcome(String archiveId) {
		this.archiveId = archiveId;
	}
}
