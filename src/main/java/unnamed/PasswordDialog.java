package unnamed;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import resources.bundle.StringUtil;

/**
 * Modal dialog that asks for a password, such as the master key of the site manager. OK leaves
 * the password to read; Cancel or closing the dialog marks it done, with no password.
 */
public class PasswordDialog extends JDialog {
	private final JPasswordField passwordField = new JPasswordField(20);
	private final JPasswordField confirmField = new JPasswordField(20);
	private final boolean confirm;
	private String password;
	private boolean done;

	/**
	 * @param confirm whether the password is asked twice and both must match
	 */
	public PasswordDialog(String title, boolean confirm) {
		super((java.awt.Frame) null, title, true);
		this.confirm = confirm;
		JPanel fields = new JPanel(new GridLayout(confirm ? 4 : 2, 1, 2, 2));
		fields.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		fields.add(new JLabel(StringUtil.tran("Password") + ":"));
		fields.add(passwordField);
		if (confirm) {
			fields.add(new JLabel(StringUtil.tran("Confirm Password") + ":"));
			fields.add(confirmField);
		}
		JButton ok = new JButton(StringUtil.tran("ok"));
		ok.addActionListener(e -> okPressed());
		JButton cancel = new JButton(StringUtil.tran("cancel"));
		cancel.addActionListener(e -> cancelled());
		JPanel buttons = new JPanel();
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(ok);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				cancelled();
			}
		});
		pack();
		DialogHelper.positionDialog(this);
	}

	private void okPressed() {
		char[] p = passwordField.getPassword();
		if (confirm && !Arrays.equals(p, confirmField.getPassword())) {
			JOptionPane.showMessageDialog(this, StringUtil.tran("The passwords do not match."), getTitle(), JOptionPane.WARNING_MESSAGE);
			return;
		}
		password = new String(p);
		passwordField.setText("");
		confirmField.setText("");
		setVisible(false);
	}

	private void cancelled() {
		password = null;
		done = true;
		setVisible(false);
	}

	/** The password of the last OK, or null. */
	public String getPassword() {
		return password;
	}

	/** Whether the dialog was cancelled or closed. */
	public boolean isDone() {
		return done;
	}
}
