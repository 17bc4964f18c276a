package unnamed;

import java.util.Hashtable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.impl.SimpleLog;

/**
 * The application context: the category and site tables of the bookmarks, the log panel and the
 * connections of the main window.
 */
public final class AppContext {
	/**
	 * Made when the class loads, so getInstance never returns null.
	 */
	private static final AppContext INSTANCE = new AppContext();

	private final Hashtable categoryTable = new Hashtable();
	private final Hashtable siteTable = new Hashtable();
	private final Log logPanel = new SimpleLog("log") {
		// SimpleLog 1.3 writes through a private method, so the message is taken here.
		@Override
		protected void log(int type, Object message, Throwable t) {
			// Messages logged before the main window is set go to SimpleLog's own output instead.
			MainFrame frame = AppConfig.getInstance().getMainFrame();
			if (frame != null) {
				// A throwable is added as text only, so the window shows its toString and not its
				// stack trace.
				frame.log(message + (t == null ? "" : " " + t));
			} else {
				super.log(type, message, t);
			}
		}
	};
	private DirectoryPane defaultConnection;
	private DirectoryPane currentConnection;
	private final ConnectionManager connectionManager = new ConnectionManager();

	private AppContext() {
	}

	public static AppContext getInstance() {
		return INSTANCE;
	}

	/** Category id to category. */
	public Hashtable getCategoryTable() {
		return categoryTable;
	}

	/** Site id to its session. */
	public Hashtable getSiteTable() {
		return siteTable;
	}

	public ServiceSession getSession(String id) {
		// getSiteById casts values from this same table, so each value must be usable both as a
		// ServiceSession and as an FtpSite.
		return (ServiceSession) siteTable.get(id);
	}

	public FtpSite getSiteById(String id) {
		return (FtpSite) siteTable.get(id);
	}

	/** The main window's log area. */
	public Log getLogPanel(Object source) {
		// Every caller gets the same log, whatever the source.
		return logPanel;
	}

	/** The local connection, made on first use; it is the current connection at start. */
	public synchronized DirectoryPane getDefaultConnection() {
		if (defaultConnection == null) {
			// Made under the lock, so at most one LocalConnection is made.
			defaultConnection = new LocalConnection();
		}
		return defaultConnection;
	}

	public synchronized DirectoryPane getCurrentConnection() {
		// A null current connection, also after setCurrentConnection(null), falls back to the
		// local one.
		return currentConnection != null ? currentConnection : getDefaultConnection();
	}

	public synchronized void setCurrentConnection(DirectoryPane connection) {
		currentConnection = connection;
	}

	public ConnectionManager getConnectionManager() {
		return connectionManager;
	}
}
