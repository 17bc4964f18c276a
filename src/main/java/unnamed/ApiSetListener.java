package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener forwarding the event to SiteEditorPanel.apiSetButtonClicked on the owning panel.
 */
final class ApiSetListener implements ActionListener {
	private SiteEditorPanel panel;

	ApiSetListener(SiteEditorPanel panel) {
		this.panel = panel;
	}

	public final void actionPerformed(ActionEvent evt) {
		// The event is passed on unchanged; this listener adds no behavior of its own.
		this.panel.apiSetButtonClicked(evt);
	}
}
