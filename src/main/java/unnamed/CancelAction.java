/*
 * Toolbar action that disposes its SiteSelectionDialog without touching the dialog's result field,
 * so a cancel leaves that field at its initial value.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class CancelAction extends ToolbarAction {

	private SiteSelectionDialog dialog;

	protected CancelAction(SiteSelectionDialog dialog) {
		super(StringUtil.tran("cancel"), null, null, null, "cancel");
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		dialog.dispose();
	}
}
