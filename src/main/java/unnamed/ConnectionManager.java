package unnamed;

/**
 * Makes the remote connection of the main window.
 */
public class ConnectionManager {
	private RemoteConnection remoteConnection;

	/**
	 * Makes a new remote pane, puts it in the main window and makes it the current connection.
	 *
	 * @param show true to put the pane in the main window
	 * @param localDirectory the directory of the connection it starts from
	 * @param site a site to open at once, or null
	 * @param path the site's directory to open
	 * @param refresh true to list from the server even when a cached listing exists
	 */
	public RemoteConnection connect(boolean show, String localDirectory, FtpSite site, String path, boolean refresh) {
		// Each call makes a new connection, which replaces the one getRemoteConnection returns.
		remoteConnection = new RemoteConnection();
		MainFrame frame = AppConfig.getInstance().getMainFrame();
		// Without the main frame the pane is not placed, but it still becomes the current
		// connection.
		if (show && frame != null)
			frame.setRemotePane(remoteConnection);
		AppContext.getInstance().setCurrentConnection(remoteConnection);
		// With a null site the pane stays at its starting point.
		if (site != null)
			remoteConnection.navigateTo(FtpFile.fromSite(site, path), refresh);
		return remoteConnection;
	}

	/**
	 * @return the remote connection made last, or null before the first
	 */
	public RemoteConnection getRemoteConnection() {
		return remoteConnection;
	}
}
