package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener forwarding the event to SiteEditorPanel.addSiteIDisk, shared with two key
 * listeners.
 */
final class SiteEditorPanel$5 implements ActionListener {
	private SiteEditorPanel panel;

	SiteEditorPanel$5(SiteEditorPanel panel) {
		this.panel = panel;
	}

	public final void actionPerformed(ActionEvent evt) {
		panel.addSiteIDisk(evt);
	}
}
