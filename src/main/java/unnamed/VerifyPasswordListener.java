package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener forwarding the event to SiteEditorPanel.verifyPasswordClicked on the owning panel.
 */
final class VerifyPasswordListener implements ActionListener {
	private SiteEditorPanel panel;

	VerifyPasswordListener(SiteEditorPanel panel) {
		this.panel = panel;
	}

	public final void actionPerformed(ActionEvent evt) {
		// Every action event goes to the panel unchanged; this listener adds no checks of its own.
		panel.verifyPasswordClicked(evt);
	}
}
