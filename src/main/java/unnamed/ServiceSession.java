package unnamed;

/**
 * A site's connection session: the values a connection needs (host, port, protocol, credentials)
 * under the names the session code uses. {@link FtpSite} adds the site's settings; every session
 * object is an FtpSite.
 */
public class ServiceSession {
	private boolean anonymous;
	private String host = "";
	private String name;
	private String password;
	private int port = 21;
	private int protocol = 1;
	private String userName;
	private String id;
	// The site's overwrite rules (SiteOverwriteDialog); null asks on every conflict.
	private OverwriteRuleSet overwriteRules;

	public boolean isAnonymous() {
		return anonymous;
	}

	public void setAnonymous(boolean anonymous) {
		this.anonymous = anonymous;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getProtocol() {
		return protocol;
	}

	public void setProtocol(int protocol) {
		this.protocol = protocol;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public OverwriteRuleSet getOverwriteRules() {
		return overwriteRules;
	}

	public void setOverwriteRules(OverwriteRuleSet overwriteRules) {
		this.overwriteRules = overwriteRules;
	}

	/**
	 * @return what to do with an existing file: 0 ask, 1 overwrite, 2 skip.
	 */
	public int getOverwriteChoice() {
		return overwriteRules == null ? 0 : overwriteRules.getChoice();
	}

	/** Keeps a choice for this site, as the overwrite prompt's "remember" does. */
	public void setOverwriteChoice(int choice) {
		OverwriteRuleSet rules = overwriteRules == null ? new OverwriteRuleSet() : (OverwriteRuleSet) overwriteRules.clone();
		rules.setChoice(choice);
		overwriteRules = rules;
	}

	public String getPathSeparator() {
		return "/";
	}

	/** The top directory of the site's paths. */
	public String getRootDirectory() {
		return getPathSeparator();
	}

	// The Glacier values of the site (protocols 12 and 13): the host is the endpoint, the FTP
	// account the account id, the user name and password the access and secret key.
	public String getEndpoint() {
		return host;
	}

	public String getAccountId() {
		return ((FtpSite) this).getAccount();
	}

	public String getAccessKey() {
		return userName;
	}

	public String getSecretKey() {
		return password;
	}

	public int getProtocolId() {
		return protocol;
	}

	/** The site's proxy entry of the settings, or null when the site names none. */
	public ClientOptions getClientOptions() {
		String proxyName = ((FtpSite) this).getProxyName();
		java.util.List proxies = FtpSettings.getInstance().getProxies();
		for (int i = 0; proxyName != null && i < proxies.size(); i++) {
			if (proxyName.equals(((ClientOptions) proxies.get(i)).getName()))
				return (ClientOptions) proxies.get(i);
		}
		return null;
	}

	/** Data compression is on for the site. */
	public boolean isCompressed() {
		return ((FtpSite) this).isDataCompression();
	}

	/** Encryption is on for the site. */
	public boolean isEncrypted() {
		return ((FtpSite) this).isEncryptionEnabled();
	}

	private final java.util.Map originAccessIdentities = new java.util.Hashtable();

	/** The account's CloudFront origin access identities as last listed, by "origin-access-identity/cloudfront/" and id. */
	public java.util.Map getOriginAccessIdentities() {
		return originAccessIdentities;
	}

	/** The protocol, as the bookmark code names it. */
	public void setType(int type) {
		setProtocol(type);
	}

	/** The site's id, the id of its bookmark site node. */
	public String getSiteId() {
		return getId();
	}

	/** A session read from a bookmark site node, its password decrypted with the master key. */
	public static ServiceSession fromSite(Site site) {
		FtpSite session = new FtpSite();
		SiteFactory.restore(site, session);
		return session;
	}

	/** Reads the bookmark site node's values into this session. */
	public void load(Site site) {
		SiteFactory.restore(site, (FtpSite) this);
	}

	/**
	 * Writes this session into the bookmark site node, replacing its values.
	 *
	 * @param crypt whether the password is stored encrypted with the master key
	 */
	public void load(Site site, boolean crypt) {
		SiteFactory.store((FtpSite) this, site, crypt);
	}

	private static long lastId;

	/** Gives the session a new id, unused in the site table. */
	public void prepare() {
		synchronized (ServiceSession.class) {
			long id = Math.max(System.currentTimeMillis(), lastId + 1);
			while (AppContext.getInstance().getSiteTable().containsKey(String.valueOf(id)))
				id++;
			lastId = id;
			setId(String.valueOf(id));
		}
	}

	/** A new site with a new id. */
	public static ServiceSession create() throws java.net.MalformedURLException {
		ServiceSession session = FtpSite.createSite();
		session.prepare();
		return session;
	}
}
