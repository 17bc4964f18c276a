package unnamed;

/**
 * The run of a walk over a session: stop checks, the errors met, and reconnects after them.
 */
public class ListingContext {
	EventLog session;

	/**
	 * A null session is allowed; checkpoint then never stops the walk.
	 */
	public ListingContext(EventLog session) {
		this.session = session;
	}

	/**
	 * @throws CancelledException when the session was stopped
	 */
	public void checkpoint(RemoteFileBase file) throws CancelledException {
		// Only a session that exists and is no longer active stops the walk.
		if (session != null && !session.isActive())
			throw new CancelledException("Canceled at " + file.getFilePath());
	}

	public void reportError(RemoteFileBase file, Exception e) {
		AppLogger.printError(file.getFilePath() + ": " + e.getMessage());
	}

	/**
	 * Opens the session again after an error; a failed attempt is reported and left to the caller's
	 * next retry.
	 */
	public void reconnect(RemoteFileBase file) throws CancelledException {
		// Checked first, so a stopped session is not opened again.
		checkpoint(file);
		try {
			session.reconnect();
		}
		catch (Exception e) {
			reportError(file, e);
		}
	}
}
