package unnamed;

import javax.swing.SwingUtilities;

/**
 * Opens the CloudFront distribution dialog for bucket "photos" as the S3 pane would, with the
 * access key and secret key given (stand-in account). With "edit" as third argument it opens the
 * account's first distribution instead.
 */
public class CloudFrontExample {
	public static void main(String[] args) throws Exception {
		ServiceSession session = new ServiceSession();
		session.setUserName(args.length > 0 ? args[0] : "AKIDEXAMPLE");
		session.setPassword(args.length > 1 ? args[1] : "secret");
		AccountContext account = () -> session;
		// With a third argument the account's first distribution is edited; an account without any
		// makes this throw.
		Distribution edit = args.length > 2 ? new CloudFrontService(session.getUserName(), session.getPassword()).listDistributions()[0] : null;
		// Mode 2 edits, mode 1 creates; the dialog is made on the event thread.
		SwingUtilities.invokeLater(() -> new CloudFrontDistributionDialog(null, edit == null ? 1 : 2, edit, account, new SettingsStore(),
				new String[] { "photos", "logs" }, "photos").setVisible(true));
	}
}
