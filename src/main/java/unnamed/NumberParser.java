package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Parses one line of a directory listing into a remote file entry: Unix "ls -l" lines as LIST
 * sends them, and fact lines ("type=dir;size=0;modify=20240101120000; name") as MLSD and MLST do.
 * The entry's path is the bare name; the session adjusts it to its directory.
 */
public class NumberParser extends TokenParser {
	private Locale locale = Locale.ENGLISH;

	/**
	 * @return true when the path starts at the root
	 */
	public static boolean isAbsolute(String path) {
		// Only a leading "/" counts; relative names return false.
		return path.startsWith("/");
	}

	@Override
	public void setLocale(Locale locale) {
		// The language used to read month names in LIST dates.
		this.locale = locale;
	}

	/**
	 * @return the entry, or null for a line that names no entry ("total 12", ".", "..")
	 */
	@Override
	public AccountContext parseValue(String value) throws ParseException {
		int facts = value.indexOf("; ");
		// A fact line puts its first blank right after the first "; ", with an '=' before it. An
		// ls line's first blank comes earlier. For example, "type=file;size=5; a b" gives the name
		// "a b".
		if (facts > 0 && value.indexOf(' ') == facts + 1 && value.indexOf('=') > 0 && value.indexOf('=') < facts)
			return parseFacts(value.substring(0, facts), value.substring(facts + 2));
		String[] tokens = splitOnWhitespace(value);
		// Blank lines and "total" lines name no entry.
		if (tokens.length == 0 || tokens[0].equals("total"))
			return null;
		// Needs at least 8 tokens and a mode of 10 characters or more, such as "drwxr-xr-x".
		if (tokens.length < 8 || tokens[0].length() < 10)
			throw new ParseException("Unknown listing line: " + value, 0);
		// With no group column the size comes right after the owner.
		int sizeIndex = isMonth(tokens[5]) ? 4 : 3;
		// tokens[5] is a month only when there is a group column (mode links owner group size), so
		// the size is tokens[4]. A full line then holds the size, three date tokens and a name, so
		// it needs sizeIndex + 5 tokens.
		if (tokens.length < sizeIndex + 5)
			throw new ParseException("Unknown listing line: " + value, 0);
		// The name keeps its inner blanks.
		String name = skipTokens(value, sizeIndex + 4);
		char kind = tokens[0].charAt(0);
		// 2 is a directory, 3 a link, and 1 anything else.
		short type = kind == 'd' ? (short) 2 : kind == 'l' ? (short) 3 : (short) 1;
		String target = null;
		// The split is at the first " -> ", so a " -> " later in the target stays in the target.
		if (type == 3 && name.indexOf(" -> ") > 0) {
			target = name.substring(name.indexOf(" -> ") + 4);
			name = name.substring(0, name.indexOf(" -> "));
		}
		// Checked after the split, so a link named "." is also dropped.
		if (name.equals(".") || name.equals(".."))
			return null;
		long size;
		try {
			size = Long.parseLong(tokens[sizeIndex]);
		}
		catch (NumberFormatException e) {
			throw new ParseException("Bad size in listing line: " + value, 0);
		}
		// tokens[2] is the owner in both layouts.
		FtpFile f = FtpFile.create(0, type, tokens[2], name, size,
				parseListDate(tokens[sizeIndex + 1], tokens[sizeIndex + 2], tokens[sizeIndex + 3]));
		f.setPermissions(tokens[0]);
		if (sizeIndex == 4)
			f.setGroup(tokens[3]);
		f.setRawName(name);
		f.setTarget(target);
		return f;
	}

	/**
	 * Facts without '=' are skipped, and keys are matched in any case. cdir and pdir return null.
	 * A missing size stays 0. A non-numeric size throws NumberFormatException, not ParseException.
	 */
	private AccountContext parseFacts(String facts, String name) throws ParseException {
		short type = 1;
		long size = 0;
		Date modified = null;
		String owner = null;
		String group = null;
		String mode = null;
		String[] pairs = splitOnChar(facts, ';');
		for (int i = 0; i < pairs.length; i++) {
			int eq = pairs[i].indexOf('=');
			if (eq < 0)
				continue;
			String key = pairs[i].substring(0, eq).toLowerCase(Locale.ENGLISH);
			String val = pairs[i].substring(eq + 1);
			if (key.equals("type")) {
				String t = val.toLowerCase(Locale.ENGLISH);
				if (t.equals("cdir") || t.equals("pdir"))
					return null;
				// Any other type, or none, counts as a file.
				type = t.equals("dir") ? (short) 2 : t.startsWith("os.unix=slink") || t.startsWith("os.unix=symlink") ? (short) 3 : (short) 1;
			}
			else if (key.equals("size") || key.equals("sizd"))
				size = Long.parseLong(val);
			else if (key.equals("modify")) {
				// Times here are UTC. Fractions such as "20240101120000.123" are cut to 14 digits.
				SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
				format.setTimeZone(TimeZone.getTimeZone("UTC"));
				modified = format.parse(val.length() > 14 ? val.substring(0, 14) : val);
			}
			else if (key.equals("unix.owner") || key.equals("unix.ownername"))
				owner = val;
			else if (key.equals("unix.group") || key.equals("unix.groupname"))
				group = val;
			else if (key.equals("unix.mode"))
				mode = val;
		}
		// owner, group and mode stay null when their facts are missing.
		FtpFile f = FtpFile.create(0, type, owner, name, size, modified);
		f.setGroup(group);
		f.setPermissions(mode);
		f.setRawName(name);
		return f;
	}

	/**
	 * @return the rest of the line after the first count whitespace-separated tokens
	 */
	private static String skipTokens(String line, int count) {
		int i = 0;
		// Each pass skips leading blanks, then one token. Running past the end gives "".
		for (int t = 0; t < count; t++) {
			while (i < line.length() && Character.isWhitespace(line.charAt(i)))
				i++;
			while (i < line.length() && !Character.isWhitespace(line.charAt(i)))
				i++;
		}
		// Exactly one blank separates the date from the name; further blanks belong to the name.
		return i < line.length() ? line.substring(i + 1) : "";
	}

	private boolean isMonth(String token) {
		try {
			// Months are read in the parser's locale, which is English unless set.
			new SimpleDateFormat("MMM", locale).parse(token);
			return true;
		}
		catch (ParseException e) {
			return false;
		}
	}

	/**
	 * Reads "Jan 12 10:20" (within the last year) or "Jan 12 2023".
	 */
	private Date parseListDate(String month, String day, String timeOrYear) throws ParseException {
		Calendar now = Calendar.getInstance();
		// Without a colon, the last token is a year.
		if (timeOrYear.indexOf(':') < 0)
			return new SimpleDateFormat("MMM d yyyy", locale).parse(month + " " + day + " " + timeOrYear);
		// A time without a year is read in the current year first.
		Date d = new SimpleDateFormat("MMM d yyyy HH:mm", locale).parse(month + " " + day + " " + now.get(Calendar.YEAR) + " " + timeOrYear);
		// A date more than a day ahead belongs to last year.
		if (d.getTime() > now.getTimeInMillis() + 86400000L) {
			// One day is 86400000 ms. For example, "Dec 31 10:00" read on Jan 1 moves to last
			// year.
			Calendar c = Calendar.getInstance();
			c.setTime(d);
			c.add(Calendar.YEAR, -1);
			d = c.getTime();
		}
		return d;
	}
}
