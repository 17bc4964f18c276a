package unnamed;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * Reads comma-separated records, one a line; a quoted field may go on over line breaks. Empty
 * lines are skipped.
 */
public class RecordReader {
	private final BufferedReader reader;
	private final FieldParser parser = new FieldParser(',');

	public RecordReader(BufferedReader reader) {
		this.reader = reader;
	}

	/** The fields of the next record, or null at the end. */
	public String[] readRecord() throws IOException {
		String line;
		do {
			line = reader.readLine();
			if (line == null) {
				return null;
			}
		}
		while (line.length() == 0);
		StringBuffer record = new StringBuffer(line);
		while (FieldParser.isOpen(record.toString())) {
			line = reader.readLine();
			if (line == null) {
				break;
			}
			record.append('\n').append(line);
		}
		return parser.parseFields(record.toString());
	}

	public void close() throws IOException {
		reader.close();
	}
}
