/*
 * Toolbar action that asks its SiteManagerDialog to open help, where the page anchor follows the
 * editor tab that is currently shown.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import resources.bundle.StringUtil;

public final class HelpAction extends ToolbarAction {
	private SiteManagerDialog dialog;

	protected HelpAction(SiteManagerDialog dialog) {
		super(StringUtil.tran("help"), null, null, new Integer(KeyEvent.VK_H), "bookmark_help");
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		this.dialog.showHelp();
	}
}
