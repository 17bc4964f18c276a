package unnamed;

import java.awt.Desktop;
import java.awt.Frame;
import java.net.URI;

import javax.swing.JOptionPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

/**
 * Opens web pages in the user's browser and shows error messages.
 */
public final class BrowserUtil {
	private static Log log = LogFactory.getLog(BrowserUtil.class);

	/**
	 * Opens the page in the desktop's browser where the desktop supports it; otherwise the address
	 * goes to the log area for the user to open.
	 */
	public static void openUrl(String url) {
		try {
			// Any failure to browse, including a malformed address, is logged and falls through to
			// the log area.
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(new URI(url));
				return;
			}
		} catch (Exception e) {
			log.warn("Cannot open " + url + ": " + e);
		}
		// Reached when the desktop cannot browse or browsing failed.
		AppContext.getInstance().getLogPanel(null).info(StringUtil.tran("Open this page in your browser:") + " " + url);
	}

	/** Shows an error message, with the exception's message when there is one. */
	public static void showError(Frame parent, String message, Exception e) {
		// A null exception or one without a message shows the message alone.
		String text = e == null || e.getMessage() == null ? message : message + "\n" + e.getMessage();
		JOptionPane.showMessageDialog(parent, text, StringUtil.tran("Error"), JOptionPane.ERROR_MESSAGE);
	}
}
