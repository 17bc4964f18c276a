package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The program's settings, kept in settings.properties in the config folder: the proxy servers, the
 * reconnect delay, the global permission inheritance and whether servers take LIST -al.
 */
public class FtpSettings {

	private static FtpSettings instance;

	final File file;

	/** Entry 0 is "no proxy"; the proxy servers follow. */
	private final List proxies = new ArrayList();

	private int reconnectDelay;

	private int permissionInheritance;

	private boolean listAlSupported;

	FtpSettings(File file) {
		this.file = file;
		Properties saved = FileUtils.readProperties(file);
		reconnectDelay = Integer.parseInt(saved.getProperty("reconnectDelay", "10"));
		permissionInheritance = Integer.parseInt(saved.getProperty("permissionInheritance", "0"));
		listAlSupported = Boolean.parseBoolean(saved.getProperty("listAlSupported", "true"));
		proxies.add(new ClientOptions("None", null, 0, null));
		for (int i = 1; saved.getProperty("proxy." + i + ".name") != null; i++) {
			String key = "proxy." + i + ".";
			proxies.add(new ClientOptions(saved.getProperty(key + "name"), saved.getProperty(key + "host"),
					Integer.parseInt(saved.getProperty(key + "port", "0")), saved.getProperty(key + "user")));
		}
	}

	public static synchronized FtpSettings getInstance() {
		if (instance == null) {
			instance = new FtpSettings(new File(AppPaths.getConfigDir(), "settings.properties"));
		}
		return instance;
	}

	/** The proxy entries (ClientOptions); entry 0 is "no proxy". */
	public List getProxies() {
		return proxies;
	}

	/** Seconds to wait before reconnecting after an error. */
	public int getReconnectDelay() {
		return reconnectDelay;
	}

	/** The global permission inheritance, an index of the site editor's inheritance choices. */
	public int getPermissionInheritance() {
		return permissionInheritance;
	}

	public boolean isListAlSupported() {
		return listAlSupported;
	}

	public synchronized boolean save() {
		Properties saved = new Properties();
		saved.setProperty("reconnectDelay", String.valueOf(reconnectDelay));
		saved.setProperty("permissionInheritance", String.valueOf(permissionInheritance));
		saved.setProperty("listAlSupported", String.valueOf(listAlSupported));
		for (int i = 1; i < proxies.size(); i++) {
			ClientOptions proxy = (ClientOptions) proxies.get(i);
			String key = "proxy." + i + ".";
			saved.setProperty(key + "name", proxy.getName());
			saved.setProperty(key + "host", proxy.getHost());
			saved.setProperty(key + "port", String.valueOf(proxy.getPort()));
			if (proxy.getUsername() != null) {
				saved.setProperty(key + "user", proxy.getUsername());
			}
		}
		return FileUtils.writeProperties(saved, file, "Settings");
	}
}
