package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Key listener forwarding key releases to SiteEditorPanel.hostFieldKeyReleased with the event.
 */
final class SiteEditorPanel$1 extends KeyAdapter {
	private SiteEditorPanel panel;

	SiteEditorPanel$1(SiteEditorPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void keyReleased(KeyEvent evt) {
		panel.hostFieldKeyReleased(evt);
	}
}
