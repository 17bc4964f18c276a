package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Key listener forwarding key releases to SiteEditorPanel.credentialsKeyReleased on the owning panel.
 */
final class SiteEditorPanel$12 extends KeyAdapter {
	private SiteEditorPanel panel;

	SiteEditorPanel$12(SiteEditorPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void keyReleased(KeyEvent evt) {
		panel.credentialsKeyReleased(evt);
	}
}
