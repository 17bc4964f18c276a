/*
 * Callbacks that each take one string value: add, update, remove, rename.
 */
package unnamed;

public interface StringHandler {
	public void addEntry(String value);

	public void updateEntry(String value);

	public void removeEntry(String value);

	public void renameEntry(String value);
}
