package unnamed;

/**
 * Callbacks of a long file operation: cancel checks, messages, completion and errors.
 */
public interface ProgressCallback {
	/** Throws once the operation is cancelled. */
	void checkCancelled(BookmarkFile file);

	void onComplete(BookmarkFile file);

	void onMessage(String message);

	void onFinish(boolean success);

	void onError(BookmarkFile file, Exception ex);
}
