package unnamed;

import javax.swing.JTextArea;

/**
 * A read-only text area that wraps at word boundaries and shows its container's background, for
 * descriptions at the head of a tab.
 */
public class WrappedTextArea extends JTextArea {
	public WrappedTextArea() {
		setLineWrap(true);
		setWrapStyleWord(true);
		setEditable(false);
		// Not focusable, so Tab skips it.
		setFocusable(false);
		// Not opaque, so the parent's background shows through.
		setOpaque(false);
	}
}
