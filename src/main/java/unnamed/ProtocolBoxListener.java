package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener forwarding the event to SiteEditorPanel.protocolBoxSelectionChanged on the owning panel.
 */
final class ProtocolBoxListener implements ActionListener {
	private SiteEditorPanel panel;

	ProtocolBoxListener(SiteEditorPanel panel) {
		this.panel = panel;
	}

	public final void actionPerformed(ActionEvent evt) {
		panel.protocolBoxSelectionChanged(evt);
	}
}
