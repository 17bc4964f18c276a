/*
 * Toolbar action for the site manager whose trigger runs SiteManagerDialog.closeDialog, so it
 * passes through the same unsaved-changes prompt as closing the window.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import resources.bundle.StringUtil;

public final class CloseAction extends ToolbarAction {
	private SiteManagerDialog dialog;

	protected CloseAction(SiteManagerDialog dialog) {
		super(StringUtil.tran("Close"), null, StringUtil.tran("Close the bookmark manager"), new Integer(KeyEvent.VK_E), "close");
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		this.dialog.closeDialog();
	}
}
