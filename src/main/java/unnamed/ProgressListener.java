package unnamed;

/**
 * Told how far a transfer has come.
 */
public interface ProgressListener {
	void progressChanged(long transferred, long total);
}
