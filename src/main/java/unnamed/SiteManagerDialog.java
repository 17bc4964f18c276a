/*
 * Modal site manager that pairs a bookmark tree on the left with a site editor in the center, and
 * routes its buttons to bookmark actions and to its own connect, help and close handlers. On
 * opening it preselects the site of the current remote connection, falling back to the default
 * connection when the current one is missing or local. Connecting and closing both compare the
 * editor with the stored site and prompt YES, NO or CANCEL when they differ; CANCEL keeps the
 * dialog open, and pending bookmark changes are handled before disposal.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

public class SiteManagerDialog extends JDialog {

	private static Log log = LogFactory.getLog(SiteManagerDialog.class);

	private JFrame parentFrame = null;
	private JButton defaultButton;
	private JButton closeButton;
	private JButton connectButton;
	private JButton removeButton;
	private JButton helpButton;
	private JButton editButton;
	private JButton addButton;
	private JPanel buttonPanel;
	private JPanel sideButtonPanel;
	private JPanel southPanel;
	private JPanel centerPanel;
	private SiteEditorPanel siteList;
	private BookmarkPanel bookmarkPanel;
	/**
	 * Field initializers run before the constructor body, so these three actions already exist
	 * when the buttons are wired below.
	 */
	private CloseAction closeAction = new CloseAction(this);
	private ConnectAction connectAction = new ConnectAction(this);
	private HelpAction helpAction = new HelpAction(this);

	public SiteManagerDialog(JFrame parent) {
		super(parent, StringUtil.tran("Site Manager"), true);
		parentFrame = parent;
		siteList = new SiteEditorPanel(parentFrame);
		siteList.setPreferredSize(new Dimension(530, 550));
		// The bookmark panel is handed the shared BookmarkManager and the editor panel; its add,
		// edit, remove and default actions back the buttons below.
		bookmarkPanel = new BookmarkPanel(BookmarkManager.getInstance(), siteList, false);
		bookmarkPanel.setPreferredSize(new Dimension(240, 550));
		southPanel = new JPanel();
		sideButtonPanel = new JPanel();
		addButton = new JButton();
		editButton = new JButton();
		removeButton = new JButton();
		buttonPanel = new JPanel();
		helpButton = new JButton();
		defaultButton = new JButton();
		connectButton = new JButton();
		closeButton = new JButton();
		centerPanel = new JPanel();
		// Closing by the title bar goes through the window listener below,
		// the same save prompt as the Close button, and closeDialog disposes.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public final void windowClosing(WindowEvent evt) {
				closeDialog();
			}
		});
		southPanel.setLayout(new BorderLayout());
		addButton.setAction(bookmarkPanel.getAddAction());
		sideButtonPanel.add(addButton);
		editButton.setAction(bookmarkPanel.getEditAction());
		sideButtonPanel.add(editButton);
		removeButton.setAction(bookmarkPanel.getRemoveAction());
		sideButtonPanel.add(removeButton);
		southPanel.add(sideButtonPanel, "West");
		helpButton.setAction(helpAction);
		buttonPanel.add(helpButton);
		defaultButton.setAction(bookmarkPanel.getDefaultAction());
		buttonPanel.add(defaultButton);
		connectButton.setAction(connectAction);
		buttonPanel.add(connectButton);
		closeButton.setAction(closeAction);
		buttonPanel.add(closeButton);
		southPanel.add(buttonPanel, "East");
		getContentPane().add(southPanel, "South");
		centerPanel.setLayout(new BorderLayout());
		getContentPane().add(centerPanel, "Center");
		// pack lays the dialog out, but the setSize(800, 540) call further down replaces the
		// packed size.
		pack();
		connectAction.setEnabled(connectAction.isEnabled());
		centerPanel.add(bookmarkPanel, "West");
		DirectoryPane conn = AppConfig.getContext().getCurrentConnection();
		// A missing or local pane falls back to the default connection, so the preselection below
		// can still find a remote site.
		if (conn == null || (conn instanceof LocalConnection)) {
			conn = AppConfig.getContext().getDefaultConnection();
		}
		centerPanel.add(siteList, "Center");
		ToolbarAction.addToPanel(centerPanel, closeAction, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		boolean siteSelected = false;
		// Preselect the site of the currently open remote connection
		if (conn != null && (conn instanceof RemoteConnection)) {
			FtpFile curFile = ((RemoteConnection) conn).getCurrentFile();
			if (curFile != null) {
				bookmarkPanel.selectSite(curFile.getSite());
				siteSelected = true;
			}
		}
		// The editor content is shown only when a site was preselected above; otherwise it starts
		// hidden.
		siteList.setContentVisible(siteSelected);
		setSize(800, 540);
		DialogHelper.positionDialog(parent, this);
	}

	public final BookmarkPanel getBookmarkPanel() {
		return this.bookmarkPanel;
	}

	public final SiteEditorPanel getSiteList() {
		return this.siteList;
	}

	protected final void showHelp() {
		String url;
		if (this.siteList.isContentVisible()) {
			// Anchors are one-based by tab: with tab index 0 showing the URL ends in #2_5_1, while
			// a hidden editor gets the general #2_5 page.
			url = AppConfig.helpBaseUrl + "#2_5_" + String.valueOf(this.siteList.getSelectedTabIndex() + 1);
		} else {
			url = AppConfig.helpBaseUrl + "#2_5";
		}
		DialogHelper.openHelp(url);
	}

	protected final void saveAndClose() {
		// With no selected site nothing is saved or connected; only pending bookmark changes are
		// handled before the dialog is disposed.
		SiteProfile selectedSite = this.bookmarkPanel.getSelectedSite();
		if (selectedSite != null) {
			String siteId = selectedSite.getSiteId();
			// A null id logs an error and returns early, so the dialog stays open and nothing is
			// saved.
			if (siteId == null) {
				log.error("Ftp site id is null!");
				return;
			}
			FtpSite site = AppConfig.getContext().getSiteById(siteId);
			// The editor is compared against the stored site, so an unchanged form skips the
			// prompt entirely.
			boolean modified = this.siteList.isModified(site);
			if (modified) {
				String msg = StringUtil.tran("Do you want to save the changes for the site?");
				String title = StringUtil.tran("Confirm Saving");
				// NO or closing the prompt falls through to connect without saving.
				int result = JOptionPane.showConfirmDialog(this, msg, title, JOptionPane.YES_NO_CANCEL_OPTION);
				switch (result) {
				case JOptionPane.YES_OPTION:
					// YES writes the editor into the site, applies the selected profile to it and
					// flags the bookmarks as modified so they are handled before disposal.
					this.siteList.saveSite(site);
					site.applyProfile(selectedSite, true);
					this.bookmarkPanel.setModified(true);
					break;

				case JOptionPane.CANCEL_OPTION:
					// CANCEL returns before connecting or saving bookmarks, leaving the dialog
					// open.
					return;
				}
			}

			AppConfig.getContext();
			RemoteConnection connection = AppConfig.getRemoteConnection();

			// Open a remote connection first if none exists yet
			if (connection == null) {
				// The new connection is opened with the current pane's directory.
				DirectoryPane origConn = AppConfig.getContext().getCurrentConnection();
				AppConfig.getContext().getConnectionManager().connect(true, origConn.getCurrentDirectory(), null, null,
						false);

				AppConfig.getContext();
				RemoteConnection newConnection = AppConfig.getRemoteConnection();

				// If the attempt still left no remote connection, the method returns without
				// disposing, so the dialog stays open.
				if (newConnection == null) {
					return;
				} else {
					connection = newConnection;
				}

			}
			// Navigation targets the site's configured start path on whichever remote connection
			// is now active.
			FtpFile startDir = FtpFile.fromSite(site, site.getStartPath());
			connection.navigateTo(startDir, false);
		}

		if (this.bookmarkPanel.isModified()) {
			// Pending bookmark changes go through the default action, called here with a null
			// event.
			this.bookmarkPanel.getDefaultAction().actionPerformed(null);
		}
		dispose();
	}

	/**
	 * Close path: like saveAndClose but never connects; a YES marks the bookmarks modified, so
	 * applyChanges saves the editor into the site, and CANCEL keeps the dialog open.
	 */
	protected final void closeDialog() {
		SiteProfile selectedSiteProfile = bookmarkPanel.getSelectedSite();
		if (selectedSiteProfile != null) {
			String ftpId = selectedSiteProfile.getSiteId();
			// A null site id logs an error and returns, so neither bookmarks nor default
			// categories are touched and the dialog stays open.
			if (ftpId == null) {
				log.error("Ftp site id is null!");
				return;
			}

			FtpSite selectedFtpSite = AppConfig.getContext().getSiteById(ftpId);

			// NO leaves the modified flag as it was, so bookmark edits made earlier are still
			// applied below.
			boolean hasUnappliedChanges = siteList.isModified(selectedFtpSite);
			if (hasUnappliedChanges) {
				String message = StringUtil.tran("Do you want to save the changes for the site?");
				String title = StringUtil.tran("Confirm Saving");
				int choice = JOptionPane.showConfirmDialog(this, message, title, JOptionPane.YES_NO_CANCEL_OPTION);
				switch (choice) {
				// The modified flag makes applyChanges below write the editor contents into the
				// site and save it.
				case JOptionPane.YES_OPTION:
					bookmarkPanel.setModified(true);
					break;
				case JOptionPane.CANCEL_OPTION:
					return;
				}
			}
		}

		if (bookmarkPanel.isModified()) {
			bookmarkPanel.applyChanges();
		}
		// This check runs whether or not changes were applied, and default categories are restored
		// only when the bookmark panel reports it needs them.
		if (bookmarkPanel.needsDefaults()) {
			BookmarkManager.getInstance().ensureDefaultCategories();
		}
		dispose();
	}
}
