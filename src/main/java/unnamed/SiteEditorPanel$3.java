package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener forwarding the event to SiteEditorPanel.protocolBoxSelectionChanged on the owning panel.
 */
final class SiteEditorPanel$3 implements ActionListener {
	private SiteEditorPanel panel;

	SiteEditorPanel$3(SiteEditorPanel panel) {
		this.panel = panel;
	}

	public final void actionPerformed(ActionEvent evt) {
		panel.protocolBoxSelectionChanged(evt);
	}
}
