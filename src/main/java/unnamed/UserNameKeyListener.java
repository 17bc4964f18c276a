package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Key listener forwarding key releases to SiteEditorPanel.credentialsKeyReleased on the owning panel.
 */
final class UserNameKeyListener extends KeyAdapter {
	private SiteEditorPanel panel;

	UserNameKeyListener(SiteEditorPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void keyReleased(KeyEvent evt) {
		// Only key releases are forwarded; presses and typed keys are ignored.
		panel.credentialsKeyReleased(evt);
	}
}
