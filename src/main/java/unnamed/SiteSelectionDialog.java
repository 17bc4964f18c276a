package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import resources.bundle.StringUtil;

/**
 * Modal picker for a site or, in category mode, a category; result is 0 only after a valid OK and
 * stays 1 on cancel or close.
 */
public final class SiteSelectionDialog extends JDialog {

	public BookmarkPanel sitePanel;
	public int result;
	private FtpSite site;
	boolean categoryMode;
	private JButton cancelButton;
	private JButton actionButton;
	private JButton okButton;
	private JPanel buttonPanel;
	private CancelAction cancelAction;
	private JPanel contentPanel;

	public SiteSelectionDialog(JFrame parent, FtpSite site, boolean categoryMode) {
		super(parent, categoryMode ? StringUtil.tran("Category Selection") : StringUtil.tran("Site Selection"), true);
		this.sitePanel = new BookmarkPanel(BookmarkManager.getInstance(), null, true);
		this.cancelAction = new CancelAction(this);
		// Defaults to 1 so every exit except a successful OK reads as cancelled.
		this.result = 1;
		this.site = site;
		this.categoryMode = categoryMode;
		// Provisional position; positionDialog at the end repositions after the final size is set.
		this.setLocation(parent.getLocation());
		SiteSelectionDialog dialog = this;
		this.contentPanel = new JPanel();
		dialog.buttonPanel = new JPanel();
		dialog.actionButton = new JButton();
		dialog.okButton = new JButton();
		dialog.cancelButton = new JButton();
		// Closing disposes the dialog, leaving result at 1.
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		dialog.contentPanel.setLayout(new BorderLayout());
		dialog.getContentPane().add(dialog.contentPanel, "Center");
		dialog.buttonPanel.add(dialog.actionButton);
		dialog.okButton.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("ok"));
		dialog.okButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent evt) {
				SiteSelectionDialog dlg = SiteSelectionDialog.this;
				// Close with result 0 only when a site or, in category mode, a category is selected
				if (!dlg.categoryMode) {
					if (dlg.sitePanel.getSelectedSite() != null) {
						dlg.result = 0;
						dlg.dispose();
						return;
					}
					// The dialog stays open so the user can pick again.
					JOptionPane.showMessageDialog(dlg, "No site was selected, please select one site first.",
							"Selection error", JOptionPane.WARNING_MESSAGE);
					return;
				}
				if (dlg.sitePanel.getSelectedCategory() != null) {
					dlg.result = 0;
					dlg.dispose();
					return;
				}
				JOptionPane.showMessageDialog(dlg, "No category was selected, please select one category first.",
						"Selection error", JOptionPane.WARNING_MESSAGE);
			}
		});
		dialog.buttonPanel.add(dialog.okButton);
		dialog.cancelButton.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("cancel"));
		dialog.cancelButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent evt) {
				SiteSelectionDialog.this.dispose();
			}
		});
		dialog.buttonPanel.add(dialog.cancelButton);
		dialog.getContentPane().add(dialog.buttonPanel, "South");
		dialog.pack();
		// The cancel action is registered on the bookmark panel, so it works from inside the tree
		// as well as from the Cancel button.
		ToolbarAction.addToPanel(sitePanel, cancelAction, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		if (this.categoryMode) {
			// Only category mode offers the edit action; in site mode the button is hidden but
			// kept in the layout.
			actionButton.setAction(sitePanel.getEditAction());
		} else {
			actionButton.setVisible(false);
		}

		// Preselects the passed site so the tree opens on it.
		sitePanel.selectSite(this.site);
		contentPanel.add(sitePanel, "Center");
		this.setSize(250, 350);
		DialogHelper.positionDialog(this);
	}
}
