/*
 * Edits four S3 feature flags and a service path in a modal dialog. OK only hides it, while Cancel
 * restores the values captured when the dialog was last shown. setVisible(true) takes that
 * snapshot into shown and shownPath. isModified compares the boxes and the trimmed path with a
 * site to tell whether the user changed anything.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import resources.bundle.StringUtil;

/**
 * The S3 API set of a site: which S3 features the server offers, and its service path. Cancel puts
 * back what the boxes held when the dialog opened.
 */
public class SiteTogglesPanel extends JDialog {
	final JCheckBox multipartUploadCheckBox = new JCheckBox(StringUtil.tran("Multipart Upload"));

	final JCheckBox cloudFrontCheckBox = new JCheckBox(StringUtil.tran("CloudFront"));

	final JCheckBox bucketLoggingCheckBox = new JCheckBox(StringUtil.tran("Bucket Logging"));

	final JCheckBox requesterPaysCheckBox = new JCheckBox(StringUtil.tran("Requester Pays"));

	final JTextField servicePathField = new JTextField(20);

	/**
	 * The order of this array fixes both the form's row order and the meaning of each index in
	 * shown.
	 */
	private final JCheckBox[] boxes = { multipartUploadCheckBox, cloudFrontCheckBox, bucketLoggingCheckBox, requesterPaysCheckBox };

	/**
	 * Holds the box states captured by the last setVisible(true), one entry per box, index for
	 * index with boxes.
	 */
	private boolean[] shown = new boolean[boxes.length];

	private String shownPath;

	final JButton cancelButton = new JButton(StringUtil.tran("cancel"));

	public SiteTogglesPanel(JFrame owner) {
		super(owner, StringUtil.tran("API Set"), true);
		JPanel form = new JPanel(new java.awt.GridBagLayout());
		form.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		for (int i = 0; i < boxes.length; i++) {
			// Rows 0 to 3 hold the boxes, and the service path goes on row boxes.length, that is
			// row 4.
			ServiceWizardDialog.addRow(form, i, null, boxes[i]);
		}
		ServiceWizardDialog.addRow(form, boxes.length, new JLabel(StringUtil.tran("Service Path")), servicePathField);
		JButton ok = new JButton(StringUtil.tran("ok"));
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				for (int i = 0; i < boxes.length; i++) {
					// Puts back the states captured when the dialog was shown, so every edit made
					// since then is dropped.
					boxes[i].setSelected(shown[i]);
				}
				servicePathField.setText(shownPath);
				setVisible(false);
			}
		});
		// Enter presses OK, which keeps the edits.
		getRootPane().setDefaultButton(ok);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancelButton);
		getContentPane().add(form, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
	}

	@Override
	public void setVisible(boolean visible) {
		// The snapshot has to be taken before super.setVisible, because on a modal dialog that
		// call blocks until the dialog is hidden again.
		if (visible) {
			for (int i = 0; i < boxes.length; i++) {
				shown[i] = boxes[i].isSelected();
			}
			shownPath = servicePathField.getText();
			setLocationRelativeTo(getOwner());
		}
		super.setVisible(visible);
	}

	/** Whether the boxes or the service path differ from the site's. */
	public boolean isModified(FtpSite site) {
		// A site with no service path counts as an empty one, and the field text is trimmed first,
		// so a field holding only spaces is not a change.
		String path = site.getServicePath() == null ? "" : site.getServicePath();
		return multipartUploadCheckBox.isSelected() != site.isMultipartUpload() || cloudFrontCheckBox.isSelected() != site.isCloudFront()
				|| bucketLoggingCheckBox.isSelected() != site.isBucketLogging() || requesterPaysCheckBox.isSelected() != site.isRequesterPays()
				|| !servicePathField.getText().trim().equals(path);
	}
}
