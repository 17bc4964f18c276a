/*
 * Builds the modal Swing dialog that creates (mode 1) or edits (mode 2) a CloudFront distribution,
 * across four tabs: general settings, origins, cache behaviors and private content. The
 * constructor builds and wires every widget, then initControls creates the logging panel and
 * either seeds defaults or starts LoadDistributionTask. loadDistribution fills the dialog from a
 * fetched DistributionConfig. OriginDialog and BehaviorDialog edit rows of two table models, and
 * the private-content controls write identity and signer data into those same models through
 * saveSettings. On OK, a create or update task is started with the dialog, and buildDistribution
 * turns the dialog's state into a Distribution.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import resources.bundle.StringUtil;

/**
 * All widgets are fields so the anonymous listeners, initControls, loadDistribution and
 * buildDistribution can share them. The package-private ones can also be read by the task classes,
 * which each receive the dialog in their constructor.
 */
public final class CloudFrontDistributionDialog extends JDialog
{
	/**
	 * 1 adds a new distribution and 2 edits an existing one. OK and initControls only act on these
	 * two values, so any other value leaves OK doing nothing and skips both setup branches.
	 */
	int mode = 1;
	
    /**
     * getCnames reads this model in index order, so the list's order is the order of the CNAMEs in
     * the built config.
     */
    DefaultListModel cnameModel = new DefaultListModel();
    
    /**
     * In edit mode initControls reads its domainName and status without a null check, so it must
     * be non-null in mode 2. buildDistribution reads its config's origin access identity.
     */
    Distribution distribution=null;
    AccountContext account=null;
    SettingsStore settings=null;
    MainFrame owner=null;
    /**
     * Stays null until initControls creates it. The delivery radio listeners dereference it, which
     * works because they only fire on user clicks, after construction has finished.
     */
    LoggingPanel loggingPanel = null;
    /**
     * The bucket list and preselected bucket go to the logging panel and to every OriginDialog. In
     * add mode a non-null bucketName also seeds the first S3 origin and the default behavior's
     * target.
     */
    String[] bucketNames = null;
    String bucketName = null;
    
    List originList;

    /**
     * These models, not the JTables, hold origins and behaviors: buildDistribution, saveSettings,
     * the private checkbox and the behavior buttons all read and change them directly.
     */
    OriginTableModel originModel = new OriginTableModel();
    BehaviorTableModel behaviorModel = new BehaviorTableModel();
    private ButtonGroup radioGroup;
    private JButton addBehaviorButton;
    private JButton addOriginButton;
    JButton addSignerButton;
    private JButton addCnameButton;
    private JButton removeCnameButton;
    private JButton cancelButton;
    JButton deleteBehaviorButton;
    private JButton deleteOriginButton;
    private JButton editBehaviorButton;
    private JButton editOriginButton;
    private JButton helpButton;
    JButton moveDownButton;
    JButton moveUpButton;
    private JButton okButton;
    JButton removeSignerButton;
    JCheckBox loggingCheckBox;
    JCheckBox privateCheckBox;
    JCheckBox selfSignerCheckBox;
    JComboBox identityCombo;
    private JLabel idLabel;
    private JLabel cnameLabel;
    private JLabel behaviorTitleLabel;
    private JLabel commentsLabel;
    private JLabel rootObjectLabel;
    private JLabel rootObjectHintLabel;
    private JLabel deliveryLabel;
    private JLabel domainLabel;
    private JLabel titleLabel;
    private JLabel commentLabel;
    private JLabel originTitleLabel;
    private JLabel privateTitleLabel;
    private JLabel canonicalUserIdLabel;
    private JLabel statusLabel;
    JList cnameList;
    JList signerList;
    private WrappedTextArea behaviorDescArea;
    private WrappedTextArea generalDescArea;
    private WrappedTextArea originDescArea;
    private WrappedTextArea privateDescArea;
    private JPanel buttonPanel;
    private JPanel cnameButtonsPanel;
    private JPanel behaviorTab;
    private JPanel behaviorTablePanel;
    private JPanel behaviorButtonsPanel;
    private JPanel behaviorLeftButtons;
    private JPanel behaviorRightButtons;
    private JPanel behaviorHeaderPanel;
    private JPanel generalTab;
    private JPanel deliveryPanel;
    private JPanel generalContentPanel;
    private JPanel logPanel;
    private JPanel settingsPanel;
    private JPanel originTab;
    private JPanel originTablePanel;
    private JPanel originButtonsPanel;
    private JPanel originHeaderPanel;
    private JPanel originBodyPanel;
    private JPanel privateTab;
    private JPanel privateHeaderPanel;
    private JPanel identityPanel;
    private JPanel privateContentPanel;
    private JPanel signersPanel;
    private JPanel generalHeaderPanel;
    private JRadioButton downloadRadio;
    JRadioButton streamingRadio;
    private JScrollPane cnameScroll;
    private JScrollPane signersScroll;
    private JScrollPane behaviorScroll;
    private JScrollPane originScroll;
    private JSeparator behaviorSeparator;
    private JSeparator generalSeparator;
    private JSeparator originSeparator;
    private JSeparator privateSeparator;
    private JTabbedPane tabs;
    JTable behaviorTable;
    JTable originTable;
    JTextField commentField;
    private JTextField rootObjectField;
    private JTextField domainField;
    JTextField identityCommentField;
    JTextField identityIdField;
    private JTextField statusField;
    
    
    
