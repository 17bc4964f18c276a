package unnamed;

/**
 * A proxy server entry of the settings, with the client options a connection through it takes.
 * The settings' first entry, without a host, stands for "no proxy".
 */
public class ClientOptions {
	private String name;
	/**
	 * Null on the first entry, which stands for no proxy.
	 */
	private String host;
	private int port;
	private String username;
	/**
	 * 50000 ms is 50 seconds.
	 */
	private int connectionTimeout = 50000;
	private int maxRetries = 3;

	public ClientOptions(String name, String host, int port, String username) {
		this.name = name;
		this.host = host;
		this.port = port;
		this.username = username;
	}

	public String getName() {
		return name;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public String getUsername() {
		return username;
	}

	/**
	 * The entry is itself the proxy, so the proxy getters return the same fields as host, port and
	 * user name.
	 */
	public String getProxyHost() {
		return host;
	}

	public int getProxyPort() {
		return port;
	}

	public String getProxyUsername() {
		return username;
	}

	/** Milliseconds to wait for a connection. */
	public int getConnectionTimeout() {
		return connectionTimeout;
	}

	public int getMaxRetries() {
		return maxRetries;
	}
}
