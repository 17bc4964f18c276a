package unnamed;

import java.awt.Component;
import java.awt.Window;

/**
 * Window placement helpers.
 */
public final class WindowUtils {
	private WindowUtils() {
	}

	/** Centres a window over its parent, or on the screen without one. */
	public static void centerOnParent(Component parent, Window window) {
		window.pack();
		window.setLocationRelativeTo(parent);
	}
}
