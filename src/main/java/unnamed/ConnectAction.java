/*
 * Toolbar action that hands its trigger to SiteManagerDialog.saveAndClose, which may prompt to
 * save, opens a connection and navigates before disposing.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import resources.bundle.StringUtil;

public final class ConnectAction extends ToolbarAction {
	private SiteManagerDialog dialog;

	protected ConnectAction(SiteManagerDialog dialog) {
		super(StringUtil.tran("Connect"), null, null, new Integer(KeyEvent.VK_N), "bookmark_connect");
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		this.dialog.saveAndClose();
	}
}
