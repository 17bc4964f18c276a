package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Splits a line into fields at a separator (a comma by default). A field may be quoted with double
 * quotes, a quote inside written twice, so that it can hold the separator and line breaks.
 */
public class FieldParser {
	private final char separator;

	public FieldParser() {
		this(',');
	}

	public FieldParser(char separator) {
		this.separator = separator;
	}

	/**
	 * The fields of a line. A separator between quotes does not split; a field in quotes loses
	 * them, and a doubled quote in it becomes one. An open quote at the end is an error.
	 */
	public String[] parseFields(String line) throws IOException {
		List fields = new ArrayList();
		boolean quoted = false;
		int start = 0;
		// Runs one past the end so the last field is closed like the others; an empty line gives
		// one empty field.
		for (int i = 0; i <= line.length(); i++) {
			if (i == line.length() || (!quoted && line.charAt(i) == separator)) {
				String field = line.substring(start, i);
				// Only a field that both starts and ends with a quote loses them; quotes inside an
				// unquoted field stay.
				if (field.length() >= 2 && field.charAt(0) == '"' && field.charAt(field.length() - 1) == '"') {
					field = field.substring(1, field.length() - 1).replace("\"\"", "\"");
				}
				fields.add(field);
				start = i + 1;
			}
			else if (line.charAt(i) == '"') {
				// Each quote toggles; a doubled quote toggles twice and leaves the state as it
				// was.
				quoted = !quoted;
			}
		}
		if (quoted) {
			throw new IOException("Unterminated quote in: " + line);
		}
		return (String[]) fields.toArray(new String[fields.size()]);
	}

	/** A field as parseFields reads it back: quoted when it holds the separator, a quote or a line break. */
	public static String quote(String value, char separator) {
		// With ',' the value a,b becomes "a,b", and "x" becomes """x""".
		if (value.indexOf(separator) < 0 && value.indexOf('"') < 0 && value.indexOf('\n') < 0
				&& value.indexOf('\r') < 0) {
			return value;
		}
		return "\"" + value.replace("\"", "\"\"") + "\"";
	}

	/** True while a line holds an open quote, so the record goes on in the next line. */
	static boolean isOpen(String text) {
		int quotes = 0;
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == '"') {
				quotes++;
			}
		}
		// An odd count means a quote is open; doubled quotes add two and do not change it.
		return quotes % 2 != 0;
	}
}
