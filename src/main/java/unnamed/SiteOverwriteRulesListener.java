package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener forwarding the event to SiteEditorPanel.siteOverwriteRulesButtonClicked on the owning panel.
 */
final class SiteOverwriteRulesListener implements ActionListener {
	private SiteEditorPanel panel;

	/**
	 * The panel must not be null; every click calls straight into it.
	 */
	SiteOverwriteRulesListener(SiteEditorPanel panel) {
		this.panel = panel;
	}

	public final void actionPerformed(ActionEvent evt) {
		panel.siteOverwriteRulesButtonClicked(evt);
	}
}
