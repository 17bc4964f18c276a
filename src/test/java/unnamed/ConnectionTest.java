/*
 * Runs the connect path end to end against a live FTP server. The connection manager or a
 * site-manager save produces the remote pane, which logs in, lists the start path and moves
 * between folders on open. The server and a temporary config folder are made once for the class.
 * Each test first clears the current connection, so the checks on which connection is current
 * start from the same place. Pane contents are compared through rows, and login and listing
 * failures are read from a captured System.err while navigate returns false.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Connect: the connection manager makes the remote pane, which logs in and lists the start path.
 */
class ConnectionTest {
	/**
	 * Shared by every test; the first test declares a local of the same name, which is why it
	 * reads this field as ConnectionTest.server.
	 */
	static FtpTestServer server;

	@BeforeAll
	static void start() throws Exception {
		// Points the application's config folder at a fresh temporary folder before the server,
		// the site manager or any pane is created.
		System.setProperty("app.config.dir", Files.createTempDirectory("ftpconfig").toString());
		server = new FtpTestServer();
		// Builds the tree the assertions expect: /pub holding folder inner and the 5-byte
		// readme.txt, and the 1-byte top.txt at the root; those byte counts are what rows shows in
		// the second column.
		Files.createDirectories(server.home.resolve("pub/inner"));
		Files.writeString(server.home.resolve("pub/readme.txt"), "12345");
		Files.writeString(server.home.resolve("top.txt"), "1");
	}

	@AfterAll
	static void stop() throws Exception {
		// Stays null when the constructor threw, for instance when the server binary is missing
		// and the assumption skips the class, so close is guarded.
		if (server != null)
			server.close();
	}

	/** The start: the local connection current. */
	@BeforeEach
	void reset() {
		AppContext.getInstance().setCurrentConnection(null);
	}

	/**
	 * Joins column 0 and column 1 with a blank: a folder reads "[inner] <DIR>", a file "readme.txt
	 * 5", and the parent entry ".. " with an empty size.
	 */
	static List rows(RemoteConnection pane) {
		List rows = new ArrayList();
		for (int i = 0; i < pane.model.getRowCount(); i++)
			rows.add(pane.model.getValueAt(i, 0) + " " + pane.model.getValueAt(i, 1));
		return rows;
	}

	@Test
	void connectFromSiteManagerSavesEditsAndListsStartPath(@TempDir Path dir) throws Exception {
		// Fills the temporary folder with the site manager's bookmarks; the first site of the
		// Default category is then looked up by id, so the edits below land on the site the dialog
		// selects.
		SiteManagerFixture.reset(dir);
		BookmarkManager bm = SiteManagerFixture.start();
		Site sample = (Site) SiteManagerFixture.child(bm.getSiteCategory(), "Default").getSites().get(0);
		FtpSite site = AppContext.getInstance().getSiteById(sample.getId());
		// Only host, port and login are copied from the test server; protocol, anonymous flag and
		// remote path are set by hand.
		FtpSite server = ConnectionTest.server.site();
		site.setProtocol(1);
		site.setHost(server.getHost());
		site.setPort(server.getPort());
		site.setUserName(server.getUserName());
		site.setPassword(server.getPassword());
		site.setAnonymous(false);
		// With start path /pub, the pane opened by the save should show /pub with a parent row
		// instead of the root listing.
		site.setRemotePath("/pub");
		SiteManagerDialog dlg = new SiteManagerDialog(null);
		dlg.getBookmarkPanel().selectSite(site);
		// The rename is an unsaved edit in the dialog, so the name only changes if saveAndClose
		// writes it back.
		dlg.getSiteList().nameField.setText("Renamed");
		// Created before saveAndClose so that the Yes button of the dialog raised during the save
		// is pressed; done is called once the save has returned.
		SiteManagerFixture.Answerer answerer = new SiteManagerFixture.Answerer(SiteManagerFixture.press("Yes"));
		dlg.saveAndClose();
		answerer.done();
		assertEquals("Renamed", site.getName());
		// The save connected the edited site, so the application's remote pane is already at /pub
		// when it is fetched.
		RemoteConnection pane = AppConfig.getRemoteConnection();
		assertEquals("/pub", pane.getCurrentDirectory());
		assertEquals(List.of(".. ", "[inner] <DIR>", "readme.txt 5"), rows(pane));
	}

