package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener forwarding the event to SiteEditorPanel.localPathBrowseClicked on the owning panel.
 */
final class SiteEditorPanel$2 implements ActionListener {
	private SiteEditorPanel panel;

	SiteEditorPanel$2(SiteEditorPanel panel) {
		this.panel = panel;
	}

	public final void actionPerformed(ActionEvent evt) {
		panel.localPathBrowseClicked(evt);
	}
}
