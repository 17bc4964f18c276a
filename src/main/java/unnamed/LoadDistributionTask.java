package unnamed;

import javax.swing.SwingUtilities;

/**
 * Fetches the stored configuration of the dialog's distribution from the CloudFront service and
 * fills the dialog with it (edit mode).
 */
public class LoadDistributionTask extends Thread {
	private final CloudFrontDistributionDialog dialog;

	public LoadDistributionTask(CloudFrontDistributionDialog dialog) {
		this.dialog = dialog;
	}

	public void run() {
		try {
			final Distribution d = CreateDistributionTask.service(dialog).getDistribution(dialog.distribution.id);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					dialog.loadDistribution(d.config);
				}
			});
		} catch (Exception e) {
			CreateDistributionTask.showError(dialog, e);
		}
	}
}
