/*
 * Shows nine checkboxes in a grid of owner, group and others by read, write and execute, plus a
 * header row and column. Each tick redraws the label from getFileOptions, which rebuilds the
 * permission value from the checkboxes on a copy of the options. OK only sets confirmed, so the
 * caller reads getFileOptions and the recursive checkbox after the dialog closes.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import resources.bundle.StringUtil;

/**
 * Edits the permission bits of file options: read, write and execute for owner, group and others,
 * with the octal value shown. extraPanel holds the choice to apply them to subfolders too.
 */
public class PermissionDialog extends JDialog {
	boolean confirmed = false;

	final JPanel extraPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

	final JCheckBox recursiveCheckBox = new JCheckBox(StringUtil.tran("Apply to subfolders"));

	/** Bit 8 (owner read) first, bit 0 (others execute) last. */
	final JCheckBox[] bits = new JCheckBox[9];

	private final JLabel octalLabel = new JLabel();

	private final FileOptions options;

	public PermissionDialog(JFrame owner, FileOptions options, boolean recursive) {
		super(owner, StringUtil.tran("Permissions"), true);
		this.options = options;
		String[] who = { "Owner", "Group", "Others" };
		String[] what = { "Read", "Write", "Execute" };
		// A 4 by 4 grid: an empty corner, three action labels, then one labelled row per class of
		// user.
		JPanel grid = new JPanel(new GridLayout(4, 4, 4, 4));
		grid.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		grid.add(new JLabel());
		for (int j = 0; j < 3; j++) {
			grid.add(new JLabel(StringUtil.tran(what[j])));
		}
		for (int i = 0; i < 3; i++) {
			grid.add(new JLabel(StringUtil.tran(who[i])));
			for (int j = 0; j < 3; j++) {
				// Row i and column j give bit 8 - (i*3 + j); for example, group write (i=1, j=1)
				// is bit 4, stored at bits[4].
				int bit = 8 - (i * 3 + j);
				bits[8 - bit] = new JCheckBox();
				// Each checkbox starts from its bit in the given permissions.
				bits[8 - bit].setSelected((options.getPermissions() & (1 << bit)) != 0);
				bits[8 - bit].addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						showOctal();
					}
				});
				grid.add(bits[8 - bit]);
			}
		}
		recursiveCheckBox.setSelected(recursive);
		extraPanel.add(recursiveCheckBox);
		JPanel center = new JPanel(new BorderLayout());
		center.add(grid, BorderLayout.CENTER);
		center.add(octalLabel, BorderLayout.SOUTH);
		center.add(extraPanel, BorderLayout.NORTH);
		octalLabel.setBorder(BorderFactory.createEmptyBorder(0, 6, 0, 6));
		// Fills the label before any click, since the listeners only fire on changes.
		showOctal();
		JPanel buttons = WindowUtils.okCancelButtons(this, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				confirmed = true;
				dispose();
			}
		});
		getContentPane().add(center, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		WindowUtils.centerOnParent(owner, this);
	}

	private void showOctal() {
		octalLabel.setText(StringUtil.tran("Octal") + ": " + getFileOptions());
	}

	/** A copy of the given options with the permissions ticked here. */
	public FileOptions getFileOptions() {
		int permissions = 0;
		for (int i = 0; i < 9; i++) {
			if (bits[i].isSelected()) {
				// The reverse of the mapping above: ticking only owner read and write sets bits 8
				// and 7, which is 384, or 600 in octal.
				permissions |= 1 << (8 - i);
			}
		}
		// Works on a clone, so the options passed in keep their permissions.
		FileOptions result = (FileOptions) options.clone();
		result.setPermissions(permissions);
		return result;
	}
}
