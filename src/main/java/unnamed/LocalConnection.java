package unnamed;

/**
 * The local side, the current connection at start.
 */
public class LocalConnection implements DirectoryPane {
	/**
	 * Starts in the user's home directory, taken from the JVM's system property.
	 */
	private String currentDirectory = System.getProperty("user.home");

	@Override
	public String getCurrentDirectory() {
		return currentDirectory;
	}
}
