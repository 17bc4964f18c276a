package unnamed;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import resources.bundle.StringUtil;

/**
 * The remote pane: the listing of one directory of a connected site. Folders are marked; a double
 * click enters a folder, ".." goes up.
 */
public class RemoteConnection extends JPanel implements DirectoryPane {
	private EventLog session;
	private FtpFile currentFile;
	/** The entries of the rows, ".." first when there is a parent. */
	private List rows = new ArrayList();
	final JLabel pathLabel = new JLabel(" ");
	final DefaultTableModel model = new DefaultTableModel(new Object[] { StringUtil.tran("Name"), StringUtil.tran("Size"), StringUtil.tran("Date") }, 0) {
		@Override
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};

	public RemoteConnection() {
		super(new BorderLayout());
		final JTable table = new JTable(model);
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				int row = table.rowAtPoint(e.getPoint());
				if (e.getClickCount() == 2 && row >= 0)
					open(row);
			}
		});
		add(pathLabel, BorderLayout.NORTH);
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	/**
	 * Enters the folder of a row.
	 */
	void open(int row) {
		FtpFile f = (FtpFile) rows.get(row);
		if (f.isDirectory())
			navigateTo(f, false);
	}

	@Override
	public String getCurrentDirectory() {
		return currentFile == null ? null : currentFile.getFilePath();
	}

	/**
	 * @return the directory shown
	 */
	public FtpFile getCurrentFile() {
		return currentFile;
	}

	/**
	 * Connects to the directory's site when needed and shows its listing; off the event thread when
	 * called on it.
	 *
	 * @param refresh true to list from the server even when a cached listing exists
	 */
	public void navigateTo(final FtpFile dir, final boolean refresh) {
		if (SwingUtilities.isEventDispatchThread())
			new Thread("navigate") {
				public void run() {
					navigate(dir, refresh);
				}
			}.start();
		else
			navigate(dir, refresh);
	}

	/**
	 * @return false when connecting, entering or listing failed; the log area tells why
	 */
	synchronized boolean navigate(FtpFile dir, boolean refresh) {
		FtpSite site = dir.getSite();
		try {
			if (session == null || !session.isFor(site) || !session.isConnected()) {
				if (session != null)
					session.close();
				session = null;
				EventLog s = new EventLog(site);
				s.connect();
				session = s;
			}
		}
		catch (Exception e) {
			AppContext.getInstance().getLogPanel(null).error(StringUtil.tran("Cannot connect to") + " " + site.getHost() + ": " + e.getMessage());
			return false;
		}
		String path = dir.getFilePath();
		if (path == null || path.length() == 0)
			dir = FtpFile.fromSite(site, session.getCurrentDirectory());
		else if (!NumberParser.isAbsolute(path))
			dir = FtpFile.resolve(FtpFile.fromSite(site, session.getCurrentDirectory()), path);
		dir.setSession(session);
		RemoteFileBase[] files = null;
		if (dir.changeWorkingDirectory(dir.getFilePath()))
			files = dir.fetchListing(refresh, false);
		if (files == null) {
			AppContext.getInstance().getLogPanel(null).error(StringUtil.tran("Cannot list") + " " + dir.getFilePath());
			return false;
		}
		show(dir, files);
		return true;
	}

	private void show(final FtpFile dir, final RemoteFileBase[] files) {
		final FtpFile parent = (FtpFile) dir.getParentFile();
		if (parent != null)
			parent.setSession(session);
		Runnable update = new Runnable() {
			public void run() {
				currentFile = dir;
				rows = new ArrayList();
				model.setRowCount(0);
				pathLabel.setText(dir.getFilePath());
				if (parent != null) {
					rows.add(parent);
					model.addRow(new Object[] { "..", "", "" });
				}
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				for (int i = 0; i < files.length; i++) {
					RemoteFileBase f = files[i];
					rows.add(f);
					boolean folder = f.isDirectory();
					model.addRow(new Object[] { folder ? "[" + f.getName() + "]" : f.getName(),
							folder ? "<DIR>" : String.valueOf(f.getSize()),
							f.getLastModified() == null ? "" : format.format(f.getLastModified()) });
				}
			}
		};
		if (SwingUtilities.isEventDispatchThread())
			update.run();
		else {
			try {
				SwingUtilities.invokeAndWait(update);
			}
			catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
