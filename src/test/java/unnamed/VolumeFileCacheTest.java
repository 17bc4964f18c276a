/*
 * Each round-trip test saves a cache to a file in the temp folder and loads it into a new
 * VolumeFileCache, so only what save writes and load reads back is checked. The import test first
 * parses a hand-written inventory. It then runs an archive through GlacierFileSystem: upload, drop
 * its index entry, fetch the vault's inventory, re-import it, restore the entry, download, and
 * delete.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The index file of one vault: save, load, import of an inventory listing, and key rules.
 */
class VolumeFileCacheTest {
	/**
	 * JUnit makes a new folder for each test, so index files and the config folder set below never
	 * carry over between tests.
	 */
	@TempDir
	File tmp;

	@Test
	void savedEntriesLoadBackWithMetadataAndArchiveId() {
		// The key has a comma and the values hold a comma, semicolon, quotes and a newline, so
		// loading gives them back only if save escapes each of them.
		VolumeFileCache cache = new VolumeFileCache();
		ArchiveEntry e = new ArchiveEntry();
		e.size = 42;
		e.name = "name, with comma";
		e.archiveId = "ID-1";
		e.modified = new Date(1234567890000L);
		e.setMetadata("note", "a;b \"quoted\"\nsecond line");
		cache.putEntry("dir/file, odd.txt", e);
		File file = new File(tmp, "v.idx");
		assertTrue(cache.save(file));

		VolumeFileCache loaded = new VolumeFileCache();
		assertTrue(loaded.load(file));
		ArchiveEntry back = loaded.getEntry("dir/file, odd.txt");
		// The key was put without a leading slash, and it reads back with one.
		assertEquals("/dir/file, odd.txt", back.key);
		assertEquals(42, back.size);
		assertEquals("name, with comma", back.name);
		assertEquals("ID-1", back.archiveId);
		// The date goes in through the modified field and is checked through lastModified.
		assertEquals(new Date(1234567890000L), back.lastModified);
		assertEquals("a;b \"quoted\"\nsecond line", back.metadata.get("note"));
	}

	@Test
	void takenKeysGetDuplicatedSuffixAndFoldersKeepTheirSlash() {
		VolumeFileCache cache = new VolumeFileCache();
		assertTrue(cache.putEntry("a/b", new ArchiveEntry()));
		ArchiveEntry second = new ArchiveEntry();
		// A second put on a taken key is not refused: the new entry gets the next free suffix,
		// here ".duplicated1".
		cache.putEntry("a/b", second);
		assertEquals("/a/b.duplicated1", second.key);
		ArchiveEntry third = new ArchiveEntry();
		// "/a//b" ends on the same key as "a/b", so it takes the next suffix, ".duplicated2", as
		// the path field shows.
		cache.putEntry("/a//b", third);
		assertEquals("/a/b.duplicated2", third.path);
		cache.putEntry("d/", new ArchiveEntry());
		ArchiveEntry dir = new ArchiveEntry();
		cache.putEntry("d/", dir);
		// For a folder key the suffix goes before the trailing slash.
		assertEquals("/d.duplicated1/", dir.key);
		// "/a/b" and its two duplicates give 3 children of "/a".
		assertEquals(3, cache.listChildren("/a", '/').size());
		assertTrue(cache.deleteFile("a/b.duplicated1"));
		// A second delete of the same key gives false, and 2 files are left under "a".
		assertFalse(cache.deleteFile("a/b.duplicated1"));
		assertEquals(2, cache.listFiles("a", '/').size());
	}

