package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener forwarding the event to SiteEditorPanel.metadataButtonClicked on the owning panel.
 */
final class MetadataButtonListener implements ActionListener {
	private SiteEditorPanel panel;

	MetadataButtonListener(SiteEditorPanel panel) {
		this.panel = panel;
	}

	public final void actionPerformed(ActionEvent evt) {
		// The whole event is handed on, including its source.
		panel.metadataButtonClicked(evt);
	}
}
