/*
 * Covers the URLs that FtpSite must refuse, default permissions and key-file lookup, and how
 * FtpSettings and BookmarkStore save and read back their files. All of these files live in one
 * temporary config folder shared by the class, which is set before any test runs.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.MalformedURLException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** URLs that are no site URL, permissions and key files, and the settings and bookmark files. */
class FtpSiteTest {
	@TempDir
	static Path config;

	@BeforeAll
	static void configFolder() {
		System.setProperty("app.config.dir", config.toString());
	}

	@Test
	void parseUrlRefusesWhatIsNoSiteUrl() throws Exception {
		// Each case lacks a part a site URL needs: no scheme, a mailto scheme, a non-numeric port,
		// or a user with no host.
		for (String bad : new String[] { "files.example.com", "mailto://x@example.com", "ftp://example.com:port/", "ftp://user@/dir" }) {
			assertThrows(MalformedURLException.class, () -> new FtpSite().parseUrl(bad), bad);
		}
		FtpSite site = new FtpSite();
		// Port, path and user are all absent, so the port stays 0, the remote path null, the login
		// anonymous, and the start path falls back to "/".
		site.parseUrl("ftp://example.com");
		assertEquals(0, site.getPort());
		assertNull(site.getRemotePath());
		assertTrue(site.isAnonymous());
		assertEquals("/", site.getStartPath());
	}

	@Test
	void permissionsAndKeyFiles() throws Exception {
		// Argument 5 gives permissions 644 and argument 8 gives no defaults at all.
		assertEquals("644", FtpSite.defaultFileOptions(5).toString());
		assertNull(FtpSite.defaultFileOptions(8));
		// The clone is changed, and the default for argument 1 must then differ from it, so the
		// default is not altered through the clone.
		FileOptions copy = (FileOptions) FtpSite.defaultFileOptions(1).clone();
		copy.setPermissions(0700);
		assertNotEquals(FtpSite.defaultFileOptions(1), copy);
		Files.writeString(config.resolve("project-key.json"), "{}");
		// Blanks around the name are trimmed and the name is looked up in the config folder.
		assertEquals(new File(config.toFile(), "project-key.json"), FtpSite.resolveKeyFile(" project-key.json "));
		// A name with no matching file in the config folder gives null.
		assertNull(FtpSite.resolveKeyFile("GOOGACCESSKEY"));
		assertNull(FtpSite.resolveKeyFile(""));
	}

	@Test
	void settingsKeepTheProxiesAfterNoProxy() {
		File file = config.resolve("settings-test.properties").toFile();
		FtpSettings settings = new FtpSettings(file);
		// A new settings file starts with one proxy entry whose host is null.
		assertEquals(1, settings.getProxies().size());
		assertNull(((ClientOptions) settings.getProxies().get(0)).getHost());
		settings.getProxies().add(new ClientOptions("office", "proxy.example.com", 3128, "me"));
		settings.getProxies().add(new ClientOptions("home", "10.example.com", 8080, null));
		// The two added proxies are saved after that entry, and reading the file back gives all 3
		// in the same order with their fields.
		assertTrue(settings.save());
		FtpSettings again = new FtpSettings(file);
		assertEquals(3, again.getProxies().size());
		ClientOptions office = (ClientOptions) again.getProxies().get(1);
		assertEquals("office proxy.example.com 3128 me", office.getName() + " " + office.getProxyHost() + " " + office.getProxyPort() + " " + office.getProxyUsername());
		assertNull(((ClientOptions) again.getProxies().get(2)).getUsername());
		// Values never set come back as defaults: reconnect delay 10 and LIST -al support on.
		assertEquals(10, again.getReconnectDelay());
		assertTrue(again.isListAlSupported());
	}

	@Test
	void bookmarkStoreKeepsEachSitesListInOrder() {
		File file = config.resolve("bookmarks-test.properties").toFile();
		BookmarkStore store = new BookmarkStore(file);
		// Each site id has its own list, kept in insertion order, including a path with a blank.
		store.getBookmarks("1").add("/pub");
		store.getBookmarks("1").add("/home/a b");
		store.getBookmarks("2").add("/x");
		// A null id gives a new list on every call, so nothing is kept under null.
		assertNotSame(store.getBookmarks(null), store.getBookmarks(null));
		assertTrue(store.save());
		BookmarkStore again = new BookmarkStore(file);
		assertEquals(java.util.List.of("/pub", "/home/a b"), again.getBookmarks("1"));
		assertEquals("2", again.getSiteBookmarks("2").getId());
		FtpSite site = new FtpSite();
		site.setId("site-bm");
		// A site's bookmarks are the list the shared store holds for its id, not a copy.
		assertSame(BookmarkStore.getInstance().getBookmarks("site-bm"), site.getBookmarks());
	}
}
