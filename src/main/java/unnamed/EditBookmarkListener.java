package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener forwarding the event to SiteEditorPanel.editBookmarkClicked on the owning panel.
 */
final class EditBookmarkListener implements ActionListener {
	private SiteEditorPanel panel;

	EditBookmarkListener(SiteEditorPanel panel) {
		this.panel = panel;
	}

	public final void actionPerformed(ActionEvent evt) {
		// Forwards the event unchanged; what an edit does is decided by the panel.
		panel.editBookmarkClicked(evt);
	}
}
