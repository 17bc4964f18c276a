package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

/**
 * The session of a connected site, as FtpFile uses it: listing, rename, delete, make directory,
 * permissions, change of directory, file information and the working directory. FTP sites go
 * through Apache Commons Net; a Glacier site (protocols 12 and 13) goes through its file system,
 * which {@link #openFileSystem()} opens.
 */
public class EventLog {
	private static Log log = LogFactory.getLog(EventLog.class);
	private static final int TIMEOUT = 30000;

	private final FtpSite site;
	final FTPClient client = new FTPClient();
	private FileSystemOps fileSystem;
	private String currentDirectory;
	/**
	 * Cleared by close and set again by connect; isConnected needs it true.
	 */
	private volatile boolean active = true;
	/** True once the server took MODE Z for the site's data compression. */
	boolean compressed;
	/**
	 * Null until the first stat asks the server's features; the answer is then kept for this
	 * object, even across reconnects.
	 */
	private Boolean hasMlst;
	private final NumberParser parser = new NumberParser();
	private final AppLogger console = new AppLogger();
	/** The site's address and login as the session connected with them. */
	private String login;

	public EventLog(FtpSite site) {
		this.site = site;
	}

	/**
	 * Connects and logs in, then starts in the server's working directory.
	 *
	 * @throws FileSystemException when the server refuses the connection or the login
	 */
	public void connect() throws IOException, FileSystemException {
		// Set first, so a session closed before can be connected again.
		active = true;
		// Taken before connecting, so isFor compares against the address and login this connection
		// used.
		login = loginOf(site);
		// Protocols 12 and 13 never touch the FTP client; the file system starts at its own root.
		if (site.getProtocol() == 12 || site.getProtocol() == 13) {
			fileSystem = openFileSystem();
			currentDirectory = "/";
			return;
		}
		String encoding = site.getServerEncoding();
		// An unset or empty server encoding falls back to UTF-8; readListing decodes LIST output
		// with the same encoding.
		client.setControlEncoding(encoding == null || encoding.length() == 0 ? "UTF-8" : encoding);
		client.setConnectTimeout(TIMEOUT);
		client.setDefaultTimeout(TIMEOUT);
		AppLogger.print("Connecting to " + site.getHost() + ":" + port());
		client.connect(site.getHost(), port());
		// Set after connect, because it acts on the open socket.
		client.setSoTimeout(TIMEOUT);
		// A greeting that is not 2xx disconnects and throws with the server's reply.
		if (!FTPReply.isPositiveCompletion(client.getReplyCode()))
			throw refused("Connection refused: ");
		String user = site.isAnonymous() ? "anonymous" : site.getUserName();
		String password = site.isAnonymous() ? "guest@example.com" : site.getPassword();
		// A null password is sent as an empty one.
		if (!client.login(user, password == null ? "" : password))
			throw refused("Login failed: ");
		// MODE Z is asked for only when the site wants compression; a refusal leaves plain
		// transfers instead of failing the connect.
		compressed = site.isDataCompression() && FTPReply.isPositiveCompletion(client.sendCommand("MODE", "Z"));
		currentDirectory = client.printWorkingDirectory();
		AppLogger.print("Logged in as " + user + ", directory " + currentDirectory);
	}

	private static String loginOf(FtpSite s) {
		// Every field the connection depends on; a change in any of them makes isFor false.
		return s.getProtocol() + " " + s.getHost() + " " + s.getPort() + " " + s.isAnonymous() + " " + s.getUserName() + " " + s.getPassword();
	}

	/**
	 * @return true when the session connected to this site as it is now, not before an edit of its
	 *         address or login
	 */
	public boolean isFor(FtpSite s) {
		// Identity as well as content: an equal copy of the site does not match.
		return s == site && loginOf(s).equals(login);
	}

	private int port() {
		// Zero or a negative port means the FTP default, 21.
		return site.getPort() > 0 ? site.getPort() : 21;
	}

	/**
	 * Returns instead of throwing, so callers write "throw refused(...)". The reply is read before
	 * disconnecting, while it is still there.
	 */
	private FileSystemException refused(String what) throws IOException {
		String reply = client.getReplyString() == null ? "" : client.getReplyString().trim();
		client.disconnect();
		return new FileSystemException(what + reply);
	}

