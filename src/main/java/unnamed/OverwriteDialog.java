/*
 * Lists each metadata key that both the existing and the new map hold, as old -> new, and asks
 * whether to overwrite, skip or cancel. When "Remember for this site" is ticked, the choice is
 * stored on the file's site and getChoice stays -1. When it is not ticked, the choice is kept only
 * in this dialog.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import resources.bundle.StringUtil;

/**
 * Asks whether metadata that a file already has may be overwritten. Result 0 is a choice, 1 a
 * cancel; the choice is 1 overwrite or 2 skip, or -1 when it was kept as the site's choice.
 */
public class OverwriteDialog extends JDialog {
	/**
	 * Starts as a cancel, so both the Cancel button and closing the window leave it 1.
	 */
	private int result = 1;
	private int choice = -1;

	public OverwriteDialog(final FtpFile file, Map existing, Map values) {
		super(AppConfig.getInstance().getMainFrame(), StringUtil.tran("Confirm Overwrite"), true);
		StringBuffer text = new StringBuffer();
		for (Iterator it = values.keySet().iterator(); it.hasNext();) {
			Object key = it.next();
			// New keys are left out, since only overwritten values need confirming: "color: red ->
			// blue".
			if (existing.containsKey(key))
				text.append(key).append(": ").append(existing.get(key)).append(" -> ").append(values.get(key)).append('\n');
		}
		JTextArea area = new JTextArea(text.toString(), 6, 40);
		area.setEditable(false);
		final JCheckBox remember = new JCheckBox(StringUtil.tran("Remember for this site"));
		JButton overwrite = new JButton(StringUtil.tran("Overwrite"));
		JButton skip = new JButton(StringUtil.tran("Skip"));
		JButton cancel = new JButton(StringUtil.tran("cancel"));
		overwrite.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				choose(file, 1, remember.isSelected());
			}
		});
		skip.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				choose(file, 2, remember.isSelected());
			}
		});
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(remember);
		buttons.add(overwrite);
		buttons.add(skip);
		buttons.add(cancel);
		getContentPane().add(new JLabel(StringUtil.tran("The metadata exists already on") + " " + file.getFilePath()), BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(area), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(getOwner());
	}

	private void choose(FtpFile file, int c, boolean remember) {
		result = 0;
		// The caller then finds getChoice -1 and reads the choice from the site.
		if (remember)
			file.getSite().setOverwriteChoice(c);
		else
			choice = c;
		dispose();
	}

	public int getResult() {
		return result;
	}

	public int getChoice() {
		return choice;
	}
}
