package unnamed;

import java.util.Map;

import javax.swing.SwingUtilities;

/**
 * Lists the account's origin access identities, creating one when it has none, into the
 * session's identity table (by "origin-access-identity/cloudfront/" and id) and the dialog's
 * identity combo, keeping the S3 origin's identity selected when it is among them.
 */
public class PrivateDistributionTask extends Thread {
	private final CloudFrontDistributionDialog dialog;

	public PrivateDistributionTask(CloudFrontDistributionDialog dialog) {
		this.dialog = dialog;
	}

	public void run() {
		try {
			CloudFrontService service = CreateDistributionTask.service(dialog);
			OriginAccessIdentity[] identities = service.listOriginAccessIdentities();
			if (identities.length == 0) {
				S3Origin origin = dialog.originModel.getS3Origin();
				identities = new OriginAccessIdentity[] { service.createOriginAccessIdentity("Access identity for " + (origin == null ? "" : origin.domainName)) };
			}
			final Map table = dialog.account.getSession().getOriginAccessIdentities();
			final String[] keys = putIdentities(table, identities);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					S3Origin origin = dialog.originModel.getS3Origin();
					String current = origin == null || origin.originAccessIdentity == null ? null : S3Origin.IDENTITY_PREFIX + origin.originAccessIdentity;
					dialog.identityCombo.removeAllItems();
					for (int i = 0; i < keys.length; i++)
						dialog.identityCombo.addItem(keys[i]);
					if (current != null && table.containsKey(current))
						dialog.identityCombo.setSelectedItem(current);
				}
			});
		} catch (Exception e) {
			CreateDistributionTask.showError(dialog, e);
		}
	}

	/** Puts the identities into the session's table in place of the ones it held; gives their keys. */
	static String[] putIdentities(Map table, OriginAccessIdentity[] identities) {
		String[] keys = new String[identities.length];
		synchronized (table) {
			table.clear();
			for (int i = 0; i < identities.length; i++) {
				keys[i] = S3Origin.IDENTITY_PREFIX + identities[i].id;
				table.put(keys[i], identities[i]);
			}
		}
		return keys;
	}
}
