package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener forwarding the event to SiteEditorPanel.deleteBookmarkClicked on the owning panel.
 */
final class SiteEditorPanel$19 implements ActionListener {
	private SiteEditorPanel panel;

	SiteEditorPanel$19(SiteEditorPanel panel) {
		this.panel = panel;
	}

	public final void actionPerformed(ActionEvent evt) {
		panel.deleteBookmarkClicked(evt);
	}
}
