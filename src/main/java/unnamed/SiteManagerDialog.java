package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

/**
 * Modal dialog that hosts the bookmark tree on the left and the site editor in the center; Connect
 * and Close both route through save prompts before disposing.
 */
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
	private CloseAction closeAction = new CloseAction(this);
	private ConnectAction connectAction = new ConnectAction(this);
	private HelpAction helpAction = new HelpAction(this);

	public SiteManagerDialog(JFrame parent) {
		super(parent, StringUtil.tran("Site Manager"), true);
		parentFrame = parent;
		SiteManagerDialog dlg = this;
		siteList = new SiteEditorPanel(dlg.parentFrame);
		dlg.siteList.setPreferredSize(new Dimension(530, 550));
		bookmarkPanel = new BookmarkPanel(BookmarkManager.getInstance(), dlg.siteList, false);
		bookmarkPanel.setPreferredSize(new Dimension(240, 550));
		SiteManagerDialog dialog2 = this;
		southPanel = new JPanel();
		dialog2.sideButtonPanel = new JPanel();
		dialog2.addButton = new JButton();
		dialog2.editButton = new JButton();
		dialog2.removeButton = new JButton();
		dialog2.buttonPanel = new JPanel();
		dialog2.helpButton = new JButton();
		dialog2.defaultButton = new JButton();
		dialog2.connectButton = new JButton();
		dialog2.closeButton = new JButton();
		dialog2.centerPanel = new JPanel();
		// 0 is DO_NOTHING_ON_CLOSE: closing by the title bar goes through the window listener below,
		// the same save prompt as the Close button, and closeDialog disposes.
		dialog2.setDefaultCloseOperation(0);
		dialog2.addWindowListener(new WindowAdapter() {
			@Override
			public final void windowClosing(WindowEvent evt) {
				closeDialog();
			}
		});
		dialog2.southPanel.setLayout(new BorderLayout());
		dialog2.addButton.setAction(bookmarkPanel.getAddAction());
		dialog2.sideButtonPanel.add(dialog2.addButton);
		dialog2.editButton.setAction(bookmarkPanel.getEditAction());
		dialog2.sideButtonPanel.add(dialog2.editButton);
		dialog2.removeButton.setAction(bookmarkPanel.getRemoveAction());
		dialog2.sideButtonPanel.add(dialog2.removeButton);
		dialog2.southPanel.add(dialog2.sideButtonPanel, "West");
		JButton button1 = dialog2.helpButton;
		SiteManagerDialog dlg2 = dialog2;
		button1.setAction(dialog2.helpAction);
		dlg2.buttonPanel.add(dlg2.helpButton);
		dlg2.defaultButton.setAction(dlg2.bookmarkPanel.getDefaultAction());
		dlg2.buttonPanel.add(dlg2.defaultButton);
		JButton button2 = dlg2.connectButton;
		SiteManagerDialog dlg3 = dlg2;
		button2.setAction(dlg2.connectAction);
		dlg3.buttonPanel.add(dlg3.connectButton);
		JButton button4 = dlg3.closeButton;
		SiteManagerDialog dlg4 = dlg3;
		button4.setAction(dlg3.closeAction);
		dlg4.buttonPanel.add(dlg4.closeButton);
		dlg4.southPanel.add(dlg4.buttonPanel, "East");
		dlg4.getContentPane().add(dlg4.southPanel, "South");
		dlg4.centerPanel.setLayout(new BorderLayout());
		dlg4.getContentPane().add(dlg4.centerPanel, "Center");
		dlg4.pack();
		SiteManagerDialog dlg5 = this;
		// Sets the action's enabled state to its own current value, so this line changes nothing.
		connectAction.setEnabled(dlg5.connectAction.isEnabled());
		dlg5.centerPanel.add(dlg5.bookmarkPanel, "West");
		// A local connection has no site to preselect, so fall back to the default connection in
		// that case or when nothing is open.
		DirectoryPane conn = AppConfig.getContext().getCurrentConnection();
		if (conn == null || (conn instanceof LocalConnection)) {
			conn = AppConfig.getContext().getDefaultConnection();
		}
		dlg5.centerPanel.add(dlg5.siteList, "Center");
		JPanel parent2 = dlg5.centerPanel;
		SiteManagerDialog dlg6 = dlg5;
		// Registers the close action on the center panel as a toolbar action, so it is reachable
		// besides the Close button.
		ToolbarAction.addToPanel(parent2, dlg5.closeAction, 1);
		boolean siteSelected = false;
		// Preselect the site of the currently open remote connection
		if (conn != null && (conn instanceof RemoteConnection)) {
			FtpFile curFile = ((FtpFile) ((RemoteConnection) conn).getCurrentFile());
			if (curFile != null) {
				dlg5.bookmarkPanel.selectSite((FtpSite) curFile.getSite());
				siteSelected = true;
			}
		}
		// The editor content shows only when a site was preselected from an open remote
		// connection; otherwise the editor starts hidden.
		dlg5.siteList.setContentVisible(siteSelected);
		// Overrides the size computed by pack(), so the 530+240 preferred widths only shape the
		// layout inside a fixed 800x540 window.
		setSize(800, 540);
		DialogHelper.positionDialog(parent, this);
	}

	public final BookmarkPanel getBookmarkPanel() {
		return this.bookmarkPanel;
	}

	public final SiteEditorPanel getSiteList() {
		return this.siteList;
	}

	/**
	 * Help anchors follow the editor tab: with tab index 0 visible the anchor is "#2_5_1"; with
	 * the editor hidden it is "#2_5".
	 */
	protected final void showHelp() {
		String url;
		if (this.siteList.isContentVisible()) {
			url = AppConfig.helpBaseUrl + "#2_5_" + String.valueOf(this.siteList.getSelectedTabIndex() + 1);
		} else {
			url = AppConfig.helpBaseUrl + "#2_5";
		}
		DialogHelper.openHelp(url);
	}

	/**
	 * Connect path: confirms unsaved edits, ensures a remote connection exists, navigates it to
	 * the site's start path, then saves bookmarks and disposes.
	 */
	protected final void saveAndClose() {
		SiteProfile selectedSite = this.bookmarkPanel.getSelectedSite();
		if (selectedSite != null) {
			String siteId = selectedSite.getSiteId();
			// A selected profile without an id cannot be matched to a site, so the dialog stays
			// open instead of connecting.
			if (siteId == null) {
				log.error("Ftp site id is null!");
				return;
			}
			FtpSite site = AppConfig.getContext().getSiteById(siteId);
			boolean modifiedJob = this.siteList.isModified(site);
			if (modifiedJob) {
				String msg = StringUtil.tran("Do you want to save the changes for the site?");
				SiteManagerDialog dlg = this;
				String title = StringUtil.tran("Confirm Saving");
				// Option type 1 is YES_NO_CANCEL; result 0 is YES and 2 is CANCEL, and NO (1) or
				// closing the prompt falls through to connect without saving.
				int result = JOptionPane.showConfirmDialog(dlg, msg, title, 1);
				switch (result) {
				case 0:
					// The editor contents are written into the site before the profile is applied,
					// and the panel is marked modified so bookmarks are persisted below.
					this.siteList.saveSite(site);
					site.applyProfile(selectedSite, true);
					this.bookmarkPanel.setModified(true);
					break;

				case 2:
					return;
				}
			}

			AppConfig.getContext();
			RemoteConnection connection_first = AppConfig.getRemoteConnection();

			// Open a remote connection first if none exists yet
			if (connection_first == null) {
				DirectoryPane origConn = AppConfig.getContext().getCurrentConnection();
				AppConfig.getContext().getConnectionManager().connect(true, origConn.getCurrentDirectory(), null, null,
						false);

				AppConfig.getContext();
				RemoteConnection connection_second = AppConfig.getRemoteConnection();

				if (connection_second == null) {
					return;
				} else {
					connection_first = connection_second;
				}

			}
			FtpFile startDir = FtpFile.fromSite(site, site.getStartPath());
			connection_first.navigateTo(startDir, false);
		}

		// Runs whether or not a site was selected, so bookmark edits are saved even when
		// connecting nothing.
		if (this.bookmarkPanel.isModified()) {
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
			if (ftpId == null) {
				log.error("Ftp site id is null!");
				return;
			}

			FtpSite selectedFtpSite = AppConfig.getContext().getSiteById(ftpId);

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
		// Default categories are restored after applying changes, so the bookmark list is not left
		// without them.
		if (bookmarkPanel.needsDefaults()) {
			BookmarkManager.getInstance().ensureDefaultCategories();
		}
		dispose();
	}
}
