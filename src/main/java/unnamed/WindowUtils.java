package unnamed;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import resources.bundle.StringUtil;

/**
 * Window placement helpers.
 */
public final class WindowUtils {
	/** Centres a window over its parent, or on the screen without one. */
	public static void centerOnParent(Component parent, Window window) {
		// Packs before placing, so the centring uses the final size.
		window.pack();
		window.setLocationRelativeTo(parent);
	}

	/** The OK and Cancel buttons of a dialog: OK runs ok and is the default button, Cancel closes. */
	public static JPanel okCancelButtons(final JDialog dialog, ActionListener ok) {
		JButton okButton = new JButton(StringUtil.tran("ok"));
		okButton.addActionListener(ok);
		JButton cancel = new JButton(StringUtil.tran("cancel"));
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Cancel only disposes. The ok listener does not run, so anything it sets stays
				// unset (as with ServiceWizardDialog.result).
				dialog.dispose();
			}
		});
		// Enter presses OK.
		dialog.getRootPane().setDefaultButton(okButton);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(okButton);
		buttons.add(cancel);
		return buttons;
	}
}
