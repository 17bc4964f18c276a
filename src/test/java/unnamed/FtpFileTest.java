/*
 * Drives FtpFile's listing cache, folder creation, move, delete, chmod, exists, walk and metadata
 * updates over a live EventLog session. Before each test a timestamped folder is made under the
 * shared server home. The file helper builds paths inside that folder and attaches the session, so
 * tests do not see each other's entries. Results are checked on the server's disk through home.
 * Walk and metadata are observed through the listener, visitor and Store helpers defined here, and
 * the session opened before each test is closed after it.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * FtpFile over its session against a real FTP server, as the remote pane uses it.
 */
class FtpFileTest {
	static FtpTestServer server;
	/**
	 * Made fresh from server.site() before each test, so setting changes such as retry count or
	 * caching do not carry into the next test.
	 */
	FtpSite site;
	/**
	 * The open connection that every FtpFile from file and topFile uses.
	 */
	EventLog session;
	Path home;

	@BeforeAll
	static void start() throws Exception {
		// The settings file is written into the folder before the config folder property is set
		// and before the server starts.
		Path config = Files.createTempDirectory("ftpconfig");
		// No wait before a reconnect, unless another test made the settings first.
		Files.writeString(config.resolve("settings.properties"), "reconnectDelay=0\n");
		System.setProperty("app.config.dir", config.toString());
		server = new FtpTestServer();
	}

	@AfterAll
	static void stop() throws Exception {
		if (server != null)
			server.close();
	}

	@BeforeEach
	void connect() throws Exception {
		// nanoTime gives each test its own folder name in the shared server home, so entries left
		// by earlier tests do not disturb the listings.
		home = Files.createDirectory(server.home.resolve("t" + System.nanoTime()));
		Files.createDirectories(home.resolve("dir/inner"));
		Files.writeString(home.resolve("dir/a.txt"), "hello");
		Files.writeString(home.resolve("dir/inner/b.txt"), "world!");
		site = server.site();
		session = server.connect(site);
	}

	@AfterEach
	void close() {
		session.close();
	}

	FtpFile file(String relative) {
		// An empty relative path gives the test folder itself, e.g. "/t123"; "dir/a.txt" gives
		// "/t123/dir/a.txt".
		FtpFile f = FtpFile.fromSite(site, "/" + home.getFileName() + (relative.isEmpty() ? "" : "/" + relative));
		f.setSession(session);
		return f;
	}

	/**
	 * Sorted, so the server's listing order does not matter; files show their size after a colon
	 * and folders a trailing slash, e.g. "a.txt:5" and "inner/".
	 */
	static List names(RemoteFileBase[] files) {
		List names = new ArrayList();
		for (RemoteFileBase f : files)
			names.add(f.getName() + (f.isDirectory() ? "/" : ":" + f.getSize()));
		names.sort(null);
		return names;
	}

	@Test
	void listingIsCachedUntilRefreshOrCachingOff() throws Exception {
		// The first listing fills the site's directory cache with two entries.
		assertEquals(List.of("a.txt:5", "inner/"), names(file("dir").listFiles()));
		Files.writeString(home.resolve("dir/new.txt"), "x");
		// new.txt now exists on disk, yet the cached listing still has two entries.
		assertEquals(2, file("dir").listFiles().length, "cached listing reused");
		// With true as the first argument fetchListing asks the server again: a.txt, inner and
		// new.txt make 3.
		assertEquals(3, file("dir").fetchListing(true, false).length, "refresh asks the server");
		Files.writeString(home.resolve("dir/newer.txt"), "x");
		site.setCacheDirectories(false);
		// With caching off, listFiles goes to the server and also sees newer.txt: 4 entries.
		assertEquals(4, file("dir").listFiles().length, "no cache for the site");
	}

	@Test
	void downloadMakesFolderWithMissingParents() {
		// Neither made nor deeper exists yet, so each missing level has to be created.
		assertTrue(file("made/deeper/deepest").mkdirs(new DirectoryOptions()));
		assertTrue(Files.isDirectory(home.resolve("made/deeper/deepest")));
	}

