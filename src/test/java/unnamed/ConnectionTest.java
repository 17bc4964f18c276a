package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Connect: the connection manager makes the remote pane, which logs in and lists the start path.
 */
class ConnectionTest {
	static FtpTestServer server;

	@BeforeAll
	static void start() throws Exception {
		System.setProperty("app.config.dir", Files.createTempDirectory("ftpconfig").toString());
		server = new FtpTestServer();
		Files.createDirectories(server.home.resolve("pub/inner"));
		Files.writeString(server.home.resolve("pub/readme.txt"), "12345");
		Files.writeString(server.home.resolve("top.txt"), "1");
	}

	@AfterAll
	static void stop() throws Exception {
		if (server != null)
			server.close();
	}

	static List rows(RemoteConnection pane) {
		List rows = new ArrayList();
		for (int i = 0; i < pane.model.getRowCount(); i++)
			rows.add(pane.model.getValueAt(i, 0) + " " + pane.model.getValueAt(i, 1));
		return rows;
	}

	@Test
	void connectListsStartPathAndEntersFolder() {
		AppContext context = AppContext.getInstance();
		assertTrue(context.getCurrentConnection() instanceof LocalConnection);
		context.setConnectionManager(new ConnectionManager());
		RemoteConnection pane = context.getConnectionManager().connect(true, context.getCurrentConnection().getCurrentDirectory(), null, null, false);
		assertSame(pane, AppConfig.getRemoteConnection());
		assertSame(pane, context.getCurrentConnection());
		FtpSite site = server.site();
		pane.navigateTo(FtpFile.fromSite(site, site.getStartPath()), false);
		assertEquals("/", pane.getCurrentFile().getFilePath());
		assertEquals(List.of("[pub] <DIR>", "top.txt 1"), rows(pane));
		pane.open(0);
		assertEquals("/pub", pane.getCurrentDirectory());
		assertEquals(List.of(".. ", "[inner] <DIR>", "readme.txt 5"), rows(pane));
		pane.open(0);
		assertEquals("/", pane.getCurrentDirectory());
		pane.getSession().close();
		context.setCurrentConnection(null);
	}

	@Test
	void wrongPasswordAndUnknownHostGoToTheLog() {
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream old = System.err;
		System.setErr(new PrintStream(err, true));
		try {
			FtpSite site = server.site();
			site.setPassword("wrong");
			RemoteConnection pane = new RemoteConnection(null);
			assertFalse(pane.navigate(FtpFile.fromSite(site, "/"), false));
			site.setHost("no-such-host.invalid");
			assertFalse(pane.navigate(FtpFile.fromSite(site, "/"), false));
			assertNull(pane.getCurrentFile());
		}
		finally {
			System.setErr(old);
		}
		assertTrue(err.toString().contains("Login failed: 530"), err.toString());
		assertTrue(err.toString().contains("Cannot connect to no-such-host.invalid"), err.toString());
	}

	@Test
	void missingStartPathIsReported() {
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream old = System.err;
		System.setErr(new PrintStream(err, true));
		RemoteConnection pane = new RemoteConnection(null);
		try {
			assertFalse(pane.navigate(FtpFile.fromSite(server.site(), "/nothing"), false));
		}
		finally {
			System.setErr(old);
			pane.getSession().close();
		}
		assertTrue(err.toString().contains("Cannot list /nothing"), err.toString());
	}
}