	/**
	 * Opens the file system of a Glacier site.
	 */
	protected FileSystemOps openFileSystem() throws IOException, FileSystemException {
		GlacierFileSystem fs = new GlacierFileSystem();
		fs.setSession(site);
		fs.setConsole(AppContext.getInstance().getLogPanel(null));
		fs.initialize();
		// Listing the vaults checks the keys, so a refused login fails the connect.
		fs.listVaults(true);
		if (fs.getLastError() != null)
			throw new FileSystemException(fs.getLastError());
		return fs;
	}

	/**
	 * The file system reports its errors as its last error.
	 *
	 * @throws FileSystemException with that error
	 */
	private void checkFileSystem() throws FileSystemException {
		// Only valid for file systems that are AbstractFileSystem; the cast fails for others.
		String error = ((AbstractFileSystem) fileSystem).getLastError();
		if (error != null)
			throw new FileSystemException(error);
	}

	public boolean isConnected() {
		// False after close, even while the socket is still open.
		return active && (fileSystem != null || client.isConnected());
	}

	/**
	 * Ends the session; operations that check isActive stop.
	 */
	public void close() {
		// Cleared first, so an operation checking isActive stops even if disconnecting fails.
		active = false;
		try {
			if (fileSystem != null)
				fileSystem.disconnect();
			else if (client.isConnected()) {
				client.logout();
				client.disconnect();
			}
		}
		catch (IOException e) {
			// A failed logout is only logged; the session counts as closed anyway.
			log.warn(e);
		}
	}

	/**
	 * Drops the connection and makes it again.
	 */
	public void reconnect() throws IOException, FileSystemException {
		// Errors while dropping the old connection are ignored; only a failure of connect is
		// reported.
		try {
			if (client.isConnected())
				client.disconnect();
		}
		catch (IOException ignore) {
		}
		connect();
	}

	public boolean isActive() {
		return active;
	}

	public AppLogger getConsole() {
		return console;
	}

	public String getCurrentDirectory() {
		return currentDirectory;
	}

	public void setCurrentDirectory(String dir) {
		currentDirectory = dir;
	}

	/**
	 * Lists a directory; the entries get the directory's site and this session, and the listing is
	 * cached unless the site turns caching off.
	 *
	 * @param inlined true when the directory is the working directory, so LIST needs no path
	 * @return the entries, or null when the listing failed
	 */
	public RemoteFileBase[] list(FtpFile dir, boolean inlined) {
		List entries = new ArrayList();
		try {
			if (fileSystem != null) {
				AccountContext[] found = fileSystem.listEntries(dir.getFilePath());
				checkFileSystem();
				// Null from the file system means failure, unlike an empty array.
				if (found == null)
					return null;
				for (int i = 0; i < found.length; i++)
					entries.add(found[i]);
			}
			else
				readListing(dir, inlined, entries);
		}
		catch (IOException | FileSystemException e) {
			AppLogger.printError("LIST " + dir.getFilePath() + ": " + e.getMessage());
			return null;
		}
		// Each entry is moved under the listed directory and bound to this session before it is
		// cached or returned.
		for (int i = 0; i < entries.size(); i++) {
			FtpFile f = (FtpFile) entries.get(i);
			f.adjustToDirectory(dir);
			f.setSession(this);
		}
		// Failed listings return above and are never cached.
		if (!dir.getSite().isCacheDisabled())
			FileCache.getInstance().put(dir, entries);
		return (RemoteFileBase[]) entries.toArray(new RemoteFileBase[0]);
	}