	@Test
	void moveToRenamesFilesAndFolders() throws Exception {
		assertTrue(file("dir/a.txt").moveTo(file("dir/renamed.txt")));
		assertTrue(Files.exists(home.resolve("dir/renamed.txt")));
		// Full paths: the folder goes child by child.
		assertTrue(site.usesFullPaths());
		assertTrue(file("dir").moveTo(file("moved")));
		assertTrue(Files.exists(home.resolve("moved/inner/b.txt")));
		assertFalse(Files.exists(home.resolve("dir")));
		// Relative-path mode is switched on, so the folder move is also checked with that mode.
		site.setUseRelativePath(true);
		assertTrue(file("moved").moveTo(file("again")));
		assertTrue(Files.exists(home.resolve("again/renamed.txt")));
		// A name with no parent is in the root, wherever the session is.
		Files.writeString(server.home.resolve(home.getFileName() + ".txt"), "top");
		assertTrue(topFile().moveTo(file("top.txt")));
		assertTrue(Files.exists(home.resolve("top.txt")));
	}

	FtpFile topFile() {
		// No leading slash and no folder, so the path names a file in the server root.
		FtpFile f = FtpFile.fromSite(site, home.getFileName() + ".txt");
		f.setSession(session);
		return f;
	}

	@Test
	void moveToMissingFileFailsAndTellsListener() {
		List messages = new ArrayList();
		FtpFile missing = file("dir/none.txt");
		// The listener records messages; a move whose source is missing must report "Error "
		// followed by that path.
		missing.setListener(listener(messages));
		assertFalse(missing.moveTo(file("dir/other.txt")));
		assertTrue(messages.contains("Error " + missing.getFilePath()), messages.toString());
	}

	@Test
	void deleteRemovesFolderWithContents() throws Exception {
		FtpFile dir = file("dir");
		// dir still holds a.txt and inner/b.txt, so the delete succeeds only if the contents go
		// too.
		assertTrue(dir.delete());
		assertFalse(Files.exists(home.resolve("dir")));
		// A missing file gives false rather than an exception.
		assertFalse(file("none.txt").delete());
		// The session left the removed folder for its parent.
		assertEquals(file("").getFilePath(), session.getCurrentDirectory());
		Files.writeString(server.home.resolve(home.getFileName() + ".txt"), "top");
		assertTrue(topFile().delete());
		assertFalse(Files.exists(server.home.resolve(home.getFileName() + ".txt")));
	}

	@Test
	void chmodSetsPermissionsRecursively() throws Exception {
		// 0700 shows as rwx------; with recursion on, the two files and the inner folder get it as
		// well as dir.
		assertTrue(file("dir").chmod(new FileOptions(0700), true));
		for (String p : new String[] { "dir", "dir/a.txt", "dir/inner", "dir/inner/b.txt" })
			assertEquals("rwx------", PosixFilePermissions.toString(Files.getPosixFilePermissions(home.resolve(p))), p);
		// chmod on a missing path returns false.
		assertFalse(file("none").chmod(new FileOptions(0600), false));
	}

	@Test
	void existsTellsFilesFoldersAndMissing() {
		assertTrue(file("dir/a.txt").exists());
		FtpFile dir = file("dir");
		assertTrue(dir.exists());
		assertTrue(dir.isDirectory());
		assertFalse(file("nothing").exists());
	}

	/**
	 * started is ignored; skipped adds "skipped " plus the path, and message adds the text as
	 * given.
	 */
	static MessageListener listener(List messages) {
		return new MessageListener() {
			public void started(RemoteFileBase file) {
			}

			public void skipped(RemoteFileBase file) {
				messages.add("skipped " + file.getFilePath());
			}

			public void message(String text) {
				messages.add(text);
			}
		};
	}

	/**
	 * Records each path handed to attach. getPriority returns depth, and the walk test shows it
	 * limiting how deep the walk goes.
	 */
	static ConnectionState visitor(List visited, int depth) {
		return new ConnectionState() {
			public void attach(BookmarkFile parent) {
				visited.add(((FtpFile) parent).getFilePath());
			}

			public boolean isActive() {
				return true;
			}

			public int getPriority() {
				return depth;
			}
		};
	}

	@Test
	void walkVisitsChildrenBeforeTheirFolderToTheDepthGiven() throws Exception {
		List visited = new ArrayList();
		String base = file("dir").getFilePath();
		file("dir").walk(visitor(visited, 10), 0, new ListingContext(session));
		// sorted orders the children but keeps the last visit in place, so the folder itself must
		// come after all of its entries.
		assertEquals(List.of(base + "/a.txt", base + "/inner", base + "/inner/b.txt", base), sorted(visited));
		assertEquals(base, visited.get(3));
		// Post-order holds inside subfolders too: inner/b.txt is visited before inner.
		assertTrue(visited.indexOf(base + "/inner/b.txt") < visited.indexOf(base + "/inner"));
		visited.clear();
		// Depth 2 with start level 0 reaches a.txt and inner but not inner/b.txt.
		file("dir").walk(visitor(visited, 2), 0, new ListingContext(session));
		assertEquals(List.of(base + "/a.txt", base + "/inner", base), sorted(visited));
	}

