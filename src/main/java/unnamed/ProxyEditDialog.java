package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import resources.bundle.StringUtil;

/**
 * Edits a proxy server entry: name, host, port and user. After OK, confirmed is true and proxy
 * holds the entry (a new one when none was given); the name must differ from the other entries'.
 */
public class ProxyEditDialog extends JDialog {
	boolean confirmed = false;

	ClientOptions proxy;

	private final List proxies;

	final JTextField nameField = new JTextField(20);

	final JTextField hostField = new JTextField(20);

	final JTextField portField = new JTextField("8080", 6);

	final JTextField userField = new JTextField(20);

	public ProxyEditDialog(Frame owner, boolean modal, List proxies, ClientOptions proxy) {
		super(owner, StringUtil.tran("Proxy Server"), modal);
		this.proxies = proxies;
		this.proxy = proxy;
		if (proxy != null) {
			nameField.setText(proxy.getName());
			hostField.setText(proxy.getHost());
			portField.setText(String.valueOf(proxy.getPort()));
			userField.setText(proxy.getUsername());
		}
		JPanel form = new JPanel(new java.awt.GridBagLayout());
		form.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		ServiceWizardDialog.addRow(form, 0, new JLabel(StringUtil.tran("Name")), nameField);
		ServiceWizardDialog.addRow(form, 1, new JLabel(StringUtil.tran("Host")), hostField);
		ServiceWizardDialog.addRow(form, 2, new JLabel(StringUtil.tran("Port")), portField);
		ServiceWizardDialog.addRow(form, 3, new JLabel(StringUtil.tran("User Name")), userField);
		JPanel buttons = WindowUtils.okCancelButtons(this, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				confirm();
			}
		});
		getContentPane().add(form, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		WindowUtils.centerOnParent(owner, this);
	}

	/** Takes the form unless another entry has its name; then says so and stays open. */
	void confirm() {
		String name = nameField.getText().trim();
		for (int i = 0; i < proxies.size(); i++) {
			ClientOptions other = (ClientOptions) proxies.get(i);
			if (other != proxy && name.equals(other.getName())) {
				JOptionPane.showMessageDialog(this, StringUtil.tran("A proxy server of this name exists"));
				return;
			}
		}
		String user = userField.getText().trim();
		proxy = new ClientOptions(name, hostField.getText().trim(), FileUtils.parseInt(portField.getText().trim(), -1),
				user.equals("") ? null : user);
		confirmed = true;
		dispose();
	}
}
