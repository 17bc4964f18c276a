package unnamed;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders sites by name as the user's language sorts.
 */
public class SiteComparator implements Comparator {
	/**
	 * Uses the collator of the default locale at the time the comparator is built.
	 */
	private final Collator collator = Collator.getInstance();

	public int compare(Object a, Object b) {
		// String.valueOf turns a null name into the text "null", so an unnamed site sorts as that
		// word instead of throwing.
		return collator.compare(String.valueOf(((Site) a).getName()), String.valueOf(((Site) b).getName()));
	}
}
