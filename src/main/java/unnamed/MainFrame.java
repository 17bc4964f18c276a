package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import resources.bundle.StringUtil;

/**
 * The main window and the program's start: the remote pane above, the log area below, and the
 * menu that opens the Site Manager.
 */
public final class MainFrame extends JFrame {
	private final JTextArea logArea = new JTextArea(8, 80);
	private final JSplitPane splitPane;

	public MainFrame() {
		super(StringUtil.tran("Site Client"));
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		JMenuBar menuBar = new JMenuBar();
		JMenu siteMenu = new JMenu(StringUtil.tran("Site"));
		JMenuItem siteManagerItem = new JMenuItem(StringUtil.tran("Site Manager") + "...");
		siteManagerItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new SiteManagerDialog(MainFrame.this).setVisible(true);
			}
		});
		siteMenu.add(siteManagerItem);
		menuBar.add(siteMenu);
		setJMenuBar(menuBar);
		logArea.setEditable(false);
		// The top stays an empty panel until setRemotePane puts a connection's pane there.
		splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JPanel(), new JScrollPane(logArea));
		// The top gets 80% of any extra height when the window is resized.
		splitPane.setResizeWeight(0.8);
		getContentPane().add(splitPane, BorderLayout.CENTER);
		setSize(new Dimension(900, 650));
		setLocationRelativeTo(null);
	}

	/** Shows the remote pane that a connection made. */
	public void setRemotePane(final Component pane) {
		// This may be called from any thread; the swap is done on the event thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// The divider is kept where it was, so changing the top pane does not move it.
				int divider = splitPane.getDividerLocation();
				splitPane.setTopComponent(pane);
				splitPane.setDividerLocation(divider);
			}
		});
	}

	/** Appends a line to the log area. */
	public void log(final String line) {
		// Safe to call from worker threads; the text area is only touched on the event thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				logArea.append(line + "\n");
			}
		});
	}

	/** Loads the settings and the bookmarks, then shows the main window; ends when no master key is given. */
	public static void main(String[] args) {
		// The settings are loaded before the connection and the bookmarks are set up.
		FtpSettings.getInstance();
		AppContext.getInstance().setCurrentConnection(AppContext.getInstance().getDefaultConnection());
		BookmarkManager bookmarks = BookmarkManager.createInstance();
		if (!bookmarks.loadBookmarks()) {
			// The master key prompt was closed: without the key the passwords can't be read.
			System.exit(0);
		}
		// This runs only after the bookmarks have loaded with the master key.
		bookmarks.ensureDefaultCategories();
		// The window is built and shown on the event thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				MainFrame frame = new MainFrame();
				AppConfig.getInstance().setMainFrame(frame);
				frame.setVisible(true);
			}
		});
	}
}
