/*
 * Drives the bookmark manager against sites.xml in a fresh temporary folder. start() opens a
 * manager, and calling it a second time reads back what the first one saved. Answerer queues
 * answers for the dialogs that a start opens, such as the master key prompt or the backup
 * question. The tests cover round trips of sites and passwords, master key changes, saving a copy,
 * importing a foreign file, the Quick category, deep copies and recovery from a broken file.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;
import static unnamed.SiteManagerFixture.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The bookmark model of the site manager: first start, sites.xml, master keys, import, Quick and
 * copies (issue 3, jobs 1, 2, 5, 6).
 */
class BookmarkManagerTest {
	@TempDir
	Path dir;

	/**
	 * The key that a newly reset folder starts with, as the successful changeMasterKey(legacy,
	 * ...) call shows.
	 */
	private final String legacy = DateUtils.getInstance().getLegacyMasterKey();

	@BeforeEach
	void setUp() {
		// Each test starts from an empty temporary folder, so no sites.xml is carried over between
		// tests.
		reset(dir);
	}

	private String sitesXml() throws Exception {
		return Files.readString(dir.resolve("sites.xml"));
	}

	@Test
	void savedSiteComesBackAfterRestartWithItsPasswordEncrypted() throws Exception {
		BookmarkManager bm = start();
		ServiceSession s = session("Mine", "ftp.example.com", "joe", "pa<ss> & wörd");
		s.setPort(2121);
		bm.addSite(node(bm, bm.getSiteCategory()), s);
		assertTrue(bm.saveAll(false));
		// The password contains characters that need XML escaping and a non-ASCII letter. Neither
		// its raw nor its escaped form may appear in the file, so it is stored only encrypted.
		assertFalse(sitesXml().contains("wörd"));
		assertFalse(sitesXml().contains("pa&lt;ss"));

		// A second start reads sites.xml again, and the lookup by id returns the decrypted values.
		start();
		FtpSite back = AppContext.getInstance().getSiteById(s.getSiteId());
		assertEquals("Mine", back.getName());
		assertEquals("ftp.example.com", back.getHost());
		assertEquals("joe", back.getUserName());
		assertEquals("pa<ss> & wörd", back.getPassword());
		assertEquals(2121, back.getPort());
	}

	@Test
	void everySettingOfTheSiteSurvivesSitesXml() throws Exception {
		BookmarkManager bm = start();
		FtpSite s = (FtpSite) session("All", "h.example.com", "u", "p");
		s.setProtocol(5);
		s.setAnonymous(true);
		s.setRemotePath("/pub/x y");
		s.setComments("line 1\nline 2 <&>");
		s.setMaxLogins(3);
		s.getMetadata().put("Content-Type", "text/plain");
		bm.addSite(node(bm, bm.getSiteCategory()), s);
		bm.saveAll(false);

		start();
		FtpSite back = AppContext.getInstance().getSiteById(s.getId());
		// assertNotSame proves the site was rebuilt from the file rather than reused. containsAll
		// lets the reloaded site hold extra keys but requires every saved entry.
		assertNotSame(s, back);
		assertTrue(back.getValues().entrySet().containsAll(s.getValues().entrySet()), () -> back.getValues().toString());
		assertEquals("p", back.getPassword());
	}

	@Test
	void changedMasterKeyReencryptsEveryPasswordAndIsAskedForAtTheNextStart() throws Exception {
		BookmarkManager bm = start();
		ServiceSession s = session("Mine", "ftp.example.com", "joe", "secret");
		bm.addSite(node(bm, child(bm.getSiteCategory(), "Default")), s);
		// A wrong old key is refused. Only the current key lets the passwords be re-encrypted.
		assertFalse(bm.changeMasterKey("not the key", "new key"));
		assertTrue(bm.changeMasterKey(legacy, "new key"));
		bm.saveAll(false);
		String stored = ((Site) child(bm.getSiteCategory(), "Default").getSites().stream()
				.filter(o -> ((Site) o).getId().equals(s.getSiteId())).findFirst().get()).getPassword();
		assertEquals("secret", Cipher.forKey("new key").decrypt(stored));
		// The stored password now opens only under the new key.
		assertThrows(CipherException.class, () -> Cipher.forKey(legacy).decrypt(stored));

		// a wrong key is refused with an error, then the right one opens the file
		Answerer a = new Answerer(type("wrong", "OK"), press("OK"), type("new key", "OK"));
		BookmarkManager next = start();
		a.done();
		assertEquals("new key", next.getMasterKey());
		assertEquals("secret", AppContext.getInstance().getSiteById(s.getSiteId()).getPassword());

		// closing the dialog leaves the file closed
		Answerer b = new Answerer(press("Cancel"));
		// Cancelling the key prompt makes loadBookmarks return false.
		assertFalse(BookmarkManager.createInstance().loadBookmarks());
		b.done();
	}

