package unnamed;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

/**
 * The root of the bookmarks: the top categories, the file version, the key check of the master key
 * and the encoding the file is written in.
 */
public interface BookmarkList {
	/** The live list of top categories. */
	List getCategories();

	/**
	 * Adds a top category to the list that getCategories returns.
	 */
	void addCategory(Category category);

	String getVersion();

	void setVersion(String version);

	/** encode(hash(master key)), or null before the passwords were first encrypted. */
	String getKeyCheck();

	/**
	 * Null leaves a file without a key check, whose passwords are under the legacy master key.
	 */
	void setKeyCheck(String keyCheck);

	void setEncoding(String encoding);

	/** Writes the bookmarks as sites.xml and closes the writer. */
	void write(Writer out) throws IOException;
}
