package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener forwarding the event to SiteEditorPanel.keyFileBrowseClicked on the owning panel.
 */
final class KeyFileBrowseListener implements ActionListener {
	private SiteEditorPanel panel;

	KeyFileBrowseListener(SiteEditorPanel panel) {
		this.panel = panel;
	}

	public final void actionPerformed(ActionEvent evt) {
		panel.keyFileBrowseClicked(evt);
	}
}
