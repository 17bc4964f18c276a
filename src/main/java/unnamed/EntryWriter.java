package unnamed;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.Map;

/**
 * Writes archive entries as the records VolumeFileCache.load reads: path, modified date, size, name
 * and the ';'-separated name=value metadata (the archive id first). Entries the cache counts as
 * expired are left out.
 */
public class EntryWriter {
	private final VolumeFileCache cache;
	private final Writer out;

	public EntryWriter(VolumeFileCache cache, Writer out) {
		this.cache = cache;
		this.out = out;
	}

	public void write(ArchiveEntry entry) throws IOException {
		// Expired entries are skipped before anything is written, so no partial record is left for
		// them.
		if (!cache.isNotExpired(entry.modified)) {
			return;
		}
		StringList metadata = new StringList(';');
		if (entry.archiveId != null) {
			// The archive id goes first; each name=value pair is quoted for ';' so a value may
			// hold it.
			metadata.add(FieldParser.quote("archiveid=" + entry.archiveId, ';'));
		}
		Iterator it = entry.metadata.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry e = (Map.Entry) it.next();
			metadata.add(FieldParser.quote(e.getKey() + "=" + e.getValue(), ';'));
		}
		StringList record = new StringList();
		record.add(FieldParser.quote(entry.path, ','));
		// A null date is written as an empty field; other dates are written in UTC in INDEX_DATE
		// form.
		record.add(entry.modified == null ? "" : FileCodec.format(entry.modified, FileCodec.INDEX_DATE));
		record.add(String.valueOf(entry.size));
		record.add(FieldParser.quote(entry.name == null ? "" : entry.name, ','));
		// The metadata list is quoted again for ',', since it may hold commas or the quotes added
		// above.
		record.add(FieldParser.quote(metadata.toString(), ','));
		out.write(record.toString());
		out.write('\n');
	}
}
