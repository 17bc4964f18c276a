package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener forwarding the event to SiteEditorPanel.devPaySelectionChanged on the owning panel.
 */
final class DevPayBoxListener implements ActionListener {
	private SiteEditorPanel panel;

	DevPayBoxListener(SiteEditorPanel panel) {
		this.panel = panel;
	}

	public final void actionPerformed(ActionEvent evt) {
		// Passes the event on as is; the panel decides what the new selection means.
		panel.devPaySelectionChanged(evt);
	}
}
