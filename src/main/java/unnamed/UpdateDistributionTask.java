package unnamed;

/**
 * Stores the edited configuration of the dialog's distribution (its OK in mode 2) through the
 * CloudFront service, closes the dialog and reports it; a refusal is reported and the dialog stays
 * open.
 */
public class UpdateDistributionTask extends Thread {
	private final CloudFrontDistributionDialog dialog;

	public UpdateDistributionTask(CloudFrontDistributionDialog dialog) {
		this.dialog = dialog;
	}

	public void run() {
		try {
			// build gets the existing id, and only the built config is sent to the service.
			Distribution built = CreateDistributionTask.build(dialog, dialog.distribution.id);
			Distribution d = CreateDistributionTask.service(dialog).updateDistributionConfig(dialog.distribution.id, built.config);
			CreateDistributionTask.done(dialog, "Distribution updated", d);
		} catch (Exception e) {
			CreateDistributionTask.showError(dialog, e);
		}
	}
}
