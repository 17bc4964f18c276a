package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener forwarding the event to SiteEditorPanel.deleteBookmarkClicked on the owning panel.
 */
final class DeleteBookmarkListener implements ActionListener {
	private SiteEditorPanel panel;

	DeleteBookmarkListener(SiteEditorPanel panel) {
		this.panel = panel;
	}

	public final void actionPerformed(ActionEvent evt) {
		// Hands the event on unchanged; all deletion logic and its checks live in the panel.
		panel.deleteBookmarkClicked(evt);
	}
}
