package unnamed;

import java.util.Date;

/**
 * A value with the date it was last used.
 */
class TimedEntry {
	/**
	 * Starts at creation time; not final so it can be moved on when the value is used again.
	 */
	Date date = new Date();
	final Object value;

	TimedEntry(Object value) {
		this.value = value;
	}
}