    public CloudFrontDistributionDialog(MainFrame owner, int mode, Distribution distribution, AccountContext account, SettingsStore settings, String[] bucketNames, String bucketName)
    {
    	// The true argument makes the dialog modal, so setVisible blocks its caller until the
    	// dialog is disposed. The final alias lets the anonymous listeners reach the dialog's
    	// fields and pass it to tasks and child dialogs.
    	super(owner,StringUtil.tran("Distribution"),true);
    	final CloudFrontDistributionDialog dialog = this;
    	
        this.owner=owner;
        this.mode = mode;
        this.distribution=distribution;
        this.account=account;
        this.settings=settings;
        this.bucketNames = bucketNames;
        this.bucketName = bucketName;
        
        radioGroup = new ButtonGroup();
        buttonPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        helpButton = new JButton();
        tabs = new JTabbedPane();
        generalTab = new JPanel();
        generalContentPanel = new JPanel();
        generalHeaderPanel = new JPanel();
        titleLabel = new JLabel();
        generalDescArea = new WrappedTextArea();
        generalSeparator = new JSeparator();
        settingsPanel = new JPanel();
        domainLabel = new JLabel();
        domainField = new JTextField();
        statusLabel = new JLabel();
        statusField = new JTextField();
        commentsLabel = new JLabel();
        commentField = new JTextField();
        loggingCheckBox = new JCheckBox();
        cnameLabel = new JLabel();
        cnameScroll = new JScrollPane();
        cnameList = new JList();
        deliveryLabel = new JLabel();
        deliveryPanel = new JPanel();
        downloadRadio = new JRadioButton();
        streamingRadio = new JRadioButton();
        rootObjectLabel = new JLabel();
        rootObjectField = new JTextField();
        rootObjectHintLabel = new JLabel();
        cnameButtonsPanel = new JPanel();
        addCnameButton = new JButton();
        removeCnameButton = new JButton();
        logPanel = new JPanel();
        originTab = new JPanel();
        originTablePanel = new JPanel();
        originScroll = new JScrollPane();
        originTable = new JTable();
        originButtonsPanel = new JPanel();
        addOriginButton = new JButton();
        editOriginButton = new JButton();
        deleteOriginButton = new JButton();
        originHeaderPanel = new JPanel();
        originSeparator = new JSeparator();
        originBodyPanel = new JPanel();
        originTitleLabel = new JLabel();
        originDescArea = new WrappedTextArea();
        behaviorTab = new JPanel();
        behaviorTablePanel = new JPanel();
        behaviorScroll = new JScrollPane();
        behaviorTable = new JTable();
        behaviorButtonsPanel = new JPanel();
        behaviorLeftButtons = new JPanel();
        addBehaviorButton = new JButton();
        editBehaviorButton = new JButton();
        deleteBehaviorButton = new JButton();
        behaviorRightButtons = new JPanel();
        moveUpButton = new JButton();
        moveDownButton = new JButton();
        behaviorSeparator = new JSeparator();
        behaviorHeaderPanel = new JPanel();
        behaviorTitleLabel = new JLabel();
        behaviorDescArea = new WrappedTextArea();
        privateTab = new JPanel();
        privateContentPanel = new JPanel();
        privateCheckBox = new JCheckBox();
        signersPanel = new JPanel();
        addSignerButton = new JButton();
        removeSignerButton = new JButton();
        signersScroll = new JScrollPane();
        signerList = new JList();
        selfSignerCheckBox = new JCheckBox();
        identityPanel = new JPanel();
        idLabel = new JLabel();
        identityCombo = new JComboBox();
        canonicalUserIdLabel = new JLabel();
        identityIdField = new JTextField();
        commentLabel = new JLabel();
        identityCommentField = new JTextField();
        privateHeaderPanel = new JPanel();
        privateTitleLabel = new JLabel();
        privateDescArea = new WrappedTextArea();
        privateSeparator = new JSeparator();

        // Closing the window with its frame button disposes the dialog, just as Cancel does.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // One bundle supplies most labels. ResourceBundle.getString throws
        // MissingResourceException for an absent key, so a missing key stops construction.
        final ResourceBundle bundle = ResourceBundle.getBundle("resources/bundle/strings");

        okButton.setText(bundle.getString("ok"));
        okButton.addActionListener(new ActionListener()
		{
			public final void actionPerformed(final ActionEvent actionevent)
			{
				// Edit mode starts UpdateDistributionTask and add mode starts
				// CreateDistributionTask, each given the whole dialog. This handler does not
				// dispose the dialog itself.
				if(dialog.mode==2)
				{
					new UpdateDistributionTask(dialog).start();
				}
				else
				{
					if(dialog.mode==1)
					{
						new CreateDistributionTask(dialog).start();
					}
				}
			}
		});
		buttonPanel.add(okButton);

        cancelButton.setText(bundle.getString("cancel"));
        cancelButton.addActionListener(new ActionListener()
		{
			public final void actionPerformed(final ActionEvent actionevent)
			{
				// Cancel only disposes the window. No task is started.
				dialog.dispose();
			}
		});
        buttonPanel.add(cancelButton);

		helpButton.setText(bundle.getString("help"));
		// Opens a fixed help page through BrowserUtil.
		helpButton.addActionListener(new ActionListener() {
			public final void actionPerformed(final ActionEvent e) {
				BrowserUtil.openUrl("http://blog.example/2013/06/how-to-manage-cloudfront-distribution.html");
			}
		});
        buttonPanel.add(helpButton);
        
        // The OK, Cancel and Help row sits at the bottom of the dialog, below the tabs.
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        generalTab.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        generalTab.setLayout(new BorderLayout());

        generalContentPanel.setLayout(new BorderLayout());

        generalHeaderPanel.setLayout(new BorderLayout());

        titleLabel.setFont(new Font("Lucida Grande", Font.BOLD, 13));
        titleLabel.setText(bundle.getString("CloudFront_Distribution"));
        generalHeaderPanel.add(titleLabel, BorderLayout.NORTH);

        generalDescArea.setColumns(20);
        generalDescArea.setRows(5);
        generalDescArea.setText(bundle.getString("CloudFront_is_a_web_service_for_content_delivery"));
        generalHeaderPanel.add(generalDescArea, BorderLayout.CENTER);
        generalHeaderPanel.add(generalSeparator, BorderLayout.SOUTH);

        generalContentPanel.add(generalHeaderPanel, BorderLayout.NORTH);

        // The settings grid puts the delivery method on row 1, domain and status on row 2 and
        // comments on row 3. The CNAME list spans rows 4 to 6, with its buttons on row 7, and the
        // default root object is on row 9.
        settingsPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("Main")));
        settingsPanel.setLayout(new GridBagLayout());

        domainLabel.setText(bundle.getString("Domain_Name"));
        GridBagConstraints gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 2;
        gridbagconstraints.anchor = GridBagConstraints.EAST;
        gridbagconstraints.insets = new Insets(3, 3, 3, 3);
        settingsPanel.add(domainLabel, gridbagconstraints);

        domainField.setEditable(false);
        domainField.setMaximumSize(new Dimension(300, 28));
        domainField.setPreferredSize(new Dimension(300, 22));
        GridBagConstraints gridbagconstraints1 = new GridBagConstraints();
        gridbagconstraints1.gridx = 1;
        gridbagconstraints1.gridy = 2;
        gridbagconstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridbagconstraints1.insets = new Insets(3, 3, 3, 3);
        settingsPanel.add(domainField, gridbagconstraints1);

        statusLabel.setText(bundle.getString("Status"));
        GridBagConstraints gridbagconstraints2 = new GridBagConstraints();
        gridbagconstraints2.gridx = 2;
        gridbagconstraints2.gridy = 2;
        gridbagconstraints2.anchor = GridBagConstraints.EAST;
        gridbagconstraints2.insets = new Insets(3, 3, 3, 3);
        settingsPanel.add(statusLabel, gridbagconstraints2);

        statusField.setEditable(false);
        statusField.setPreferredSize(new Dimension(80, 22));
        GridBagConstraints gridbagconstraints3 = new GridBagConstraints();
        gridbagconstraints3.gridx = 3;
        gridbagconstraints3.gridy = 2;
        gridbagconstraints3.gridwidth = GridBagConstraints.RELATIVE;
        gridbagconstraints3.insets = new Insets(3, 3, 3, 3);
        settingsPanel.add(statusField, gridbagconstraints3);

        commentsLabel.setText(bundle.getString("Comments"));
        GridBagConstraints gridbagconstraints4 = new GridBagConstraints();
        gridbagconstraints4.gridx = 0;
        gridbagconstraints4.gridy = 3;
        gridbagconstraints4.anchor = GridBagConstraints.EAST;
        gridbagconstraints4.insets = new Insets(3, 3, 3, 3);
        settingsPanel.add(commentsLabel, gridbagconstraints4);

        commentField.setPreferredSize(new Dimension(300, 22));
        GridBagConstraints gridbagconstraints5 = new GridBagConstraints();
        gridbagconstraints5.gridx = 1;
        gridbagconstraints5.gridy = 3;
        gridbagconstraints5.gridwidth = 3;
        gridbagconstraints5.fill = GridBagConstraints.HORIZONTAL;
        gridbagconstraints5.insets = new Insets(3, 3, 3, 3);
        settingsPanel.add(commentField, gridbagconstraints5);

        // Its state becomes the config's enabled flag in buildDistribution and is read back from
        // that flag in loadDistribution. Access logging itself is switched by
        // loggingPanel.enableCheckBox.
        loggingCheckBox.setSelected(true);
        loggingCheckBox.setText(bundle.getString("Enable_Amazon_CloudFront_Distribution"));
        GridBagConstraints gridbagconstraints6 = new GridBagConstraints();
        gridbagconstraints6.gridwidth = 4;
        gridbagconstraints6.fill = GridBagConstraints.HORIZONTAL;
        gridbagconstraints6.insets = new Insets(9, 3, 9, 3);
        settingsPanel.add(loggingCheckBox, gridbagconstraints6);

        cnameLabel.setText("CNAME");
        GridBagConstraints gridbagconstraints7 = new GridBagConstraints();
        gridbagconstraints7.gridx = 0;
        gridbagconstraints7.gridy = 4;
        gridbagconstraints7.anchor = GridBagConstraints.EAST;
        gridbagconstraints7.insets = new Insets(3, 3, 3, 3);
        settingsPanel.add(cnameLabel, gridbagconstraints7);

        cnameScroll.setPreferredSize(new Dimension(300, 68));

        cnameList.setModel(cnameModel);
        cnameList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        cnameList.setVisibleRowCount(4);
        cnameScroll.setViewportView(cnameList);
        GridBagConstraints gridbagconstraints8 = new GridBagConstraints();
        gridbagconstraints8.gridx = 1;
        gridbagconstraints8.gridy = 4;
        // A gridheight of 3 makes the CNAME list three grid rows tall, which leaves row 7 free for
        // the + and - buttons under it.
        gridbagconstraints8.gridheight = 3;
        gridbagconstraints8.fill = GridBagConstraints.HORIZONTAL;
        gridbagconstraints8.anchor = GridBagConstraints.WEST;
        gridbagconstraints8.insets = new Insets(3, 3, 3, 3);
        settingsPanel.add(cnameScroll, gridbagconstraints8);

        deliveryLabel.setText(bundle.getString("Delivery_Method"));
        GridBagConstraints gridbagconstraints9 = new GridBagConstraints();
        gridbagconstraints9.gridx = 0;
        gridbagconstraints9.gridy = 1;
        gridbagconstraints9.anchor = GridBagConstraints.EAST;
        gridbagconstraints9.insets = new Insets(3, 3, 3, 3);
        settingsPanel.add(deliveryLabel, gridbagconstraints9);

        deliveryPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

        radioGroup.add(downloadRadio);
        // Download is preselected, so a new distribution starts as a download distribution with
        // the logging panel visible. Edit mode may switch to Streaming in initControls.
        downloadRadio.setSelected(true);
        downloadRadio.setText(bundle.getString("Download"));
        // Both radio listeners run the same test, so whichever one is clicked, the logging panel
        // ends up hidden exactly when Streaming is selected.
        downloadRadio.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent actionevent) {
                if (streamingRadio.isSelected()) {
                	loggingPanel.setVisible(false);
                } else {
                	loggingPanel.setVisible(true);
                }
            }
        });
        deliveryPanel.add(downloadRadio);

        radioGroup.add(streamingRadio);
        streamingRadio.setText(bundle.getString("Streaming"));
        streamingRadio.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent actionevent) {
                if (streamingRadio.isSelected()) {
                	loggingPanel.setVisible(false);
                } else {
                	loggingPanel.setVisible(true);
                }
            }
        });
        deliveryPanel.add(streamingRadio);

        GridBagConstraints gridbagconstraints10 = new GridBagConstraints();
        gridbagconstraints10.gridx = 1;
        gridbagconstraints10.gridy = 1;
        gridbagconstraints10.gridwidth = 3;
        gridbagconstraints10.fill = GridBagConstraints.HORIZONTAL;
        settingsPanel.add(deliveryPanel, gridbagconstraints10);

        rootObjectLabel.setText(bundle.getString("Default_root_object"));
        GridBagConstraints gridbagconstraints11 = new GridBagConstraints();
        gridbagconstraints11.gridx = 0;
        gridbagconstraints11.gridy = 9;
        gridbagconstraints11.anchor = GridBagConstraints.EAST;
        gridbagconstraints11.insets = new Insets(3, 3, 3, 3);
        settingsPanel.add(rootObjectLabel, gridbagconstraints11);

        // The small preferred width does not limit the field: HORIZONTAL fill stretches it to the
        // width of column 1, which the 300-pixel fields above set.
        rootObjectField.setPreferredSize(new Dimension(11, 22));
        GridBagConstraints gridbagconstraints12 = new GridBagConstraints();
        gridbagconstraints12.gridx = 1;
        gridbagconstraints12.gridy = 9;
        gridbagconstraints12.fill = GridBagConstraints.HORIZONTAL;
        gridbagconstraints12.insets = new Insets(3, 3, 3, 3);
        settingsPanel.add(rootObjectField, gridbagconstraints12);

        rootObjectHintLabel.setText(StringUtil.tran("e.g.") + ", index.htm");
        GridBagConstraints gridbagconstraints13 = new GridBagConstraints();
        gridbagconstraints13.gridx = 2;
        gridbagconstraints13.gridy = 9;
        gridbagconstraints13.gridwidth = 2;
        gridbagconstraints13.anchor = GridBagConstraints.WEST;
        gridbagconstraints13.insets = new Insets(3, 3, 3, 3);
        settingsPanel.add(rootObjectHintLabel, gridbagconstraints13);

        cnameButtonsPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

        addCnameButton.setText("+");
        addCnameButton.addActionListener(new ActionListener()
		{
			public final void actionPerformed(final ActionEvent actionevent)
			{
				String s;
				// Cancel returns null, and input that is blank after trimming is ignored. Other
				// input is stored as typed, without trimming, and it is not checked against
				// existing entries, so the same name can appear twice.
				if ((s = JOptionPane.showInputDialog(dialog, StringUtil.tran("Please_input_your_alternative_domain_name_(CNAME)"), "CNAME", JOptionPane.INFORMATION_MESSAGE)) != null && !s.trim().equals(""))
				{
					cnameModel.addElement(s);
				}
			}
		});
        cnameButtonsPanel.add(addCnameButton);

        removeCnameButton.setText("-");
        removeCnameButton.addActionListener(new ActionListener()
		{
			public final void actionPerformed(final ActionEvent actionevent)
			{
				int selectedIndex;
				// No and Cancel both leave the list unchanged.
				if ((selectedIndex = cnameList.getSelectedIndex()) >= 0 && JOptionPane.showConfirmDialog(dialog, StringUtil.tran("Do you want to remove the CNAME?"), StringUtil.tran("Confirm"), JOptionPane.YES_NO_CANCEL_OPTION) == JOptionPane.YES_OPTION)
				{
					cnameModel.remove(selectedIndex);
				}
			}
		});
        cnameButtonsPanel.add(removeCnameButton);

        GridBagConstraints gridbagconstraints14 = new GridBagConstraints();
        gridbagconstraints14.gridx = 1;
        gridbagconstraints14.gridy = 7;
        gridbagconstraints14.fill = GridBagConstraints.HORIZONTAL;
		gridbagconstraints14.anchor = GridBagConstraints.WEST;
        settingsPanel.add(cnameButtonsPanel, gridbagconstraints14);
        
        
        generalContentPanel.add(settingsPanel, BorderLayout.CENTER);

        generalTab.add(generalContentPanel, BorderLayout.CENTER);

        logPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("Logs")));
        logPanel.setLayout(new BorderLayout());

        generalTab.add(logPanel, BorderLayout.SOUTH);

        tabs.addTab(bundle.getString("General"), generalTab);

        originTab.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        originTab.setLayout(new BorderLayout());

        originTablePanel.setLayout(new BorderLayout());

        originTable.setModel(originModel);
        originTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        originScroll.setViewportView(originTable);

        originTablePanel.add(originScroll, BorderLayout.CENTER);

        originButtonsPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

        addOriginButton.setText(bundle.getString("Add"));
        addOriginButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent actionevent) {
            	Origin origin;
            	origin = null;
            	
            	// A null origin makes OriginDialog start from an empty origin. The result is
            	// appended only if the user approved and a non-null origin came back.
            	OriginDialog originDialog = new OriginDialog(dialog, origin, dialog.bucketNames, dialog.bucketName, dialog.account, dialog.settings, dialog.originList);
				originDialog.setVisible(true);
				
				if(originDialog.approved)
				{
					Origin originResult = originDialog.resultOrigin;
					if(originResult != null)
						originModel.addOrigin(originResult);
				}
			}
        });
        originButtonsPanel.add(addOriginButton);

        editOriginButton.setText(bundle.getString("Edit"));
        editOriginButton.addActionListener(new ActionListener()
        {
        	public final void actionPerformed(ActionEvent actionevent)
		    {
		    	// Table rows map one to one to model indices because no row sorter is installed.
		    	// The bounds check means that with no selection (-1) nothing happens.
		    	int i = originTable.getSelectedRow();
				List originList = originModel.getOrigins();
		    	if(originList != null && i >= 0 && i < originList.size()) {
		    		Origin origin = (Origin)originList.get(i);
		    		OriginDialog originDialog = new OriginDialog(dialog.owner, origin, dialog.bucketNames, dialog.bucketName, dialog.account, dialog.settings, dialog.originList);
		    		originDialog.setVisible(true);
		    		
		    		if(originDialog.approved)
		    		{
		    			Origin originResult = originDialog.resultOrigin;
		    			// The edited origin replaces the one at the same index, so the order of
		    			// origins is kept.
		    			if(originResult != null)
		    				originModel.setOrigin(i, originResult);
		    		}
		    	}
		    }
		});
        originButtonsPanel.add(editOriginButton);

        deleteOriginButton.setText(bundle.getString("Delete"));
        deleteOriginButton.addActionListener(new ActionListener()
        {
        	public final void actionPerformed(ActionEvent actionevent)
		    {
		    	// The selected row, which is -1 when nothing is selected, goes to removeOrigin
		    	// unchecked. Behaviors whose target is the removed origin are not changed here.
		    	int i = originTable.getSelectedRow();
	        	originModel.removeOrigin(i);
		    }
		});
        originButtonsPanel.add(deleteOriginButton);

        originTablePanel.add(originButtonsPanel, BorderLayout.SOUTH);

        originTab.add(originTablePanel, BorderLayout.CENTER);

        originHeaderPanel.setLayout(new BorderLayout());
        originHeaderPanel.add(originSeparator, BorderLayout.SOUTH);

        originBodyPanel.setLayout(new BorderLayout());
        originHeaderPanel.add(originBodyPanel, BorderLayout.CENTER);

        originTitleLabel.setFont(new Font("Lucida Grande", Font.BOLD, 13));
        originTitleLabel.setText(bundle.getString("Origin"));
        originHeaderPanel.add(originTitleLabel, BorderLayout.NORTH);

        originDescArea.setColumns(20);
        originDescArea.setRows(5);
        originDescArea.setText(bundle.getString("Origin_can_be_either_an_Amazon_S3_bucket_or_a_web_server"));
        originHeaderPanel.add(originDescArea, BorderLayout.CENTER);

        originTab.add(originHeaderPanel, BorderLayout.NORTH);

        tabs.addTab(bundle.getString("Origin"), originTab);

        behaviorTab.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        behaviorTab.setLayout(new BorderLayout());

        behaviorTablePanel.setLayout(new BorderLayout());

        behaviorTable.setModel(behaviorModel);
        behaviorTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        behaviorScroll.setViewportView(behaviorTable);

        behaviorTablePanel.add(behaviorScroll, BorderLayout.CENTER);

        behaviorButtonsPanel.setLayout(new BorderLayout());

        addBehaviorButton.setText(bundle.getString("Add"));
        addBehaviorButton.addActionListener(new ActionListener()
        {
        	public final void actionPerformed(ActionEvent actionevent)
		    {
    			// A fresh CacheBehavior goes to BehaviorDialog with the last-row flag false and
    			// the current origins, so the user can pick a target origin. Only an approved
    			// dialog adds the result to the model.
    			CacheBehavior behavior = new CacheBehavior();
    			BehaviorDialog behaviorDialog = new BehaviorDialog(dialog, behavior, false, originModel.getOrigins());
    			behaviorDialog.setVisible(true);
    			
    			if(behaviorDialog.approved)
    			{
    				behaviorModel.addBehavior(behaviorDialog.behavior);
    			}
		    }
		});
        behaviorLeftButtons.add(addBehaviorButton);

        editBehaviorButton.setText(bundle.getString("Edit"));
        editBehaviorButton.addActionListener(new ActionListener()
        {
        	public final void actionPerformed(ActionEvent actionevent)
		    {
        		// getSelectedRow is -1 without a selection. The null check below skips the dialog
        		// whenever getBehavior gives no behavior for that index.
        		int selectedRow = behaviorTable.getSelectedRow();
				CacheBehavior behavior = behaviorModel.getBehavior(selectedRow);
				if(behavior != null)
				{
					// The flag is true only for the last row, the same row the selection listener
					// locks against delete and moves. The approved result replaces the behavior at
					// the same index.
					BehaviorDialog behaviorDialog = new BehaviorDialog(dialog, behavior, (selectedRow == behaviorModel.getRowCount() - 1), originModel.getOrigins());
					behaviorDialog.setVisible(true);
					
					if(behaviorDialog.approved)
					{
						behaviorModel.setBehavior(selectedRow, behaviorDialog.behavior);
					}
				}
		    }
		});
        behaviorLeftButtons.add(editBehaviorButton);

        deleteBehaviorButton.setText(bundle.getString("Delete"));
        deleteBehaviorButton.addActionListener(new ActionListener()
        {
        	public final void actionPerformed(ActionEvent actionevent)
		    {
        		// The selected row, which is -1 when nothing is selected, goes to removeBehavior
        		// unchecked. The last row's Delete button is disabled by the selection listener.
        		int i = behaviorTable.getSelectedRow();
        		behaviorModel.removeBehavior(i);
		    }
		});
        behaviorLeftButtons.add(deleteBehaviorButton);

        behaviorButtonsPanel.add(behaviorLeftButtons, BorderLayout.WEST);

        moveUpButton.setText(bundle.getString("Move_Up"));
        moveUpButton.addActionListener(new ActionListener()
        {
        	public final void actionPerformed(ActionEvent actionevent)
		    {
        		// When moveUp returns false, the selection is left as it was.
        		int i = behaviorTable.getSelectedRow();
				if(behaviorModel.moveUp(i))
				{
					// keep the moved row selected
					behaviorTable.setRowSelectionInterval(i-1,i-1);
				}
		    }
		});
        behaviorRightButtons.add(moveUpButton);

        moveDownButton.setText(bundle.getString("Move_Down"));
        moveDownButton.addActionListener(new ActionListener()
        {
        	public final void actionPerformed(ActionEvent actionevent)
		    {
        		// When moveDown returns false, the selection is left as it was.
        		int i = behaviorTable.getSelectedRow();
				if(behaviorModel.moveDown(i))
				{
					// keep the moved row selected
					behaviorTable.setRowSelectionInterval(i+1,i+1);
				}
		    }
		});
        behaviorRightButtons.add(moveDownButton);

        behaviorButtonsPanel.add(behaviorRightButtons, BorderLayout.EAST);

        behaviorTablePanel.add(behaviorButtonsPanel, BorderLayout.PAGE_END);
        behaviorTablePanel.add(behaviorSeparator, BorderLayout.PAGE_START);

        behaviorTab.add(behaviorTablePanel, BorderLayout.CENTER);

        behaviorHeaderPanel.setLayout(new BorderLayout());

        behaviorTitleLabel.setFont(new Font("Lucida Grande", Font.BOLD, 13));
        behaviorTitleLabel.setText(bundle.getString("Cache_Behavior"));
        behaviorHeaderPanel.add(behaviorTitleLabel, BorderLayout.CENTER);

        behaviorDescArea.setColumns(20);
        behaviorDescArea.setRows(5);
        behaviorDescArea.setText(bundle.getString("A_cache_behavior_lets_you_configure_a_variety_of_CloudFront_functionality"));
        behaviorHeaderPanel.add(behaviorDescArea, BorderLayout.PAGE_END);

        behaviorTab.add(behaviorHeaderPanel, BorderLayout.NORTH);

        tabs.addTab(bundle.getString("Cache_Behavior"), behaviorTab);

        privateTab.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        privateTab.setLayout(new BorderLayout());

        privateContentPanel.setLayout(new BorderLayout());

        privateCheckBox.setText(bundle.getString("Enable_Private_Distribution"));
        privateCheckBox.addActionListener(new ActionListener()
        {
        	public final void actionPerformed(ActionEvent actionevent)
		    {
        		// Ticking needs the S3 origin that getS3Origin returns, because the access
        		// identity is stored on it. Without one the box is unticked again, and the early
        		// return skips the signer-button update at the end.
        		if(privateCheckBox.isSelected())
        		{
        			S3Origin s3Origin = originModel.getS3Origin();
        			if(s3Origin == null)
        			{
        				JOptionPane.showMessageDialog(dialog,StringUtil.tran("Private distribution needs to have at least one S3 origin."),StringUtil.tran("Warning"),JOptionPane.ERROR_MESSAGE);
        				privateCheckBox.setSelected(false);
        				return;
        			}
        			
        			// The task gets the whole dialog and is started before the signer list below
        			// is refilled from the model.
        			PrivateDistributionTask t = new PrivateDistributionTask(dialog);
        			t.start();
        			
        			// Get the self signer flag and any remaining trusted signers
        			// from the last row on the cacheBehaviour table model
        			CacheBehavior behavior = behaviorModel.getBehavior(behaviorModel.getRowCount()-1);
        			if(behavior!=null && behavior.hasTrustedSigners() == true)
        			{
    	        		String[] signers = null;
    	        		selfSignerCheckBox.setSelected(behavior.isSelfSigner());
    	        		// 'self' stays out of the list because the self-signer checkbox stands for
    	        		// it, and saveSettings puts it back at the front of the array.
    	        		if((signers = behavior.trustedSigners) != null && signers.length > 0)
    	        		{
    	        			DefaultListModel signerModel = (DefaultListModel) signerList.getModel();
    	        			signerModel.clear();
    	        			for(int i = 0; i < signers.length; i++)
    	        			{
    	        				if(!"self".equals(signers[i]))
    	        					signerModel.addElement(signers[i]);
    	        			}
    	        		}
        			}
        		}
        		else
        		{
        			// Unticked: the S3 origin loses its identity and the last behavior row, where
        			// saveSettings writes them, its trusted signers, so OK stores a public distribution.
        			S3Origin s3Origin = originModel.getS3Origin();
        			if(s3Origin != null)
        				s3Origin.setOriginAccessIdentity(null);
        			CacheBehavior behavior = behaviorModel.getBehavior(behaviorModel.getRowCount()-1);
        			if(behavior != null)
        				behavior.trustedSigners = null;
        		}
        		// Runs after either branch completes normally, so both signer buttons are enabled
        		// exactly when the box stays ticked.
        		addSignerButton.setEnabled(privateCheckBox.isSelected());
        		removeSignerButton.setEnabled(privateCheckBox.isSelected());
		    }
		});
        privateContentPanel.add(privateCheckBox, BorderLayout.NORTH);

        signersPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("Trusted_Signers")));
        signersPanel.setPreferredSize(new Dimension(390, 200));
        signersPanel.setLayout(new GridBagLayout());

        addSignerButton.setText("+");
        addSignerButton.addActionListener(new ActionListener()
        {
        	public final void actionPerformed(ActionEvent actionevent)
		    {
        		DefaultListModel signerModel = (DefaultListModel)signerList.getModel();
				// The limit counts only listed accounts. The self signer is a checkbox, not a list
				// entry, so this button never grows the list past 5, and saveSettings can produce
				// at most six signers from it.
				if(signerModel.getSize() >= 5) {
					JOptionPane.showMessageDialog(dialog,StringUtil.tran("You can add up to 5 trust signers other than you"));
				} else {
					String s;
					// Cancel returns null and adds nothing. Any other text, even a blank one, is
					// added as typed, and saveSettings then rewrites the last behavior's signer
					// array.
					if((s = JOptionPane.showInputDialog(dialog,StringUtil.tran("Trust Signer's Account Number (e.g., XXXX-XXXX-XXXX)"),StringUtil.tran("Add Trust Signer"),JOptionPane.QUESTION_MESSAGE)) != null)
					{
						signerModel.addElement(s);
						saveSettings();
					}
				}
		    }
		});
        GridBagConstraints gridbagconstraints15 = new GridBagConstraints();
        gridbagconstraints15.gridx = 0;
        gridbagconstraints15.gridy = 2;
        gridbagconstraints15.fill = GridBagConstraints.HORIZONTAL;
        gridbagconstraints15.insets = new Insets(3, 6, 3, 6);
        signersPanel.add(addSignerButton, gridbagconstraints15);

        removeSignerButton.setText("-");
        removeSignerButton.addActionListener(new ActionListener()
        {
        	public final void actionPerformed(ActionEvent actionevent)
		    {
        		// Nothing happens without a selection. Otherwise the entry is removed and
        		// saveSettings rewrites the last behavior's signers to match.
        		int i = signerList.getSelectedIndex();
				if(i >= 0)
				{
					DefaultListModel signerModel = (DefaultListModel)signerList.getModel();
					signerModel.remove(signerList.getSelectedIndex());
					saveSettings();
				}
		    }
		});
        GridBagConstraints gridbagconstraints16 = new GridBagConstraints();
        gridbagconstraints16.gridx = 1;
        gridbagconstraints16.gridy = 2;
        gridbagconstraints16.fill = GridBagConstraints.HORIZONTAL;
        gridbagconstraints16.insets = new Insets(3, 3, 3, 3);
        signersPanel.add(removeSignerButton, gridbagconstraints16);

        signersScroll.setPreferredSize(new Dimension(400, 82));

        // The casts of signerList.getModel() to DefaultListModel elsewhere in the dialog hold
        // because this model is set here and never replaced.
        signerList.setModel(new DefaultListModel());
        signerList.setVisibleRowCount(5);
        signersScroll.setViewportView(signerList);
        GridBagConstraints gridbagconstraints17 = new GridBagConstraints();
        gridbagconstraints17.gridx = 0;
        gridbagconstraints17.gridy = 1;
        gridbagconstraints17.gridwidth = 3;
        gridbagconstraints17.fill = GridBagConstraints.HORIZONTAL;
        gridbagconstraints17.anchor = GridBagConstraints.WEST;
        gridbagconstraints17.insets = new Insets(3, 6, 6, 6);
        signersPanel.add(signersScroll, gridbagconstraints17);

        // Ticked by default, so a distribution that becomes private starts with 'self' as the
        // first trusted signer in saveSettings.
        selfSignerCheckBox.setSelected(true);
        selfSignerCheckBox.setText(bundle.getString("Add_Myself_as_a_Trusted_Signer"));
        selfSignerCheckBox.addActionListener(new ActionListener()
        {
        	public final void actionPerformed(ActionEvent actionevent)
		    {
        		saveSettings();
		    }
		});
        GridBagConstraints gridbagconstraints18 = new GridBagConstraints();
        gridbagconstraints18.gridwidth = 3;
        gridbagconstraints18.fill = GridBagConstraints.HORIZONTAL;
        gridbagconstraints18.anchor = GridBagConstraints.WEST;
        gridbagconstraints18.insets = new Insets(6, 6, 3, 6);
        signersPanel.add(selfSignerCheckBox, gridbagconstraints18);

        privateContentPanel.add(signersPanel, BorderLayout.SOUTH);

        identityPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("Origin_Access_Identity")));
        identityPanel.setPreferredSize(new Dimension(390, 180));
        identityPanel.setLayout(new GridBagLayout());

        idLabel.setText(bundle.getString("ID"));
        GridBagConstraints gridbagconstraints19 = new GridBagConstraints();
        gridbagconstraints19.anchor = GridBagConstraints.EAST;
        identityPanel.add(idLabel, gridbagconstraints19);

        identityCombo.setPreferredSize(new Dimension(400, 22));
        // The selected string is used as the key into the session's identity map. A hit fills the
        // read-only ID and comment fields and stores the identity through saveSettings. A miss
        // only clears the fields and leaves the models unchanged.
        identityCombo.addActionListener(new ActionListener()
        {
        	public final void actionPerformed(ActionEvent actionevent)
		    {
        		String s;
				if((s = (String)identityCombo.getSelectedItem()) != null)
				{
					OriginAccessIdentity identity;
					if((identity = (OriginAccessIdentity)dialog.account.getSession().getOriginAccessIdentities().get(s)) != null)
					{
						identityCommentField.setText(identity.comment);
						identityIdField.setText(identity.s3CanonicalUserId);
						saveSettings();
					}
					else
					{
						identityCommentField.setText("");
						identityIdField.setText("");
					}
				}
		    }
		});
        GridBagConstraints gridbagconstraints20 = new GridBagConstraints();
        gridbagconstraints20.fill = GridBagConstraints.HORIZONTAL;
        gridbagconstraints20.anchor = GridBagConstraints.WEST;
        identityPanel.add(identityCombo, gridbagconstraints20);

        canonicalUserIdLabel.setText(bundle.getString("S3_Canonical_User_ID"));
        GridBagConstraints gridbagconstraints21 = new GridBagConstraints();
        gridbagconstraints21.gridx = 0;
        gridbagconstraints21.gridy = 1;
        gridbagconstraints21.anchor = GridBagConstraints.EAST;
        identityPanel.add(canonicalUserIdLabel, gridbagconstraints21);

        // Both identity fields are read-only and are filled only by the combo listener and
        // loadDistribution.
        identityIdField.setEditable(false);
        identityIdField.setPreferredSize(new Dimension(400, 22));
        GridBagConstraints gridbagconstraints22 = new GridBagConstraints();
        gridbagconstraints22.gridx = 1;
        gridbagconstraints22.gridy = 1;
        gridbagconstraints22.fill = GridBagConstraints.HORIZONTAL;
        gridbagconstraints22.anchor = GridBagConstraints.WEST;
        identityPanel.add(identityIdField, gridbagconstraints22);

        commentLabel.setText(bundle.getString("Comment"));
        GridBagConstraints gridbagconstraints23 = new GridBagConstraints();
        gridbagconstraints23.gridx = 0;
        gridbagconstraints23.gridy = 2;
        gridbagconstraints23.anchor = GridBagConstraints.EAST;
        identityPanel.add(commentLabel, gridbagconstraints23);

        identityCommentField.setEditable(false);
        identityCommentField.setPreferredSize(new Dimension(400, 28));
        GridBagConstraints gridbagconstraints24 = new GridBagConstraints();
        gridbagconstraints24.gridx = 1;
        gridbagconstraints24.gridy = 2;
        gridbagconstraints24.fill = GridBagConstraints.HORIZONTAL;
        identityPanel.add(identityCommentField, gridbagconstraints24);

        privateContentPanel.add(identityPanel, BorderLayout.CENTER);

        privateTab.add(privateContentPanel, BorderLayout.CENTER);

        privateHeaderPanel.setLayout(new BorderLayout());

        privateTitleLabel.setFont(new Font("Lucida Grande", Font.BOLD, 13));
        privateTitleLabel.setText(bundle.getString("Private_Distribution"));
        privateHeaderPanel.add(privateTitleLabel, BorderLayout.NORTH);

        privateDescArea.setColumns(20);
        privateDescArea.setRows(5);
        privateDescArea.setText(bundle.getString("This_private_distribution_wizard_helps_to_create_a_default_private_distribution"));
        privateHeaderPanel.add(privateDescArea, BorderLayout.CENTER);

        privateHeaderPanel.add(privateSeparator, BorderLayout.SOUTH);

        privateTab.add(privateHeaderPanel, BorderLayout.PAGE_START);

        tabs.addTab(bundle.getString("Private_Content"), privateTab);

        getContentPane().add(tabs, BorderLayout.CENTER);

        // pack sizes the components before initControls adds the logging panel. setSize then fixes
        // the window at 700 by 650, whatever size pack chose.
        pack();
        
        // initialize variables
        initControls();

        setSize(700, 650);
        
    }
    
    private void initControls() {
    	// The logging panel is built here from the account's session and the bucket list. It must
    	// exist before the user can click a delivery radio.
    	loggingPanel = new LoggingPanel(account.getSession(), StringUtil.tran("Enable CloudFront Access Logging"), this.bucketNames, this.bucketName);
		
		// One renderer is installed for the class of every column in both tables, so all their
		// cells draw through it. Columns that share a class just set the same entry again.
		ColoredCellRenderer renderer = new ColoredCellRenderer();
        for(int i = 0; i < OriginTableModel.COLUMNS.length; i++)
        {
        	originTable.setDefaultRenderer(originTable.getModel().getColumnClass(i), renderer);            	
        }
        
		for(int i = 0; i < BehaviorTableModel.COLUMNS.length; i++)
        {
			behaviorTable.setDefaultRenderer(behaviorTable.getModel().getColumnClass(i), renderer);            	
        }
		ListSelectionModel selectionModel = behaviorTable.getSelectionModel();
		// The last row is locked: it cannot be deleted or moved, and the row above it cannot move
		// down into its place. With 4 rows and row 2 selected, Delete and Move Up are on, and Move
		// Down is off because 2 < 2 fails. With row 0 selected, Move Up is off and Move Down is
		// on. States change only on selection events, so before the first selection all three
		// buttons stay enabled.
		selectionModel.addListSelectionListener(new ListSelectionListener(){
			public final void valueChanged(ListSelectionEvent e)
			{
				deleteBehaviorButton.setEnabled(behaviorTable.getSelectedRow()!=behaviorTable.getRowCount()-1);
	    		moveUpButton.setEnabled(behaviorTable.getSelectedRow()!=0 && behaviorTable.getSelectedRow()!=behaviorTable.getRowCount()-1);
	    		moveDownButton.setEnabled(behaviorTable.getSelectedRow()<behaviorTable.getRowCount()-2);
			}	
		});
		
		// Edit mode shows the passed distribution at once, then fetches its full config in
		// LoadDistributionTask. Both delivery radios are disabled, so the delivery type cannot
		// change while editing.
		if(mode == 2) //EDIT
		{
			// Logging starts empty here. loadDistribution later installs the fetched logging
			// config.
			loggingPanel.setLoggingConfig(null);
			
			if (distribution instanceof StreamingDistribution) {
				streamingRadio.setSelected(true);
				// Selecting in code fires no action, so the logging panel is hidden here.
				loggingPanel.setVisible(false);
			} else {
				streamingRadio.setSelected(false);
			}
			
			LoadDistributionTask loadTask = new LoadDistributionTask(this); 
			// The fields below are filled from the passed distribution right away.
			// loadDistribution later overwrites them with the fetched values.
			loadTask.start();
			
			streamingRadio.setEnabled(false);
			downloadRadio.setEnabled(false);
			
			//initial CNAMES
			if(distribution.config != null) {
				// config.cnames must be non-null whenever config is, because the loop reads its
				// length directly.
				String[] cnames = distribution.config.cnames;
				cnameModel.clear();
				for (int i = 0; i < cnames.length; i++)
					cnameModel.addElement(cnames[i]);
				
				//initial logging
				loggingCheckBox.setSelected(distribution.config.enabled);
				
				//initial comment
				if(distribution.config.comment!=null)
					commentField.setText(distribution.config.comment);
			}
			
			
			//initial domain field
			domainField.setText(distribution.domainName);
			// Domain and status come from the distribution itself, not its config, so they are
			// shown even when config is null.
			statusField.setText(distribution.status);
		} else if(mode == 1) //ADD
		{
			// A new distribution has no domain or status yet, so both labels and fields are
			// hidden. domainField is never filled in add mode, and buildDistribution copies
			// whatever it holds.
			domainLabel.setVisible(false);

			domainField.setVisible(false);
			statusLabel.setVisible(false);
			statusField.setVisible(false);
			if(bucketName != null) {
				// With a preselected bucket, an S3 origin is created with an id from
				// generateOriginId and a domain of the bucket name plus S3_SUFFIX. The default
				// behavior's targetOriginId is set to that id, so the initial config routes to
				// this origin.
				String originId = OriginDialog.generateOriginId(true,this.bucketName);
				originModel.addOrigin(new S3Origin(originId, this.bucketName+S3Origin.S3_SUFFIX, null));
				CacheBehavior defaultBehavior = behaviorModel.getDefaultBehavior();
				defaultBehavior.targetOriginId = originId;
			}
			loggingPanel.setLoggingConfig(null);
			// The default comment is the current date, formatted with the shared DateUtils format,
			// followed by a fixed suffix.
			String s = DateUtils.getInstance().getDateFormat().format(new Date(System.currentTimeMillis()));
			commentField.setText(s+" created by Transferly");
		}

		// The logging panel is added to the Logs box only after the mode-specific setup. In add
		// mode it stays visible because Download is selected.
		logPanel.add(loggingPanel,BorderLayout.CENTER);
    }
    
    /**
     * Returns the CNAME list entries; buildDistribution passes this array in the CNAME/aliases
     * position of the config constructors. An empty CNAME list yields a zero-length array, never null.
     */
    private String[] getCnames()
    {
    	// The array is sized from the model, so with entries first and second the result is
    	// {first, second}, in list order.
    	String[] cnames = new String[cnameModel.size()];
        for(int i = 0; i < cnameModel.size(); i++)
        {
        	cnames[i] = (String)cnameModel.get(i);
        }
        return cnames;
    }
    
    
    /**
     * Copies the private-content UI state into the model objects: the selected origin access
     * identity goes onto the first S3 origin, and the signer list goes onto the last behavior row.
     * It is called after every signer add or remove, self-signer click and identity selection, so
     * the behavior's trustedSigners array always mirrors the list.
     */
    void saveSettings()
    {
    	// With no identity selected, the S3 origin keeps whatever identity it already has.
    	String s = (String)identityCombo.getSelectedItem();
		if(s != null)
		{
			S3Origin s3Origin;
			if((s3Origin = originModel.getS3Origin()) != null)
			{
				s3Origin.setOriginAccessIdentity(s);
			}
		}
		// For example, with the self box ticked and a list of A and B, the result is {"self", "A",
		// "B"}. With the box unticked and an empty list, it is a zero-length array, not null.
		List signers = new ArrayList();
		if(selfSignerCheckBox.isSelected())
		{
			signers.add("self");
		}
		DefaultListModel signerModel = (DefaultListModel) signerList.getModel();
		for(int i = 0; i < signerModel.getSize(); i++)
		{
			signers.add(signerModel.get(i).toString());
		}
		CacheBehavior behavior = behaviorModel.getBehavior(behaviorModel.getRowCount() - 1);
		String[] signerArray = new String[signers.size()];
		// With no last behavior row, the array is built but stored nowhere.
		if(behavior != null)
		{
			signerArray = (String[]) signers.toArray(signerArray);
			behavior.trustedSigners = signerArray;
		}
    }
    
    
    /**
     * Fills the dialog from a config fetched by LoadDistributionTask. Origins and behaviors are
     * replaced only when present in the fetched config; CNAMEs, the enabled flag and the comment
     * are taken from it too, in place of the ones of the distribution passed to the constructor.
     */
    public final void loadDistribution(DistributionConfig distributionConfig)
    {
    	// init logging panel
		loggingPanel.setLoggingConfig(distributionConfig.loggingConfig);
    	
    	// init Default Root Object
		rootObjectField.setText(distributionConfig.defaultRootObject);
		
		//load OriginS
		if(distributionConfig.origins != null)
		{
			originModel.setOrigins(distributionConfig.origins);
		}
		
		//load BEHAVIORS
		if(distributionConfig.defaultBehavior != null){
			behaviorModel.setBehaviors(distributionConfig.defaultBehavior, distributionConfig.cacheBehaviors);
		}
		else if(distributionConfig instanceof StreamingConfig){
			// This branch runs only when the fetched config has no default behavior. For a
			// streaming config, its trusted signers are placed on the model's existing default
			// behavior instead of replacing the behaviors.
			behaviorModel.getDefaultBehavior().trustedSigners = ((StreamingConfig)distributionConfig).trustedSigners;
		}
		
		//initial CNAMES
		String[] cnames = distributionConfig.cnames;
		// The list is cleared first because initControls may have filled it from the passed config.
		// Without this, every CNAME would appear twice.
		cnameModel.clear();
		// cnames must be non-null, because the loop reads its length directly.
		for (int i = 0; i < cnames.length; i++)
			cnameModel.addElement(cnames[i]);
		
		//initial logging
		loggingCheckBox.setSelected(distributionConfig.enabled);
		
		//initial comment
		if(distributionConfig.comment != null)
			commentField.setText(distributionConfig.comment);
		
		//init private panel
		S3Origin s3Origin;
    	// The private tab follows the S3 origin: the box is ticked exactly when that origin
    	// carries an access identity. setSelected fires no action event, so no task starts and the
    	// signer buttons keep their current enabled state.
    	if((s3Origin = originModel.getS3Origin()) != null)
    	{
    		if(s3Origin.originAccessIdentity != null)
    		{
    			privateCheckBox.setSelected(true);
    			String s = s3Origin.originAccessIdentity;
    			
    			// The stored identity is added to the combo only when the combo is empty.
    			// Otherwise it is only selected among the existing items.
    			if(identityCombo.getItemCount() == 0){
    				identityCombo.addItem(s);
    			}
    			identityCombo.setSelectedItem(s);
    			
    			OriginAccessIdentity identity;
				// The lookup key here is IDENTITY_PREFIX followed by the stored identity. The
				// comment shown comes from the identity's canonical user, when it has one.
				if((identity = (OriginAccessIdentity)this.account.getSession().getOriginAccessIdentities().get(S3Origin.IDENTITY_PREFIX+s))!= null)
				{
					identityIdField.setText(identity.s3CanonicalUserId);
					if(identity.canonicalUser != null)
					{
						S3CanonicalUser canonicalUser;
						if((canonicalUser = identity.canonicalUser).comment != null)
						{
							identityCommentField.setText(canonicalUser.comment);
						}
					}
				}
    		}
    		else
    		{
    			privateCheckBox.setSelected(false);
    		}
    	}
    	else
    	{
    		privateCheckBox.setSelected(false);
    	}
		
    	CacheBehavior behavior = null;
		// Signers are read back from the last behavior row, the same row saveSettings writes.
		// 'self' becomes the checkbox state and the rest fill the list. A null signer array leaves
		// the list as it was.
		if((behavior = behaviorModel.getBehavior(behaviorModel.getRowCount()-1))!=null)
		{
			selfSignerCheckBox.setSelected(behavior.isSelfSigner());
			String[] signers = null;
			if((signers = behavior.trustedSigners)!=null)
			{
				DefaultListModel signerModel = (DefaultListModel)signerList.getModel();
				signerModel.clear();
				for(int i = 0; i < signers.length; i++)
				{
					if(!"self".equals(signers[i]))
						signerModel.addElement(signers[i]);
				}
			}
		}
    }
    
    
    /**
     * Assembles a new Distribution from the dialog: a StreamingDistribution when Streaming is
     * selected, otherwise a download Distribution. Both get the caller's reference, the status
     * "inProgress" and the current time. Callers must handle the RuntimeException thrown when
     * logging is on and its prefix is blank.
     */
    public final Distribution buildDistribution(String callerReference)
    {   	

    	String comment = commentField.getText().trim();
    	
		// default root object
        String defaultRootObject = rootObjectField.getText().trim().equals("")?null:rootObjectField.getText().trim();
        
        LoggingConfig loggingConfig;
        // A logging config exists only when the panel's own checkbox is ticked. The bucket falls
        // back to defaultBucket when none is selected, and S3_SUFFIX is appended only to a
        // non-null bucket name.
        if(loggingPanel.enableCheckBox.isSelected())
        {
        	String loggingBucket;
        	if((loggingBucket = (String)loggingPanel.bucketCombo.getSelectedItem()) == null)
        	{
        		loggingBucket = loggingPanel.defaultBucket;
        	}
        	if(loggingBucket != null)
        	{
        		loggingBucket = loggingBucket + S3Origin.S3_SUFFIX;
        	}
        	if(loggingPanel.prefixField.getText().trim().equals(""))
        	{
        		// The prefix field is painted in the invalid color before the throw, so the user
        		// can see which field stopped the build.
        		loggingPanel.prefixField.setBackground(UiColors.INVALID_BACKGROUND);
        		throw new RuntimeException("Prefix is empty");
        	}
        	loggingConfig = new LoggingConfig(loggingBucket, loggingPanel.prefixField.getText().trim());
        }
        else
        {
        	loggingConfig = null;
        }
        
        String originAccessIdentity = null;
        // This reads the field: the local named distribution is declared further down, so here the
        // name still means the passed distribution. In add mode this identity is therefore null,
        // and the identity chosen in the UI travels on the S3 origin, set by saveSettings.
        if(distribution != null && distribution.config != null)
        {
        	originAccessIdentity = distribution.config.originAccessIdentity;
        }
        
        // Set Origin
        Origin[] origins = new Origin[this.originModel.getOrigins().size()];
        // toArray fills the pre-sized array, so the origins keep the table's order.
        origins = (Origin[])this.originModel.getOrigins().toArray(origins);

        Distribution distribution = null;
    	// The streaming branch takes trusted signers straight from the behavior model and gets no
    	// root object or cache behaviors. The download branch passes the default behavior
    	// separately from the other cache behaviors.
    	if (streamingRadio.isSelected()) {
    		StreamingConfig streamingConfig = new StreamingConfig(origins, originAccessIdentity, getCnames(), comment, loggingCheckBox.isSelected(), loggingConfig, behaviorModel.getTrustedSigners());    		    
    		// domainField holds the shown domain in edit mode. In add mode it was never filled by
    		// this dialog.
    		distribution = new StreamingDistribution(callerReference, "inProgress", new Date(System.currentTimeMillis()),domainField.getText(),null, streamingConfig);
    	} else {
    		CacheBehavior[] cacheBehaviors = new CacheBehavior[this.behaviorModel.getCacheBehaviors().size()];
    		cacheBehaviors = (CacheBehavior[])this.behaviorModel.getCacheBehaviors().toArray(cacheBehaviors);
    		
	        DistributionConfig distributionConfig = new DistributionConfig(origins, originAccessIdentity, getCnames(), comment, loggingCheckBox.isSelected(), loggingConfig, defaultRootObject, behaviorModel.getDefaultBehavior(), cacheBehaviors);    		            
	        distribution = new Distribution(callerReference, "inProgress",new Date(System.currentTimeMillis()), new Long(0),domainField.getText(), distributionConfig);
    	}

        return distribution;
    }    
}
