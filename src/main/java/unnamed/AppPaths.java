package unnamed;

import java.io.File;

/**
 * Where the program keeps its files: the config folder holds sites.xml, its backup, the settings,
 * the per-site bookmarks and the archive index.
 */
public final class AppPaths {
	/** System property that points the config folder elsewhere (tries, tests). */
	public static final String CONFIG_DIR_PROPERTY = "app.config.dir";

	/**
	 * The config folder, made if missing: the folder the system property app.config.dir names, or
	 * .siteclient under the user's home folder.
	 */
	public static File getConfigDir() {
		String dir = System.getProperty(CONFIG_DIR_PROPERTY);
		// A blank or whitespace-only property counts as unset.
		File f = (dir != null && dir.trim().length() > 0) ? new File(dir) : new File(System.getProperty("user.home"), ".siteclient");
		// Runs on every call; an existing folder is left as is. A failure to make it shows only
		// when files inside are written.
		f.mkdirs();
		return f;
	}
}
