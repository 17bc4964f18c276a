package unnamed;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import resources.bundle.StringUtil;

/**
 * Chooses what happens when a file of the same name exists on the site: ask, overwrite or skip.
 * The choice goes into a site only through {@link #applyTo(FtpSite)}.
 */
public class SiteOverwriteDialog extends JDialog {
	private final FtpSite site;

	/** Ask, Overwrite, Skip: the index is the overwrite choice. */
	final JRadioButton[] choices = { new JRadioButton(StringUtil.tran("Ask")), new JRadioButton(StringUtil.tran("Overwrite")), new JRadioButton(StringUtil.tran("Skip")) };

	/**
	 * Only OK sets this; after Cancel, hasChanges and isChanged report no change.
	 */
	boolean confirmed = false;

	public SiteOverwriteDialog(JFrame owner, boolean modal, FtpSite site) {
		super(owner, StringUtil.tran("Site Overwrite Rules"), modal);
		this.site = site;
		JPanel options = new JPanel(new GridLayout(0, 1));
		options.setBorder(BorderFactory.createTitledBorder(StringUtil.tran("When the file exists")));
		ButtonGroup group = new ButtonGroup();
		for (int i = 0; i < choices.length; i++) {
			group.add(choices[i]);
			options.add(choices[i]);
		}
		// Without a site, Ask is preselected. A site's choice must be 0, 1 or 2, or the index
		// throws.
		choices[site == null ? 0 : site.getOverwriteChoice()].setSelected(true);
		JPanel buttons = WindowUtils.okCancelButtons(this, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				confirmed = true;
				dispose();
			}
		});
		getContentPane().add(options, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
	}

	/**
	 * Returns 0 (Ask) if no button is selected; after the constructor the group always has one.
	 */
	int getChoice() {
		for (int i = 0; i < choices.length; i++) {
			if (choices[i].isSelected()) {
				return i;
			}
		}
		return 0;
	}

	/** Whether the confirmed choice differs from the given site's. */
	public boolean hasChanges(FtpSite other) {
		return confirmed && other != null && getChoice() != other.getOverwriteChoice();
	}

	/** Whether the confirmed choice differs from the edited site's. */
	public boolean isChanged() {
		return hasChanges(site);
	}

	/**
	 * Writes the current selection even when the dialog was cancelled; only hasChanges looks at
	 * confirmed.
	 */
	public void applyTo(FtpSite other) {
		other.setOverwriteChoice(getChoice());
	}
}
