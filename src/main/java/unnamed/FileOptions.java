package unnamed;

/**
 * Options applied to a remote file: its Unix permission bits, such as 0644.
 */
public class FileOptions implements Cloneable {
	private int permissions;

	public FileOptions(int permissions) {
		this.permissions = permissions;
	}

	public int getPermissions() {
		return permissions;
	}

	public void setPermissions(int permissions) {
		this.permissions = permissions;
	}

	/** The permissions in octal, as SITE CHMOD takes them: "644". */
	@Override
	public String toString() {
		// At least three digits: 0644 gives "644", 07 gives "007", 04755 gives "4755".
		return String.format("%03o", permissions);
	}

	/** Reads what {@link #toString()} gives. */
	public static FileOptions parse(String text) {
		// Base 8, so "644" gives 0644 (decimal 420); a non-octal digit throws
		// NumberFormatException.
		return new FileOptions(Integer.parseInt(text.trim(), 8));
	}

	@Override
	public Object clone() {
		try {
			// The only field is an int, so the copy shares nothing with the original.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass() && ((FileOptions) o).permissions == permissions;
	}

	@Override
	public int hashCode() {
		return permissions;
	}
}
