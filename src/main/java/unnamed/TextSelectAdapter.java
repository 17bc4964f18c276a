/*
 * Gives a text component a popup menu whose four entries call the component's own cut, copy, paste
 * and select-all, which work on its current selection and the system clipboard. The menu opens at
 * the mouse point only when the event is the platform's popup trigger and the component is
 * enabled.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

import resources.bundle.StringUtil;

/**
 * The right-click menu of a text field: Cut, Copy, Paste and Select All.
 */
public class TextSelectAdapter extends MouseAdapter {
	private final JTextComponent field;

	final JPopupMenu menu = new JPopupMenu();

	public TextSelectAdapter(final JTextComponent field) {
		this.field = field;
		menu.add(StringUtil.tran("Cut")).addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				field.cut();
			}
		});
		menu.add(StringUtil.tran("Copy")).addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				field.copy();
			}
		});
		menu.add(StringUtil.tran("Paste")).addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				field.paste();
			}
		});
		menu.add(StringUtil.tran("Select All")).addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				field.selectAll();
			}
		});
	}

	/**
	 * Both press and release are checked because platforms differ in which of the two is the popup
	 * trigger.
	 */
	@Override
	public void mousePressed(MouseEvent e) {
		showMenu(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		showMenu(e);
	}

	private void showMenu(MouseEvent e) {
		if (e.isPopupTrigger() && field.isEnabled()) {
			// Focus moves to the field before the menu opens over it at the click position.
			field.requestFocusInWindow();
			menu.show(field, e.getX(), e.getY());
		}
	}
}
