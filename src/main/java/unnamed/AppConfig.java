package unnamed;

import java.awt.image.BufferedImage;
import java.util.Set;

import javax.swing.ImageIcon;

import resources.images.ImageLoader;

/**
 * Program-wide configuration: the edition flag, the main window, the help address and the
 * protocol icons.
 */
public final class AppConfig {
	/**
	 * Made when the class loads, so getInstance never returns null.
	 */
	private static final AppConfig INSTANCE = new AppConfig();

	/** Charset names offered for the server encoding, filled on first use. */
	public static Set availableCharsets;
	/**
	 * Composed once at class load; it is not final, so it can be reassigned later.
	 */
	public static String helpBaseUrl = ImageLoader.HOME_PAGE + "help/index.html";

	// Protocol icons of the site list; blank placeholders.
	public static ImageIcon iconFtp = blankIcon();
	public static ImageIcon iconSecureFtp = blankIcon();
	public static ImageIcon iconWebDav = blankIcon();
	public static ImageIcon iconS3 = blankIcon();
	public static ImageIcon iconGoogleCloudStorage = blankIcon();
	public static ImageIcon iconGlacier = blankIcon();
	public static ImageIcon iconIDisk = blankIcon();
	public static ImageIcon iconWalrus = blankIcon();
	public static ImageIcon iconDreamObjects = blankIcon();

	/** Licence flag of the Pro edition: nothing in this program sets it. */
	public boolean proEdition;

	private MainFrame mainFrame;

	private AppConfig() {
	}

	public static AppConfig getInstance() {
		return INSTANCE;
	}

	public static AppContext getContext() {
		return AppContext.getInstance();
	}

	/** The remote connection the connection manager made, or null before the first connect. */
	public static RemoteConnection getRemoteConnection() {
		// Looked up through the connection manager on every call; nothing is cached here.
		return getContext().getConnectionManager().getRemoteConnection();
	}

	public MainFrame getMainFrame() {
		return mainFrame;
	}

	/**
	 * Package-private: only code in this package sets the main window.
	 */
	void setMainFrame(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
	}

	private static ImageIcon blankIcon() {
		// A new ARGB image is fully transparent, so each placeholder takes 16x16 space and shows
		// nothing.
		return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
	}
}
