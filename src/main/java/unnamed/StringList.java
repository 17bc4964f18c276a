package unnamed;

import java.util.ArrayList;

/**
 * A list of strings that reads as one text, joined by its separator (a comma by default).
 */
public class StringList extends ArrayList {
	private final char separator;

	public StringList() {
		this(',');
	}

	public StringList(char separator) {
		this.separator = separator;
	}

	/**
	 * An empty list gives "". Elements print through append(Object), so null prints as "null". For
	 * example, "a" and "b" with ';' give "a;b".
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < size(); i++) {
			if (i > 0) {
				sb.append(separator);
			}
			sb.append(get(i));
		}
		return sb.toString();
	}
}
