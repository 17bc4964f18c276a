package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener forwarding the event to SiteEditorPanel.permissionButtonClicked on the owning panel.
 */
final class PermissionButtonListener implements ActionListener {
	private SiteEditorPanel panel;

	PermissionButtonListener(SiteEditorPanel panel) {
		this.panel = panel;
	}

	public final void actionPerformed(ActionEvent evt) {
		panel.permissionButtonClicked(evt);
	}
}
