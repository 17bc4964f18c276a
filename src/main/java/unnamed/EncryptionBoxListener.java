package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener forwarding the event to SiteEditorPanel.updateEncryptionControls on the owning panel.
 */
final class EncryptionBoxListener implements ActionListener {
	private SiteEditorPanel panel;

	EncryptionBoxListener(SiteEditorPanel panel) {
		this.panel = panel;
	}

	public final void actionPerformed(ActionEvent evt) {
		// The event is not passed on: the panel's update takes no argument, so every box change
		// triggers the same refresh.
		panel.updateEncryptionControls();
	}
}
