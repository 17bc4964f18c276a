/*
 * Orders TimedEntry objects by their date, newest first, with null entries after all non-null
 * ones; the constructor argument is ignored.
 */
package unnamed;

import java.util.Comparator;

final class ModifiedDateComparator implements Comparator {

    ModifiedDateComparator(ArchiveIndex index) {
    }

    public final int compare(Object o1, Object o2) {
        TimedEntry entry1 = (TimedEntry)o1;
        TimedEntry entry2 = (TimedEntry)o2;

		if (entry1 != null) {
            if (entry2 == null) {
                return -1;
            }
			else if (entry1.date.before(entry2.date)) {
                return 1;
            }
			else if (entry1.date.equals(entry2.date)) {
                return 0;
            }
        }
        else {
            // Two nulls are equal; a null first entry sorts after a non-null one.
            return entry2 == null ? 0 : 1;
        }
        return -1;
    }

}
