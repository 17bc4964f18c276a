package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Key listener forwarding key releases to SiteEditorPanel.credentialsKeyReleased, same target as
 * SiteEditorPanel$12.
 */
final class SiteEditorPanel$13 extends KeyAdapter {
	private SiteEditorPanel panel;

	SiteEditorPanel$13(SiteEditorPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void keyReleased(KeyEvent evt) {
		panel.credentialsKeyReleased(evt);
	}
}
