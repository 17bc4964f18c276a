/*
 * List cell renderer that shows each protocol string with an icon chosen from its
 * SiteEditorPanel.indexOfProtocol index, falling back to name matches for a few protocols. One
 * label is reused for every cell, so each call sets the border and text again.
 */
package unnamed;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

final class SiteListCellRenderer extends JLabel implements ListCellRenderer {

	private SiteEditorPanel siteList;
	private Border border;

	public SiteListCellRenderer(SiteEditorPanel s) {
		this.siteList = s;
		this.setOpaque(true);
		this.setHorizontalAlignment(SwingConstants.LEFT);
		this.setVerticalAlignment(SwingConstants.CENTER);
		// Three pixels of padding on top, left and bottom, none on the right.
		this.border = BorderFactory.createEmptyBorder(3, 3, 3, 0);
	}

	public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		this.setBorder(this.border);
		// The list's values must be strings; any other type fails this cast.
		String protocol = (String) value;
		int protocolIndex = SiteEditorPanel.indexOfProtocol(protocol);
		switch (protocolIndex) {
		case 1:
			this.setIcon(AppConfig.iconFtp);
			break;
		case 2:
		case 3:
		case 4:
		case 5:
			this.setIcon(AppConfig.iconSecureFtp);
			break;
		case 6:
		case 7:
			this.setIcon(AppConfig.iconWebDav);
			break;
		case 8:
		case 9:
			this.setIcon(AppConfig.iconS3);
			break;
		case 10:
		case 11:
			this.setIcon(AppConfig.iconGoogleCloudStorage);
			break;
		case 12:
		case 13:
			this.setIcon(AppConfig.iconGlacier);
			break;
		case 14:
			this.setIcon(null);
			break;
		// When the index matches no case above and the name matches none of these checks, setIcon
		// is not called, so the reused label keeps the icon of the last cell it rendered.
		default:
			if ("iDisk".equals(protocol)) {
				this.setIcon(AppConfig.iconIDisk);
			} else if ("Walrus".equals(protocol)) {
				this.setIcon(AppConfig.iconWalrus);
			} else if ("DreamObjects".equals(protocol)) {
				this.setIcon(AppConfig.iconDreamObjects);
			}
		}

		this.setText(protocol);
		return this;
	}
}
