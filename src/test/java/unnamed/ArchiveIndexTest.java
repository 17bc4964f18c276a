package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The archive index per endpoint and vault, kept in the config folder.
 */
class ArchiveIndexTest {
	@TempDir
	static File config;

	@BeforeAll
	static void configFolder() {
		System.setProperty("app.config.dir", config.getAbsolutePath());
	}

	static ArchiveEntry entry(long size, String archiveId) {
		ArchiveEntry e = new ArchiveEntry();
		e.size = size;
		e.archiveId = archiveId;
		e.lastModified = new Date(1000000);
		return e;
	}

	static List keys(List entries) {
		List keys = new ArrayList();
		for (int i = 0; i < entries.size(); i++) {
			keys.add(((ArchiveEntry) entries.get(i)).key);
		}
		return keys;
	}

	@Test
	void entriesListByFolderAndComeBackFromTheConfigFolder() {
		ArchiveIndex index = ArchiveIndex.getInstance();
		index.putEntry("ep.one", "v", "top.txt", entry(1, "A1"));
		index.putEntry("ep.one", "v", "docs/", entry(1, "A2"));
		index.putEntry("ep.one", "v", "docs/a.txt", entry(5, "A3"));
		index.putEntry("ep.one", "v", "docs/deep/b.txt", entry(6, "A4"));
		index.putEntry("ep.two", "v", "other.txt", entry(7, "B1"));

		assertEquals(Arrays.asList("/top.txt"), keys(index.listChildren("ep.one", "v", "/", '/')));
		assertEquals(Arrays.asList("/docs/"), index.listPrefixes("ep.one", "v", "/", '/'));
		assertEquals(Arrays.asList("/docs/", "/docs/a.txt"), keys(index.listChildren("ep.one", "v", "/docs/", '/')));
		assertEquals(Arrays.asList("/docs/deep/"), index.listPrefixes("ep.one", "v", "/docs/", '/'));
		assertEquals("A3", index.findEntry("ep.one", "v", "docs/a.txt").archiveId);
		assertNull(index.findEntry("ep.two", "v", "docs/a.txt"));

		index.deleteEntry("ep.one", "v", "top.txt");
		VolumeFileCache reloaded = new VolumeFileCache();
		assertTrue(reloaded.load(ArchiveIndex.indexFile("ep.one", "v")));
		assertNull(reloaded.getEntry("/top.txt"));
		ArchiveEntry a = reloaded.getEntry("/docs/a.txt");
		assertEquals(5, a.size);
		assertEquals("A3", a.archiveId);
		assertEquals(new Date(1000000), a.lastModified);
	}

	@Test
	void newestUsedVolumesSortFirstAndUnknownOnesLast() {
		TimedEntry old = new TimedEntry("old");
		old.date = new Date(1);
		TimedEntry recent = new TimedEntry("recent");
		recent.date = new Date(2);
		List list = new ArrayList(Arrays.asList(null, old, recent, null));
		Collections.sort(list, new ModifiedDateComparator(null));
		assertEquals(Arrays.asList(recent, old, null, null), list);
	}
}
