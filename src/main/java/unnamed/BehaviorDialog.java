package unnamed;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import resources.bundle.StringUtil;

/**
 * Edits one cache behavior: path pattern (fixed for the default behavior), target origin, viewer
 * protocol policy, minimum TTL and query string forwarding. OK writes the values into
 * {@link #behavior} and sets {@link #approved}.
 */
public class BehaviorDialog extends JDialog {
	boolean approved;
	CacheBehavior behavior;

	JTextField patternField = new JTextField(24);
	JComboBox originCombo = new JComboBox();
	JComboBox policyCombo = new JComboBox(CacheBehavior.VIEWER_POLICIES);
	JTextField ttlField = new JTextField(10);
	JCheckBox queryCheckBox = new JCheckBox(StringUtil.tran("Forward Query String"));
	JButton okButton = new JButton(StringUtil.tran("ok"));
	private final boolean isDefault;

	public BehaviorDialog(JDialog owner, CacheBehavior behavior, boolean isDefault, List origins) {
		super(owner, StringUtil.tran("Cache_Behavior"), true);
		this.behavior = behavior;
		this.isDefault = isDefault;
		for (int i = 0; origins != null && i < origins.size(); i++)
			originCombo.addItem(((Origin) origins.get(i)).id);
		patternField.setText(isDefault ? "*" : behavior.pathPattern);
		patternField.setEnabled(!isDefault);
		if (behavior.targetOriginId != null)
			originCombo.setSelectedItem(behavior.targetOriginId);
		policyCombo.setSelectedItem(behavior.viewerProtocolPolicy);
		ttlField.setText(String.valueOf(behavior.minTTL));
		queryCheckBox.setSelected(behavior.forwardQueryString);

		JPanel form = new JPanel(new java.awt.GridBagLayout());
		form.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		OriginDialog.addRow(form, 0, new JLabel(StringUtil.tran("Path Pattern")), patternField);
		OriginDialog.addRow(form, 1, new JLabel(StringUtil.tran("Origin")), originCombo);
		OriginDialog.addRow(form, 2, new JLabel(StringUtil.tran("Viewer Protocol Policy")), policyCombo);
		OriginDialog.addRow(form, 3, new JLabel(StringUtil.tran("Min TTL")), ttlField);
		OriginDialog.addRow(form, 4, new JLabel(), queryCheckBox);
		JPanel buttons = OriginDialog.okCancelButtons(this, okButton, e -> approve());
		getContentPane().add(form, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(owner);
	}

	private void approve() {
		String pattern = patternField.getText().trim();
		String error = null;
		long ttl = 0;
		try {
			ttl = Long.parseLong(ttlField.getText().trim());
		} catch (NumberFormatException e) {
			error = "Min TTL must be a number of seconds";
		}
		if (!isDefault && pattern.equals(""))
			error = "Please input the path pattern";
		if (originCombo.getSelectedItem() == null)
			error = "Please add an origin first";
		if (error != null) {
			JOptionPane.showMessageDialog(this, StringUtil.tran(error), StringUtil.tran("Warning"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		behavior.pathPattern = isDefault ? null : pattern;
		behavior.targetOriginId = (String) originCombo.getSelectedItem();
		behavior.viewerProtocolPolicy = (String) policyCombo.getSelectedItem();
		behavior.minTTL = ttl;
		behavior.forwardQueryString = queryCheckBox.isSelected();
		approved = true;
		dispose();
	}
}
