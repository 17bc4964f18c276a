package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener forwarding the event to SiteEditorPanel.addSite, shared with the key listener in
 * SiteEditorPanel$1.
 */
final class SiteEditorPanel$18 implements ActionListener {
	private SiteEditorPanel panel;

	SiteEditorPanel$18(SiteEditorPanel panel) {
		this.panel = panel;
	}

	public final void actionPerformed(ActionEvent evt) {
		panel.addSite(evt);
	}
}
