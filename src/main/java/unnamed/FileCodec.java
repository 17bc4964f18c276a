package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.TimeZone;

/**
 * The text forms of the archive index and of Glacier archive descriptions: dates and Base64
 * paths.
 */
public final class FileCodec {
	/** Dates of the index file. */
	static final String INDEX_DATE = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
	/** Dates of an inventory listing (CreationDate). */
	static final String LIST_DATE = "yyyy-MM-dd'T'HH:mm:ss'Z'";
	/** Dates in archive descriptions ("lm", "UTCDateModified"). */
	static final String UTC_DATE = "yyyyMMdd'T'HHmmss'Z'";

	static String format(Date date, String pattern) {
		return utc(pattern).format(date);
	}

	private static SimpleDateFormat utc(String pattern) {
		// A new format on each call, since SimpleDateFormat is not thread safe.
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		// Every pattern reads and writes UTC, matching the literal 'Z' in it.
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		// Non-lenient, so out-of-range fields such as month 13 fail instead of rolling over.
		format.setLenient(false);
		return format;
	}

	public static Date parseDate(String text) throws ParseException {
		return utc(INDEX_DATE).parse(text);
	}

	public static Date parseListDate(String text) throws ParseException {
		return utc(LIST_DATE).parse(text);
	}

	public static Date parseUtcDate(String text) throws ParseException {
		return utc(UTC_DATE).parse(text);
	}

	public static byte[] decodeBytes(String text) {
		// The MIME decoder ignores line breaks and other non-Base64 characters, so wrapped text
		// decodes; encodeBytes writes one unwrapped line.
		return Base64.getMimeDecoder().decode(text);
	}

	public static String encodeBytes(byte[] bytes) {
		return Base64.getEncoder().encodeToString(bytes);
	}
}
