package unnamed;

/**
 * Counts the bytes of one transfer, tells its listener, and carries the cancel request of the
 * user.
 */
public class ProgressTracker {
	ProgressListener listener;
	long total;
	long transferred;
	private volatile boolean cancelled;

	/** Starts a transfer: nothing transferred, not cancelled. */
	public void start() {
		transferred = 0;
		cancelled = false;
		fire();
	}

	/** Counts bytes transferred. */
	public void add(long count) {
		transferred += count;
		fire();
	}

	public void finish() {
		if (total > transferred) {
			transferred = total;
		}
		fire();
	}

	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	private void fire() {
		if (listener != null) {
			listener.progressChanged(transferred, total);
		}
	}
}
