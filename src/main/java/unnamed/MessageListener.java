package unnamed;

/**
 * Follows a file operation entry by entry: started, skipped, and a result line for each.
 */
interface MessageListener {
	public void started(RemoteFileBase file);

	/**
	 * For an entry that the operation passed over.
	 */
	public void skipped(RemoteFileBase file);

	/**
	 * Text only, with no file attached.
	 */
	public void message(String text);
}
