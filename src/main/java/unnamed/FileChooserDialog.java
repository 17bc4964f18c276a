package unnamed;

import java.awt.Component;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

/**
 * The file chooser of the site editor's browse buttons.
 */
public class FileChooserDialog extends JFileChooser {
	private final JFrame owner;

	public FileChooserDialog(JFrame owner) {
		this.owner = owner;
	}

	/** 0 chooses files, 1 directories. */
	public void setSelectionMode(int mode) {
		// 0 and 1 are JFileChooser's FILES_ONLY and DIRECTORIES_ONLY.
		setFileSelectionMode(mode);
	}

	/** @return 0 when a file was chosen */
	public int showDialog(Component parent) {
		// With no parent the dialog opens over the owner frame; 0 is APPROVE_OPTION.
		return showOpenDialog(parent != null ? parent : owner);
	}
}
