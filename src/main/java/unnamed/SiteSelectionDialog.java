/*
 * Modal picker that shows a bookmark tree and reports whether the user confirmed a site or, in
 * category mode, a category. The public result field and sitePanel carry the outcome after the
 * dialog closes: result becomes 0 only when OK finds a valid selection, and stays 1 after Cancel,
 * the cancel action or closing the window. The given site is preselected once the layout is built,
 * and category mode also exposes the panel's edit action on an extra button.
 */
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

public final class SiteSelectionDialog extends JDialog {

	public BookmarkPanel sitePanel;
	public int result;
	private FtpSite site;
	/**
	 * Decides whether OK requires a site or a category and whether the extra action button is
	 * shown.
	 */
	boolean categoryMode;
	private JButton cancelButton;
	private JButton actionButton;
	private JButton okButton;
	private JPanel buttonPanel;
	private CancelAction cancelAction;
	private JPanel contentPanel;

	public SiteSelectionDialog(JFrame parent, FtpSite site, boolean categoryMode) {
		super(parent, categoryMode ? StringUtil.tran("Category Selection") : StringUtil.tran("Site Selection"), true);
		// Unlike the site manager, this panel gets no editor panel and the true flag.
		this.sitePanel = new BookmarkPanel(BookmarkManager.getInstance(), null, true);
		this.cancelAction = new CancelAction(this);
		this.result = 1;
		this.site = site;
		this.categoryMode = categoryMode;
		// Reading the parent's location means parent must not be null; positionDialog moves the
		// dialog again once its size is set.
		this.setLocation(parent.getLocation());
		this.contentPanel = new JPanel();
		buttonPanel = new JPanel();
		actionButton = new JButton();
		okButton = new JButton();
		cancelButton = new JButton();
		// Closing disposes the dialog, leaving result at 1.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		contentPanel.setLayout(new BorderLayout());
		getContentPane().add(contentPanel, "Center");
		buttonPanel.add(actionButton);
		okButton.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("ok"));
		okButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent evt) {
				// Close with result 0 only when a site or, in category mode, a category is selected
				if (!categoryMode) {
					if (sitePanel.getSelectedSite() != null) {
						result = 0;
						dispose();
						return;
					}
					// The dialog stays open so the user can pick again.
					JOptionPane.showMessageDialog(SiteSelectionDialog.this, "No site was selected, please select one site first.",
							"Selection error", JOptionPane.WARNING_MESSAGE);
					return;
				}
				if (sitePanel.getSelectedCategory() != null) {
					result = 0;
					dispose();
					return;
				}
				JOptionPane.showMessageDialog(SiteSelectionDialog.this, "No category was selected, please select one category first.",
						"Selection error", JOptionPane.WARNING_MESSAGE);
			}
		});
		buttonPanel.add(okButton);
		cancelButton.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("cancel"));
		cancelButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent evt) {
				SiteSelectionDialog.this.dispose();
			}
		});
		buttonPanel.add(cancelButton);
		getContentPane().add(buttonPanel, "South");
		pack();
		// cancelAction is registered with the focused-ancestor condition, so it applies while
		// focus is anywhere inside the bookmark panel; like Cancel, it disposes without changing
		// result.
		ToolbarAction.addToPanel(sitePanel, cancelAction, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		if (this.categoryMode) {
			// In category mode the extra button runs the panel's edit action; otherwise it is
			// hidden and the row shows only OK and Cancel.
			actionButton.setAction(sitePanel.getEditAction());
		} else {
			actionButton.setVisible(false);
		}

		sitePanel.selectSite(this.site);
		contentPanel.add(sitePanel, "Center");
		// This fixed size replaces the packed size computed above.
		this.setSize(250, 350);
		DialogHelper.positionDialog(this);
	}
}
