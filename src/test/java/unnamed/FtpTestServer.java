/*
 * Starts a real FTP server process for tests. It writes private passwd and group files that map
 * one user onto the running OS user and group, then a config file for a free loopback port. It
 * launches the server in the foreground and polls the port until it accepts connections. site and
 * connect give tests a ready site and an open session, and close stops the process and deletes the
 * whole temporary tree. When the server binary is missing, the tests are skipped instead of
 * failed.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Comparator;
import java.util.stream.Stream;

import org.apache.commons.codec.digest.Md5Crypt;
import org.junit.jupiter.api.Assumptions;

/**
 * A ProFTPD server (Debian package proftpd-core) on a free loopback port, with one user whose
 * home folder is a temporary folder. It takes LIST, MLST, MODE Z and SITE CHMOD.
 */
final class FtpTestServer implements AutoCloseable {
	static final String PROFTPD = "/usr/sbin/proftpd";
	static final String USER = "tester";
	static final String PASSWORD = "secret";
	final Path dir;
	final Path home;
	final int port;
	private final Process process;

	FtpTestServer() throws Exception {
		// A failed assumption aborts the calling test as skipped, not failed.
		Assumptions.assumeTrue(new File(PROFTPD).canExecute(), "proftpd-core is not installed");
		dir = Files.createTempDirectory("ftpserver");
		home = Files.createDirectory(dir.resolve("home"));
		// Uid and gid of the running user, read from the folder it just created, so files the
		// server writes belong to the test process.
		int uid = (Integer) Files.getAttribute(dir, "unix:uid");
		int gid = (Integer) Files.getAttribute(dir, "unix:gid");
		String owner = Files.getOwner(dir).getName();
		String group = Files.readAttributes(dir, java.nio.file.attribute.PosixFileAttributes.class).group().getName();
		Path passwd = dir.resolve("passwd");
		// One passwd line: user name, MD5-crypt hash of the password, uid, gid, empty comment
		// field, home folder and shell.
		Files.writeString(passwd, USER + ":" + Md5Crypt.md5Crypt(PASSWORD.getBytes()) + ":" + uid + ":" + gid + "::" + home + ":/bin/sh\n");
		Path groups = dir.resolve("group");
		Files.writeString(groups, group + ":x:" + gid + ":\n");
		Files.setPosixFilePermissions(passwd, PosixFilePermissions.fromString("rw-------"));
		Files.setPosixFilePermissions(groups, PosixFilePermissions.fromString("rw-------"));
		// Port 0 asks the system for a free port; the socket is closed at once so the server can
		// bind that port.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		Path conf = dir.resolve("proftpd.conf");
		// DefaultRoot ~ confines the user to home, so the path "/" seen by clients is the home
		// folder; mod_deflate provides the MODE Z used by the compression test.
		Files.writeString(conf, String.join("\n", "ServerName test", "ServerType standalone", "Port " + port,
				"DefaultAddress localhost", "SocketBindTight on", "UseIPv6 off", "User " + owner, "Group " + group,
				"RootLogin on", "PidFile " + dir.resolve("pid"), "ScoreboardFile " + dir.resolve("scoreboard"),
				"DelayTable none", "WtmpLog off", "UseReverseDNS off", "AuthOrder mod_auth_file.c",
				"AuthUserFile " + passwd, "AuthGroupFile " + groups, "RequireValidShell off", "DefaultRoot ~",
				"TransferLog none", "SystemLog " + dir.resolve("system.log"), "AllowOverwrite on", "Umask 022",
				"ModulePath /usr/lib/proftpd", "LoadModule mod_deflate.c", "DeflateEngine on", ""));
		// -n keeps the server in the foreground, so this process is the server and destroy stops
		// it; its output goes to out.log, which is shown if startup fails.
		process = new ProcessBuilder(PROFTPD, "-n", "-c", conf.toString()).redirectErrorStream(true)
				.redirectOutput(dir.resolve("out.log").toFile()).start();
		// Tries every 100 ms and gives up after about 100 tries, or sooner if the process has
		// exited.
		for (int i = 0; ; i++) {
			try (Socket s = new Socket("localhost", port)) {
				break;
			}
			catch (IOException e) {
				if (i > 100 || !process.isAlive())
					throw new IllegalStateException("proftpd did not start: " + Files.readString(dir.resolve("out.log")));
				Thread.sleep(100);
			}
		}
	}

	/** A plain FTP site of this server, starting at its root. */
	FtpSite site() {
		FtpSite site = new FtpSite();
		site.setProtocol(1);
		site.setHost("localhost");
		site.setPort(port);
		site.setUserName(USER);
		site.setPassword(PASSWORD);
		// Three retries by default; FtpFileTest lowers this to 1 to test giving up.
		site.setRetryCount(3);
		return site;
	}

	/** A connected session of the site. */
	EventLog connect(FtpSite site) throws Exception {
		EventLog session = new EventLog(site);
		session.connect();
		return session;
	}

	@Override
	public void close() throws Exception {
		process.destroy();
		// Waits for the process to end before deleting, so the server no longer writes into the
		// folder.
		process.waitFor();
		try (Stream<Path> files = Files.walk(dir)) {
			// Reverse order deletes children before their parents, since File.delete does not
			// remove a folder that still has entries.
			files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		}
	}
}
