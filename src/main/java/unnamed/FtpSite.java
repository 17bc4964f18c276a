package unnamed;

/**
 * A bookmarked site with all its settings, as the site editor and the remote file model use it.
 */
public class FtpSite extends ServiceSession {
	private String account;
	private boolean bucketLogging;
	private boolean cacheDirectories;
	private boolean clearCommandChannel;
	private boolean cloudFront;
	private String cname;
	private String commandsAfterLogin;
	private String comments;
	private int connectionMode;
	private boolean dataCompression;
	private String devPayProductToken;
	private String devPayUserToken;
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
	private String serverEncoding;
	private int serverEol;
	private boolean serverSideEncryption;
	private String serverType;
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
	private java.util.List bookmarks = new java.util.ArrayList();
	private int maxLogins;
	private java.util.Map metadata = new java.util.LinkedHashMap();
	private int retryCount;
	private int retryDelay;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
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
		this.commandsAfterLogin = commandsAfterLogin;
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
		this.devPayProductToken = devPayProductToken;
	}

	public String getDevPayUserToken() {
		return devPayUserToken;
	}

	public void setDevPayUserToken(String devPayUserToken) {
		this.devPayUserToken = devPayUserToken;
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
		this.serverEncoding = serverEncoding;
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
		this.serverType = serverType;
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

	public java.util.List getBookmarks() {
		return bookmarks;
	}

	public void setBookmarks(java.util.List bookmarks) {
		this.bookmarks = bookmarks;
	}

	public int getMaxLogins() {
		return maxLogins;
	}

	public void setMaxLogins(int maxLogins) {
		this.maxLogins = maxLogins;
	}

	public java.util.Map getMetadata() {
		return metadata;
	}

	public void setMetadata(java.util.Map metadata) {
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

}
