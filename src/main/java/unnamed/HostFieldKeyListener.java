package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Key listener forwarding key releases to SiteEditorPanel.hostFieldKeyReleased with the event.
 */
final class HostFieldKeyListener extends KeyAdapter {
	private SiteEditorPanel panel;

	HostFieldKeyListener(SiteEditorPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void keyReleased(KeyEvent evt) {
		panel.hostFieldKeyReleased(evt);
	}
}
