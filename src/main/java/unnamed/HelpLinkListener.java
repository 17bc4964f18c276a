package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

/**
 * Makes a label a link: the help page opens on a click.
 */
public class HelpLinkListener extends MouseAdapter {
	private final int clicks;

	/** The page to open; the site editor changes it with the protocol. */
	String url;

	/**
	 * @param clicks the clicks that open the page
	 */
	public HelpLinkListener(JLabel label, int clicks, String url) {
		this.clicks = clicks;
		this.url = url;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() == clicks) {
			BrowserUtil.openUrl(url);
		}
	}
}
