package unnamed;

import javax.swing.SwingUtilities;

/**
 * Fetches the stored configuration of the dialog's distribution, and the account's origin access
 * identities, from the CloudFront service and fills the dialog with them (edit mode).
 */
public class LoadDistributionTask extends Thread {
	private final CloudFrontDistributionDialog dialog;

	public LoadDistributionTask(CloudFrontDistributionDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Runs on its own thread, so the service calls keep the event thread free.
	 */
	public void run() {
		try {
			CloudFrontService service = CreateDistributionTask.service(dialog);
			final Distribution d = service.getDistribution(dialog.distribution.id);
			// loadDistribution shows the S3 origin's identity from the session's table
			PrivateDistributionTask.putIdentities(dialog.account.getSession().getOriginAccessIdentities(), service.listOriginAccessIdentities());
			// The dialog is filled on the event thread, once both fetches have succeeded.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					dialog.loadDistribution(d.config);
				}
			});
		} catch (Exception e) {
			// A failure in either fetch ends here, and the dialog is not filled.
			CreateDistributionTask.showError(dialog, e);
		}
	}
}