	@Test
	void connectListsStartPathAndEntersFolder() {
		AppContext context = AppContext.getInstance();
		assertTrue(context.getCurrentConnection() instanceof LocalConnection);
		// Connecting with the local pane's directory and no site returns a new pane, which must
		// become both the configured remote pane and the current connection.
		RemoteConnection pane = context.getConnectionManager().connect(true, context.getCurrentConnection().getCurrentDirectory(), null, null, false);
		assertSame(pane, AppConfig.getRemoteConnection());
		assertSame(pane, context.getCurrentConnection());
		FtpSite site = server.site();
		// The site has no remote path, so its start path is the root.
		pane.navigateTo(FtpFile.fromSite(site, site.getStartPath()), false);
		assertEquals("/", pane.getCurrentFile().getFilePath());
		assertEquals(List.of("[pub] <DIR>", "top.txt 1"), rows(pane));
		// At the root there is no ".." row, so row 0 is folder pub; inside /pub row 0 is "..", so
		// the second open goes back to the root.
		pane.open(0);
		assertEquals("/pub", pane.getCurrentDirectory());
		assertEquals(List.of(".. ", "[inner] <DIR>", "readme.txt 5"), rows(pane));
		pane.open(0);
		assertEquals("/", pane.getCurrentDirectory());
	}

	@Test
	void twoSitesOnOneHostListTheirOwnFiles() throws Exception {
		// A second server on the same host but another port; "other.txt 2" and "top.txt 1" show
		// that switching sites does not reuse the other site's listing.
		try (FtpTestServer other = new FtpTestServer()) {
			Files.writeString(other.home.resolve("other.txt"), "22");
			RemoteConnection pane = new RemoteConnection();
			assertTrue(pane.navigate(FtpFile.fromSite(server.site(), "/"), false));
			assertTrue(pane.navigate(FtpFile.fromSite(other.site(), "/"), false));
			assertEquals(List.of("other.txt 2"), rows(pane));
			assertTrue(pane.navigate(FtpFile.fromSite(server.site(), "/"), false));
			assertEquals(List.of("[pub] <DIR>", "top.txt 1"), rows(pane));
		}
	}

	@Test
	void wrongPasswordAndUnknownHostGoToTheLog() {
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream old = System.err;
		// Auto-flush, so each line written to the stream is in the buffer before it is read.
		System.setErr(new PrintStream(err, true));
		try {
			FtpSite site = server.site();
			RemoteConnection pane = new RemoteConnection();
			assertTrue(pane.navigate(FtpFile.fromSite(site, "/"), false));
			// An edited login of the connected site logs in again.
			site.setPassword("wrong");
			// Same site and path as the successful login, so only the changed password makes this
			// navigate fail with a 530 reply.
			assertFalse(pane.navigate(FtpFile.fromSite(site, "/"), false));
			// A host under the reserved .invalid domain never resolves, so the connect itself
			// fails.
			site.setHost("no-such-host.invalid");
			assertFalse(pane.navigate(FtpFile.fromSite(site, "/"), false));
		}
		finally {
			// Restored in finally, so a failing assertion inside the block still leaves later
			// tests with the real error stream.
			System.setErr(old);
		}
		// The whole captured log is passed as the failure message, so a mismatch shows what was
		// printed instead.
		assertTrue(err.toString().contains("Login failed: 530"), err.toString());
		assertTrue(err.toString().contains("Cannot connect to no-such-host.invalid"), err.toString());
	}

	@Test
	void missingStartPathIsReported() {
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream old = System.err;
		System.setErr(new PrintStream(err, true));
		try {
			// /nothing does not exist under the server root, so listing it fails and navigate
			// returns false.
			assertFalse(new RemoteConnection().navigate(FtpFile.fromSite(server.site(), "/nothing"), false));
		}
		finally {
			System.setErr(old);
		}
		assertTrue(err.toString().contains("Cannot list /nothing"), err.toString());
	}
}
