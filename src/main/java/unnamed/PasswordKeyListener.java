package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Key listener forwarding key releases to SiteEditorPanel.credentialsKeyReleased, same target as
 * UserNameKeyListener.
 */
final class PasswordKeyListener extends KeyAdapter {
	private SiteEditorPanel panel;

	PasswordKeyListener(SiteEditorPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void keyReleased(KeyEvent evt) {
		panel.credentialsKeyReleased(evt);
	}
}
