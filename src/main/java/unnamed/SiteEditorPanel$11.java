package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener forwarding the event to SiteEditorPanel.apiSetButtonClicked on the owning panel.
 */
final class SiteEditorPanel$11 implements ActionListener {
	private SiteEditorPanel panel;

	SiteEditorPanel$11(SiteEditorPanel panel) {
		this.panel = panel;
	}

	public final void actionPerformed(ActionEvent evt) {
		this.panel.apiSetButtonClicked(evt);
	}
}
