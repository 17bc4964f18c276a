package unnamed;

import java.lang.reflect.InvocationTargetException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import resources.bundle.StringUtil;

/**
 * Creates the distribution that {@link CloudFrontDistributionDialog} describes (its OK in mode 1)
 * through the CloudFront service, closes the dialog and reports the new id and domain name. A
 * refused value (an empty log prefix) or a refused request is reported and the dialog stays open.
 */
public class CreateDistributionTask extends Thread {
	private final CloudFrontDistributionDialog dialog;

	public CreateDistributionTask(CloudFrontDistributionDialog dialog) {
		this.dialog = dialog;
	}

	public void run() {
		try {
			// The current time serves as the caller reference, new for each run.
			Distribution built = build(dialog, String.valueOf(System.currentTimeMillis()));
			done(dialog, "Distribution created", service(dialog).createDistribution(built.config));
		} catch (Exception e) {
			// Any failure, including a refusal from buildDistribution, is shown and the dialog
			// stays open.
			showError(dialog, e);
		}
	}

	/** The CloudFront service of the dialog's account (access key and secret key = user name and password). */
	static CloudFrontService service(CloudFrontDistributionDialog dialog) {
		ServiceSession session = dialog.account.getSession();
		return new CloudFrontService(session.getUserName(), session.getPassword());
	}

	/** Runs the dialog's buildDistribution on the event thread; its refusal is thrown here. */
	static Distribution build(final CloudFrontDistributionDialog dialog, final String callerReference) throws Exception {
		// The array carries the result out of the Runnable.
		final Distribution[] result = new Distribution[1];
		try {
			// buildDistribution reads Swing state, so it runs on the event thread. invokeAndWait
			// must not be called from that thread; this task is its own thread.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					result[0] = dialog.buildDistribution(callerReference);
				}
			});
		} catch (InvocationTargetException e) {
			// Unwraps the refusal so run reports its own message.
			throw (Exception) e.getCause();
		}
		return result[0];
	}

	static void done(final CloudFrontDistributionDialog dialog, String title, Distribution d) {
		// Built before invokeLater; the log line gets spaces for the newlines.
		final String message = StringUtil.tran(title) + "\nID: " + d.id + "\n" + StringUtil.tran("Domain_Name") + ": " + d.domainName;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				dialog.dispose();
				if (dialog.owner != null)
					dialog.owner.log(message.replace('\n', ' '));
				JOptionPane.showMessageDialog(dialog.owner, message, StringUtil.tran("CloudFront_Distribution"), JOptionPane.INFORMATION_MESSAGE);
			}
		});
	}

	static void showError(final CloudFrontDistributionDialog dialog, final Exception e) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// The dialog is left open so the values can be corrected.
				JOptionPane.showMessageDialog(dialog, e.getMessage(), StringUtil.tran("Error"), JOptionPane.ERROR_MESSAGE);
			}
		});
	}
}
