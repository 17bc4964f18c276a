package unnamed;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import resources.bundle.StringUtil;

/**
 * Access logging of a distribution: a checkbox, the log bucket (one of the account's buckets) and
 * the key prefix of the log files.
 */
public class LoggingPanel extends JPanel {
	JCheckBox enableCheckBox;
	JComboBox bucketCombo;
	JTextField prefixField = new JTextField(12);
	/** The bucket the dialog was opened for, used when the combo has none selected. */
	String defaultBucket;

	public LoggingPanel(ServiceSession session, String title, String[] bucketNames, String bucketName) {
		super(new FlowLayout(FlowLayout.LEFT));
		defaultBucket = bucketName;
		enableCheckBox = new JCheckBox(title);
		// A null bucket list gives an empty combo, which is filled from the config later.
		bucketCombo = bucketNames == null ? new JComboBox() : new JComboBox(bucketNames);
		enableCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateControls();
			}
		});
		add(enableCheckBox);
		add(new JLabel(StringUtil.tran("Bucket")));
		add(bucketCombo);
		add(new JLabel(StringUtil.tran("Prefix")));
		add(prefixField);
	}

	/** Shows the config, or logging off on the dialog's bucket when it is null. */
	public void setLoggingConfig(LoggingConfig config) {
		enableCheckBox.setSelected(config != null);
		String bucket = config == null ? defaultBucket : config.bucket;
		// The config holds the S3 host name, but the combo lists bare bucket names. For example, a
		// name ending in S3_SUFFIX shows without that suffix.
		if (bucket != null && bucket.endsWith(S3Origin.S3_SUFFIX))
			bucket = bucket.substring(0, bucket.length() - S3Origin.S3_SUFFIX.length());
		// A bucket missing from the list is added first, because this combo is not editable and
		// would otherwise ignore the selection.
		if (bucket != null && ((javax.swing.DefaultComboBoxModel) bucketCombo.getModel()).getIndexOf(bucket) < 0)
			bucketCombo.addItem(bucket);
		bucketCombo.setSelectedItem(bucket);
		// With logging off, the prefix field is cleared.
		prefixField.setText(config == null ? "" : config.prefix);
		// Controls are enabled to match the checkbox, which setSelected does not fire.
		updateControls();
	}

	private void updateControls() {
		bucketCombo.setEnabled(enableCheckBox.isSelected());
		prefixField.setEnabled(enableCheckBox.isSelected());
		prefixField.setBackground(javax.swing.UIManager.getColor("TextField.background"));
	}
}