	@Test
	void inventoryListingIsImported() throws Exception {
		// The path holds a non-ASCII letter and a space, so it is read back only if import decodes
		// the same encoding.
		String key = FileCodec.encodeBytes("photos/ä b.jpg".getBytes(StandardCharsets.UTF_8));
		File inventory = new File(tmp, "inventory.csv");
		// The five rows hold an XML description with the encoded path and a date, a
		// key=...;archiveid= description, a JSON description with its quotes doubled for CSV, free
		// text, and a size that is not a number.
		Files.write(inventory.toPath(), ("ArchiveId,ArchiveDescription,CreationDate,Size,SHA256TreeHash\n"
				+ "ID1,\"<m><v>2</v><p>" + key + "</p><lm>20121016T203416Z</lm></m>\",2012-10-17T01:02:03Z,10,abc\n"
				+ "ID2,key=/plain/path.txt;archiveid=ID2,2012-10-17T01:02:03Z,20,def\n"
				+ "ID3,\"{\"\"Path\"\":\"\"/json/p.txt\"\",\"\"UTCDateModified\"\":\"\"20121016T203416Z\"\"}\",2012-10-17T01:02:03Z,30,ghi\n"
				+ "ID4,just a description,2012-10-17T01:02:03Z,40,jkl\n"
				+ "ID5,bad size,2012-10-17T01:02:03Z,x,mno\n").getBytes(StandardCharsets.UTF_8));

		VolumeFileCache cache = new VolumeFileCache();
		assertTrue(cache.importFromText(inventory));
		ArchiveEntry photo = cache.getEntry("photos/ä b.jpg");
		assertEquals(10, photo.size);
		assertEquals(FileCodec.parseUtcDate("20121016T203416Z"), photo.modified);
		assertEquals(FileCodec.parseListDate("2012-10-17T01:02:03Z"), photo.created);
		// The SHA256TreeHash column ends up in the entry's comment.
		assertEquals("abc", photo.comment);
		assertEquals("ID2", cache.getEntry("plain/path.txt").archiveId);
		assertEquals(30, cache.getEntry("json/p.txt").size);
		// Free text gives no path, so the entry is keyed by its archive id and the text is kept as
		// description metadata.
		assertEquals("just a description", cache.getEntry("ID4").metadata.get("description"));
		// The row whose size does not parse is skipped, not imported.
		assertNull(cache.getEntry("ID5"));

		// An archive that the index lost comes back from its vault's inventory, and is downloaded
		// and deleted through GlacierFileSystem against the stand-in.
		System.setProperty("app.config.dir", tmp.getPath());
		FtpSite site = GlacierFileSystemTest.glacierSite("inventory", "secret");
		GlacierFileSystem fs = new GlacierFileSystemTest().open(site);
		fs.makeDirectory("/inv", null);
		File data = new File(tmp, "data.txt");
		Files.write(data.toPath(), "archive data".getBytes(StandardCharsets.UTF_8));
		fs.uploadFile(BookmarkFile.fromFile(data), "/inv/dir/data.txt", false, null);
		ArchiveIndex index = ArchiveIndex.getInstance();
		// With its index entry gone, the archive can be found again only through the vault's
		// inventory.
		index.deleteEntry(site.getEndpoint(), "inv", "dir/data.txt");
		// The inventory job's output overwrites the hand-written inventory.csv, so the import
		// below reads the vault's own listing.
		fs.downloadJob(inventory.getPath(), "/inv", job(fs, new JobRequest().withVaultName("inv")));
		VolumeFileCache imported = new VolumeFileCache();
		assertTrue(imported.importFromText(inventory));
		index.putEntry(site.getEndpoint(), "inv", "dir/data.txt", imported.getEntry("dir/data.txt"));
		File copy = new File(tmp, "copy.txt");
		String archiveId = index.findEntry(site.getEndpoint(), "inv", "dir/data.txt").archiveId;
		// A job given an archive id retrieves that archive's data into copy.txt.
		fs.downloadJob(copy.getPath(), "/inv/dir/data.txt", job(fs, new JobRequest().withVaultName("inv").withArchiveId(archiveId)));
		assertEquals("archive data", Files.readString(copy.toPath()));
		fs.deleteFile("/inv/dir/data.txt");
		assertNull(fs.getLastError());
		// After the delete, the vault lists no archives.
		assertEquals(0, ((VaultInfo) fs.listVaults(true).get(0)).numberOfArchives);
	}

	/**
	 * The job id is taken as the text after the last slash of the location that getJobDescription
	 * gives.
	 */
	static JobInfo job(GlacierFileSystem fs, JobRequest request) {
		String location = fs.getJobDescription(request);
		return new JobInfo(location.substring(location.lastIndexOf('/') + 1));
	}

	@Test
	void entriesBeforeTheCutoffAreNotSaved() {
		VolumeFileCache cache = new VolumeFileCache();
		ArchiveEntry old = new ArchiveEntry();
		old.modified = new Date(1000);
		cache.putEntry("old", old);
		ArchiveEntry fresh = new ArchiveEntry();
		fresh.modified = new Date(3000);
		cache.putEntry("fresh", fresh);
		cache.putEntry("undated", new ArchiveEntry());
		// The cutoff is set after the puts, so it acts when save writes the file: entries dated
		// 1000 ms are left out, 3000 ms are kept.
		cache.setCutoffDate(new Date(2000));
		File file = new File(tmp, "c.idx");
		cache.save(file);

		VolumeFileCache loaded = new VolumeFileCache();
		loaded.load(file);
		assertNull(loaded.getEntry("old"));
		assertNotNull(loaded.getEntry("fresh"));
		// An entry with no modified date is still saved.
		assertNotNull(loaded.getEntry("undated"));
	}
}
