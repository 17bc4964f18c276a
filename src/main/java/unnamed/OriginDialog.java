/*
 * Asks for one distribution origin, either an S3 bucket or a custom domain, and builds a new
 * origin object from the answers. When an existing origin is passed in, the form starts from its
 * values. The radio buttons turn the matching fields on and off through updateControls. On OK,
 * approve reads the form, creates an S3Origin or a plain Origin, sets approved and closes the
 * dialog. The origin that was passed in is never changed.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import resources.bundle.StringUtil;

/**
 * Adds or edits one origin of a distribution: an Amazon S3 bucket or a custom origin (a web
 * server). OK sets {@link #approved} and {@link #resultOrigin}; an empty ID is generated from the
 * bucket or domain name.
 */
public class OriginDialog extends JDialog {
	boolean approved;
	Origin resultOrigin;

	JRadioButton s3Radio = new JRadioButton("Amazon S3", true);
	JRadioButton customRadio = new JRadioButton(StringUtil.tran("Custom Origin"));
	/**
	 * Editable, so the user can type a bucket name that is not in the list.
	 */
	JComboBox bucketCombo;
	JTextField domainField = new JTextField(24);
	JComboBox policyCombo = new JComboBox(new String[] { Origin.HTTP_ONLY, Origin.MATCH_VIEWER });
	JTextField idField = new JTextField(24);
	private final Origin origin;

	public OriginDialog(Window owner, Origin origin, String[] bucketNames, String bucketName, AccountContext account, SettingsStore settings, List originList) {
		super(owner, StringUtil.tran("Origin"), ModalityType.APPLICATION_MODAL);
		this.origin = origin;
		// When no bucket names are given, the list starts empty and the name has to be typed.
		bucketCombo = bucketNames == null ? new JComboBox() : new JComboBox(bucketNames);
		bucketCombo.setEditable(true);
		// An existing S3 origin overrides this default selection below.
		bucketCombo.setSelectedItem(bucketName);
		ButtonGroup group = new ButtonGroup();
		group.add(s3Radio);
		group.add(customRadio);
		if (origin != null) {
			idField.setText(origin.id);
			if (origin instanceof S3Origin) {
				String domain = origin.domainName;
				// Removes S3_SUFFIX so the combo shows the bare bucket name; approve adds the
				// suffix back when it builds the result.
				bucketCombo.setSelectedItem(domain.endsWith(S3Origin.S3_SUFFIX) ? domain.substring(0, domain.length() - S3Origin.S3_SUFFIX.length()) : domain);
			} else {
				// Because both buttons share a ButtonGroup, this also deselects s3Radio.
				customRadio.setSelected(true);
				domainField.setText(origin.domainName);
				policyCombo.setSelectedItem(origin.protocolPolicy);
			}
		}
		JPanel form = new JPanel(new GridBagLayout());
		form.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		ServiceWizardDialog.addRow(form, 0, s3Radio, bucketCombo);
		ServiceWizardDialog.addRow(form, 1, customRadio, domainField);
		ServiceWizardDialog.addRow(form, 2, new JLabel(StringUtil.tran("Protocol Policy")), policyCombo);
		ServiceWizardDialog.addRow(form, 3, new JLabel(StringUtil.tran("ID")), idField);
		ActionListener typeListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateControls();
			}
		};
		s3Radio.addActionListener(typeListener);
		customRadio.addActionListener(typeListener);
		// The listeners react only to clicks, so this first call makes the enabled fields match
		// the radio chosen above.
		updateControls();

		JPanel buttons = WindowUtils.okCancelButtons(this, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				approve();
			}
		});
		getContentPane().add(form, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(owner);
	}

	/** The ID the console gives an origin: "S3-" and the bucket, or "Custom-" and the domain name. */
	public static String generateOriginId(boolean s3, String name) {
		return (s3 ? "S3-" : "Custom-") + name;
	}

	private void updateControls() {
		bucketCombo.setEnabled(s3Radio.isSelected());
		domainField.setEnabled(!s3Radio.isSelected());
		policyCombo.setEnabled(!s3Radio.isSelected());
	}

	private void approve() {
		boolean s3 = s3Radio.isSelected();
		// Reads the editor's text rather than the selected item, so a name that was typed but not
		// committed still counts.
		Object bucket = bucketCombo.getEditor().getItem();
		String name = s3 ? (bucket == null ? "" : bucket.toString().trim()) : domainField.getText().trim();
		String id = idField.getText().trim();
		// For example, bucket "photos" with an empty ID gives "S3-photos".
		if (id.equals(""))
			id = generateOriginId(s3, name);
		if (s3) {
			// An existing access identity is kept only when an S3 origin is edited; switching from
			// a custom origin starts with none.
			String identity = origin instanceof S3Origin ? ((S3Origin) origin).originAccessIdentity : null;
			resultOrigin = new S3Origin(id, name + S3Origin.S3_SUFFIX, identity);
		} else {
			// Only custom origins take the protocol policy.
			resultOrigin = new Origin(id, name);
			resultOrigin.protocolPolicy = (String) policyCombo.getSelectedItem();
		}
		approved = true;
		dispose();
	}
}