	@Test
	void listWithoutKeyCheckIsEncryptedUnderTheNewKey() throws Exception {
		BookmarkManager bm = start();
		Site site = (Site) child(bm.getSiteCategory(), "Default").getSites().get(0);
		site.setPassword("plain");
		// With the key check cleared, changeMasterKey accepts a null old key and encrypts the
		// existing passwords under the new key as if they were plain.
		bm.getBookmarks().setKeyCheck(null);
		assertTrue(bm.changeMasterKey(null, "new key"));
		assertEquals("plain", Cipher.forKey("new key").decrypt(site.getPassword()));
	}

	@Test
	void savedCopyHoldsTheBookmarksAndLeavesThemAlone() throws Exception {
		BookmarkManager bm = start();
		List before = ids(bm.getAllSites());
		int categories = AppContext.getInstance().getCategoryTable().size();
		int sessions = AppContext.getInstance().getSiteTable().size();
		File copy = dir.resolve("copy.xml").toFile();
		// Saving a copy must not disturb the open bookmarks: the site ids and both lookup table
		// sizes stay the same. The file holds a top category with id Site whose Default lists the
		// same ids in the same order.
		assertTrue(bm.saveBookmarks(BookmarkFile.fromFile(copy), true));
		assertEquals(before, ids(bm.getAllSites()));
		assertEquals(categories, AppContext.getInstance().getCategoryTable().size());
		assertEquals(sessions, AppContext.getInstance().getSiteTable().size());
		BookmarkList back = BookmarkIO.read(new java.io.FileReader(copy, StandardCharsets.UTF_8), false);
		Category site = (Category) back.getCategories().stream().filter(c -> ((Category) c).getId().equals("Site")).findFirst().get();
		assertEquals(before, ids(child(site, "Default").getSites()));
	}

	private static List ids(List sites) {
		List ids = new java.util.ArrayList();
		for (Object s : sites)
			ids.add(((Site) s).getId());
		return ids;
	}

	/** A sites.xml with one top category Site holding a site, under the default master key. */
	private File foreignSitesFile(String siteId, String categoryId) throws Exception {
		// The foreign file is encrypted under the default master key, not the legacy key that a
		// reset folder uses, so importing it requires re-encrypting its passwords.
		String key = DateUtils.getInstance().getDefaultMasterKey();
		BookmarkList bl = BookmarkIO.createEmpty();
		// The key check is the encoded hash of that key, which lets the import verify the file's
		// key.
		bl.setKeyCheck(Crypto.encode(Crypto.hash(key)));
		Category top = CategoryFactory.create();
		top.setId("Site");
		top.setName("Site");
		Category sub = CategoryFactory.create();
		sub.setId(categoryId);
		sub.setName("Imported");
		Site site = SiteFactory.create();
		site.getValues().put("id", siteId);
		site.setName("Other");
		site.getValues().put("host", "other.example.com");
		site.setPassword(Cipher.forKey(key).encrypt("their secret"));
		sub.addSite(site);
		top.addCategory(sub);
		bl.addCategory(top);
		File f = dir.resolve("other.xml").toFile();
		bl.write(new OutputStreamWriter(new FileOutputStream(f), StandardCharsets.UTF_8));
		return f;
	}

