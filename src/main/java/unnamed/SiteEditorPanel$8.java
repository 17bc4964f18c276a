package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener forwarding the event to SiteEditorPanel.keyFileBrowseClicked on the owning panel.
 */
final class SiteEditorPanel$8 implements ActionListener {
	private SiteEditorPanel panel;

	SiteEditorPanel$8(SiteEditorPanel panel) {
		this.panel = panel;
	}

	public final void actionPerformed(ActionEvent evt) {
		panel.keyFileBrowseClicked(evt);
	}
}
