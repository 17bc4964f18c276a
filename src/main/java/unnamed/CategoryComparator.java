package unnamed;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders categories by name as the user's language sorts.
 */
public class CategoryComparator implements Comparator {
	private final Collator collator = Collator.getInstance();

	public int compare(Object a, Object b) {
		// String.valueOf turns a null name into "null", so the collator never gets null.
		return collator.compare(String.valueOf(((Category) a).getName()), String.valueOf(((Category) b).getName()));
	}
}