	@Test
	void importMergesAnotherSitesFileUnderAnotherKeyIntoACategory() throws Exception {
		BookmarkManager bm = start();
		Category def = child(bm.getSiteCategory(), "Default");
		// importBookmarks returns 1 here, one per imported site. The foreign sub-category appears
		// under Default with its site readable.
		assertEquals(1, bm.importBookmarks(def, BookmarkFile.fromFile(foreignSitesFile("77", "cat77"))));
		Site imported = (Site) child(def, "Imported").getSites().get(0);
		assertEquals("their secret", AppContext.getInstance().getSiteById(imported.getId()).getPassword());

		start();
		// After a restart the imported password still decrypts, so it was stored under the
		// manager's own key.
		assertEquals("their secret", AppContext.getInstance().getSiteById("77").getPassword());
		assertEquals("other.example.com", AppContext.getInstance().getSiteById("77").getHost());
	}

	@Test
	void importWithoutCategoryMergesIntoTheMatchingTopCategory() throws Exception {
		BookmarkManager bm = start();
		// With no target category, the foreign top category Site is merged into the manager's Site
		// category.
		assertEquals(1, bm.importBookmarks(null, BookmarkFile.fromFile(foreignSitesFile("78", "cat78"))));
		Category imported = child(bm.getSiteCategory(), "Imported");
		assertEquals("78", ((Site) imported.getSites().get(0)).getId());
	}

	@Test
	void addSiteToQuickPutsTheSessionFirst() throws Exception {
		BookmarkManager bm = start();
		bm.addSiteToQuick(session("First", "a.example.com", null, null));
		ServiceSession second = session("Second", "b.example.com", null, null);
		// addSiteToQuick returns 0 because the newest session goes to the head of the Quick list.
		// Both entries survive a save and restart.
		assertEquals(0, bm.addSiteToQuick(second));
		List quick = bm.getQuickCategory().getSites();
		assertEquals(second.getSiteId(), ((Site) quick.get(0)).getId());
		bm.saveAll(false);
		assertEquals(2, start().getQuickCategory().getSites().size());
	}

	@Test
	void copyCategoryCopiesItsSitesAndSubcategories() throws Exception {
		BookmarkManager bm = start();
		// copyCategory copies deeply. The copied Default holds new site objects that carry the
		// same values as the originals.
		Category copy = BookmarkManager.copyCategory(bm.getSiteCategory());
		Category def = child(copy, "Default");
		Category orig = child(bm.getSiteCategory(), "Default");
		assertNotSame(orig, def);
		assertEquals(3, def.getSites().size());
		assertNotSame(orig.getSites().get(1), def.getSites().get(1));
		assertTrue(((Site) def.getSites().get(1)).getValues().entrySet().containsAll(((Site) orig.getSites().get(1)).getValues().entrySet()));
	}

	@Test
	void brokenSitesFileIsRecoveredFromItsBackupOnYesAndResetOnNo() throws Exception {
		BookmarkManager bm = start();
		bm.addSite(node(bm, bm.getSiteCategory()), session("Kept", "k.example.com", "u", "pw"));
		bm.saveAll(false);
		// The second save moves the first saved file into the backup, so the backup also holds the
		// new site.
		bm.saveAll(false); // the backup now holds the site
		// The truncated XML makes the next start fail to parse sites.xml.
		Files.writeString(dir.resolve("sites.xml"), "<sites><category");

		Answerer yes = new Answerer(press("Yes"));
		BookmarkManager recovered = start();
		yes.done();
		// Answering Yes restores the backup, including its master key and the site's password.
		assertEquals(legacy, recovered.getMasterKey());
		Site kept = (Site) recovered.getSiteCategory().getSites().get(0);
		assertEquals("pw", AppContext.getInstance().getSiteById(kept.getId()).getPassword());

		Files.writeString(dir.resolve("sites.xml"), "not xml");
		Answerer no = new Answerer(press("No"));
		// Answering No resets to the defaults: the Site category holds no sites of its own, and
		// Default holds its three initial ones.
		BookmarkManager reset = start();
		no.done();
		assertEquals(0, reset.getSiteCategory().getSites().size());
		assertEquals(3, child(reset.getSiteCategory(), "Default").getSites().size());
	}

}
