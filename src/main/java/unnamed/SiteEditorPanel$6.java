package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener forwarding the event to SiteEditorPanel.permissionButtonClicked on the owning panel.
 */
final class SiteEditorPanel$6 implements ActionListener {
	private SiteEditorPanel panel;

	SiteEditorPanel$6(SiteEditorPanel panel) {
		this.panel = panel;
	}

	public final void actionPerformed(ActionEvent evt) {
		panel.permissionButtonClicked(evt);
	}
}
