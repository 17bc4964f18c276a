package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Base of a site's file system: its session, current directory and console, the path rules of
 * "/vault/key" paths, and how errors and warnings are reported. Errors are reported, not thrown:
 * the last one is kept until the next operation starts.
 */
public abstract class AbstractFileSystem {
	protected static Log log = LogFactory.getLog(AbstractFileSystem.class);
	private ServiceSession session;
	private String currentDirectory = "/";
	/**
	 * Until setConsole is called, console output goes to the class log.
	 */
	private Log console = log;
	private boolean createMissingFolders;
	private String lastError;

	public abstract boolean isConnected();

	public ServiceSession getSession() {
		return session;
	}

	public void setSession(ServiceSession session) {
		this.session = session;
	}

	public String getCurrentDirectory() {
		return currentDirectory;
	}

	public void setCurrentDirectory(String currentDirectory) {
		this.currentDirectory = currentDirectory;
	}

	/** Where commands, replies, warnings and errors are written (the log area of the window). */
	public void setConsole(Log console) {
		this.console = console;
	}

	/** Whether changing into a folder that has no placeholder makes one. */
	public boolean isCreateMissingFolders() {
		return createMissingFolders;
	}

	public void setCreateMissingFolders(boolean createMissingFolders) {
		this.createMissingFolders = createMissingFolders;
	}

	/** The error or warning of the last operation, or null when it went well. */
	public String getLastError() {
		return lastError;
	}

	/** Starts an operation: forgets the last error. */
	protected void prepare(boolean connected) {
		lastError = null;
	}

	/** Writes a command (with an arrow) or a reply to the console. */
	protected void logMessage(String message, boolean command) {
		console.info(command ? "---> " + message : message);
	}

	protected void handleError(Exception ex) {
		// Some exceptions carry no message; toString then gives at least the class name.
		lastError = ex.getMessage() != null ? ex.getMessage() : ex.toString();
		console.error("Error: " + lastError);
		// The console gets only the message; the stack trace goes to the class log at debug level.
		log.debug(lastError, ex);
	}

	protected void reportWarning(String message) {
		// A warning takes the same slot as an error, so getLastError is non-null after it too.
		lastError = message;
		console.warn(message);
	}

	/** True for the root: null, "" or "/". */
	protected static boolean isRootPath(String path) {
		return path == null || path.equals("") || path.equals("/");
	}

	/**
	 * An absolute path with single slashes, "." and ".." resolved, and a trailing slash kept:
	 * "a//b/../c/" gives "/a/c/". Null gives "/".
	 */
	public static String normalizePath(String path) {
		if (path == null) {
			return "/";
		}
		// split drops trailing empty strings, so a trailing slash is found from the original path
		// further down.
		String[] parts = path.split("/");
		StringBuffer sb = new StringBuffer();
		java.util.LinkedList stack = new java.util.LinkedList();
		for (int i = 0; i < parts.length; i++) {
			if (parts[i].equals("") || parts[i].equals(".")) {
				continue;
			}
			if (parts[i].equals("..")) {
				// A ".." above the root is dropped: "/../a" gives "/a".
				if (!stack.isEmpty()) {
					stack.removeLast();
				}
				continue;
			}
			stack.add(parts[i]);
		}
		for (int i = 0; i < stack.size(); i++) {
			sb.append('/').append(stack.get(i));
		}
		// An empty result is the root "/". A path ending in "/." or "/.." names a folder and keeps
		// a slash: "a/b/.." gives "/a/".
		if (sb.length() == 0 || path.endsWith("/") || path.endsWith("/.") || path.endsWith("/..")) {
			sb.append('/');
		}
		return sb.toString();
	}

	/** A key in the form the archive index stores it: "a/b" gives "/a/b". */
	protected static String normalizeKey(String key) {
		return normalizePath(key);
	}

	/** The vault of "/vault/key", or null for the root. */
	protected static String vaultNameOf(String path) {
		String p = normalizePath(path);
		// normalizePath never returns "", so only "/" is this short.
		if (p.length() <= 1) {
			return null;
		}
		int idx = p.indexOf('/', 1);
		return idx < 0 ? p.substring(1) : p.substring(1, idx);
	}

	/** The key of "/vault/key" ("a/b", a folder keeps its slash: "a/"), or null when there is none. */
	protected static String objectKeyOf(String path) {
		String p = normalizePath(path);
		int idx = p.indexOf('/', 1);
		// No slash after the vault ("/v") or a slash only at the end ("/v/") means there is no
		// key.
		if (idx < 0 || idx == p.length() - 1) {
			return null;
		}
		return p.substring(idx + 1);
	}

	/** Copies a stream to the end, counting bytes in the tracker and stopping when it is cancelled. */
	protected static void copyData(InputStream in, OutputStream out, ProgressTracker progress)
			throws IOException, CancelledException {
		byte[] buf = new byte[64 * 1024];
		int n;
		while ((n = in.read(buf)) >= 0) {
			// Cancel is checked after a read and before its write, so the chunk read then is not
			// written. Neither stream is closed here.
			if (progress != null && progress.isCancelled()) {
				throw new CancelledException("User cancelled");
			}
			out.write(buf, 0, n);
			if (progress != null) {
				// Bytes are counted only after they are written.
				progress.add(n);
			}
		}
	}
}
