/*
 * Action listener bound to a SiteEditorPanel when built; handling an event changes nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DataCompressionListener implements ActionListener {
	private SiteEditorPanel panel;

	DataCompressionListener(SiteEditorPanel panel) {
		this.panel = panel;
	}

	public final void actionPerformed(ActionEvent evt) {
	}
}
