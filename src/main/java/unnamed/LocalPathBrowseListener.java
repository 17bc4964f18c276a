package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener forwarding the event to SiteEditorPanel.localPathBrowseClicked on the owning panel.
 */
final class LocalPathBrowseListener implements ActionListener {
	private SiteEditorPanel panel;

	/**
	 * Each listener is bound to one panel when it is created.
	 */
	LocalPathBrowseListener(SiteEditorPanel panel) {
		this.panel = panel;
	}

	public final void actionPerformed(ActionEvent evt) {
		// The whole event is passed on, so the panel sees its source.
		panel.localPathBrowseClicked(evt);
	}
}
