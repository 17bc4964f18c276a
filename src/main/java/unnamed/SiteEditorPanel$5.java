package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener forwarding the event to SiteEditorPanel.inheritanceBoxSelectionChanged on the owning panel.
 */
final class SiteEditorPanel$5 implements ActionListener {
	private SiteEditorPanel panel;

	SiteEditorPanel$5(SiteEditorPanel panel) {
		this.panel = panel;
	}

	public final void actionPerformed(ActionEvent evt) {
		panel.inheritanceBoxSelectionChanged(evt);
	}
}