	/**
	 * Sorts all entries but the last and appends the last unchanged, e.g. [inner, a.txt, dir]
	 * gives [a.txt, inner, dir]; the list must not be empty.
	 */
	static List sorted(List l) {
		List s = new ArrayList(l.subList(0, l.size() - 1));
		s.sort(null);
		s.add(l.get(l.size() - 1));
		return s;
	}

	@Test
	void walkReconnectsAfterDroppedConnection() throws Exception {
		// With caching off, the walk has to list from the server after the drop.
		site.setCacheDirectories(false);
		FtpFile dir = file("dir");
		// Checked while still connected, so the folder's type is known before the walk.
		assertTrue(dir.isDirectory());
		List visited = new ArrayList();
		// Drops the control connection under the session; the walk is expected to reconnect and
		// still visit all 4 entries.
		session.client.disconnect();
		dir.walk(visitor(visited, 10), 0, new ListingContext(session));
		assertEquals(4, visited.size());
		assertTrue(session.isConnected());
	}

	@Test
	void walkGivesUpAfterRetryCountAndCanBeCancelled() throws Exception {
		site.setRetryCount(1);
		FtpFile dir = file("dir");
		assertTrue(dir.isDirectory());
		session.client.disconnect();
		// With a single retry allowed, the dropped connection makes the walk give up with
		// CancelledException.
		assertThrows(CancelledException.class, () -> dir.walk(visitor(new ArrayList(), 10), 0, new ListingContext(session)));
		session.reconnect();
		// The session is open again and then closed; a walk on a closed session must also cancel,
		// before anything is visited.
		session.close();
		List visited = new ArrayList();
		assertThrows(CancelledException.class, () -> dir.walk(visitor(visited, 10), 0, new ListingContext(session)));
		assertTrue(visited.isEmpty());
	}

	/** Metadata kept per path, read and written as a MetadataUpdater. */
	static class Store implements MetadataUpdater {
		/**
		 * Metadata maps keyed by file path.
		 */
		Map data = new HashMap();

		public Map read(EventLog s, FtpFile file) {
			Map m = (Map) data.get(file.getFilePath());
			// Hands out a copy, so a caller's changes only reach the store through write; a path
			// with nothing stored reads as an empty map.
			return m == null ? new HashMap() : new HashMap(m);
		}

		public Map write(EventLog s, FtpFile file, Map metadata) {
			// Keeps the given map itself and returns it.
			data.put(file.getFilePath(), metadata);
			return metadata;
		}
	}

	@Test
	void updateMetadataFollowsOverwriteChoice() throws Exception {
		Store store = new Store();
		FtpFile a = file("dir/a.txt");
		store.data.put(a.getFilePath(), new HashMap(Map.of("color", "red", "old", "x")));
		// Overwrite choice 2 leaves the existing metadata alone and reports the file to the
		// listener as skipped.
		site.setOverwriteChoice(2);
		List messages = new ArrayList();
		a.setListener(listener(messages));
		assertTrue(a.updateMetadata(Map.of("old", "x"), Map.of("color", "blue"), store, false, false));
		assertEquals("red", ((Map) store.data.get(a.getFilePath())).get("color"));
		assertTrue(messages.contains("skipped " + a.getFilePath()));
		site.setOverwriteChoice(1);
		// With choice 1 the update applies: "old" is removed and color is replaced, leaving just
		// color=blue.
		assertTrue(a.updateMetadata(Map.of("old", "x"), Map.of("color", "blue"), store, false, false));
		assertEquals(Map.of("color", "blue"), store.data.get(a.getFilePath()));
		// Recursive: every entry below the folder gets it.
		assertTrue(file("dir").updateMetadata(Map.of(), Map.of("tag", "t"), store, true, true));
		assertEquals("t", ((Map) store.data.get(file("dir/inner/b.txt").getFilePath())).get("tag"));
		assertEquals("t", ((Map) store.data.get(file("dir").getFilePath())).get("tag"));
		// Relative changes to a file whose metadata reads as nothing.
		Store none = new Store() {
			public Map read(EventLog s, FtpFile file) {
				return null;
			}
		};
		// A null read is taken as empty, so the result is just the added tag.
		assertEquals(Map.of("tag", "t"), a.applyMetadata(Map.of(), Map.of("tag", "t"), none, true));
	}
}
