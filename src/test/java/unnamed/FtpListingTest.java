/*
 * Checks how NumberParser turns listing lines into FtpFile entries, for both Unix LIST lines and
 * fact lines of the form "name=value;...; filename". It also runs a plain and a compressed data
 * channel against a live server and compares what they list. Last, it checks how
 * ConnectionRegistry binds keys to an owner file. The parser tests need no server. The compression
 * test starts its own server in a fresh config folder, and the registry test works on a temporary
 * file.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The listing's data channel and parser, and the connection registry.
 */
class FtpListingTest {
	NumberParser parser = new NumberParser();

	FtpFile parse(String line) throws ParseException {
		// Lines that describe no entry of their own come back as null, so the cast also passes
		// null through.
		return (FtpFile) parser.parseValue(line);
	}

	@Test
	void parsesUnixListLines() throws Exception {
		// The name keeps its inner blank after the date column; type 1 is a plain file.
		FtpFile f = parse("-rw-r--r--   1 alice  staff   1234 Mar  5  2021 my file.txt");
		assertEquals("my file.txt", f.getFilePath());
		assertEquals(1234, f.getSize());
		assertEquals(1, f.getType());
		assertEquals("staff", f.getGroup());
		assertEquals("-rw-r--r--", f.getPermissions());
		assertEquals("2021-03-05", new SimpleDateFormat("yyyy-MM-dd").format(f.getLastModified()));
		// No group column.
		FtpFile d = parse("drwxr-xr-x 2 bob 4096 Jan 1 10:20 docs");
		assertEquals(2, d.getType());
		assertEquals("docs", d.getFilePath());
		assertEquals(4096, d.getSize());
		// The link's name is split from its target at " -> "; type 3 is a link.
		FtpFile l = parse("lrwxrwxrwx 1 u g 4 Jan 1 2020 link -> target/x");
		assertEquals(3, l.getType());
		assertEquals("link", l.getFilePath());
		assertEquals("target/x", l.getTarget());
		// "=" before "; " in a LIST name: a fact line has no blank before its "; ".
		FtpFile eq = parse("-rw-r--r-- 1 u g 3 Mar 5 2021 x=1; y.txt");
		assertEquals("x=1; y.txt 3 2021-03-05", eq.getFilePath() + " " + eq.getSize() + " " + new SimpleDateFormat("yyyy-MM-dd").format(eq.getLastModified()));
		// The "total" header line and the ".." entry give null instead of an entry.
		assertNull(parse("total 12"));
		assertNull(parse("drwxr-xr-x 2 u g 4096 Jan 1 2020 .."));
		// A line with no listing shape and a non-numeric size both throw ParseException.
		assertThrows(ParseException.class, () -> parse("garbage line"));
		assertThrows(ParseException.class, () -> parse("-rw-r--r-- 1 u g big Jan 1 2020 x"));
	}

	@Test
	void parsesFactLines() throws Exception {
		FtpFile f = parse("modify=20240102030405;size=77;type=file;UNIX.mode=0644;UNIX.ownername=carol; a b.txt");
		assertEquals("a b.txt", f.getFilePath());
		assertEquals(77, f.getSize());
		assertEquals(1, f.getType());
		assertEquals("0644", f.getPermissions());
		// The expected milliseconds equal the modify fact read as UTC, so the result does not
		// depend on the local time zone.
		assertEquals(1704164645000L, f.getLastModified().getTime());
		// An empty fact between ";;" is tolerated; type=dir gives 2.
		assertEquals(2, parse("type=dir;;modify=20240102030405; sub").getType());
		// A cdir fact describes the listed folder itself, so it yields null.
		assertNull(parse("type=cdir;modify=20240102030405; /x"));
		// Empty pieces are dropped and only the given character splits: "a,,b;c," gives "a" and
		// "b;c".
		assertArrayEquals(new String[] { "a", "b;c" }, parser.splitOnChar("a,,b;c,", ','));
	}

	@Test
	void compressedListingOverModeZ() throws Exception {
		// The config folder is set before the server and its sites are made.
		System.setProperty("app.config.dir", Files.createTempDirectory("ftpconfig").toString());
		try (FtpTestServer server = new FtpTestServer()) {
			for (int i = 0; i < 50; i++)
				Files.writeString(server.home.resolve("file" + i + ".txt"), "x".repeat(i));
			Files.createDirectory(server.home.resolve("sub"));
			List listings = new ArrayList();
			// The same root is listed once without and once with MODE Z; session.compressed shows
			// whether compression was agreed for the session.
			for (boolean compress : new boolean[] { false, true }) {
				FtpSite site = server.site();
				site.setCacheDirectories(false);
				site.setDataCompression(compress);
				EventLog session = server.connect(site);
				assertEquals(compress, session.compressed);
				FtpFile root = FtpFile.fromSite(site, "/");
				root.setSession(session);
				listings.add(FtpFileTest.names(root.listFiles()));
				// Listing a path that is not the working directory, and one that is missing.
				FtpFile sub = FtpFile.resolve(root, "sub"), missing = FtpFile.resolve(root, "missing");
				sub.setSession(session);
				missing.setSession(session);
				// An empty folder gives a zero-length array while a missing one gives null, so
				// callers can tell the two apart.
				assertEquals(0, sub.fetchListing(true, false).length);
				assertNull(missing.fetchListing(true, false));
				session.close();
			}
			// 50 files plus folder sub make 51 entries.
			assertEquals(51, ((List) listings.get(0)).size());
			// file7.txt holds seven "x" characters, so its size is 7.
			assertTrue(((List) listings.get(0)).contains("file7.txt:7"));
			// Equal listings show that the compressed channel decodes to the same entries.
			assertEquals(listings.get(0), listings.get(1));
		}
	}

	@Test
	void registryDeletesOwnerWithItsLastKey() throws Exception {
		File file = File.createTempFile("owner", ".tmp");
		BookmarkFile owner = BookmarkFile.fromFile(file);
		ClientKey first = new ClientKey("a"), second = new ClientKey("b");
		ConnectionRegistry.bind(first, owner);
		ConnectionRegistry.bind(second, owner);
		// A second key equal to "a" does not replace the first: getFirstKey still returns the
		// original instance.
		ConnectionRegistry.bind(new ClientKey("a"), owner);
		assertSame(first, ConnectionRegistry.getFirstKey(owner));
		// A distinct key equal to "b" finds the owner, so lookups go by key value rather than by
		// instance.
		assertSame(owner, ConnectionRegistry.getOwner(new ClientKey("b")));
		ConnectionRegistry.unbind(first);
		// The owner file survives while another key is still bound.
		assertTrue(file.exists());
		assertSame(second, ConnectionRegistry.getFirstKey(owner));
		ConnectionRegistry.unbind(second);
		// Unbinding the last key deletes the owner's file and forgets the owner.
		assertFalse(file.exists());
		assertNull(ConnectionRegistry.getOwner(second));
		assertNull(ConnectionRegistry.getFirstKey(owner));
	}
}
