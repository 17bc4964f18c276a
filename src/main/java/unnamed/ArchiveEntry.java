package unnamed;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An archive (or folder placeholder) of the local archive index. key and path are one value, and
 * so are lastModified and modified: setKey/setPath keep both of each pair in step.
 */
public class ArchiveEntry {
	public String key;
	public String path;
	public String name;
	public long size;
	public Date lastModified;
	public Date modified;
	public Date created;
	public String comment;
	public int version;
	public String archiveId;
	public Map metadata = new LinkedHashMap();

	public void setKey(String key) {
		this.key = key;
		this.path = key;
		// When both dates are set, lastModified wins; when lastModified is null, it takes
		// modified. Setting either field directly leaves the pair apart.
		if (lastModified == null) {
			lastModified = modified;
		}
		else {
			modified = lastModified;
		}
	}

	public void setPath(String path) {
		setKey(path);
	}

	/** A name=value of the entry; "archiveid" is the archive id. */
	public void setMetadata(String name, String value) {
		// The archive id is kept out of metadata, so it never shows among the name=value pairs. A
		// null name throws.
		if (name.equals("archiveid")) {
			archiveId = value;
		}
		else {
			metadata.put(name, value);
		}
	}
}
