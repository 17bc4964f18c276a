package unnamed;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A bookmarked site with all its settings, as the site editor and the remote file model use it.
 */
public class FtpSite extends ServiceSession {
	private static final org.apache.commons.logging.Log log = org.apache.commons.logging.LogFactory.getLog(FtpSite.class);

	/** URL scheme of each protocol number (index). */
	private static final String[] SCHEMES = { "", "ftp", "ftps", "ftps", "ftpes", "sftp", "http", "https", "s3", "s3", "gs", "gs", "glacier", "glacier" };

	/** Default port of each protocol number (index). */
	private static final int[] DEFAULT_PORTS = { 0, 21, 990, 21, 21, 22, 80, 443, 80, 443, 80, 443, 80, 443 };

	/** Service host of each protocol number (index), null where the user names the host. */
	private static final String[] SERVICE_HOSTS = { null, null, null, null, null, null, null, null, "s3.example.com", "s3.example.com", "storage.example.com", "storage.example.com", "glacier.example.com", "glacier.example.com" };

	// The editor compares these texts with equals: null is kept as the empty default.
	private String account = "";
	private boolean bucketLogging;
	private boolean cacheDirectories = true;
	private boolean clearCommandChannel;
	private boolean cloudFront;
	private String cname;
	private String commandsAfterLogin = "";
	private String comments;
	private int connectionMode;
	private boolean dataCompression;
	private String devPayProductToken = "";
	private String devPayUserToken = "";
	private int downloadCase;
	private boolean encryptionEnabled;
	private String encryptionPassword;
	private FileOptions fileOptions;
	private boolean keepDate;
	private String localPath;
	private boolean multipartUpload;
	private short permissionInheritance;
	private String privateKeyFile;
	private String privateKeyPassphrase;
	private String proxyName;
	private boolean reducedRedundancy;
	private String remotePath;
	private boolean requesterPays;
	private boolean resolveLinks;
	private boolean secureFileList;
	private boolean secureFileTransfers;
	private boolean send100Continue;
	private boolean sendAntiIdle;
	private boolean sendListAl;
	private String serverEncoding = "";
	private int serverEol;
	private boolean serverSideEncryption;
	private String serverType = "AUTO";
	private String servicePath;
	private boolean sslFxp;
	private boolean substitutePasvIp;
	private int timeZoneHours;
	private int timeZoneMinutes;
	private int transferMode;
	private int uploadCase;
	private boolean useDefaultMetadata;
	private boolean useDevPay;
	private boolean useRelativePath;
	private boolean useSkiplist;
	private int maxLogins;
	private Map metadata = new LinkedHashMap();
	private int retryCount = -1;
	private int retryDelay = -1;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account == null ? "" : account;
	}

	public boolean isBucketLogging() {
		return bucketLogging;
	}

	public void setBucketLogging(boolean bucketLogging) {
		this.bucketLogging = bucketLogging;
	}

	public boolean isCacheDirectories() {
		return cacheDirectories;
	}

	public void setCacheDirectories(boolean cacheDirectories) {
		this.cacheDirectories = cacheDirectories;
	}

	public boolean isClearCommandChannel() {
		return clearCommandChannel;
	}

	public void setClearCommandChannel(boolean clearCommandChannel) {
		this.clearCommandChannel = clearCommandChannel;
	}

	public boolean isCloudFront() {
		return cloudFront;
	}

	public void setCloudFront(boolean cloudFront) {
		this.cloudFront = cloudFront;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getCommandsAfterLogin() {
		return commandsAfterLogin;
	}

	public void setCommandsAfterLogin(String commandsAfterLogin) {
		this.commandsAfterLogin = commandsAfterLogin == null ? "" : commandsAfterLogin;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public int getConnectionMode() {
		return connectionMode;
	}

	public void setConnectionMode(int connectionMode) {
		this.connectionMode = connectionMode;
	}

	public boolean isDataCompression() {
		return dataCompression;
	}

	public void setDataCompression(boolean dataCompression) {
		this.dataCompression = dataCompression;
	}

	public String getDevPayProductToken() {
		return devPayProductToken;
	}

	public void setDevPayProductToken(String devPayProductToken) {
		this.devPayProductToken = devPayProductToken == null ? "" : devPayProductToken;
	}

	public String getDevPayUserToken() {
		return devPayUserToken;
	}

	public void setDevPayUserToken(String devPayUserToken) {
		this.devPayUserToken = devPayUserToken == null ? "" : devPayUserToken;
	}

	public int getDownloadCase() {
		return downloadCase;
	}

	public void setDownloadCase(int downloadCase) {
		this.downloadCase = downloadCase;
	}

	public boolean isEncryptionEnabled() {
		return encryptionEnabled;
	}

	public void setEncryptionEnabled(boolean encryptionEnabled) {
		this.encryptionEnabled = encryptionEnabled;
	}

	public String getEncryptionPassword() {
		return encryptionPassword;
	}

	public void setEncryptionPassword(String encryptionPassword) {
		this.encryptionPassword = encryptionPassword;
	}

	public FileOptions getFileOptions() {
		return fileOptions;
	}

	public void setFileOptions(FileOptions fileOptions) {
		this.fileOptions = fileOptions;
	}

	public boolean isKeepDate() {
		return keepDate;
	}

	public void setKeepDate(boolean keepDate) {
		this.keepDate = keepDate;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public boolean isMultipartUpload() {
		return multipartUpload;
	}

	public void setMultipartUpload(boolean multipartUpload) {
		this.multipartUpload = multipartUpload;
	}

	public short getPermissionInheritance() {
		return permissionInheritance;
	}

	public void setPermissionInheritance(short permissionInheritance) {
		this.permissionInheritance = permissionInheritance;
	}

	public String getPrivateKeyFile() {
		return privateKeyFile;
	}

	public void setPrivateKeyFile(String privateKeyFile) {
		this.privateKeyFile = privateKeyFile;
	}

	public String getPrivateKeyPassphrase() {
		return privateKeyPassphrase;
	}

	public void setPrivateKeyPassphrase(String privateKeyPassphrase) {
		this.privateKeyPassphrase = privateKeyPassphrase;
	}

	public String getProxyName() {
		return proxyName;
	}

	public void setProxyName(String proxyName) {
		this.proxyName = proxyName;
	}

	public boolean isReducedRedundancy() {
		return reducedRedundancy;
	}

	public void setReducedRedundancy(boolean reducedRedundancy) {
		this.reducedRedundancy = reducedRedundancy;
	}

	public String getRemotePath() {
		return remotePath;
	}

	public void setRemotePath(String remotePath) {
		this.remotePath = remotePath;
	}

	public boolean isRequesterPays() {
		return requesterPays;
	}

	public void setRequesterPays(boolean requesterPays) {
		this.requesterPays = requesterPays;
	}

	public boolean isResolveLinks() {
		return resolveLinks;
	}

	public void setResolveLinks(boolean resolveLinks) {
		this.resolveLinks = resolveLinks;
	}

	public boolean isSecureFileList() {
		return secureFileList;
	}

	public void setSecureFileList(boolean secureFileList) {
		this.secureFileList = secureFileList;
	}

	public boolean isSecureFileTransfers() {
		return secureFileTransfers;
	}

	public void setSecureFileTransfers(boolean secureFileTransfers) {
		this.secureFileTransfers = secureFileTransfers;
	}

	public boolean isSend100Continue() {
		return send100Continue;
	}

	public void setSend100Continue(boolean send100Continue) {
		this.send100Continue = send100Continue;
	}

	public boolean isSendAntiIdle() {
		return sendAntiIdle;
	}

	public void setSendAntiIdle(boolean sendAntiIdle) {
		this.sendAntiIdle = sendAntiIdle;
	}

	public boolean isSendListAl() {
		return sendListAl;
	}

	public void setSendListAl(boolean sendListAl) {
		this.sendListAl = sendListAl;
	}

	public String getServerEncoding() {
		return serverEncoding;
	}

	public void setServerEncoding(String serverEncoding) {
		this.serverEncoding = serverEncoding == null ? "" : serverEncoding;
	}

	public int getServerEol() {
		return serverEol;
	}

	public void setServerEol(int serverEol) {
		this.serverEol = serverEol;
	}

	public boolean isServerSideEncryption() {
		return serverSideEncryption;
	}

	public void setServerSideEncryption(boolean serverSideEncryption) {
		this.serverSideEncryption = serverSideEncryption;
	}

	public String getServerType() {
		return serverType;
	}

	public void setServerType(String serverType) {
		this.serverType = serverType == null ? "AUTO" : serverType;
	}

	public String getServicePath() {
		return servicePath;
	}

	public void setServicePath(String servicePath) {
		this.servicePath = servicePath;
	}

	public boolean isSslFxp() {
		return sslFxp;
	}

	public void setSslFxp(boolean sslFxp) {
		this.sslFxp = sslFxp;
	}

	public boolean isSubstitutePasvIp() {
		return substitutePasvIp;
	}

	public void setSubstitutePasvIp(boolean substitutePasvIp) {
		this.substitutePasvIp = substitutePasvIp;
	}

	public int getTimeZoneHours() {
		return timeZoneHours;
	}

	public void setTimeZoneHours(int timeZoneHours) {
		this.timeZoneHours = timeZoneHours;
	}

	public int getTimeZoneMinutes() {
		return timeZoneMinutes;
	}

	public void setTimeZoneMinutes(int timeZoneMinutes) {
		this.timeZoneMinutes = timeZoneMinutes;
	}

	public int getTransferMode() {
		return transferMode;
	}

	public void setTransferMode(int transferMode) {
		this.transferMode = transferMode;
	}

	public int getUploadCase() {
		return uploadCase;
	}

	public void setUploadCase(int uploadCase) {
		this.uploadCase = uploadCase;
	}

	public boolean isUseDefaultMetadata() {
		return useDefaultMetadata;
	}

	public void setUseDefaultMetadata(boolean useDefaultMetadata) {
		this.useDefaultMetadata = useDefaultMetadata;
	}

	public boolean isUseDevPay() {
		return useDevPay;
	}

	public void setUseDevPay(boolean useDevPay) {
		this.useDevPay = useDevPay;
	}

	public boolean isUseRelativePath() {
		return useRelativePath;
	}

	public void setUseRelativePath(boolean useRelativePath) {
		this.useRelativePath = useRelativePath;
	}

	public boolean isUseSkiplist() {
		return useSkiplist;
	}

	public void setUseSkiplist(boolean useSkiplist) {
		this.useSkiplist = useSkiplist;
	}

	/** The site's remote-path bookmarks: the list the bookmark store keeps for this site's id. */
	public List getBookmarks() {
		return BookmarkStore.getInstance().getBookmarks(getId());
	}

	public int getMaxLogins() {
		return maxLogins;
	}

	public void setMaxLogins(int maxLogins) {
		this.maxLogins = maxLogins;
	}

	public Map getMetadata() {
		return metadata;
	}

	public void setMetadata(Map metadata) {
		this.metadata = metadata;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public int getRetryDelay() {
		return retryDelay;
	}

	public void setRetryDelay(int retryDelay) {
		this.retryDelay = retryDelay;
	}

	public String getAccessKeyId() {
		return getUserName();
	}

	public boolean isCacheDisabled() {
		return !cacheDirectories;
	}

	/** Whether commands name files by their full path rather than relative to the current directory. */
	public boolean usesFullPaths() {
		return !useRelativePath;
	}

	/** Whether the server can be asked about one file (the FTP family). */
	public boolean supportsFileInfo() {
		return getProtocol() >= 1 && getProtocol() <= 4;
	}

	/** The directory a connection opens: the remote path, or the root when it is blank. */
	public String getStartPath() {
		return remotePath == null || remotePath.trim().equals("") ? getRootDirectory() : remotePath;
	}

	public static FtpSite createSite() {
		return new FtpSite();
	}

	/**
	 * Reads a URL such as ftp://user:pass@host:2121/dir into protocol, host, port (0 when absent),
	 * user name, password and remote path.
	 */
	public void parseUrl(String url) throws MalformedURLException {
		int schemeEnd = url.indexOf("://");
		int protocol = schemeEnd > 0 ? java.util.Arrays.asList(SCHEMES).indexOf(url.substring(0, schemeEnd).trim().toLowerCase()) : -1;
		if (protocol <= 0) {
			throw new MalformedURLException("Unknown protocol: " + url);
		}
		String rest = url.substring(schemeEnd + 3).trim();
		int slash = rest.indexOf('/');
		String authority = slash >= 0 ? rest.substring(0, slash) : rest;
		String user = null;
		String password = null;
		int at = authority.lastIndexOf('@');
		if (at >= 0) {
			String info = authority.substring(0, at);
			int colon = info.indexOf(':');
			user = decode(colon >= 0 ? info.substring(0, colon) : info);
			password = colon >= 0 ? decode(info.substring(colon + 1)) : null;
			authority = authority.substring(at + 1);
		}
		int port = 0;
		int colon = authority.lastIndexOf(':');
		if (colon >= 0) {
			try {
				port = Integer.parseInt(authority.substring(colon + 1));
			} catch (NumberFormatException e) {
				throw new MalformedURLException("Bad port: " + url);
			}
			authority = authority.substring(0, colon);
		}
		if (authority.equals("")) {
			throw new MalformedURLException("No host: " + url);
		}
		setProtocol(protocol);
		setHost(authority);
		setPort(port);
		setUserName(user);
		setPassword(password);
		setAnonymous(user == null || user.equals("anonymous"));
		setRemotePath(slash >= 0 ? decode(rest.substring(slash)) : null);
	}

	/**
	 * @param withPassword whether the password goes into the URL
	 * @param includeRootDir whether a root directory other than the separator is appended
	 */
	public String getUrl(boolean withPassword, boolean includeRootDir) {
		int protocol = getProtocol() > 0 && getProtocol() < SCHEMES.length ? getProtocol() : 1;
		StringBuilder url = new StringBuilder(SCHEMES[protocol]).append("://");
		if (!isAnonymous() && getUserName() != null && !getUserName().equals("")) {
			url.append(encode(getUserName()));
			if (withPassword && getPassword() != null && !getPassword().equals("")) {
				url.append(':').append(encode(getPassword()));
			}
			url.append('@');
		}
		url.append(getHost());
		if (getPort() > 0 && getPort() != DEFAULT_PORTS[protocol]) {
			url.append(':').append(getPort());
		}
		if (includeRootDir && !getRootDirectory().equals(getPathSeparator())) {
			url.append(getRootDirectory());
		}
		return url.toString();
	}

	private static String decode(String text) {
		return URLDecoder.decode(text.replace("+", "%2B"), StandardCharsets.UTF_8);
	}

	private static String encode(String text) {
		return URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20");
	}

	/**
	 * The port to show after switching to a protocol: its default port while the current port is
	 * blank or some protocol's default, else 0 to keep the user's own port.
	 */
	public static int adjustPort(int protocol, int currentPort) {
		if (protocol <= 0 || protocol >= DEFAULT_PORTS.length) {
			return 0;
		}
		if (currentPort <= 0) {
			return DEFAULT_PORTS[protocol];
		}
		for (int i = 1; i < DEFAULT_PORTS.length; i++) {
			if (DEFAULT_PORTS[i] == currentPort) {
				return DEFAULT_PORTS[protocol];
			}
		}
		return 0;
	}

	/**
	 * The host to show after switching to a protocol: a storage service's host replaces a blank host
	 * or another service's host; leaving a service clears its host. Null keeps the host.
	 */
	public static String adjustHost(int protocol, String currentHost) {
		boolean serviceHost = java.util.Arrays.asList(SERVICE_HOSTS).contains(currentHost);
		String host = protocol > 0 && protocol < SERVICE_HOSTS.length ? SERVICE_HOSTS[protocol] : null;
		if (host != null) {
			return currentHost == null || currentHost.equals("") || serviceHost ? host : null;
		}
		return serviceHost ? "" : null;
	}

	/** The permissions a new file gets, for protocols that have them; null for the others. */
	public static FileOptions defaultFileOptions(int protocol) {
		return protocol >= 1 && protocol <= 5 ? new FileOptions(0644) : null;
	}

	/**
	 * A Google Cloud Storage user name may name a key file, absolute or in the config folder.
	 *
	 * @return the key file, or null when the name is not one
	 */
	public static File resolveKeyFile(String userName) {
		if (userName == null || userName.trim().equals("")) {
			return null;
		}
		File file = new File(userName.trim());
		if (!file.isAbsolute()) {
			file = new File(AppPaths.getConfigDir(), userName.trim());
		}
		return file.isFile() ? file : null;
	}

	/**
	 * The site's settings as text by property name, what sites.xml keeps of a site. The password is
	 * left out: the site file keeps it encrypted on its own.
	 */
	public Map getValues() {
		Map values = new LinkedHashMap();
		for (Iterator i = properties().iterator(); i.hasNext();) {
			PropertyDescriptor property = (PropertyDescriptor) i.next();
			try {
				Object value = property.getReadMethod().invoke(this);
				if (value instanceof Map) {
					StringBuilder text = new StringBuilder();
					for (Iterator e = ((Map) value).entrySet().iterator(); e.hasNext();) {
						Map.Entry entry = (Map.Entry) e.next();
						text.append(text.length() > 0 ? "&" : "").append(encode(String.valueOf(entry.getKey()))).append('=').append(encode(String.valueOf(entry.getValue())));
					}
					value = text;
				}
				if (value != null) {
					values.put(property.getName(), value.toString());
				}
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		return values;
	}

	/** Sets the settings that {@link #getValues()} gives; missing names keep their values. */
	public void setValues(Map values) {
		for (Iterator i = properties().iterator(); i.hasNext();) {
			PropertyDescriptor property = (PropertyDescriptor) i.next();
			String text = (String) values.get(property.getName());
			Class type = property.getPropertyType();
			if (text == null) {
				continue;
			}
			try {
				Object value = text;
				if (type == int.class) {
					value = Integer.valueOf(text);
				} else if (type == short.class) {
					value = Short.valueOf(text);
				} else if (type == boolean.class) {
					value = Boolean.valueOf(text);
				} else if (type == FileOptions.class) {
					value = FileOptions.parse(text);
				} else if (type == OverwriteRuleSet.class) {
					value = OverwriteRuleSet.parse(text);
				} else if (type == Map.class) {
					Map map = new LinkedHashMap();
					for (String pair : text.split("&")) {
						if (pair.indexOf('=') > 0) {
							map.put(decode(pair.substring(0, pair.indexOf('='))), decode(pair.substring(pair.indexOf('=') + 1)));
						}
					}
					value = map;
				}
				property.getWriteMethod().invoke(this, value);
			} catch (ReflectiveOperationException | IllegalArgumentException e) {
				log.warn("Bad value of " + property.getName() + ": " + text);
			}
		}
	}

	/** Not kept as values: the password, the values themselves, and the choice its rules hold. */
	private static final List EXCLUDED = java.util.Arrays.asList("password", "values", "overwriteChoice");

	private static List properties() {
		List properties = new ArrayList();
		try {
			PropertyDescriptor[] all = Introspector.getBeanInfo(FtpSite.class).getPropertyDescriptors();
			for (int i = 0; i < all.length; i++) {
				if (all[i].getReadMethod() != null && all[i].getWriteMethod() != null && !EXCLUDED.contains(all[i].getName())) {
					properties.add(all[i]);
				}
			}
		} catch (IntrospectionException e) {
			throw new IllegalStateException(e);
		}
		return properties;
	}

	/**
	 * Writes this site into the bookmark site node the site manager has selected.
	 *
	 * @param crypt whether the password is stored encrypted with the master key
	 */
	public void applyProfile(SiteProfile profile, boolean crypt) {
		load(profile, crypt);
	}
}
