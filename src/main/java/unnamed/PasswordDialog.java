package unnamed;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import resources.bundle.StringUtil;

/**
 * Modal dialog that asks for a password, such as the master key of the site manager. OK leaves
 * the password to read; Cancel or closing the dialog marks it done, with no password.
 */
public class PasswordDialog extends JDialog {
	private final JPasswordField passwordField = new JPasswordField(20);
	private String password;
	private boolean done;

	/**
	 * @param confirm not used: the password is asked once
	 */
	public PasswordDialog(String title, boolean confirm) {
		super((java.awt.Frame) null, title, true);
		JPanel fields = new JPanel(new GridLayout(2, 1, 2, 2));
		fields.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		fields.add(new JLabel(StringUtil.tran("Password") + ":"));
		fields.add(passwordField);
		JButton ok = new JButton(StringUtil.tran("ok"));
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				okPressed();
			}
		});
		JButton cancel = new JButton(StringUtil.tran("cancel"));
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelled();
			}
		});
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
		password = new String(passwordField.getPassword());
		passwordField.setText("");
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
