/*
 * Orders File objects newest first by last-modified time, placing nulls before any file; the index
 * passed to the constructor is not kept.
 */
package unnamed;

import java.io.File;
import java.util.Comparator;

final class FileTimeComparator implements Comparator {

	FileTimeComparator(ArchiveIndex index) {
        /* noop */
    }

    public final int compare(Object o1, Object o2) {
        if (o1 == null) {
			if (o2 == null) {
				return 0;
			}
			else return -1;
        }
        else if (o2 == null) {
            return 1;
        }
        File file1 = (File)o1;
        File file2 = (File)o2;

		// A larger timestamp is more recent, so it sorts earlier: 200 versus 100 gives -1.
		if (file1.lastModified() > file2.lastModified()) {
            return -1;
        }
		else if (file1.lastModified() == file2.lastModified()) {
            return 0;
        }
        return 1;
    }

}
