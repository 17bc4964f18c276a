package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener forwarding the event to SiteEditorPanel.editBookmarkClicked on the owning panel.
 */
final class SiteEditorPanel$18 implements ActionListener {
	private SiteEditorPanel panel;

	SiteEditorPanel$18(SiteEditorPanel panel) {
		this.panel = panel;
	}

	public final void actionPerformed(ActionEvent evt) {
		panel.editBookmarkClicked(evt);
	}
}
