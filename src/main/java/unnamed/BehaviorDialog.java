/*
 * A modal editor of one CacheBehavior. The constructor copies the behavior's values into the
 * controls, and OK runs approve(). approve() writes the controls back into that same behavior
 * object only once the TTL text parses as a whole number. A caller that shows the dialog can then
 * test approved to learn whether the behavior was changed.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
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
	private final boolean isDefault;

	public BehaviorDialog(JDialog owner, CacheBehavior behavior, boolean isDefault, List origins) {
		super(owner, StringUtil.tran("Cache_Behavior"), true);
		this.behavior = behavior;
		this.isDefault = isDefault;
		// A null origins list leaves the combo empty; otherwise the origin ids are added in list
		// order.
		for (int i = 0; origins != null && i < origins.size(); i++)
			originCombo.addItem(((Origin) origins.get(i)).id);
		// The default behavior shows "*" in a disabled field, so its pattern cannot be edited;
		// approve() never reads this text for it.
		patternField.setText(isDefault ? "*" : behavior.pathPattern);
		patternField.setEnabled(!isDefault);
		// With no target origin set, the combo keeps the selection it got from the first addItem,
		// if any.
		if (behavior.targetOriginId != null)
			originCombo.setSelectedItem(behavior.targetOriginId);
		policyCombo.setSelectedItem(behavior.viewerProtocolPolicy);
		ttlField.setText(String.valueOf(behavior.minTTL));
		queryCheckBox.setSelected(behavior.forwardQueryString);

		JPanel form = new JPanel(new java.awt.GridBagLayout());
		form.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		ServiceWizardDialog.addRow(form, 0, new JLabel(StringUtil.tran("Path Pattern")), patternField);
		ServiceWizardDialog.addRow(form, 1, new JLabel(StringUtil.tran("Origin")), originCombo);
		ServiceWizardDialog.addRow(form, 2, new JLabel(StringUtil.tran("Viewer Protocol Policy")), policyCombo);
		ServiceWizardDialog.addRow(form, 3, new JLabel(StringUtil.tran("Min TTL")), ttlField);
		ServiceWizardDialog.addRow(form, 4, new JLabel(), queryCheckBox);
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

	private void approve() {
		long ttl;
		try {
			// The text is trimmed, so " 3600 " gives 3600; an empty field, "1.5" or "abc" throws
			// and goes to the warning branch.
			ttl = Long.parseLong(ttlField.getText().trim());
		} catch (NumberFormatException e) {
			JOptionPane.showMessageDialog(this, StringUtil.tran("Min TTL must be a number of seconds"), StringUtil.tran("Warning"), JOptionPane.WARNING_MESSAGE);
			// Returning here leaves the dialog open and the behavior unchanged, so the user can
			// correct the TTL.
			return;
		}
		// The default behavior stores a null pattern; the "*" exists only in the field.
		behavior.pathPattern = isDefault ? null : patternField.getText().trim();
		behavior.targetOriginId = (String) originCombo.getSelectedItem();
		behavior.viewerProtocolPolicy = (String) policyCombo.getSelectedItem();
		behavior.minTTL = ttl;
		behavior.forwardQueryString = queryCheckBox.isSelected();
		// approved becomes true only after every field has been written, just before the dialog
		// closes.
		approved = true;
		dispose();
	}
}
