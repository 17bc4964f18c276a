package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener forwarding the event to SiteEditorPanel.inheritanceBoxSelectionChanged on the owning panel.
 */
final class InheritanceBoxListener implements ActionListener {
	private SiteEditorPanel panel;

	InheritanceBoxListener(SiteEditorPanel panel) {
		this.panel = panel;
	}

	public final void actionPerformed(ActionEvent evt) {
		panel.inheritanceBoxSelectionChanged(evt);
	}
}
