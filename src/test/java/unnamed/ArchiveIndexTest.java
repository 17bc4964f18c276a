/*
 * Checks that ModifiedDateComparator orders entries by date, newest first, and puts null entries
 * after all dated ones.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The order in which the archive index keeps its loaded volumes.
 */
class ArchiveIndexTest {
	@Test
	void newestUsedVolumesSortFirstAndUnknownOnesLast() {
		TimedEntry old = new TimedEntry("old");
		old.date = new Date(1);
		TimedEntry recent = new TimedEntry("recent");
		recent.date = new Date(2);
		// Nulls sit at both ends. After sorting, recent (date 2) comes before old (date 1), and
		// both nulls end up last.
		List list = new ArrayList(Arrays.asList(null, old, recent, null));
		Collections.sort(list, new ModifiedDateComparator(null));
		assertEquals(Arrays.asList(recent, old, null, null), list);
	}
}