	private void readListing(FtpFile dir, boolean inlined, List entries) throws IOException, FileSystemException {
		// When inlined, LIST goes without a path and lists the working directory.
		String arg = inlined ? null : dir.getFilePath();
		if (site.isSendListAl())
			arg = arg == null ? "-al" : "-al " + arg;
		AppLogger.print("---> LIST" + (arg == null ? "" : " " + arg));
		Connection data = openDataConnection("LIST", arg);
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(data.getInputStream(), client.getControlEncoding()));
			String line;
			while ((line = in.readLine()) != null) {
				try {
					// Lines parsed to null are skipped, and unparsable lines are logged and
					// skipped, so one bad line does not lose the listing.
					AccountContext entry = parser.parseValue(line);
					if (entry != null)
						entries.add(entry);
				}
				catch (ParseException e) {
					log.warn(e.getMessage());
				}
			}
		}
		finally {
			// Closed before completePendingCommand, which waits for the server's end-of-transfer
			// reply.
			data.close();
		}
		if (!client.completePendingCommand())
			throw new FileSystemException(client.getReplyString().trim());
	}

	/**
	 * Opens a passive data channel and sends the command over the control channel; the channel
	 * inflates what it reads when the server took MODE Z.
	 */
	private Connection openDataConnection(String command, String arg) throws IOException, FileSystemException {
		// Expects 227; any other reply fails the command.
		if (client.pasv() != FTPReply.ENTERING_PASSIVE_MODE)
			throw new FileSystemException(client.getReplyString().trim());
		String reply = client.getReplyString();
		String[] numbers = reply.substring(reply.indexOf('(') + 1, reply.indexOf(')')).split(",");
		// The last two numbers are the port's high and low byte: (h1,h2,h3,h4,195,80) gives
		// 195*256+80 = 50000.
		int port = Integer.parseInt(numbers[4].trim()) * 256 + Integer.parseInt(numbers[5].trim());
		// The data channel goes to the host of the control channel, whatever address the reply names.
		Socket socket = new Socket();
		socket.connect(new InetSocketAddress(client.getRemoteAddress(), port), TIMEOUT);
		Connection data = new SocketConnection(socket);
		data.setTimeout(TIMEOUT);
		// Sent only once the data socket is connected.
		int code = arg == null ? client.sendCommand(command) : client.sendCommand(command, arg);
		// Expects a 1xx reply; anything else closes the data channel and fails.
		if (!FTPReply.isPositivePreliminary(code)) {
			data.close();
			throw new FileSystemException(client.getReplyString().trim());
		}
		// Decompression wraps the channel only when MODE Z was accepted at connect.
		return compressed ? new CompressedConnection(data) : data;
	}

	public void rename(String from, String to) throws IOException, FileSystemException {
		AppLogger.print("---> RNFR " + from + " RNTO " + to);
		if (fileSystem != null) {
			fileSystem.rename(from, to);
			checkFileSystem();
		}
		else if (!client.rename(from, to))
			throw new FileSystemException(client.getReplyString().trim());
		// Both parents lose their cached listings, as the entry leaves one and joins the other.
		invalidateParent(from);
		invalidateParent(to);
	}

	/**
	 * Deletes a file, or an empty directory.
	 */
	public void delete(FtpFile f) throws IOException, FileSystemException {
		String path = f.getFilePath();
		AppLogger.print(( f.isDirectory() ? "---> RMD " : "---> DELE " ) + path);
		if (fileSystem != null) {
			if (f.isDirectory())
				fileSystem.removeDirectory(path);
			else
				fileSystem.deleteFile(path);
			checkFileSystem();
		}
		else if (!( f.isDirectory() ? client.removeDirectory(path) : client.deleteFile(path) ))
			throw new FileSystemException(client.getReplyString().trim());
		invalidateParent(path);
		// The entry's own cached listing goes too, for a deleted directory.
		FileCache.getInstance().invalidate(f);
		// A removed working directory leaves the session in its parent.
		if (path.equals(currentDirectory) && fileSystem == null) {
			// The parent of "/a/b" is "/a"; the parent of "/a", or of a path without '/', is "/".
			String parent = path.lastIndexOf('/') <= 0 ? "/" : path.substring(0, path.lastIndexOf('/'));
			// If the server refuses the change, currentDirectory keeps the removed path.
			if (client.changeWorkingDirectory(parent))
				currentDirectory = parent;
		}
	}

	/**
	 * @return true when the directory was made
	 */
	public boolean makeDirectory(FtpFile dir, DirectoryOptions c) {
		String path = dir.getFilePath();
		AppLogger.print("---> MKD " + path);
		boolean ok = false;
		try {
			if (fileSystem != null) {
				fileSystem.makeDirectory(path, c);
				checkFileSystem();
				ok = true;
			}
			else if (!( ok = client.makeDirectory(path) ))
				AppLogger.printError(client.getReplyString().trim());
		}
		catch (IOException | FileSystemException e) {
			AppLogger.printError(e.getMessage());
		}
		// Only a made directory drops its parent's cached listing.
		if (ok)
			invalidateParent(path);
		return ok;
	}

	/**
	 * Sets the permissions of FileOptions (SITE CHMOD).
	 */
	public void chmod(FtpFile f, FileOptions opt) throws IOException, FileSystemException {
		String path = f.getFilePath();
		if (fileSystem != null) {
			fileSystem.setAttributes(path, opt);
			checkFileSystem();
			return;
		}
		// opt prints as at least three octal digits: 0644 gives "CHMOD 644 /path".
		String command = "CHMOD " + opt + " " + path;
		AppLogger.print("---> SITE " + command);
		if (!client.sendSiteCommand(command))
			throw new FileSystemException(client.getReplyString().trim());
		invalidateParent(path);
	}

	/**
	 * Asks the server to change the working directory; the caller keeps the current directory.
	 *
	 * @return false when the server refused
	 */
	public boolean changeDirectory(String path) throws IOException, FileSystemException {
		if (fileSystem != null) {
			fileSystem.changeDirectory(path);
			// A file system change counts as done when it left no last error.
			return ((AbstractFileSystem) fileSystem).getLastError() == null;
		}
		AppLogger.print("---> CWD " + path);
		return client.changeWorkingDirectory(path);
	}

	/**
	 * Looks up a file, or with a trailing slash a directory.
	 *
	 * @return the information, or null when no entry of that kind is there
	 */
	public FtpFileInfo getFileInfo(String path) throws IOException, FileSystemException {
		// A lone "/" is the root, not a directory marker, so it is looked up as is.
		boolean directory = path.length() > 1 && path.endsWith("/");
		FtpFileInfo info = stat(directory ? path.substring(0, path.length() - 1) : path);
		// A kind mismatch gives null: "/x/" naming a file, or "/x" naming a directory.
		if (info == null || ( info.type == 2 ) != directory)
			return null;
		return info;
	}

	/**
	 * @return 1 file, 2 directory, 3 link, 0 when not found or not known
	 */
	public short getFileType(String path) {
		try {
			FtpFileInfo info = stat(path);
			return info == null ? 0 : info.type;
		}
		catch (IOException | FileSystemException e) {
			log.warn(e.getMessage());
			return 0;
		}
	}

	/**
	 * MLST where the server has it, else the entry in the parent's listing.
	 */
	private FtpFileInfo stat(String path) throws IOException, FileSystemException {
		// The root is always a directory and has no parent to list.
		if (path.equals("/"))
			return new FtpFileInfo((short) 2);
		if (fileSystem == null) {
			if (hasMlst == null)
				hasMlst = Boolean.valueOf(client.hasFeature("MLST"));
			if (hasMlst.booleanValue()) {
				if (!FTPReply.isPositiveCompletion(client.sendCommand("MLST", path)))
					return null;
				String[] lines = client.getReplyStrings();
				// An MLST reply holds the fact line second, between the start and end lines.
				if (lines.length < 2)
					return null;
				try {
					FtpFile f = (FtpFile) parser.parseValue(lines[1].trim());
					return f == null ? null : new FtpFileInfo(f.getType());
				}
				catch (ParseException e) {
					throw new FileSystemException(e.getMessage());
				}
			}
		}
		int slash = path.lastIndexOf('/');
		FtpFile parent = FtpFile.fromSite(site, slash <= 0 ? "/" : path.substring(0, slash));
		// The working directory is listed without a path, as list does when inlined.
		RemoteFileBase[] files = parent.getFilePath().equals(currentDirectory) ? list(parent, true) : list(parent, false);
		// A failed listing becomes an exception, not "not found".
		if (files == null)
			throw new FileSystemException("Cannot list " + parent.getFilePath());
		String name = path.substring(slash + 1);
		for (int i = 0; i < files.length; i++)
			if (name.equals(files[i].getName()))
				return new FtpFileInfo(((FtpFile) files[i]).getType());
		return null;
	}

	/**
	 * Drops the cached listing of the directory holding the path.
	 */
	private void invalidateParent(String path) {
		int slash = path.lastIndexOf('/');
		// A bare name lives in the working directory; "/x" lives in the root.
		String parent = slash < 0 ? currentDirectory : slash == 0 ? "/" : path.substring(0, slash);
		if (parent != null)
			FileCache.getInstance().invalidate(FtpFile.fromSite(site, parent));
	}

	/**
	 * Writes one line for a finished operation into the log area: the operation's letter, the site,
	 * the path, the outcome, the size and extra details.
	 */
	public static void record(String operation, ServiceSession session, String path, boolean ok, long size, String details) {
		// A null session leaves the site field empty.
		AppLogger.print(operation + " " + (session == null ? "" : session.getHost()) + " " + path + " "
				+ (ok ? "ok" : "failed") + " " + size + " " + details);
	}
}
