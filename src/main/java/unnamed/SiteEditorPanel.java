/*
 * Swing editor for one stored site's connection settings, laid out as seven tabs: General,
 * Actions, Security, FTP, WebDAV, S3 and Bookmarks. loadSite copies a site into the controls and
 * keeps it in site. From then on, the controls and the working copies fileOptions, extraSettings
 * and overwriteDialog hold the user's edits. isModified compares them field by field against a
 * site, and saveSite writes them back. Many combo boxes are index-coded: a protocol number is its
 * protocolNames index plus one, and the case, inheritance, line-ending, connection and transfer
 * settings are stored as the selected index itself. protocolBoxSelectionChanged reshapes labels,
 * visibility, port, host and help links for the chosen protocol, and turns the wizard entries into
 * a preset site via saveSite and loadSite.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;
import resources.images.ImageLoader;

public class SiteEditorPanel extends JPanel {

	static Log log = LogFactory.getLog(SiteEditorPanel.class);

	/**
	 * Shared label placed at index 0 of several option arrays, so selecting index 0 in those boxes
	 * stores 0, the value meaning the global default applies.
	 */
	private static String useGlobalSettingLabel = StringUtil.tran("Use_Global_Setting");

	/**
	 * The selected index, 0 to 4, is stored as the site's upload case. loadSite resets any stored
	 * value outside 0..4 to 0, both in the box and on the site.
	 */
	private static String[] uploadCaseOptions = { StringUtil.tran("Use Global Setting"), StringUtil.tran("Dont_convert"), StringUtil.tran("Lowercase"), StringUtil.tran("Uppercase"), StringUtil.tran("First Letter Uppercase") };

	/**
	 * The selected index, 0 to 4, is stored as the site's download case, with the same reset to 0
	 * in loadSite for values outside that range.
	 */
	private static String[] downloadCaseOptions = { StringUtil.tran("Use Global Setting"), StringUtil.tran("Dont_convert"), StringUtil.tran("Lowercase"), StringUtil.tran("Uppercase"), StringUtil.tran("First Letter Uppercase") };

	/**
	 * Entries for the editable max-logins box. loadSite shows index 0 for a stored count of 0 or
	 * less, or Integer.MAX_VALUE, and shows any other count as its digits.
	 */
	private static String[] maxLoginOptions = { SiteEditorPanel.useGlobalSettingLabel, "1", "2", "3", "4" };

	/**
	 * The protocol number is the index plus one: FTP is 1, FTPS 2 to 4, SFTP_SSH 5, WebDav 6 and
	 * 7, S3 8 and 9, Google Cloud Storage 10 and 11, Amazon Glacier 12 and 13. Index 13 is a
	 * separator. Indexes 14 to 16 start a setup wizard in protocolBoxSelectionChanged instead of
	 * naming a protocol of their own.
	 */
	public static final String[] protocolNames = { StringUtil.tran("FTP"), StringUtil.tran("FTPS_Implicit"), StringUtil.tran("FTPS_SSL"), StringUtil.tran("FTPS_TLS"), StringUtil.tran("SFTP_SSH"), StringUtil.tran("WebDav"), StringUtil.tran("WebDav_HTTPS"), StringUtil.tran("S3"), StringUtil.tran("S3_HTTPS"), StringUtil.tran("Google Cloud Storage"), StringUtil.tran("Google Cloud Storage_HTTPS"), StringUtil.tran("Amazon Glacier"), StringUtil.tran("Amazon Glacier_HTTPS"), "-------" + StringUtil.tran("Wizard") + "-------", "iDisk", "Walrus", "DreamObjects", };

	/**
	 * The selected index is stored as the site's serverEol. Index 0 follows the server type; 1 and
	 * 2 force LF or CR+LF.
	 */
	private static String[] lineEndingNames = { StringUtil.tran("Same_as_Server_Type"), "Unix (LF)", "Window (CR+LF)" };

	/**
	 * The selected index, 0 to 2, is stored as the connection mode. loadSite resets any stored
	 * value outside that range to 0 and logs a warning.
	 */
	private static String[] connectionModeNames = { SiteEditorPanel.useGlobalSettingLabel, "PASV", "PORT" };

	/**
	 * The selected index, 0 to 3, is stored as the transfer mode. loadSite resets any stored value
	 * outside that range to 0 and logs a warning.
	 */
	private static String[] transferModeNames = { SiteEditorPanel.useGlobalSettingLabel, StringUtil.tran("Auto_Detect"), StringUtil.tran("Binary"), StringUtil.tran("ASCII") };

	/**
	 * The selected index is stored as a short permission inheritance. Index 4, or index 0 when the
	 * global setting is 4, enables the permission button in inheritanceBoxSelectionChanged.
	 */
	private static String[] inheritanceOptions = { StringUtil.tran("Use Global Setting"), StringUtil.tran("No Inheritance"), StringUtil.tran("from Parent"), StringUtil.tran("from Source") + " (FXP)", StringUtil.tran("Default Permission") };

	/**
	 * saveSite stores index 0 as "AUTO" and any other entry as its own text. loadSite selects by
	 * text, so a stored type not in this list leaves the box on its previous selection, since the
	 * box is not editable.
	 */
	private static String[] serverTypeNames = { StringUtil.tran("Auto_Detect"), "UNIX", "WINDOWS", "VMS", "OS/2", "OS/400", "AS/400", "MVS", "NETWARE" };

	/**
	 * Parent window for every dialog this panel opens, and for the SiteTogglesPanel built in the
	 * constructor.
	 */
	JFrame owner = null;

	/**
	 * The site most recently passed to loadSite. saveSite compares its argument with this object
	 * to decide whether to show the reconnect notice. The overwrite-rules dialog and the Google
	 * Cloud Storage key-file check also read from it.
	 */
	FtpSite site = null;

	/**
	 * Created only when the overwrite-rules button is pressed, and reset to null by every
	 * loadSite, so pending rule edits never carry over to the next site loaded.
	 */
	SiteOverwriteDialog overwriteDialog = null;

	// Built in the constructor once owner is set, so the dialog has its parent.
	SiteTogglesPanel siteTogglesPanel = null;

	// The set of bookmarks has changed.
	// Set by the bookmark handlers and by isModified's comparison; saveSite stores the list.
	private boolean bookmarksChanged = false;

	/**
	 * Labels for the proxy box, built by initProxyChoices before initComponents uses them as the
	 * box model.
	 */
	private String[] proxyNames = null;

	/**
	 * Working copy of the site's metadata. loadSite fills it from the site, metadataButtonClicked
	 * replaces it on confirm, saveSite copies it back and isModified compares it. A LinkedHashMap
	 * keeps entries in insertion order.
	 */
	Map extraSettings = new LinkedHashMap();

	// Working copy of the site's file options, edited with the permission button.
	FileOptions fileOptions = null;

	/**
	 * Set when the encoding differs from the site: by isModified, and by saveSite from the old and
	 * new value. saveSite reads it to flush the host's file cache and tell the user to reconnect.
	 */
	private boolean serverEncodingChanged = false;

	/**
	 * Opens a help page when the user-name label is clicked. protocolBoxSelectionChanged rewrites
	 * its url for each protocol group.
	 */
	HelpLinkListener userNameHelpListener = null;

	/**
	 * Same as userNameHelpListener but attached to the password label, and kept pointing at the
	 * same page.
	 */
	HelpLinkListener passwordHelpListener = null;

	/**
	 * Host text at the previous key release. hostFieldKeyReleased compares lengths against it to
	 * detect a paste or large edit, and loadSite resets it to the loaded host.
	 */
	String lastHostText = "";

	/* Initialize values and components. */
	public SiteEditorPanel(JFrame owner) {
		// The owner must be set first, because SiteTogglesPanel and every dialog opened later take
		// it as their parent.
		this.owner = owner;
		siteTogglesPanel = new SiteTogglesPanel(owner);
		// proxyNames must be filled before initComponents, which builds the proxy box model from
		// it.
		initProxyChoices();
		// Creates and lays out every control. All the wiring below relies on those fields being
		// non-null.
		initComponents();

		SiteEditorPanel componentRef = this;

		// In the non-pro edition these controls are disabled and their text gets the pro prefix.
		// loadSite still fills them and saveSite still reads them, so their stored values survive
		// a load and save unchanged.
		if (!AppConfig.getInstance().proEdition) {
			componentRef.dataCompressionCheckBox.setEnabled(false);
			componentRef.dataCompressionCheckBox.setText(StringUtil.PRO_PREFIX + componentRef.dataCompressionCheckBox.getText());
			componentRef.enableEncryptionCheckBox.setEnabled(false);
			componentRef.enableEncryptionCheckBox.setText(StringUtil.PRO_PREFIX + componentRef.enableEncryptionCheckBox.getText());
			componentRef.accountField.setEnabled(false);
			componentRef.accountLabel.setText(StringUtil.PRO_PREFIX + componentRef.accountLabel.getText());
			componentRef.commandsArea.setEnabled(false);
			componentRef.commandsLabel.setText(StringUtil.PRO_PREFIX + componentRef.commandsLabel.getText());

			componentRef.reducedRedundancyCheckBox.setEnabled(false);
			componentRef.reducedRedundancyCheckBox.setText(StringUtil.PRO_PREFIX + componentRef.reducedRedundancyCheckBox.getText());
			componentRef.useDefaultMetadataCheckBox.setEnabled(false);
			componentRef.useDefaultMetadataCheckBox.setText(StringUtil.PRO_PREFIX + componentRef.useDefaultMetadataCheckBox.getText());
			componentRef.serverSideEncryptionCheckBox.setEnabled(false);
			componentRef.serverSideEncryptionCheckBox.setText(StringUtil.PRO_PREFIX + componentRef.serverSideEncryptionCheckBox.getText());
		}

		// The protocol box draws its entries through a SiteListCellRenderer, which is given this
		// panel.
		SiteListCellRenderer renderer = new SiteListCellRenderer(componentRef);
		componentRef.protocolBox.setRenderer(renderer);

		// Each editable text control gets its own TextSelectAdapter, bound to that control.
		componentRef.nameField.addMouseListener(new TextSelectAdapter(componentRef.nameField));
		componentRef.hostField.addMouseListener(new TextSelectAdapter(componentRef.hostField));

		componentRef.localPathField.addMouseListener(new TextSelectAdapter(componentRef.localPathField));

		componentRef.remotePathField.addMouseListener(new TextSelectAdapter(componentRef.remotePathField));
		componentRef.userNameField.addMouseListener(new TextSelectAdapter(componentRef.userNameField));
		componentRef.passwordField.addMouseListener(new TextSelectAdapter(componentRef.passwordField));
		componentRef.portField.addMouseListener(new TextSelectAdapter(componentRef.portField));

		componentRef.commentsArea.addMouseListener(new TextSelectAdapter(componentRef.commentsArea));
		componentRef.accountField.addMouseListener(new TextSelectAdapter(componentRef.accountField));
		componentRef.commandsArea.addMouseListener(new TextSelectAdapter(componentRef.commandsArea));

		// Base help page used by both labels until the first protocol change switches it to a page
		// for the chosen protocol.
		String helpLinkUrlBase = ImageLoader.HOME_PAGE + "kb/entry/48/";
		componentRef.userNameHelpListener = new HelpLinkListener(componentRef.userNameLabel, 1, helpLinkUrlBase);
		componentRef.passwordHelpListener = new HelpLinkListener(componentRef.passwordLabel, 1, helpLinkUrlBase);

		componentRef.userNameLabel.addMouseListener(componentRef.userNameHelpListener);
		componentRef.passwordLabel.addMouseListener(componentRef.passwordHelpListener);
	}

	/**
	 * Builds the proxy box labels from the global proxy list, with the global-setting entry first
	 * and the add-proxy action last.
	 */
	private void initProxyChoices() {
		List proxies = FtpSettings.getInstance().getProxies();
		ClientOptions proxyEntry = null;
		String proxyLabel = null;

		// Two slots more than the proxy count. For example, 3 proxies give 5 slots: index 0 is
		// global, index 1 the no-proxy label, indexes 2 and 3 are written by the loop, and index 4
		// is the add entry.
		proxyNames = new String[proxies.size() + 2];

		// index 0 is "use global setting"
		// index 1 is "none, no proxy needed"
		// indexes after that will be manual entry proxies.. up to N

		proxyNames[0] = StringUtil.tran("Use Global Setting");
		proxyNames[1] = StringUtil.tran("None_No_Proxy_Needed");

		// Writes the proxy at list index k into slot k+1, the same offset that loadSite, saveSite
		// and isModified use between box index and list index. The highest slot written is
		// proxies.size(), one below the last.
		for (int eachNameIndex = 1; eachNameIndex < proxies.size(); eachNameIndex++) {
			proxyEntry = (ClientOptions) proxies.get(eachNameIndex);
			proxyLabel = proxyEntry.getName() + " (" + proxyEntry.getHost() + ":" + proxyEntry.getPort() + ")";
			proxyNames[eachNameIndex + 1] = proxyLabel;
		}

		// Last index is "Add Proxy Server ... " which opens edit dialog
		// called in proxyBoxSelectionChanged
		proxyNames[proxyNames.length - 1] = StringUtil.tran("Add Proxy Server") + "...";
	}

	/**
	 * Indexes follow the tab order built in initComponents: General 0, Actions 1, Security 2, FTP
	 * 3, WebDAV 4, S3 5, Bookmarks 6.
	 */
	public final void selectTab(int index) {
		this.tabs.setSelectedIndex(index);
	}

	/**
	 * Creates every control first, then fills and places them tab by tab, then adds the tab pane
	 * to the panel. Listeners attached here call the handler methods further down.
	 */
	private void initComponents() {
		tabs = new javax.swing.JTabbedPane();
		generalTab = new javax.swing.JPanel();
		generalForm = new javax.swing.JPanel();
		nameLabel = new javax.swing.JLabel();
		nameField = new javax.swing.JTextField();
		hostLabel = new javax.swing.JLabel();
		hostField = new javax.swing.JTextField();
		portLabel = new javax.swing.JLabel();
		portField = new javax.swing.JTextField();
		anonymousCheckBox = new javax.swing.JCheckBox();
		userNameLabel = new javax.swing.JLabel();
		userNameField = new javax.swing.JTextField();
		passwordLabel = new javax.swing.JLabel();
		passwordField = new javax.swing.JPasswordField();
		remotePathLabel = new javax.swing.JLabel();
		remotePathField = new javax.swing.JTextField();
		localPathLabel = new javax.swing.JLabel();
		localPathField = new javax.swing.JTextField();
		localPathBrowseButton = new javax.swing.JButton();
		commentsLabel = new javax.swing.JLabel();
		protocolBox = new javax.swing.JComboBox();
		proxyBox = new javax.swing.JComboBox();
		proxyLabel = new javax.swing.JLabel();
		commentsScroll = new javax.swing.JScrollPane();
		commentsArea = new javax.swing.JTextArea();
		cnameLabel = new javax.swing.JLabel();
		cnameField = new javax.swing.JTextField();
		protocolLabel = new javax.swing.JLabel();
		actionsTab = new javax.swing.JPanel();
		actionTogglesPanel = new javax.swing.JPanel();
		dataCompressionCheckBox = new javax.swing.JCheckBox();
		cacheDirectoriesCheckBox = new javax.swing.JCheckBox();
		sendAntiIdleCheckBox = new javax.swing.JCheckBox();
		useSkiplistCheckBox = new javax.swing.JCheckBox();
		actionsContent = new javax.swing.JPanel();
		caseAndRetryPanel = new javax.swing.JPanel();
		caseConversionPanel = new javax.swing.JPanel();
		uploadLabel = new javax.swing.JLabel();
		uploadCaseBox = new javax.swing.JComboBox();
		downloadLabel = new javax.swing.JLabel();
		downloadCaseBox = new javax.swing.JComboBox();
		retryPanel = new javax.swing.JPanel();
		retryDelaysLabel = new javax.swing.JLabel();
		retryDelayField = new javax.swing.JTextField();
		retryCountLabel = new javax.swing.JLabel();
		retryCountField = new javax.swing.JTextField();
		optionsPanel = new javax.swing.JPanel();
		serverTimeZoneLabel = new javax.swing.JLabel();
		timeZoneHoursSpinner = new javax.swing.JSpinner();
		hoursLabel = new javax.swing.JLabel();
		timeZoneMinutesSpinner = new javax.swing.JSpinner();
		minutesLabel = new javax.swing.JLabel();
		defaultPermissionLabel = new javax.swing.JLabel();
		inheritanceBox = new javax.swing.JComboBox();
		maxLoginsBox = new javax.swing.JComboBox();
		maxLoginsLabel = new javax.swing.JLabel();
		permissionButton = new javax.swing.JButton();
		siteOverwriteRulesButton = new javax.swing.JButton();
		siteOverwriteRulesLabel = new javax.swing.JLabel();
		securityTab = new javax.swing.JPanel();
		ftpSecurePanel = new javax.swing.JPanel();
		secureFileListCheckBox = new javax.swing.JCheckBox();
		secureFileTransfersCheckBox = new javax.swing.JCheckBox();
		secureFtpSslCheckBox = new javax.swing.JCheckBox();
		clearCommandChannelCheckBox = new javax.swing.JCheckBox();
		sftpPanel = new javax.swing.JPanel();
		privateKeyFileLabel = new javax.swing.JLabel();
		privateKeyFileField = new javax.swing.JTextField();
		keyFileBrowseButton = new javax.swing.JButton();
		privateKeyPassphraseLabel = new javax.swing.JLabel();
		privateKeyPassphraseField = new javax.swing.JPasswordField();
		encryptionPanel = new javax.swing.JPanel();
		enableEncryptionCheckBox = new javax.swing.JCheckBox();
		encryptionAlgorithmBox = new javax.swing.JComboBox();
		algorithmLabel = new javax.swing.JLabel();
		encryptionPasswordLabel = new javax.swing.JLabel();
		encryptionPasswordField = new javax.swing.JPasswordField();
		verifyPasswordButton = new javax.swing.JButton();
		ftpTab = new javax.swing.JPanel();
		serverFormPanel = new javax.swing.JPanel();
		serverTypeLabel = new javax.swing.JLabel();
		serverTypeBox = new javax.swing.JComboBox();
		connectionModeLabel = new javax.swing.JLabel();
		connectionModeBox = new javax.swing.JComboBox();
		transferModeLabel = new javax.swing.JLabel();
		transferModeBox = new javax.swing.JComboBox();
		serverEncodingLabel = new javax.swing.JLabel();
		serverEncodingBox = new javax.swing.JComboBox();
		serverEolLabel = new javax.swing.JLabel();
		serverEolBox = new javax.swing.JComboBox();
		ftpCommandsPanel = new javax.swing.JPanel();
		commandsLabel = new javax.swing.JLabel();
		commandsScroll = new javax.swing.JScrollPane();
		commandsArea = new javax.swing.JTextArea();
		accountLabel = new javax.swing.JLabel();
		accountField = new javax.swing.JTextField();
		ftpTogglesPanel = new javax.swing.JPanel();
		keepDateCheckBox = new javax.swing.JCheckBox();
		substitutePasvIpCheckBox = new javax.swing.JCheckBox();
		resolveLinkFilesCheckBox = new javax.swing.JCheckBox();
		sendListCheckBox = new javax.swing.JCheckBox();
		useRelativePathCheckBox = new javax.swing.JCheckBox();
		webdavTab = new javax.swing.JPanel();
		webdavPanel = new javax.swing.JPanel();
		send100ContinueCheckBox = new javax.swing.JCheckBox();
		s3Tab = new javax.swing.JPanel();
		apiSetPanel = new javax.swing.JPanel();
		apiSetLabel = new javax.swing.JLabel();
		apiSetButton = new javax.swing.JButton();
		// The DevPay panel is the only container kept as a local instead of a field, since nothing
		// outside this method refers to it.
		javax.swing.JPanel devPayPanel = new javax.swing.JPanel();
		useDevPayCheckBox = new javax.swing.JCheckBox();
		devPayUserTokenLabel = new javax.swing.JLabel();
		devPayProductTokenLabel = new javax.swing.JLabel();
		devPayUserTokenField = new javax.swing.JTextField();
		devPayProductTokenField = new javax.swing.JTextField();
		s3TogglesPanel = new javax.swing.JPanel();
		reducedRedundancyCheckBox = new javax.swing.JCheckBox();
		useDefaultMetadataCheckBox = new javax.swing.JCheckBox();
		metadataButton = new javax.swing.JButton();
		serverSideEncryptionCheckBox = new javax.swing.JCheckBox();
		bookmarksTab = new JPanel();
		bookmarkScroll = new JScrollPane();
		bookmarkList = new JList();
		bookmarkButtons = new JPanel();
		newButton = new javax.swing.JButton();
		editButton = new javax.swing.JButton();
		deleteButton = new javax.swing.JButton();

		java.awt.GridBagConstraints gridBagConstraints = null;
		ResourceBundle resources = null;

		// Charset names are cached in a static field on first use and reused by every later panel.
		// Charset.availableCharsets returns a map sorted by name, so the names come in
		// alphabetical order.
		if (AppConfig.availableCharsets == null) {
			AppConfig.availableCharsets = Charset.availableCharsets().keySet();
		}
		Iterator charNameKeys = AppConfig.availableCharsets.iterator();
		// One slot more than the charset count. With n charsets the array has n+1 entries, and
		// index 0, the global label, is what saveSite stores as an empty string.
		String[] charsetNames = new String[AppConfig.availableCharsets.size() + 1];
		charsetNames[0] = useGlobalSettingLabel;

		// charIx starts at 1 to leave room for the global label, and is advanced inside the body.
		for (int charIx = 1; charNameKeys.hasNext();) {
			String charsetName = (String) charNameKeys.next();
			charsetNames[charIx++] = charsetName;
		}

		setLayout(new java.awt.BorderLayout());

		tabs.setPreferredSize(new java.awt.Dimension(500, 440));
		generalTab.setLayout(new java.awt.BorderLayout());

		generalForm.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		generalForm.setLayout(new java.awt.GridBagLayout());

		// Control labels here come from the strings bundle, while the static option arrays go
		// through StringUtil.tran.
		resources = java.util.ResourceBundle.getBundle("resources/bundle/strings");
		nameLabel.setText(resources.getString("Label"));
		// General form grid: protocol row 0, name 1, host 2, port and anonymous 3, user name and
		// password 4, proxy 5, remote path 6, local path 7, CNAME 8, comments 9. Column 0 holds
		// the right-aligned labels, fields span columns 1 to 3, and the browse button sits in
		// column 4.
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		generalForm.add(nameLabel, gridBagConstraints);

		nameField.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
		nameField.setPreferredSize(new java.awt.Dimension(240, 22));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		generalForm.add(nameField, gridBagConstraints);

		hostLabel.setForeground(java.awt.Color.blue);
		hostLabel.setText(resources.getString("Host"));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		generalForm.add(hostLabel, gridBagConstraints);

		hostField.setPreferredSize(new java.awt.Dimension(240, 22));
		// By key release the field already holds the new text, which hostFieldKeyReleased reads to
		// sync the name and detect pasted URLs.
		hostField.addKeyListener(new KeyAdapter() {
			public void keyReleased(java.awt.event.KeyEvent evt) {
				hostFieldKeyReleased(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		generalForm.add(hostField, gridBagConstraints);

		portLabel.setForeground(java.awt.Color.blue);
		portLabel.setText(resources.getString("Port"));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		generalForm.add(portLabel, gridBagConstraints);

		portField.setPreferredSize(new java.awt.Dimension(80, 22));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		generalForm.add(portField, gridBagConstraints);

		anonymousCheckBox.setText(resources.getString("anonymous"));
		anonymousCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		generalForm.add(anonymousCheckBox, gridBagConstraints);

		userNameLabel.setForeground(java.awt.Color.blue);
		userNameLabel.setText(resources.getString("User_Name"));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		generalForm.add(userNameLabel, gridBagConstraints);

		userNameField.setPreferredSize(new java.awt.Dimension(100, 22));
		// Both credential fields share one handler, which tells them apart by the event source.
		userNameField.addKeyListener(new KeyAdapter() {
			public void keyReleased(java.awt.event.KeyEvent evt) {
				credentialsKeyReleased(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		generalForm.add(userNameField, gridBagConstraints);

		passwordLabel.setForeground(java.awt.Color.blue);
		passwordLabel.setText(resources.getString("Password"));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(0, 20, 0, 0);
		generalForm.add(passwordLabel, gridBagConstraints);

		passwordField.setPreferredSize(new java.awt.Dimension(100, 22));
		passwordField.addKeyListener(new KeyAdapter() {
			public void keyReleased(java.awt.event.KeyEvent evt) {
				credentialsKeyReleased(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		generalForm.add(passwordField, gridBagConstraints);

		remotePathLabel.setText(resources.getString("Remote_Path"));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		generalForm.add(remotePathLabel, gridBagConstraints);

		remotePathField.setPreferredSize(new java.awt.Dimension(240, 22));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		generalForm.add(remotePathField, gridBagConstraints);

		localPathLabel.setText(resources.getString("Local_Path"));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		generalForm.add(localPathLabel, gridBagConstraints);

		localPathField.setPreferredSize(new java.awt.Dimension(240, 22));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		generalForm.add(localPathField, gridBagConstraints);

		localPathBrowseButton.setText("...");
		localPathBrowseButton.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				localPathBrowseClicked(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		generalForm.add(localPathBrowseButton, gridBagConstraints);

		commentsLabel.setText(resources.getString("Comments"));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 9;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		generalForm.add(commentsLabel, gridBagConstraints);

		// The protocol box appears in row 0 although it is added after the comments label, because
		// GridBagLayout places by gridy, not by add order.
		protocolBox.setModel(new javax.swing.DefaultComboBoxModel(protocolNames));
		protocolBox.setPreferredSize(new java.awt.Dimension(260, 22));
		// JComboBox fires this listener on every setSelectedIndex too, so loadSite and the wizard
		// branches re-run protocolBoxSelectionChanged, not only user choices.
		protocolBox.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				protocolBoxSelectionChanged(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		generalForm.add(protocolBox, gridBagConstraints);

		proxyBox.setModel(new javax.swing.DefaultComboBoxModel(proxyNames));
		// Only the last entry reacts, by opening the add-proxy dialog. Any other selection is read
		// later by saveSite and isModified.
		proxyBox.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				proxyBoxSelectionChanged(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		generalForm.add(proxyBox, gridBagConstraints);

		proxyLabel.setText(resources.getString("Proxy_Firewall"));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		generalForm.add(proxyLabel, gridBagConstraints);

		commentsScroll.setPreferredSize(new java.awt.Dimension(162, 50));
		commentsArea.setColumns(20);
		commentsArea.setRows(2);
		commentsScroll.setViewportView(commentsArea);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 9;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		generalForm.add(commentsScroll, gridBagConstraints);

		cnameLabel.setText("CNAME");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		generalForm.add(cnameLabel, gridBagConstraints);

		cnameField.setPreferredSize(new java.awt.Dimension(11, 22));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		generalForm.add(cnameField, gridBagConstraints);

		protocolLabel.setText(resources.getString("Protocol"));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		generalForm.add(protocolLabel, gridBagConstraints);

		generalTab.add(generalForm, java.awt.BorderLayout.NORTH);

		tabs.addTab(resources.getString("General"), generalTab);

		actionsTab.setLayout(new java.awt.BorderLayout());

		// Actions tab: toggles along the top, the options panel in the center, and the
		// case-conversion and retry panels along the bottom.
		actionTogglesPanel.setBorder(BorderFactory.createTitledBorder(resources.getString("Toggles")));
		actionTogglesPanel.setLayout(new java.awt.GridBagLayout());

		dataCompressionCheckBox.setText(resources.getString("Data_Compression"));
		dataCompressionCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
		dataCompressionCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		actionTogglesPanel.add(dataCompressionCheckBox, gridBagConstraints);

		// These defaults stand only until loadSite overwrites them from the site.
		cacheDirectoriesCheckBox.setSelected(true);
		cacheDirectoriesCheckBox.setText(resources.getString("Cache_Directories"));
		cacheDirectoriesCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		actionTogglesPanel.add(cacheDirectoriesCheckBox, gridBagConstraints);

		sendAntiIdleCheckBox.setSelected(true);
		sendAntiIdleCheckBox.setText(resources.getString("Send_Anti_Idle"));
		sendAntiIdleCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		actionTogglesPanel.add(sendAntiIdleCheckBox, gridBagConstraints);

		useSkiplistCheckBox.setSelected(true);
		useSkiplistCheckBox.setText(resources.getString("Use_Skiplist"));
		useSkiplistCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3); 
		actionTogglesPanel.add(useSkiplistCheckBox, gridBagConstraints);

		actionsTab.add(actionTogglesPanel, java.awt.BorderLayout.NORTH);

		actionsContent.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		actionsContent.setLayout(new java.awt.BorderLayout());

		caseAndRetryPanel.setLayout(new java.awt.BorderLayout());

		// The upload and download case boxes share one panel, with labels in column 0 and boxes in
		// column 1.
		caseConversionPanel.setBorder(BorderFactory.createTitledBorder(resources.getString("Name_Case_Conversion")));
		caseConversionPanel.setLayout(new java.awt.GridBagLayout());

		uploadLabel.setText(resources.getString("Upload"));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		caseConversionPanel.add(uploadLabel, gridBagConstraints);

		uploadCaseBox.setModel(new javax.swing.DefaultComboBoxModel(uploadCaseOptions));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		caseConversionPanel.add(uploadCaseBox, gridBagConstraints);

		downloadLabel.setText(resources.getString("Download"));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		caseConversionPanel.add(downloadLabel, gridBagConstraints);

		downloadCaseBox.setModel(new javax.swing.DefaultComboBoxModel(downloadCaseOptions));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		caseConversionPanel.add(downloadCaseBox, gridBagConstraints);

		caseAndRetryPanel.add(caseConversionPanel, java.awt.BorderLayout.WEST);

		// Retry delay and count fields. Empty text and the number -1 are treated as the same value
		// throughout load, save and compare.
		retryPanel.setBorder(BorderFactory.createTitledBorder(resources.getString("Retry_Options")));
		retryPanel.setLayout(new java.awt.GridBagLayout());

		retryDelaysLabel.setText(resources.getString("Retry_Delays"));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		retryPanel.add(retryDelaysLabel, gridBagConstraints);

		retryDelayField.setPreferredSize(new java.awt.Dimension(50, 22));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		retryPanel.add(retryDelayField, gridBagConstraints);

		retryCountLabel.setText(resources.getString("Retry_Count"));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		retryPanel.add(retryCountLabel, gridBagConstraints);

		retryCountField.setPreferredSize(new java.awt.Dimension(50, 22));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		retryPanel.add(retryCountField, gridBagConstraints);

		caseAndRetryPanel.add(retryPanel, java.awt.BorderLayout.CENTER);

		actionsContent.add(caseAndRetryPanel, java.awt.BorderLayout.SOUTH);

		// Options grid: overwrite rules row 0, default permission row 1, max logins row 2, time
		// zone offset row 3. The permission button sits alone in column 5.
		optionsPanel.setBorder(BorderFactory.createTitledBorder(resources.getString("Options")));
		optionsPanel.setLayout(new java.awt.GridBagLayout());

		serverTimeZoneLabel.setText(resources.getString("Server_Time_Zone_Offset"));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		optionsPanel.add(serverTimeZoneLabel, gridBagConstraints);

		timeZoneHoursSpinner.setPreferredSize(new java.awt.Dimension(50, 22));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		optionsPanel.add(timeZoneHoursSpinner, gridBagConstraints);

		hoursLabel.setText(resources.getString("Hours"));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		optionsPanel.add(hoursLabel, gridBagConstraints);

		timeZoneMinutesSpinner.setPreferredSize(new java.awt.Dimension(50, 22));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		optionsPanel.add(timeZoneMinutesSpinner, gridBagConstraints);

		minutesLabel.setText(resources.getString("Minutes"));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		optionsPanel.add(minutesLabel, gridBagConstraints);

		defaultPermissionLabel.setText(resources.getString("Default_Permission"));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		optionsPanel.add(defaultPermissionLabel, gridBagConstraints);

		inheritanceBox.setModel(new javax.swing.DefaultComboBoxModel(inheritanceOptions));
		inheritanceBox.setPreferredSize(new java.awt.Dimension(122, 22));
		// Selecting an inheritance option enables or disables the permission button at once.
		inheritanceBox.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				inheritanceBoxSelectionChanged(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		optionsPanel.add(inheritanceBox, gridBagConstraints);

		// Editable so that counts other than 1 to 4 can be typed. loadSite and saveSite therefore
		// go through the editor's item rather than the selected index.
		maxLoginsBox.setEditable(true);
		maxLoginsBox.setModel(new javax.swing.DefaultComboBoxModel(maxLoginOptions));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		optionsPanel.add(maxLoginsBox, gridBagConstraints);

		maxLoginsLabel.setText(resources.getString("Max_Logins"));

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		optionsPanel.add(maxLoginsLabel, gridBagConstraints);

		permissionButton.setText("...");
		// Opens the permission dialog on the working fileOptions, or on the protocol's defaults.
		permissionButton.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				permissionButtonClicked(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 5;
		gridBagConstraints.gridy = 1;
		optionsPanel.add(permissionButton, gridBagConstraints);

		siteOverwriteRulesButton.setText(StringUtil.tran("Site Overwrite Rules") + " ...");
		// Opens a fresh overwrite-rules dialog for the loaded site, which saveSite later applies.
		siteOverwriteRulesButton.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				siteOverwriteRulesButtonClicked(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		optionsPanel.add(siteOverwriteRulesButton, gridBagConstraints);

		siteOverwriteRulesLabel.setText(resources.getString("Site_Overwrite_Rules"));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		optionsPanel.add(siteOverwriteRulesLabel, gridBagConstraints);

		actionsContent.add(optionsPanel, java.awt.BorderLayout.CENTER);

		actionsTab.add(actionsContent, java.awt.BorderLayout.CENTER);

		tabs.addTab(resources.getString("Actions"), actionsTab);

		securityTab.setLayout(new java.awt.BorderLayout());

		// The FTPS options start disabled. loadSite and protocolBoxSelectionChanged enable them
		// only for protocols 2 to 4.
		ftpSecurePanel.setBorder(BorderFactory.createTitledBorder(resources.getString("Secure_Options_for_FTPS")));
		ftpSecurePanel.setLayout(new java.awt.GridBagLayout());

		secureFileListCheckBox.setText(resources.getString("Secure_File_List"));
		secureFileListCheckBox.setEnabled(false);
		secureFileListCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		ftpSecurePanel.add(secureFileListCheckBox, gridBagConstraints);

		secureFileTransfersCheckBox.setText(resources.getString("Secure_File_Transfers"));
		secureFileTransfersCheckBox.setEnabled(false);
		secureFileTransfersCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		ftpSecurePanel.add(secureFileTransfersCheckBox, gridBagConstraints);

		secureFtpSslCheckBox.setText(resources.getString("SSL_FXP"));
		secureFtpSslCheckBox.setEnabled(false);
		secureFtpSslCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		ftpSecurePanel.add(secureFtpSslCheckBox, gridBagConstraints);

		clearCommandChannelCheckBox.setText(resources.getString("Use_Clear_Command_Channel_(CCC)_after_Login"));
		clearCommandChannelCheckBox.setEnabled(false);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		ftpSecurePanel.add(clearCommandChannelCheckBox, gridBagConstraints);

		securityTab.add(ftpSecurePanel, java.awt.BorderLayout.NORTH);

		// SFTP key controls, enabled only by protocolBoxSelectionChanged for protocol 5.
		sftpPanel.setBorder(BorderFactory.createTitledBorder(resources.getString("Secure_Options_for_SFTP")));
		sftpPanel.setLayout(new java.awt.GridBagLayout());

		privateKeyFileLabel.setText(resources.getString("Private_Key_File"));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		sftpPanel.add(privateKeyFileLabel, gridBagConstraints);

		privateKeyFileField.setColumns(15);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		sftpPanel.add(privateKeyFileField, gridBagConstraints);

		keyFileBrowseButton.setText("...");
		keyFileBrowseButton.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				keyFileBrowseClicked(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		sftpPanel.add(keyFileBrowseButton, gridBagConstraints);

		privateKeyPassphraseLabel.setText(resources.getString("Private_Key_Passphrase"));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		sftpPanel.add(privateKeyPassphraseLabel, gridBagConstraints);

		privateKeyPassphraseField.setColumns(15);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		sftpPanel.add(privateKeyPassphraseField, gridBagConstraints);

		securityTab.add(sftpPanel, java.awt.BorderLayout.SOUTH);

		encryptionPanel.setBorder(BorderFactory.createTitledBorder(resources.getString("Local_Encryption_for_File_Transfer")));
		encryptionPanel.setLayout(new java.awt.GridBagLayout());

		enableEncryptionCheckBox.setText(resources.getString("Enable_encryption"));
		// Ticking or clearing encryption enables or disables the password field and the verify
		// button together.
		enableEncryptionCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				updateEncryptionControls();
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		encryptionPanel.add(enableEncryptionCheckBox, gridBagConstraints);

		// A single fixed algorithm entry, shown but disabled, so it cannot be changed.
		encryptionAlgorithmBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "AES 256" }));
		encryptionAlgorithmBox.setEnabled(false);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		encryptionPanel.add(encryptionAlgorithmBox, gridBagConstraints);

		algorithmLabel.setText(resources.getString("Algorithm"));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		encryptionPanel.add(algorithmLabel, gridBagConstraints);

		encryptionPasswordLabel.setText(resources.getString("Encryption_password"));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		encryptionPanel.add(encryptionPasswordLabel, gridBagConstraints);

		encryptionPasswordField.setColumns(12);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		encryptionPanel.add(encryptionPasswordField, gridBagConstraints);

		verifyPasswordButton.setText(resources.getString("Verify"));
		// Asks for the password a second time and compares the two entries.
		verifyPasswordButton.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				verifyPasswordClicked(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		encryptionPanel.add(verifyPasswordButton, gridBagConstraints);

		securityTab.add(encryptionPanel, java.awt.BorderLayout.CENTER);

		tabs.addTab(resources.getString("Security"), securityTab);

		ftpTab.setLayout(new java.awt.BorderLayout());

		serverFormPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		serverFormPanel.setLayout(new java.awt.GridBagLayout());

		serverTypeLabel.setText(resources.getString("Server_Type"));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(3, 2, 3, 2);
		serverFormPanel.add(serverTypeLabel, gridBagConstraints);

		serverTypeBox.setModel(new javax.swing.DefaultComboBoxModel(serverTypeNames));
		serverTypeBox.setPreferredSize(new java.awt.Dimension(130, 22));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(3, 2, 3, 2);
		serverFormPanel.add(serverTypeBox, gridBagConstraints);

		connectionModeLabel.setText(resources.getString("Connection_Mode"));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(3, 2, 3, 2);
		serverFormPanel.add(connectionModeLabel, gridBagConstraints);

		connectionModeBox.setModel(new javax.swing.DefaultComboBoxModel(connectionModeNames));
		connectionModeBox.setPreferredSize(new java.awt.Dimension(130, 22));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(3, 2, 3, 2);
		serverFormPanel.add(connectionModeBox, gridBagConstraints);

		transferModeLabel.setText(resources.getString("Transfer_Mode"));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(3, 2, 3, 2);
		serverFormPanel.add(transferModeLabel, gridBagConstraints);

		transferModeBox.setModel(new javax.swing.DefaultComboBoxModel(transferModeNames));
		transferModeBox.setPreferredSize(new java.awt.Dimension(130, 22));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(3, 2, 3, 2);
		serverFormPanel.add(transferModeBox, gridBagConstraints);

		serverEncodingLabel.setText(resources.getString("Server_Encoding"));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(3, 2, 3, 2);
		serverFormPanel.add(serverEncodingLabel, gridBagConstraints);

		// Uses the charset array built at the top of this method, with the global label at index
		// 0.
		serverEncodingBox.setModel(new javax.swing.DefaultComboBoxModel(charsetNames));
		serverEncodingBox.setPreferredSize(new java.awt.Dimension(130, 22));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(3, 2, 3, 2);
		serverFormPanel.add(serverEncodingBox, gridBagConstraints);

		serverEolLabel.setText(resources.getString("Server_End-of-Line"));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		serverFormPanel.add(serverEolLabel, gridBagConstraints);

		serverEolBox.setModel(new javax.swing.DefaultComboBoxModel(lineEndingNames));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(3, 2, 3, 2);
		serverFormPanel.add(serverEolBox, gridBagConstraints);

		ftpTab.add(serverFormPanel, java.awt.BorderLayout.NORTH);

		// Account and post-login commands. Both are disabled in the non-pro edition, and the
		// account label turns into Domain for WebDAV.
		ftpCommandsPanel.setBorder(BorderFactory.createTitledBorder(resources.getString("Protocol_Options")));
		ftpCommandsPanel.setLayout(new java.awt.GridBagLayout());

		commandsLabel.setText(resources.getString("Commands_after_login"));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		ftpCommandsPanel.add(commandsLabel, gridBagConstraints);

		commandsArea.setColumns(20);
		commandsArea.setRows(2);
		commandsScroll.setViewportView(commandsArea);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		ftpCommandsPanel.add(commandsScroll, gridBagConstraints);

		accountLabel.setText(resources.getString("Account"));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		ftpCommandsPanel.add(accountLabel, gridBagConstraints);

		accountField.setPreferredSize(new java.awt.Dimension(11, 22));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		ftpCommandsPanel.add(accountField, gridBagConstraints);

		ftpTab.add(ftpCommandsPanel, java.awt.BorderLayout.SOUTH);

		ftpTogglesPanel.setBorder(BorderFactory.createTitledBorder(resources.getString("Toggles")));
		ftpTogglesPanel.setLayout(new java.awt.GridBagLayout());

		keepDateCheckBox.setText(resources.getString("Keep_date"));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		ftpTogglesPanel.add(keepDateCheckBox, gridBagConstraints);

		substitutePasvIpCheckBox.setText(
				resources.getString("Substitute_PASV_IP_with_Server_IP"));
		substitutePasvIpCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		ftpTogglesPanel.add(substitutePasvIpCheckBox, gridBagConstraints);

		resolveLinkFilesCheckBox.setText(resources.getString("Attemp_to_Resolve_Link_Files"));
		resolveLinkFilesCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		ftpTogglesPanel.add(resolveLinkFilesCheckBox, gridBagConstraints);

		// Selected by default until loadSite sets it. loadSite also disables it when the global
		// settings report that LIST -al is unsupported.
		sendListCheckBox.setSelected(true);
		sendListCheckBox.setText(resources.getString("Send_LIST_al"));
		sendListCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		ftpTogglesPanel.add(sendListCheckBox, gridBagConstraints);

		useRelativePathCheckBox.setText(resources.getString("Use_Relative_Path"));
		useRelativePathCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		ftpTogglesPanel.add(useRelativePathCheckBox, gridBagConstraints);
		
		ftpTab.add(ftpTogglesPanel, java.awt.BorderLayout.CENTER);

		// The FTP, WebDAV and S3 tab titles are literal strings, not looked up in the bundle.
		tabs.addTab("FTP", ftpTab);

		webdavTab.setLayout(new java.awt.BorderLayout());
		webdavPanel.setLayout(new java.awt.GridBagLayout());

		send100ContinueCheckBox.setSelected(true);
		send100ContinueCheckBox.setText(resources.getString("Send_100-Continue_HTTP_Header"));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		webdavPanel.add(send100ContinueCheckBox, gridBagConstraints);

		webdavTab.add(webdavPanel, java.awt.BorderLayout.CENTER);
		
		tabs.addTab("WebDAV", webdavTab);

		s3Tab.setLayout(new java.awt.BorderLayout());
		apiSetLabel.setText(resources.getString("API_Set"));
		apiSetPanel.add(apiSetLabel);

		apiSetButton.setText("...");
		// The API-set button only shows the SiteTogglesPanel built in the constructor. That
		// panel's values are read back by saveSite and isModified.
		apiSetButton.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				apiSetButtonClicked(evt);
			}
		});
		apiSetPanel.add(apiSetButton);
		
		s3Tab.add(apiSetPanel, java.awt.BorderLayout.PAGE_START);

		devPayPanel.setBorder(BorderFactory.createTitledBorder(resources.getString("DevPay")));
		devPayPanel.setLayout(new java.awt.GridBagLayout());

		useDevPayCheckBox.setText(resources.getString("Use_DevPay"));
		// Ticking DevPay makes both token fields editable, and clearing it makes them read-only.
		useDevPayCheckBox.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				devPaySelectionChanged(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(6, 3, 3, 3);
		devPayPanel.add(useDevPayCheckBox, gridBagConstraints);

		devPayUserTokenLabel.setText(resources.getString("DevPay_User_Token"));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		devPayPanel.add(devPayUserTokenLabel, gridBagConstraints);

		devPayProductTokenLabel.setText(resources.getString("DevPay_Product_Token"));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 6, 3);
		devPayPanel.add(devPayProductTokenLabel, gridBagConstraints);

		devPayUserTokenField.setPreferredSize(new java.awt.Dimension(100, 22));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		devPayPanel.add(devPayUserTokenField, gridBagConstraints);

		devPayProductTokenField.setPreferredSize(new java.awt.Dimension(100, 22));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 6, 3);
		devPayPanel.add(devPayProductTokenField, gridBagConstraints);

		s3Tab.add(devPayPanel, java.awt.BorderLayout.CENTER);

		s3TogglesPanel.setBorder(BorderFactory.createTitledBorder(resources.getString("Toggles")));
		s3TogglesPanel.setLayout(new java.awt.GridBagLayout());

		reducedRedundancyCheckBox.setText(resources.getString("Reduced_Redundancy_Storage"));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		s3TogglesPanel.add(reducedRedundancyCheckBox, gridBagConstraints);

		useDefaultMetadataCheckBox.setText(resources.getString("Use_default_metadata"));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		s3TogglesPanel.add(useDefaultMetadataCheckBox, gridBagConstraints);

		// setLabel is the older alias of setText on AbstractButton and sets the same text.
		metadataButton.setLabel("...");
		metadataButton.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				metadataButtonClicked(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		s3TogglesPanel.add(metadataButton, gridBagConstraints);

		serverSideEncryptionCheckBox.setText(resources.getString("Enable_server_side_encription"));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		s3TogglesPanel.add(serverSideEncryptionCheckBox, gridBagConstraints);

		s3Tab.add(s3TogglesPanel, java.awt.BorderLayout.SOUTH);
		
		tabs.addTab("S3", s3Tab);

		bookmarksTab.setLayout(new java.awt.BorderLayout());

		bookmarkScroll.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		// A DefaultListModel is required here: loadSite, showBookmarks and the bookmark handlers
		// all cast the model to it.
		bookmarkList.setModel(new DefaultListModel());
		bookmarkScroll.setViewportView(bookmarkList);

		bookmarksTab.add(bookmarkScroll, java.awt.BorderLayout.CENTER);

		newButton.setText(resources.getString("New"));
		newButton.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				newBookmarkClicked(evt);
			}
		});
		bookmarkButtons.add(newButton);

		editButton.setText(resources.getString("Edit"));
		editButton.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				editBookmarkClicked(evt);
			}
		});
		bookmarkButtons.add(editButton);

		deleteButton.setText(resources.getString("Delete"));
		deleteButton.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				deleteBookmarkClicked(evt);
			}
		});
		bookmarkButtons.add(deleteButton);

		bookmarksTab.add(bookmarkButtons, java.awt.BorderLayout.NORTH);

		// Bookmarks is the seventh tab, index 6, which showBookmarks selects.
		tabs.addTab(resources.getString("Bookmarks"), bookmarksTab);

		// Placing the tabs at PAGE_START leaves CENTER free for placeholderLabel, which
		// setContentVisible adds or removes.
		add(tabs, java.awt.BorderLayout.PAGE_START);

	}

	/**
	 * Called by the encryption checkbox listener and again by loadSite, because setSelected on a
	 * checkbox fires no action event.
	 */
	final void updateEncryptionControls() {
		encryptionPasswordField.setEnabled(enableEncryptionCheckBox.isSelected());
		verifyPasswordButton.setEnabled(enableEncryptionCheckBox.isSelected());
	}

	// Public API methods

	/* Load a specified site into the form. */
	public final void loadSite(FtpSite site) {
		// The whole load runs in one try. On an exception it is logged, and every control after
		// the failing step keeps what the previous site left in it.
		try {

			// Stored first, because the protocol selection below re-enters
			// protocolBoxSelectionChanged, which reads this field.
			this.site = site;
			// Drops any overwrite-rules dialog opened for the previous site, so saveSite cannot
			// apply it to this one.
			overwriteDialog = null;

			siteTogglesPanel.multipartUploadCheckBox.setSelected(site.isMultipartUpload());
			siteTogglesPanel.cloudFrontCheckBox.setSelected(site.isCloudFront());
			siteTogglesPanel.bucketLoggingCheckBox.setSelected(site.isBucketLogging());
			siteTogglesPanel.requesterPaysCheckBox.setSelected(site.isRequesterPays());
			siteTogglesPanel.servicePathField.setText(site.getServicePath());

			nameField.setText(site.getName());

			hostField.setText(site.getHost());
			// Seeds paste detection with the loaded host, so the first keystroke is compared
			// against the right length.
			lastHostText = site.getHost();

			if (site.isAnonymous()) {
				anonymousCheckBox.setSelected(true);
			} else {
				anonymousCheckBox.setSelected(false);
			}

			userNameField.setText(site.getUserName());

			passwordField.setText(site.getPassword());

			// A port of 0 or less shows as an empty field.
			portField.setText(site.getPort() > 0 ? Integer.toString(site.getPort()) : "");

			// Protocols 1 to 13 select index protocol-1, and anything else falls back to FTP at
			// index 0. The selection fires protocolBoxSelectionChanged, which may rewrite the port
			// and host just filled above and resets labels and visibility for that protocol.
			if (site.getProtocol() > 0 && site.getProtocol() < 14) {
				protocolBox.setSelectedIndex(site.getProtocol() - 1);
			} else {
				protocolBox.setSelectedIndex(0);
			}

			// Enable the secure FTP options for the FTPS protocols only.
			switch (site.getProtocol()) {
			case 2:
			case 3:
			case 4:
				secureFileListCheckBox.setEnabled(true);
				secureFileTransfersCheckBox.setEnabled(true);
				secureFtpSslCheckBox.setEnabled(true);
				clearCommandChannelCheckBox.setEnabled(true);
				break;
			default:
				secureFileListCheckBox.setEnabled(false);
				secureFileTransfersCheckBox.setEnabled(false);
				secureFtpSslCheckBox.setEnabled(false);
				clearCommandChannelCheckBox.setEnabled(false);
				break;
			}

			commentsArea.setText(site.getComments());

			remotePathField.setText(site.getRemotePath());

			localPathField.setText(site.getLocalPath());

			cnameField.setText(site.getCname());

			// Values of 0 or less show as empty. isModified then matches an empty field only
			// against a stored -1.
			retryDelayField.setText(site.getRetryDelay() > 0 ? Integer.toString(site.getRetryDelay()) : "");
			retryCountField.setText(site.getRetryCount() > 0 ? Integer.toString(site.getRetryCount()) : "");

			timeZoneHoursSpinner.setValue(new Integer(site.getTimeZoneHours()));
			timeZoneMinutesSpinner.setValue(new Integer(site.getTimeZoneMinutes()));

			keepDateCheckBox.setSelected(site.isKeepDate());

			// The options are cloned, so permission edits change only the working copy. The site's
			// own options stay as they were unless saveSite stores the copy.
			if (site.getFileOptions() == null) {
				fileOptions = null;
			} else {
				boolean isRuleSet = site.getFileOptions() instanceof OverwriteRuleSet;
				fileOptions = (FileOptions) site.getFileOptions().clone();
			}

			// An out-of-range case value is corrected on the site itself, not only in the box, and
			// a warning is logged.
			if (site.getDownloadCase() < 0 || site.getDownloadCase() > 4) {
				site.setDownloadCase(0);
				downloadCaseBox.setSelectedIndex(site.getDownloadCase());
				log.warn("Dowmload Case conversion option wrong.");
			} else {
				downloadCaseBox.setSelectedIndex(site.getDownloadCase());
			}

			if (site.getUploadCase() < 0 || site.getUploadCase() > 4) {
				site.setUploadCase(0);
				uploadCaseBox.setSelectedIndex(site.getUploadCase());
				log.warn("Upload Case conversion option wrong.");
			} else {
				uploadCaseBox.setSelectedIndex(site.getUploadCase());
			}

			accountField.setText(site.getAccount());
			commandsArea.setText(site.getCommandsAfterLogin());

			send100ContinueCheckBox.setSelected(site.isSend100Continue());

			useDevPayCheckBox.setSelected(site.isUseDevPay());

			devPayUserTokenField.setText(site.getDevPayUserToken());
			devPayProductTokenField.setText(site.getDevPayProductToken());

			useDefaultMetadataCheckBox.setSelected(site.isUseDefaultMetadata());

			// Cleared first, so metadata keys from the previous site do not survive into this one.
			extraSettings.clear();
			extraSettings.putAll(site.getMetadata());

			reducedRedundancyCheckBox.setSelected(site.isReducedRedundancy());
			serverSideEncryptionCheckBox.setSelected(site.isServerSideEncryption());

			secureFileTransfersCheckBox.setSelected(site.isSecureFileTransfers());
			secureFileListCheckBox.setSelected(site.isSecureFileList());
			secureFtpSslCheckBox.setSelected(site.isSslFxp());
			clearCommandChannelCheckBox.setSelected(site.isClearCommandChannel());
			privateKeyFileField.setText(site.getPrivateKeyFile());
			privateKeyPassphraseField.setText(site.getPrivateKeyPassphrase());

			enableEncryptionCheckBox.setSelected(site.isEncryptionEnabled());
			// setSelected fires no action event, so the dependent password field and verify button
			// are updated by hand.
			updateEncryptionControls();
			encryptionPasswordField.setText(site.getEncryptionPassword());

			// Null also means autodetect.
			if (site.getServerType() == null || site.getServerType().equals("AUTO")) {
				serverTypeBox.setSelectedIndex(0);
			} else {
				serverTypeBox.setSelectedItem(site.getServerType());
			}

			// An empty encoding means the global setting and selects index 0. A name missing from
			// the charset list leaves the previous selection, since the box is not editable.
			if (site.getServerEncoding().equals("")) {
				serverEncodingBox.setSelectedIndex(0);
			} else {
				serverEncodingBox.setSelectedItem(site.getServerEncoding());
			}

			// Stored inheritance is used directly as the box index, and the box's listener then
			// updates the permission button.
			inheritanceBox.setSelectedIndex(site.getPermissionInheritance());

			serverEolBox.setSelectedIndex(site.getServerEol());

			// Valid connection modes are 0 to 2. Anything else is reset to 0 on the site as well
			// as in the box.
			if (site.getConnectionMode() > 2 || site.getConnectionMode() < 0) {
				connectionModeBox.setSelectedIndex(0);
				site.setConnectionMode(0);
				log.warn("Connection mode not know!");
			} else {
				connectionModeBox.setSelectedIndex(site.getConnectionMode());

			}

			// Valid transfer modes are 0 to 3. Anything else is reset to 0 on the site as well as
			// in the box.
			if (site.getTransferMode() > 3 || site.getTransferMode() < 0) {
				transferModeBox.setSelectedIndex(0);
				site.setTransferMode(0);
				log.warn("Transfer mode not know!");
			} else {
				transferModeBox.setSelectedIndex(site.getTransferMode());
			}

			// Defaults to the global setting before searching, so a site with no proxy name, or
			// with one not found, shows index 0.
			proxyBox.setSelectedIndex(0);
			if (site.getProxyName() != null && !site.getProxyName().equals("")) {

				// The indices of the proxy servers are one less than their
				// indices in the comboBox.
				List proxies = FtpSettings.getInstance().getProxies();
				ClientOptions proxy = null;
				int i = 0;
				// Linear search by name. A match at list index i selects box index i+1.
				for (; i < proxies.size(); i++) {
					proxy = (ClientOptions) proxies.get(i);
					if (site.getProxyName().equals(proxy.getName())) {
						proxyBox.setSelectedIndex(i + 1);
						break;
					}
				}
				// An exhausted loop means no name matched. With an empty list i stays 0 and no
				// message appears; with 2 proxies and no match, i ends at 2 and the message is
				// shown.
				if (i > 0 && i >= proxies.size()) {
					JOptionPane.showMessageDialog(AppConfig.getInstance().getMainFrame(), StringUtil.tran("Proxy not found"));
				}
			}

			sendAntiIdleCheckBox.setSelected(site.isSendAntiIdle());

			cacheDirectoriesCheckBox.setSelected(site.isCacheDirectories());

			useSkiplistCheckBox.setSelected(site.isUseSkiplist());

			substitutePasvIpCheckBox.setSelected(site.isSubstitutePasvIp());
			resolveLinkFilesCheckBox.setSelected(site.isResolveLinks());

			dataCompressionCheckBox.setSelected(site.isDataCompression());

			sendListCheckBox.setSelected(site.isSendListAl());

			// Only disables the checkbox. Nothing in this method enables it again for the next
			// site.
			if (!FtpSettings.getInstance().isListAlSupported()) {
				sendListCheckBox.setEnabled(false);
			}

			useRelativePathCheckBox.setSelected(site.isUseRelativePath());

			// 0, negative counts and Integer.MAX_VALUE all show as the global label. The value is
			// set through the editor because a stored count need not be one of the list items.
			if (site.getMaxLogins() == Integer.MAX_VALUE || site.getMaxLogins() <= 0) {
				maxLoginsBox.getEditor().setItem(SiteEditorPanel.maxLoginOptions[0]);
			} else {
				maxLoginsBox.getEditor().setItem(String.valueOf(site.getMaxLogins()));
			}

			maxLoginsBox.setEnabled(true);

			// The store returns bookmarks oldest first, as saveSite writes them. Adding from the
			// end shows the newest at the top, so stored a,b,c appear as c,b,a.
			List allBookmarks = BookmarkStore.getInstance().getBookmarks(site.getId());
			DefaultListModel listModel = null;

			listModel = (DefaultListModel) bookmarkList.getModel();
			listModel.clear();
			for (int i = allBookmarks.size() - 1; i >= 0; i--) {
				listModel.addElement(allBookmarks.get(i));
			}

		} catch (Exception ex) {
			log.error(ex);
		}
	}

	/* Move the focus to the host field. */
	public final void focusHostField() {
		this.hostField.requestFocus();
	}

	/*
	 * Copy the dialog bookmarks to the site.
	 */
	public final void loadBookmarks(Bookmarks siteBookmarks) {

		// Re-enables the first four tabs, which showBookmarks may have disabled.
		tabs.setEnabledAt(0, true);
		tabs.setEnabledAt(1, true);
		tabs.setEnabledAt(2, true);
		tabs.setEnabledAt(3, true);

		// The flag is recomputed here from the list and the given bookmarks, replacing whatever
		// the bookmark handlers had set.
		bookmarksChanged = false;

		List listBookmarks = siteBookmarks.getBookmarks();

		// Only size and membership are compared. Equal sizes, with every shown entry present in
		// the stored list, count as unchanged, so a reordering alone is not detected.
		if (bookmarkList.getModel().getSize() == listBookmarks.size()) {
			for (int index = 0; index < bookmarkList.getModel().getSize(); index++) {
				if (!listBookmarks.contains(bookmarkList.getModel().getElementAt(index))) {
					bookmarksChanged = true;
					break;
				}
			}
		} else {
			bookmarksChanged = true;
		}

		if (bookmarksChanged) {
		}

		listBookmarks = siteBookmarks.getBookmarks();

		// A changed list replaces the site's bookmarks, oldest first as the store keeps them (the
		// list shows them reversed), and persists the store.
		if (bookmarksChanged) {
			listBookmarks.clear();
			for (int i = this.bookmarkList.getModel().getSize() - 1; i >= 0; i--) {
				listBookmarks.add(this.bookmarkList.getModel().getElementAt(i));
			}
			// Persists the whole bookmark store after the site's list has been replaced.
			BookmarkStore.getInstance().save();
		}

	}

	/*
	 * Disable the site tabs and load the bookmarks of the given entry.
	 */
	public final void showBookmarks(Bookmarks siteBookmarks) {
		// Index 6 is the Bookmarks tab. The first four tabs are disabled until loadBookmarks
		// re-enables them, while WebDAV and S3 stay enabled.
		this.tabs.setSelectedIndex(6);
		this.tabs.setEnabledAt(0, false);
		this.tabs.setEnabledAt(1, false);
		this.tabs.setEnabledAt(2, false);
		this.tabs.setEnabledAt(3, false);

		// Same reversal as in loadSite: the newest bookmark is shown first.
		List allBookmarks = BookmarkStore.getInstance().getBookmarks(siteBookmarks.getId());
		DefaultListModel listModel = null;

		listModel = (DefaultListModel) this.bookmarkList.getModel();
		listModel.clear();
		for (int i = allBookmarks.size() - 1; i >= 0; i--) {
			listModel.addElement(allBookmarks.get(i));
		}
	}

	/*
	 * Copy the form values to the given site.
	 */
	public final void saveSite(FtpSite site) {
		// The whole save runs in one try. On an exception it is logged, and the site keeps the
		// fields already written before the failure.
		try {

			// Rules edited in the overwrite dialog are applied first, and only when the dialog
			// reports changes for this site.
			if (overwriteDialog != null && overwriteDialog.hasChanges(site)) {
				overwriteDialog.applyTo(site);
			}

			// The S3 API settings are copied as a group, and only when that panel reports a
			// difference from this site.
			if (siteTogglesPanel != null && siteTogglesPanel.isModified(site)) {

				site.setMultipartUpload(siteTogglesPanel.multipartUploadCheckBox.isSelected());
				site.setCloudFront(siteTogglesPanel.cloudFrontCheckBox.isSelected());
				site.setBucketLogging(siteTogglesPanel.bucketLoggingCheckBox.isSelected());
				site.setRequesterPays(siteTogglesPanel.requesterPaysCheckBox.isSelected());
				site.setServicePath(siteTogglesPanel.servicePathField.getText().trim());

			}

			site.setName(nameField.getText());
			site.setHost(hostField.getText());

			if (anonymousCheckBox.isSelected()) {
				site.setAnonymous(true);
			} else {
				site.setAnonymous(false);
			}

			site.setUserName(userNameField.getText());

			// The password is built from the field's char array into a String for the site.
			site.setPassword(new String(passwordField.getPassword()));

			// The port text is parsed with 21 passed as the fallback value.
			site.setPort(FileUtils.parseInt(portField.getText(), 21));

			// No selection (index -1) stores FTP as protocol 1. Otherwise the stored number is the
			// index plus one.
			if (protocolBox.getSelectedIndex() >= 0) {
				site.setProtocol(protocolBox.getSelectedIndex() + 1);
			} else {
				site.setProtocol(1);
			}

			site.setComments(commentsArea.getText());

			site.setRemotePath(remotePathField.getText());

			site.setLocalPath(localPathField.getText());

			site.setCname(cnameField.getText());

			// -1 is passed as the fallback, the value isModified expects for an empty retry field.
			site.setRetryCount(FileUtils.parseInt(retryCountField.getText().trim(), -1));

			site.setRetryDelay(FileUtils.parseInt(retryDelayField.getText().trim(), -1));

			site.setUploadCase(uploadCaseBox.getSelectedIndex());
			site.setDownloadCase(downloadCaseBox.getSelectedIndex());

			site.setTimeZoneHours(((Integer) timeZoneHoursSpinner.getValue()).intValue());
			// The minutes value is passed as the spinner's Integer, while the hours are unboxed
			// explicitly. Both assume the spinners hold Integer values.
			site.setTimeZoneMinutes((Integer) timeZoneMinutesSpinner.getValue());

			site.setKeepDate(keepDateCheckBox.isSelected());

			site.setAccount(accountField.getText());
			site.setCommandsAfterLogin(commandsArea.getText());

			// Stores the working copy, which is null when the loaded site had no options and no
			// permission dialog was confirmed.
			site.setFileOptions(fileOptions);

			site.setSend100Continue(send100ContinueCheckBox.isSelected());
			site.setUseDevPay(useDevPayCheckBox.isSelected());
			site.setDevPayUserToken(devPayUserTokenField.getText());
			site.setDevPayProductToken(devPayProductTokenField.getText());
			site.setUseDefaultMetadata(useDefaultMetadataCheckBox.isSelected());
			// The site's metadata map is emptied and refilled from the working copy.
			site.getMetadata().clear();
			site.getMetadata().putAll(extraSettings);

			site.setReducedRedundancy(reducedRedundancyCheckBox.isSelected());
			site.setServerSideEncryption(serverSideEncryptionCheckBox.isSelected());

			site.setSecureFileTransfers(secureFileTransfersCheckBox.isSelected());
			site.setSecureFileList(secureFileListCheckBox.isSelected());
			site.setSslFxp(secureFtpSslCheckBox.isSelected());
			site.setClearCommandChannel(clearCommandChannelCheckBox.isSelected());
			site.setPrivateKeyFile(privateKeyFileField.getText());
			site.setPrivateKeyPassphrase(new String(privateKeyPassphraseField.getPassword()));

			site.setEncryptionEnabled(enableEncryptionCheckBox.isSelected());
			site.setEncryptionPassword(new String(encryptionPasswordField.getPassword()));

			if (serverTypeBox.getSelectedItem() == null || serverTypeBox.getSelectedIndex() == 0) {
				// Don't save the java string "NULL", save AUTO.
				site.setServerType("AUTO");
			} else {
				site.setServerType((String) serverTypeBox.getSelectedItem());
			}

			// Captured before the setter, so the change can be detected below.
			String oldEncoding = site.getServerEncoding();
			if (serverEncodingBox.getSelectedIndex() == 0) {
				// Save empty string for the global setting.
				site.setServerEncoding("");
			} else {
				site.setServerEncoding(serverEncodingBox.getSelectedItem().toString());
			}

			// New server encoding means reconnect. A wizard's new site only copies the form, so it
			// has nothing to reconnect.
			serverEncodingChanged = site == this.site && !oldEncoding.equals(site.getServerEncoding());
			// The flag is consumed at once: the host's file cache entry is invalidated and the
			// user is told to reconnect.
			if (serverEncodingChanged) {
				serverEncodingChanged = false;
				FileCache.getInstance().invalidate(site.getHost());
				JOptionPane.showMessageDialog(this, StringUtil.tran("Please reconnect the site to take effect"), StringUtil.tran("Server Encoding"), JOptionPane.INFORMATION_MESSAGE);
			}
			// No line-ending selection stores 0, the follow-server-type choice.
			if (serverEolBox.getSelectedIndex() >= 0) {
				site.setServerEol(serverEolBox.getSelectedIndex());
			} else {
				site.setServerEol(0);
			}

			if (proxyBox.getSelectedIndex() == 0) {
				// "Use Global Setting".
				site.setProxyName(null);

			} else if (proxyBox.getSelectedIndex() == proxyBox.getItemCount() - 1) {
				// "Add Proxy ...".
				site.setProxyName(null);
			} else if (proxyBox.getSelectedIndex() > 0) {
				// Box index k maps back to proxy list index k-1. Only a non-null proxy at that
				// index replaces the stored name; otherwise the old name stays.
				ClientOptions proxy = null;
				proxy = (ClientOptions) FtpSettings.getInstance().getProxies().get(proxyBox.getSelectedIndex() - 1);
				if (proxy != null) {
					site.setProxyName(proxy.getName());
				}
			}

			// No selection stores inheritance 0, the global setting.
			if (inheritanceBox.getSelectedIndex() >= 0) {
				site.setPermissionInheritance((short) inheritanceBox.getSelectedIndex());
			} else {
				site.setPermissionInheritance((short) 0);
			}

			site.setConnectionMode(connectionModeBox.getSelectedIndex());
			site.setTransferMode(transferModeBox.getSelectedIndex());

			site.setSendAntiIdle(sendAntiIdleCheckBox.isSelected());

			site.setCacheDirectories(cacheDirectoriesCheckBox.isSelected());

			// Re-syncs the checkbox from the value just stored on the site.
			this.cacheDirectoriesCheckBox.setSelected(site.isCacheDirectories());

			site.setUseSkiplist(useSkiplistCheckBox.isSelected());

			site.setSubstitutePasvIp(substitutePasvIpCheckBox.isSelected());
			site.setResolveLinks(resolveLinkFilesCheckBox.isSelected());
			site.setDataCompression(dataCompressionCheckBox.isSelected());

			site.setSendListAl(sendListCheckBox.isSelected());

			site.setUseRelativePath(useRelativePathCheckBox.isSelected());

			// The editor text is parsed with 0 as the fallback. loadSite shows any stored count of
			// 0 or less as the global label.
			site.setMaxLogins(FileUtils.parseInt(maxLoginsBox.getEditor().getItem().toString(), 0));

			// The site's bookmark list is rewritten only when the flag is set by a bookmark
			// handler or by isModified.
			List listBookmarks = site.getBookmarks();

			// Stored oldest first, the reverse of the list, as loadSite reads them.
			if (bookmarksChanged) {
				listBookmarks.clear();
				for (int i = this.bookmarkList.getModel().getSize() - 1; i >= 0; i--) {
					listBookmarks.add(this.bookmarkList.getModel().getElementAt(i));
				}

				BookmarkStore.getInstance().save();
			}

		} catch (Exception ex) {
			log.error(ex);
		}
	}

	/**
	 * @return true if both strings are equal, treating null and empty as equal.
	 */
	private static boolean equalsOrBothEmpty(String textA, String textB) {
		// Examples: (null, "") and ("", null) are true, ("a", "a") is true, and ("a", "") is
		// false.
		if (textA == null && (textB == null || textB.equals("")))
			return true;
		if (textB == null && textA.equals(""))
			return true;
		return textA.equals(textB);
	}

	/*
	 * @return true if there are any changes to the site.
	 */
	public final boolean isModified(FtpSite site) {

		// Reports whether the form differs from the site. Besides answering, this sets
		// serverEncodingChanged and bookmarksChanged when it reaches their checks.
		if (overwriteDialog != null && overwriteDialog.isChanged()) {
			// The dialog and the toggles panel are checked first; any difference there ends the
			// comparison at once.
			return true;
		}
		if (siteTogglesPanel != null && siteTogglesPanel.isModified(site)) {
			return true;
		}

		if (!equalsOrBothEmpty(nameField.getText(), site.getName())) {
			return true;
		}
		if (!equalsOrBothEmpty(hostField.getText(), site.getHost())) {
			return true;
		}

		if (!equalsOrBothEmpty(userNameField.getText(), site.getUserName())) {
			return true;
		}
		// Passwords are compared as Strings built from the field's char array.
		if (!equalsOrBothEmpty(new String(passwordField.getPassword()), site.getPassword())) {
			return true;
		}
		if (anonymousCheckBox.isSelected() != site.isAnonymous()) {
			return true;
		}

		// The port is compared as trimmed text against the stored number's decimal form, so "21"
		// matches a stored 21.
		if (!equalsOrBothEmpty(portField.getText().trim(), String.valueOf(site.getPort()))) {
			return true;
		}

		if (!equalsOrBothEmpty(commentsArea.getText(), site.getComments())) {
			return true;
		}

		if (!equalsOrBothEmpty(remotePathField.getText(), site.getRemotePath())) {
			return true;
		}
		if (!equalsOrBothEmpty(localPathField.getText(), site.getLocalPath())) {
			return true;
		}

		if (!equalsOrBothEmpty(cnameField.getText(), site.getCname())) {
			return true;
		}

		// Empty retry text matches only a stored -1, the value saveSite writes for an empty field.
		// Otherwise the trimmed text must equal the decimal form exactly, so "03" differs from a
		// stored 3.
		if (retryCountField.getText().trim().equals("")) {
			if (site.getRetryCount() != -1)
				return true;
		} else if (!equalsOrBothEmpty(retryCountField.getText().trim(), String.valueOf(site.getRetryCount()))) {
			return true;
		}

		if (retryDelayField.getText().trim().equals("")) {
			if (site.getRetryDelay() != -1)
				return true;
		} else if (!equalsOrBothEmpty(retryDelayField.getText().trim(), String.valueOf(site.getRetryDelay()))) {
			return true;
		}

		if (uploadCaseBox.getSelectedIndex() != site.getUploadCase()) {
			return true;
		}
		if (downloadCaseBox.getSelectedIndex() != site.getDownloadCase()) {
			return true;
		}
		// Spinner values are cast to Integer, so both spinners must hold Integer values.
		if (((Integer) timeZoneHoursSpinner.getValue()).intValue() != site.getTimeZoneHours()) {
			return true;
		}

		if (((Integer) timeZoneMinutesSpinner.getValue()).intValue() != site.getTimeZoneMinutes()) {
			return true;
		}

		if (keepDateCheckBox.isSelected() != site.isKeepDate()) {
			return true;
		}

		// A null working copy matches only a null site value. Otherwise FileOptions.equals
		// decides.
		if (fileOptions == null && site.getFileOptions() != null ||

				fileOptions != null && !fileOptions.equals(site.getFileOptions())) {
			return true;
		}

		if (send100ContinueCheckBox.isSelected() != site.isSend100Continue()) {
			return true;
		}

		if (useDevPayCheckBox.isSelected() != site.isUseDevPay()) {
			return true;
		}
		// Token text is trimmed and then compared with String.equals, without the null-tolerant
		// helper used above.
		if (!devPayUserTokenField.getText().trim().equals(site.getDevPayUserToken())) {
			return true;
		}
		if (!devPayProductTokenField.getText().trim().equals(site.getDevPayProductToken())) {
			return true;
		}
		if (useDefaultMetadataCheckBox.isSelected() != site.isUseDefaultMetadata()) {
			return true;
		}

		// Map equality ignores entry order, so reordered metadata is not a change.
		if (!this.extraSettings.equals(site.getMetadata())) {
			return true;
		}

		// s3 tab.
		if (reducedRedundancyCheckBox.isSelected() != site.isReducedRedundancy()) {
			return true;
		}

		if (this.serverSideEncryptionCheckBox.isSelected() != site.isServerSideEncryption()) {
			return true;
		}

		// The protocol number is the selected index plus one, the same mapping saveSite uses.
		if ((protocolBox.getSelectedIndex() + 1) != site.getProtocol()) {
			return true;
		}
		if (secureFileTransfersCheckBox.isSelected() != site.isSecureFileTransfers()) {
			return true;
		}
		if (secureFileListCheckBox.isSelected() != site.isSecureFileList()) {
			return true;
		}
		if (secureFtpSslCheckBox.isSelected() != site.isSslFxp()) {
			return true;
		}
		if (clearCommandChannelCheckBox.isSelected() != site.isClearCommandChannel()) {
			return true;
		}
		if (!equalsOrBothEmpty(privateKeyFileField.getText(), site.getPrivateKeyFile())) {
			return true;
		}
		if (!equalsOrBothEmpty(new String(privateKeyPassphraseField.getPassword()), site.getPrivateKeyPassphrase())) {
			return true;
		}

		if (enableEncryptionCheckBox.isSelected() != site.isEncryptionEnabled()) {
			return true;
		}
		if (!equalsOrBothEmpty(new String(encryptionPasswordField.getPassword()), site.getEncryptionPassword())) {
			return true;
		}

		// FTP tab.

		if (!accountField.getText().equals(site.getAccount())) {
			return true;
		}
		if (!commandsArea.getText().equals(site.getCommandsAfterLogin())) {
			return true;
		}

		// Index 0 matches only a stored "AUTO"; FtpSite stores a null server type as "AUTO".
		if (serverTypeBox.getSelectedIndex() == 0 && !site.getServerType().equals("AUTO")) {
			return true;
		}

		// A non-zero selection must equal the stored type text, such as "UNIX".
		if (serverTypeBox.getSelectedIndex() != 0 && serverTypeBox.getSelectedItem() != null && !serverTypeBox.getSelectedItem().equals(site.getServerType())) {
			return true;
		}

		if (connectionModeBox.getSelectedIndex() != site.getConnectionMode()) {
			return true;
		}

		if (inheritanceBox.getSelectedIndex() != site.getPermissionInheritance()) {
			return true;
		}

		// A changed server encoding needs a reconnect when the site is saved.
		if (serverEncodingBox.getSelectedIndex() == 0) {
			if (!site.getServerEncoding().equals("")) {
				serverEncodingChanged = true;
				return true;
			}
		} else if (!serverEncodingBox.getSelectedItem().toString().equals(site.getServerEncoding())) {
			serverEncodingChanged = true;
			return true;
		}

		if (transferModeBox.getSelectedIndex() != site.getTransferMode()) {
			return true;
		}

		if (serverEolBox.getSelectedIndex() != site.getServerEol()) {
			return true;
		}

		// Proxy check.
		if (proxyBox.getSelectedIndex() == 0) {
			// The global setting matches a null or empty stored proxy name.
			if (site.getProxyName() != null && !site.getProxyName().equals("")) {
				return true;
			}
		} else if (proxyBox.getSelectedIndex() > 0) {
			List proxies = FtpSettings.getInstance().getProxies();
			int index = proxyBox.getSelectedIndex() - 1;
			ClientOptions proxy;

			// The add-proxy entry maps past the list end. For example, with 3 proxies, box index 4
			// gives index 3, so this guard skips it.
			if (proxies.size() > index) {
				proxy = (ClientOptions) proxies.get(index);
				if (!proxy.getName().equals(site.getProxyName())) {
					return true;
				}
			}
		}

		if (sendAntiIdleCheckBox.isSelected() != site.isSendAntiIdle()) {
			return true;
		}

		if (cacheDirectoriesCheckBox.isSelected() != site.isCacheDirectories()) {
			return true;
		}

		if (useSkiplistCheckBox.isSelected() != site.isUseSkiplist()) {
			return true;
		}

		if (substitutePasvIpCheckBox.isSelected() != site.isSubstitutePasvIp()) {
			return true;
		}

		if (resolveLinkFilesCheckBox.isSelected() != site.isResolveLinks()) {
			return true;
		}

		// Parses the editor text with 0 as the fallback, exactly as saveSite does, so both agree
		// on what gets stored.
		if (FileUtils.parseInt(maxLoginsBox.getEditor().getItem().toString(), 0) != site.getMaxLogins()) {
			return true;
		}

		if (dataCompressionCheckBox.isSelected() != site.isDataCompression()) {
			return true;
		}

		if (sendListCheckBox.isSelected() != site.isSendListAl()) {
			return true;
		}

		if (useRelativePathCheckBox.isSelected() != site.isUseRelativePath()) {
			return true;
		}

		// Reached only when every earlier check found no difference. Uses the same size and
		// membership test as loadBookmarks, against the site's bookmarks.
		bookmarksChanged = false;

		List listBookmarks = site.getBookmarks();

		if (bookmarkList.getModel().getSize() == listBookmarks.size()) {
			for (int index = 0; index < bookmarkList.getModel().getSize(); index++) {
				if (!listBookmarks.contains(bookmarkList.getModel().getElementAt(index))) {
					bookmarksChanged = true;
					break;
				}
			}
		} else {
			bookmarksChanged = true;
		}

		if (bookmarksChanged) {
			return true;
		}

		return false;
	}

	/**
	 * Show or hide all components, including placeholder label.
	 */
	public final void setContentVisible(boolean isVisible) {
		// Showing removes the placeholder from CENTER. Hiding adds it; adding a component that
		// already has a parent moves it, so repeated hides keep one placeholder.
		if (isVisible) {
			remove(placeholderLabel);
		} else {
			add(placeholderLabel, BorderLayout.CENTER);
		}
		tabs.setVisible(isVisible);
	}

	/** Select the S3 tab. */
	public final void selectS3Tab(int index) {
		// Index 5 is the S3 tab in the tab order built by initComponents.
		tabs.setSelectedIndex(5);
	}

	public final boolean isContentVisible() {
		return this.tabs.isVisible();
	}

	public final int getSelectedTabIndex() {
		return this.tabs.getSelectedIndex();
	}

	/**
	 * Return the protocol number for a protocol label, or -1.
	 */
	protected static int indexOfProtocol(String protocolName) {

		// A null name has no protocol number.
		if (protocolName == null) {
			return -1;
		}
		// Matches against the labels as built in protocolNames and returns the protocol number,
		// the index plus one. For example, the label at index 4 gives 5, and the separator and
		// wizard labels give 14 to 17.
		for (int index = 0; index < protocolNames.length; index++) {
			if (protocolName.equals(protocolNames[index])) {
				return index + 1;
			}
		}

		return -1;

	}

	/**
	 * Keeps the name in step with the host while typing. When the text jumps by more than two
	 * characters, it treats the host text as a URL and spreads its parts over the credential, port
	 * and path fields.
	 */
	void hostFieldKeyReleased(KeyEvent evt) {
		String hostText = hostField.getText();
		// While the user types letters or digits, the name copies the host as long as the host
		// still contains the current name. Name "ftp.ex" and host "ftp.exa" give name "ftp.exa",
		// and an empty name is contained in any host.
		if ((Character.isDigit(evt.getKeyChar()) || Character.isLetter(evt.getKeyChar()))
				&& hostText.indexOf(nameField.getText()) >= 0) {
			nameField.setText(hostText);
		}
		// The text changed by more than two characters: try to read it as a URL.
		if (lastHostText != null && hostText != null && !hostText.trim().equals("") && Math.abs(lastHostText.length() - hostText.length()) > 2) {
			// Parses into a throwaway site, so no field changes unless the text parses as a URL.
			FtpSite parsedSite = new FtpSite();
			try {
				parsedSite.parseUrl(hostText);
			} catch (MalformedURLException e) {
				// On a malformed URL the text is still recorded, so the next key release compares
				// against it.
				lastHostText = hostText;
				return;
			}
			// A real user name from the URL fills both credential fields and clears anonymous.
			// Otherwise anonymous is ticked only when the user field is empty.
			if (parsedSite.getUserName() != null && !parsedSite.getUserName().equals("anonymous") && !parsedSite.getUserName().equals("")) {
				userNameField.setText(parsedSite.getUserName());
				passwordField.setText(parsedSite.getPassword());
				anonymousCheckBox.setSelected(false);
			} else if (userNameField.getText().equals("")) {
				anonymousCheckBox.setSelected(true);
			}
			// The host field is replaced by the host parsed from the text, which shortens it for
			// the length check on the next key.
			hostField.setText(parsedSite.getHost());
			if (parsedSite.getPort() > 0) {
				int protocolPort;
				// If adjustPort gives a positive port for the parsed protocol and port, that port
				// is shown. Otherwise, if adjustPort accepts the field's current port (21 when
				// unparsable), the parsed port is shown; failing both, the field stays.
				if ((protocolPort = FtpSite.adjustPort(parsedSite.getProtocol(), parsedSite.getPort())) <= 0) {
					int currentPort = FileUtils.parseInt(portField.getText(), 21);
					int adjustedPort;
					if ((adjustedPort = FtpSite.adjustPort(parsedSite.getProtocol(), currentPort)) > 0) {
						portField.setText(String.valueOf(parsedSite.getPort()));
					}
				} else {
					portField.setText(String.valueOf(protocolPort));
				}
			}
			// A path equal to the separator alone is ignored, so the root does not overwrite an
			// existing remote path.
			if (parsedSite.getRemotePath() != null && !parsedSite.getRemotePath().equals(parsedSite.getPathSeparator())) {
				remotePathField.setText(parsedSite.getRemotePath());
			}
			// A name that still starts with "Quick " takes the parsed host.
			if (nameField.getText().trim().startsWith("Quick ")) {
				nameField.setText(parsedSite.getHost());
			}
			// Recorded after the host field was rewritten, so the next comparison uses the
			// shortened text.
			lastHostText = hostField.getText();
			return;
		}
		// Blank text is not recorded, so lastHostText keeps the last non-blank value.
		if (!hostText.trim().equals("")) {
			lastHostText = hostText;
		}
	}

	void credentialsKeyReleased(KeyEvent evt) {
		// Blank user and password, after trimming, mean anonymous. Any non-blank text in either
		// field clears it.
		if (userNameField.getText().trim().equals("") && String.valueOf(passwordField.getPassword()).trim().equals("")) {
			anonymousCheckBox.setSelected(true);
		} else {
			anonymousCheckBox.setSelected(false);
		}
		// Google Cloud Storage (HTTPS) needs no password when the user name resolves to a key file.
		if (evt.getSource() == userNameField && protocolBox.getSelectedIndex() + 1 == 11) {
			// A user name that resolves to a key file hides the password field and its label. Key
			// releases in the password field skip this block.
			if (FtpSite.resolveKeyFile(userNameField.getText().trim()) != null) {
				passwordField.setVisible(false);
				passwordLabel.setVisible(false);
				return;
			}
			passwordField.setVisible(true);
			passwordLabel.setVisible(true);
		}
	}

	void localPathBrowseClicked(ActionEvent evt) {
		FileChooserDialog chooser = new FileChooserDialog(owner);
		// Directories only for the local path. keyFileBrowseClicked chooses a file.
		chooser.setSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		// A cancelled chooser leaves the field as it was. If the canonical path cannot be
		// resolved, the error is logged and the field is also unchanged.
		if (chooser.showDialog(this) == JFileChooser.APPROVE_OPTION) {
			File file = chooser.getSelectedFile();
			try {
				localPathField.setText(file.getCanonicalPath());
			} catch (IOException e) {
				log.error(e);
			}
		}
	}

	/**
	 * Runs on every protocol selection, from the user or from setSelectedIndex. It first handles
	 * the wizard entries, then adjusts port and host, resets every protocol-dependent control to a
	 * common state, and finally enables or shows what the selected protocol needs.
	 */
	void protocolBoxSelectionChanged(ActionEvent evt) {
		// Entries after the wizard separator create a preset site.
		if (protocolBox.getSelectedIndex() >= 14) {
			// Guards against a null item before casting it to String.
			if (protocolBox.getSelectedItem() != null) {
				String selectedItem = (String) protocolBox.getSelectedItem();
				if (selectedItem.equals("iDisk")) {
					ServiceWizardDialog wizard = new ServiceWizardDialog(owner, selectedItem);
					wizard.hintLabel.setText(StringUtil.tran("User Name is your MobileMe member name without \"@me.com\""));
					wizard.setVisible(true);
					// A result of 0 builds the new site. Any other result reselects a plain
					// protocol instead.
					if (wizard.result == 0) {
						// The fresh site first receives the current form through saveSite, then
						// the wizard values override it. loadSite then makes it the edited site.
						// Because it is not the previously loaded object, saveSite showed no
						// reconnect notice.
						FtpSite newSite = FtpSite.createSite();
						saveSite(newSite);
						newSite.setAnonymous(false);
						newSite.setName(new StringBuilder().append(wizard.getUserName()).append(" ").append("iDisk").toString());
						newSite.setHost("idisk.me.com");
						newSite.setUserName(wizard.getUserName());
						newSite.setPassword(wizard.getPassword());
						// With HTTPS ticked the site gets WebDav_HTTPS (7) on port 443, and
						// without it WebDav (6) on port 80.
						if (wizard.httpsCheckBox.isSelected()) {
							newSite.setPort(443);
							newSite.setProtocol(7);
						} else {
							newSite.setPort(80);
							newSite.setProtocol(6);
						}
						// The remote path is the user name between separators, so user "member1"
						// with "/" gives "/member1/".
						newSite.setRemotePath(newSite.getPathSeparator() + wizard.getUserName() + newSite.getPathSeparator());
						loadSite(newSite);
					} else {
						// Cancelling reselects index 6, WebDav_HTTPS. That reselection re-enters
						// this handler, and this call then carries on below with the new index.
						protocolBox.setSelectedIndex(6);
					}
				} else if (selectedItem.equals("Walrus")) {
					ServiceWizardDialog wizard = new ServiceWizardDialog(owner, selectedItem);
					wizard.setHostVisible(true);
					wizard.setUserLabel(StringUtil.tran("Access Key"));
					wizard.setPasswordLabel(StringUtil.tran("Secret"));
					wizard.setVisible(true);
					if (wizard.result == 0) {
						FtpSite newSite = FtpSite.createSite();
						saveSite(newSite);
						newSite.setAnonymous(false);
						newSite.setName("Walrus");
						newSite.setHost(wizard.hostField.getText().trim());
						newSite.setUserName(wizard.getUserName());
						newSite.setPassword(wizard.getPassword());
						newSite.setMultipartUpload(false);
						newSite.setCloudFront(false);
						newSite.setRequesterPays(false);
						newSite.setBucketLogging(false);
						// Walrus sites get this fixed service path. The four S3 API toggles above
						// are switched off, as for DreamObjects.
						newSite.setServicePath("/services/Walrus");
						// With HTTPS ticked the site gets S3_HTTPS (9) on port 443, and without it
						// S3 (8) on port 80.
						if (wizard.httpsCheckBox.isSelected()) {
							newSite.setPort(443);
							newSite.setProtocol(9);
						} else {
							newSite.setPort(80);
							newSite.setProtocol(8);
						}
						loadSite(newSite);
					} else {
						// Cancelling reselects index 8, S3_HTTPS, which re-enters this handler as
						// above.
						protocolBox.setSelectedIndex(8);
					}
				} else if (selectedItem.equals("DreamObjects")) {
					ServiceWizardDialog wizard = new ServiceWizardDialog(owner, selectedItem);
					wizard.setUserLabel(StringUtil.tran("Access Key"));
					wizard.setPasswordLabel(StringUtil.tran("Secret"));
					wizard.setVisible(true);
					if (wizard.result == 0) {
						FtpSite newSite = FtpSite.createSite();
						saveSite(newSite);
						newSite.setAnonymous(false);
						newSite.setName("DreamObjects");
						// DreamObjects uses a fixed host and, unlike Walrus, shows no host field
						// in the wizard and sets no service path.
						newSite.setHost("objects.dreamhost.com");
						newSite.setUserName(wizard.getUserName());
						newSite.setPassword(wizard.getPassword());
						newSite.setMultipartUpload(false);
						newSite.setCloudFront(false);
						newSite.setRequesterPays(false);
						newSite.setBucketLogging(false);
						if (wizard.httpsCheckBox.isSelected()) {
							newSite.setPort(443);
							newSite.setProtocol(9);
						} else {
							newSite.setPort(80);
							newSite.setProtocol(8);
						}
						loadSite(newSite);
					} else {
						protocolBox.setSelectedIndex(8);
					}
				}
			}
		}
		// Once any wizard has finished, port and host are adjusted for the current selection.
		// adjustPort and adjustHost get the protocol number, the index plus one. A positive port
		// or a non-null host replaces the field, and unparsable port text is passed as 21.
		int currentPort = FileUtils.parseInt(portField.getText(), 21);
		int protocolPort;
		if ((protocolPort = FtpSite.adjustPort(protocolBox.getSelectedIndex() + 1, currentPort)) > 0) {
			portField.setText(String.valueOf(protocolPort));
		}
		String protocolHost;
		if ((protocolHost = FtpSite.adjustHost(protocolBox.getSelectedIndex() + 1, hostField.getText().trim())) != null) {
			hostField.setText(protocolHost);
		}
		// Resets to a common state: host and port editable, password and anonymous shown, secure
		// and key controls disabled. The switch below re-enables or shows what each protocol
		// needs.
		hostField.setEditable(true);
		portField.setEditable(true);
		anonymousCheckBox.setVisible(true);
		passwordLabel.setVisible(true);
		passwordField.setVisible(true);
		accountLabel.setText(StringUtil.tran("Account"));
		secureFileListCheckBox.setEnabled(false);
		secureFileTransfersCheckBox.setEnabled(false);
		secureFtpSslCheckBox.setEnabled(false);
		clearCommandChannelCheckBox.setEnabled(false);
		privateKeyFileLabel.setEnabled(false);
		privateKeyFileField.setEnabled(false);
		keyFileBrowseButton.setEnabled(false);
		privateKeyPassphraseLabel.setEnabled(false);
		privateKeyPassphraseField.setEnabled(false);
		int protocol = protocolBox.getSelectedIndex() + 1;
		// Help page chosen by protocol group. Protocols 10 and above keep the base page.
		String helpUrl = ImageLoader.HOME_PAGE + "kb/entry/48/";
		switch (protocol) {
		case 1:
		case 2:
		case 3:
		case 4:
			helpUrl = ImageLoader.HOME_PAGE + "kb/entry/49/";
			break;
		case 5:
			helpUrl = ImageLoader.HOME_PAGE + "kb/entry/50/";
			break;
		case 6:
		case 7:
			helpUrl = ImageLoader.HOME_PAGE + "kb/entry/51/";
			break;
		case 8:
		case 9:
			helpUrl = ImageLoader.HOME_PAGE + "kb/entry/38/";
			break;
		default:
			break;
		}
		if (userNameHelpListener != null) {
			userNameHelpListener.url = helpUrl;
		}
		if (passwordHelpListener != null) {
			passwordHelpListener.url = helpUrl;
		}
		// Protocols 8 to 13 change only labels and visibility of the General tab. The FTP-tab rows
		// and toggles stay as the previous protocol left them.
		switch (protocol) {
		// FTPS (2 to 4) enables the secure options and shows every FTP-tab control.
		case 2:
		case 3:
		case 4:
			userNameLabel.setText(StringUtil.tran("User Name"));
			passwordLabel.setText(StringUtil.tran("Password"));
			secureFileListCheckBox.setEnabled(true);
			secureFileTransfersCheckBox.setEnabled(true);
			secureFtpSslCheckBox.setEnabled(true);
			clearCommandChannelCheckBox.setEnabled(true);
			connectionModeLabel.setVisible(true);
			connectionModeBox.setVisible(true);
			serverTypeLabel.setVisible(true);
			serverTypeBox.setVisible(true);
			serverEolLabel.setVisible(true);
			serverEolBox.setVisible(true);
			serverEncodingLabel.setVisible(true);
			serverEncodingBox.setVisible(true);
			resolveLinkFilesCheckBox.setVisible(true);
			sendListCheckBox.setVisible(true);
			substitutePasvIpCheckBox.setVisible(true);
			break;
		// SFTP enables the key-file controls and hides connection mode, server type and PASV
		// substitution, which the other SFTP cases do not use.
		case 5:
			userNameLabel.setText(StringUtil.tran("User Name"));
			passwordLabel.setText(StringUtil.tran("Password"));
			privateKeyFileLabel.setEnabled(true);
			privateKeyFileField.setEnabled(true);
			keyFileBrowseButton.setEnabled(true);
			privateKeyPassphraseLabel.setEnabled(true);
			privateKeyPassphraseField.setEnabled(true);
			connectionModeLabel.setVisible(false);
			connectionModeBox.setVisible(false);
			serverTypeLabel.setVisible(false);
			serverTypeBox.setVisible(false);
			serverEolLabel.setVisible(true);
			serverEolBox.setVisible(true);
			serverEncodingLabel.setVisible(true);
			serverEncodingBox.setVisible(true);
			resolveLinkFilesCheckBox.setVisible(true);
			sendListCheckBox.setVisible(true);
			substitutePasvIpCheckBox.setVisible(false);
			break;
		// WebDAV relabels the account as Domain. It hides the connection mode, server type,
		// encoding, link resolution, LIST -al and PASV controls, and keeps only the end-of-line
		// row.
		case 6:
		case 7:
			userNameLabel.setText(StringUtil.tran("User Name"));
			passwordLabel.setText(StringUtil.tran("Password"));
			accountLabel.setText(StringUtil.tran("Domain"));
			connectionModeLabel.setVisible(false);
			connectionModeBox.setVisible(false);
			serverTypeLabel.setVisible(false);
			serverTypeBox.setVisible(false);
			serverEolLabel.setVisible(true);
			serverEolBox.setVisible(true);
			serverEncodingLabel.setVisible(false);
			serverEncodingBox.setVisible(false);
			resolveLinkFilesCheckBox.setVisible(false);
			sendListCheckBox.setVisible(false);
			substitutePasvIpCheckBox.setVisible(false);
			break;
		// S3 relabels the credentials as access key and secret, and hides the anonymous checkbox.
		case 8:
		case 9:
			userNameLabel.setText(StringUtil.tran("Access Key"));
			passwordLabel.setText(StringUtil.tran("Secret"));
			anonymousCheckBox.setVisible(false);
			break;
		case 10:
		case 11:
			anonymousCheckBox.setVisible(false);
			userNameLabel.setText(StringUtil.tran("Access Key"));
			passwordLabel.setText(StringUtil.tran("Secret"));
			// Google Cloud Storage over HTTPS names the user field as project ID or access key.
			if (protocol == 11) {
				userNameLabel.setText(StringUtil.tran("Project ID") + "/" + StringUtil.tran("Access Key"));
			}
			// Uses the loaded site's access key id, not the current field text.
			// credentialsKeyReleased repeats the check from the field while typing.
			if (FtpSite.resolveKeyFile(site.getAccessKeyId()) != null) {
				passwordField.setVisible(false);
				passwordLabel.setVisible(false);
			} else {
				passwordField.setVisible(true);
				passwordLabel.setVisible(true);
			}
			break;
		case 12:
		case 13:
			anonymousCheckBox.setVisible(false);
			userNameLabel.setText(StringUtil.tran("Access Key"));
			passwordLabel.setText(StringUtil.tran("Secret"));
			break;
		// FTP (1), the separator and the wizard indexes all get the plain FTP layout, with every
		// FTP-tab control shown.
		default:
			userNameLabel.setText(StringUtil.tran("User Name"));
			passwordLabel.setText(StringUtil.tran("Password"));
			connectionModeLabel.setVisible(true);
			connectionModeBox.setVisible(true);
			serverTypeLabel.setVisible(true);
			serverTypeBox.setVisible(true);
			serverEolLabel.setVisible(true);
			serverEolBox.setVisible(true);
			serverEncodingLabel.setVisible(true);
			serverEncodingBox.setVisible(true);
			resolveLinkFilesCheckBox.setVisible(true);
			sendListCheckBox.setVisible(true);
			substitutePasvIpCheckBox.setVisible(true);
			break;
		}
	}

	void proxyBoxSelectionChanged(ActionEvent evt) {
		// The last entry adds a new proxy server.
		if (proxyBox.getSelectedIndex() == proxyBox.getItemCount() - 1) {
			ProxyEditDialog dialog = new ProxyEditDialog(AppConfig.getInstance().getMainFrame(), true, FtpSettings.getInstance().getProxies(), null);
			dialog.setVisible(true);
			// On confirm the proxy joins the global list, the settings are saved, and its name is
			// inserted just before the add entry. With n proxies it lands at box index n+1,
			// matching list index n. On cancel the add entry stays selected, and saveSite stores
			// no proxy name for it.
			if (dialog.confirmed) {
				ClientOptions proxy = dialog.proxy;
				FtpSettings.getInstance().getProxies().add(proxy);
				FtpSettings.getInstance().save();
				proxyBox.insertItemAt(proxy.getName(), proxyBox.getItemCount() - 1);
				proxyBox.setSelectedItem(proxy.getName());
			}
		}
	}

	void inheritanceBoxSelectionChanged(ActionEvent evt) {
		// && binds tighter than ||, so the button is enabled for Default Permission (4), or for
		// Use Global Setting (0) when the global inheritance is 4.
		if (inheritanceBox.getSelectedIndex() == 0 && FtpSettings.getInstance().getPermissionInheritance() == 4 || inheritanceBox.getSelectedIndex() == 4) {
			permissionButton.setEnabled(true);
			return;
		}
		permissionButton.setEnabled(false);
	}

	void permissionButtonClicked(ActionEvent evt) {
		FileOptions options = fileOptions;
		// Without a working copy, the protocol's default options are edited. They become the
		// working copy only on confirm.
		if (options == null) {
			options = FtpSite.defaultFileOptions(protocolBox.getSelectedIndex() + 1);
		}
		// If there are no default options for the protocol, no dialog opens.
		if (options != null) {
			PermissionDialog dialog = new PermissionDialog(owner, options, false);
			dialog.extraPanel.setVisible(false);
			dialog.setVisible(true);
			if (dialog.confirmed) {
				fileOptions = dialog.getFileOptions();
			}
		}
	}

	void siteOverwriteRulesButtonClicked(ActionEvent evt) {
		// Each press builds a new dialog over the loaded site, replacing any earlier one. Its
		// changes reach the site only when saveSite applies them.
		overwriteDialog = new SiteOverwriteDialog(owner, true, site);
		WindowUtils.centerOnParent(owner, overwriteDialog);
		overwriteDialog.setVisible(true);
	}

	void keyFileBrowseClicked(ActionEvent evt) {
		FileChooserDialog chooser = new FileChooserDialog(owner);
		// Files only, unlike localPathBrowseClicked, which picks directories. Failures to resolve
		// the path are logged and leave the field unchanged.
		chooser.setSelectionMode(JFileChooser.FILES_ONLY);
		if (chooser.showDialog(this) == JFileChooser.APPROVE_OPTION) {
			File file = chooser.getSelectedFile();
			try {
				privateKeyFileField.setText(file.getCanonicalPath());
			} catch (IOException e) {
				log.error(e);
			}
		}
	}

	void verifyPasswordClicked(ActionEvent evt) {
		JPasswordField field = new JPasswordField();
		// The second entry is compared however the dialog was closed. Both passwords are compared
		// as whole Strings, so two empty fields count as a match.
		JOptionPane.showMessageDialog(owner,
				new JComponent[] { new JLabel(StringUtil.tran("Please input the password again")), field },
				StringUtil.tran("Verify"), JOptionPane.PLAIN_MESSAGE);
		if (new String(encryptionPasswordField.getPassword()).equals(new String(field.getPassword()))) {
			JOptionPane.showMessageDialog(owner, StringUtil.tran("Passwords match"));
			return;
		}
		JOptionPane.showMessageDialog(owner, StringUtil.tran("Passwords not match"));
	}

	void apiSetButtonClicked(ActionEvent evt) {
		siteTogglesPanel.setVisible(true);
	}

	void devPaySelectionChanged(ActionEvent evt) {
		// Only editability follows the checkbox. loadSite's setSelected fires no action event, so
		// after loading, the token fields keep whatever editability the last click gave them.
		devPayUserTokenField.setEditable(useDevPayCheckBox.isSelected());
		devPayProductTokenField.setEditable(useDevPayCheckBox.isSelected());
	}

	void metadataButtonClicked(ActionEvent evt) {
		// The dialog receives the working metadata. On confirm, the working copy is cleared and
		// refilled from the table.
		MetadataDialog dialog = new MetadataDialog(owner, extraSettings, new HashMap());
		dialog.metadataTable.setEditable(true);
		dialog.extraPanel.setVisible(false);
		dialog.setVisible(true);
		if (dialog.confirmed) {
			extraSettings.clear();
			extraSettings.putAll(dialog.metadataTable.getValues());
		}
	}

	void newBookmarkClicked(ActionEvent evt) {
		String bookmark;
		// Cancel returns null and adds nothing, while an empty string is still added. The entry
		// goes to the end of the list, which saveSite writes reversed, so list c,b,a plus d is
		// stored as d,a,b,c.
		if ((bookmark = JOptionPane.showInputDialog(this, "Please input the bookmark", "Bookmark manager", JOptionPane.QUESTION_MESSAGE)) != null) {
			((DefaultListModel) bookmarkList.getModel()).addElement(bookmark);
			bookmarksChanged = true;
		}
	}

	void editBookmarkClicked(ActionEvent evt) {
		String bookmark;
		// Needs a selection. Cancel returns null and leaves the entry as it was; otherwise the
		// entry is replaced in place.
		if (bookmarkList.getSelectedIndex() >= 0 && (bookmark = JOptionPane.showInputDialog("Edit Bookmark",
				bookmarkList.getModel().getElementAt(bookmarkList.getSelectedIndex()))) != null) {
			((DefaultListModel) bookmarkList.getModel()).setElementAt(bookmark, bookmarkList.getSelectedIndex());
			bookmarksChanged = true;
		}
	}

	void deleteBookmarkClicked(ActionEvent evt) {
		// Needs a selection and a Yes answer before removing the entry and marking the bookmarks
		// as changed.
		if (bookmarkList.getSelectedIndex() >= 0 && JOptionPane.showConfirmDialog(this,
				"Are you sure to delete the bookmark?", "Bookmark manager", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
			((DefaultListModel) bookmarkList.getModel()).remove(bookmarkList.getSelectedIndex());
			bookmarksChanged = true;
		}
	}

	/**
	 * Its text switches between Account and Domain in protocolBoxSelectionChanged.
	 */
	JLabel accountLabel;

	private javax.swing.JTextField accountField;

	private javax.swing.JLabel algorithmLabel;

	private javax.swing.JButton apiSetButton;

	private javax.swing.JLabel apiSetLabel;

	private javax.swing.JPanel apiSetPanel;

	private javax.swing.JPanel actionTogglesPanel;

	private javax.swing.JPanel actionsContent;

	private javax.swing.JPanel actionsTab;

	JCheckBox anonymousCheckBox;

	private javax.swing.JCheckBox cacheDirectoriesCheckBox;

	private javax.swing.JPanel caseAndRetryPanel;

	private javax.swing.JPanel caseConversionPanel;

	JCheckBox clearCommandChannelCheckBox;

	private javax.swing.JTextArea commandsArea;

	private javax.swing.JLabel commandsLabel;

	private javax.swing.JScrollPane commandsScroll;

	private javax.swing.JTextArea commentsArea;

	private javax.swing.JLabel commentsLabel;

	private javax.swing.JScrollPane commentsScroll;

	JComboBox connectionModeBox;

	JLabel connectionModeLabel;

	private javax.swing.JLabel cnameLabel;

	private javax.swing.JTextField cnameField;

	private javax.swing.JCheckBox dataCompressionCheckBox;

	private javax.swing.JButton deleteButton;

	private javax.swing.JLabel defaultPermissionLabel;

	private javax.swing.JComboBox downloadCaseBox;

	private javax.swing.JLabel downloadLabel;

	private javax.swing.JLabel devPayProductTokenLabel;

	private javax.swing.JLabel devPayUserTokenLabel;

	javax.swing.JTextField devPayProductTokenField;

	javax.swing.JTextField devPayUserTokenField;

	private javax.swing.JCheckBox enableEncryptionCheckBox;

	private javax.swing.JComboBox encryptionAlgorithmBox;

	JPasswordField encryptionPasswordField;

	private javax.swing.JLabel encryptionPasswordLabel;

	private javax.swing.JPanel encryptionPanel;

	private javax.swing.JButton editButton;

	private javax.swing.JButton newButton;

	private javax.swing.JPanel generalForm;

	private javax.swing.JPanel generalTab;

	private javax.swing.JLabel hoursLabel;

	private javax.swing.JLabel hostLabel;

	/**
	 * Host text is read on each key release by hostFieldKeyReleased, which may rewrite it from a
	 * parsed URL.
	 */
	javax.swing.JTextField hostField;

	JComboBox inheritanceBox;

	private javax.swing.JCheckBox keepDateCheckBox;

	JCheckBox sendListCheckBox;

	private javax.swing.JCheckBox useRelativePathCheckBox;

	javax.swing.JButton keyFileBrowseButton;

	private javax.swing.JLabel localPathLabel;

	javax.swing.JTextField localPathField;

	private javax.swing.JButton localPathBrowseButton;

	private javax.swing.JLabel maxLoginsLabel;

	/**
	 * Read and written through its editor, because the count may be typed rather than chosen.
	 */
	private javax.swing.JComboBox maxLoginsBox;

	private javax.swing.JLabel minutesLabel;

	private javax.swing.JLabel nameLabel;

	javax.swing.JTextField nameField;

	/**
	 * Its text and visibility change with the protocol and with the Google Cloud Storage key-file
	 * check, always together with passwordField.
	 */
	JLabel passwordLabel;

	JPasswordField passwordField;

	javax.swing.JButton permissionButton;

	private javax.swing.JLabel portLabel;

	javax.swing.JTextField portField;

	/**
	 * The selected index plus one is the protocol number stored on the site.
	 */
	JComboBox protocolBox;

	private javax.swing.JLabel protocolLabel;

	/**
	 * Holds the proxyNames entries, plus any proxy added through the dialog, inserted before the
	 * last entry.
	 */
	JComboBox proxyBox;

	private javax.swing.JLabel proxyLabel;

	JPasswordField privateKeyPassphraseField;

	JLabel privateKeyPassphraseLabel;

	JLabel privateKeyFileLabel;

	javax.swing.JTextField privateKeyFileField;

	private javax.swing.JLabel remotePathLabel;

	javax.swing.JTextField remotePathField;

	private javax.swing.JCheckBox reducedRedundancyCheckBox;

	private javax.swing.JLabel retryCountLabel;

	private javax.swing.JTextField retryCountField;

	private javax.swing.JLabel retryDelaysLabel;

	private javax.swing.JTextField retryDelayField;

	private javax.swing.JPanel retryPanel;

	private javax.swing.JPanel optionsPanel;

	private JPanel bookmarksTab;

	private JScrollPane bookmarkScroll;

	/**
	 * Shows the site's bookmarks newest first. saveSite and loadBookmarks write them back in
	 * reverse order.
	 */
	JList bookmarkList;

	private JPanel bookmarkButtons;

	private javax.swing.JPanel s3Tab;

	private javax.swing.JPanel s3TogglesPanel;

	private javax.swing.JButton metadataButton;

	private JPanel securityTab;

	JCheckBox secureFileListCheckBox;

	JCheckBox secureFileTransfersCheckBox;

	private javax.swing.JCheckBox sendAntiIdleCheckBox;

	private javax.swing.JCheckBox serverSideEncryptionCheckBox;

	/**
	 * Index 0 stands for the global setting and is stored as an empty string, and every other
	 * index stores a charset name.
	 */
	JComboBox serverEncodingBox;

	JComboBox serverEolBox;

	JLabel serverTypeLabel;

	JComboBox serverTypeBox;

	private javax.swing.JLabel serverTimeZoneLabel;

	private javax.swing.JLabel siteOverwriteRulesLabel;

	private javax.swing.JButton siteOverwriteRulesButton;

	JCheckBox secureFtpSslCheckBox;

	private javax.swing.JPanel serverFormPanel;

	JLabel serverEncodingLabel;

	JLabel serverEolLabel;

	private javax.swing.JPanel sftpPanel;

	JCheckBox substitutePasvIpCheckBox;

	JCheckBox resolveLinkFilesCheckBox;

	private javax.swing.JCheckBox useSkiplistCheckBox;

	/**
	 * Tab order: General 0, Actions 1, Security 2, FTP 3, WebDAV 4, S3 5, Bookmarks 6. selectTab,
	 * selectS3Tab and showBookmarks rely on this order.
	 */
	private javax.swing.JTabbedPane tabs;

	private javax.swing.JSpinner timeZoneHoursSpinner;

	private javax.swing.JSpinner timeZoneMinutesSpinner;

	private javax.swing.JComboBox transferModeBox;

	private javax.swing.JLabel transferModeLabel;

	private javax.swing.JCheckBox useDefaultMetadataCheckBox;

	JCheckBox useDevPayCheckBox;

	private javax.swing.JLabel uploadLabel;

	private javax.swing.JComboBox uploadCaseBox;

	javax.swing.JTextField userNameField;

	/**
	 * Its text changes with the protocol, and a click opens the help page held by
	 * userNameHelpListener.
	 */
	JLabel userNameLabel;

	private javax.swing.JButton verifyPasswordButton;

	private javax.swing.JPanel webdavPanel;

	private javax.swing.JCheckBox send100ContinueCheckBox;

	private JPanel webdavTab;

	private javax.swing.JPanel ftpTab;

	private javax.swing.JPanel ftpCommandsPanel;

	private javax.swing.JPanel ftpTogglesPanel;

	private javax.swing.JPanel ftpSecurePanel;

	/**
	 * Shown in CENTER by setContentVisible(false) while the tabs are hidden, and removed again
	 * when they are shown.
	 */
	private JLabel placeholderLabel = new JLabel("  " + StringUtil.tran("Please choose a site") + " \"" + StringUtil.tran("New Site")
			+ "\" " + StringUtil.tran("button"));
}
