package unnamed;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import resources.bundle.StringUtil;

/**
 * Asks for the account of a preset service (iDisk, Walrus, DreamObjects): host when shown, user
 * name, password and HTTPS. result is 0 after OK, 1 otherwise.
 */
public class ServiceWizardDialog extends JDialog {
	/**
	 * Starts at 1 so that Cancel or closing the window leaves it at 1; only the OK listener sets
	 * 0.
	 */
	int result = 1;

	/**
	 * A single space rather than an empty text, so the hint row keeps a line's height before any
	 * hint is set.
	 */
	final JLabel hintLabel = new JLabel(" ");

	final JTextField hostField = new JTextField(20);

	final JCheckBox httpsCheckBox = new JCheckBox(StringUtil.tran("Use HTTPS"), true);

	private final JLabel hostLabel = new JLabel(StringUtil.tran("Host"));

	private final JLabel userLabel = new JLabel(StringUtil.tran("User Name"));

	private final JLabel passwordLabel = new JLabel(StringUtil.tran("Password"));

	final JTextField userField = new JTextField(20);

	final JPasswordField passwordField = new JPasswordField(20);

	public ServiceWizardDialog(JFrame owner, String service) {
		super(owner, service, true);
		JPanel form = new JPanel(new GridBagLayout());
		form.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		addRow(form, 0, null, hintLabel);
		addRow(form, 1, hostLabel, hostField);
		addRow(form, 2, userLabel, userField);
		addRow(form, 3, passwordLabel, passwordField);
		addRow(form, 4, null, httpsCheckBox);
		// The host row is hidden until a caller asks for it; setHostVisible packs, so the dialog
		// shrinks to the shown rows.
		setHostVisible(false);
		JPanel buttons = WindowUtils.okCancelButtons(this, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				result = 0;
				dispose();
			}
		});
		getContentPane().add(form, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// Packs once more, now with the buttons added, before placing the dialog over its owner.
		WindowUtils.centerOnParent(owner, this);
	}

	/**
	 * Labels go in column 0, anchored right; fields go in column 1, anchored left, and take the
	 * spare width. A null label leaves column 0 empty, so the field still lines up with the
	 * others.
	 */
	static void addRow(JPanel form, int row, JComponent label, JComponent field) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = row;
		c.insets = new Insets(3, 3, 3, 3);
		c.anchor = GridBagConstraints.EAST;
		if (label != null) {
			form.add(label, c);
		}
		c.gridx = 1;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		form.add(field, c);
	}

	/**
	 * Packs after the change so hidden rows take no space and shown ones get room.
	 */
	public void setHostVisible(boolean visible) {
		hostLabel.setVisible(visible);
		hostField.setVisible(visible);
		pack();
	}

	public void setUserLabel(String text) {
		userLabel.setText(text);
	}

	public void setPasswordLabel(String text) {
		passwordLabel.setText(text);
	}

	public String getUserName() {
		// Only the user name is trimmed; the password keeps leading and trailing spaces.
		return userField.getText().trim();
	}

	public String getPassword() {
		return new String(passwordField.getPassword());
	}
}
