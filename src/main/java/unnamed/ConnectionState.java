package unnamed;

/**
 * State that can be attached to a BookmarkFile and ranked by priority.
 */
public interface ConnectionState {
		/**
	 * Attaches this state to the given owner.
	 *
	 * @param parent the owner
	 */
	public void attach(BookmarkFile parent);
	/**
	 * Gets the value of the active attribute.
	 *
	 * @return true when active state
	 */
	public boolean isActive();
	/**
	 * Gets the value of the priority attribute.
	 *
	 * @return relative priority number
	 */
	public int getPriority();
}
