package unnamed;

/**
 * A pane of the main window that shows a directory: the local side or a remote site.
 */
public interface DirectoryPane {
	/**
	 * @return the path of the directory shown
	 */
	public String getCurrentDirectory();
}
