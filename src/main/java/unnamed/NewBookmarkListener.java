package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener forwarding the event to SiteEditorPanel.newBookmarkClicked on the owning panel.
 */
final class NewBookmarkListener implements ActionListener {
	private SiteEditorPanel panel;

	NewBookmarkListener(SiteEditorPanel panel) {
		this.panel = panel;
	}

	public final void actionPerformed(ActionEvent evt) {
		// Hands the event on, source included, to the owning panel.
		panel.newBookmarkClicked(evt);
	}
}
