package unnamed;

/**
 * A connection to a site: open or not, and how it is dropped or made again.
 */
public interface SiteConnection {
	boolean isConnected();

	void close();

	void disconnect();

	void reconnect();
}
