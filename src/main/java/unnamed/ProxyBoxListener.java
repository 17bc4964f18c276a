package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener forwarding the event to SiteEditorPanel.proxyBoxSelectionChanged on the owning panel.
 */
final class ProxyBoxListener implements ActionListener {
	private SiteEditorPanel panel;

	ProxyBoxListener(SiteEditorPanel panel) {
		this.panel = panel;
	}

	public final void actionPerformed(ActionEvent evt) {
		panel.proxyBoxSelectionChanged(evt);
	}
}
