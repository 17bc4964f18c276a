package unnamed;

import java.awt.Window;

/**
 * Placing dialogs and opening help pages.
 */
public final class DialogHelper {
	/** Centres the dialog over its parent window, or on the screen without one. */
	public static void positionDialog(Window parent, Window dialog) {
		dialog.setLocationRelativeTo(parent);
	}

	/** Centres the dialog over its owner. */
	public static void positionDialog(Window dialog) {
		// A dialog without an owner passes null here, which centres it on the screen.
		positionDialog(dialog.getOwner(), dialog);
	}

	/** Opens a help page in the browser. */
	public static void openHelp(String url) {
		BrowserUtil.openUrl(url);
	}
}
