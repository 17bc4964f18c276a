package unnamed;

import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * An action of a dialog's buttons and keys.
 */
public abstract class ToolbarAction extends AbstractAction {

	/**
	 * @param name the button text
	 * @param icon the button icon, or null
	 * @param tooltip the tool tip, or null
	 * @param mnemonic the key code of the button's mnemonic, or null
	 * @param command the action command
	 */
	protected ToolbarAction(String name, Icon icon, String tooltip, Integer mnemonic, String command) {
		super(name, icon);
		if (tooltip != null)
			putValue(SHORT_DESCRIPTION, tooltip);
		if (mnemonic != null)
			putValue(MNEMONIC_KEY, mnemonic);
		// The command is also the action-map key in addToPanel, so two actions with the same
		// command on one panel replace each other.
		putValue(ACTION_COMMAND_KEY, command);
	}

	/**
	 * Binds the action to the Escape key on the panel.
	 *
	 * @param condition when the key works, as in {@link JComponent#getInputMap(int)}: 1 is while
	 *            the focus is inside the panel
	 */
	public static void addToPanel(JComponent panel, ToolbarAction action, int condition) {
		Object key = action.getValue(ACTION_COMMAND_KEY);
		// Only Escape is bound, whatever mnemonic the action has.
		panel.getInputMap(condition).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), key);
		panel.getActionMap().put(key, action);
	}
}
