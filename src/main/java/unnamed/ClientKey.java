package unnamed;

import java.io.Serializable;

/**
 * A serializable key that ConnectionRegistry binds to an owner; keys with the same value are equal.
 */
public final class ClientKey implements Serializable {
	private final String value;

	public ClientKey(String value) {
		this.value = value;
	}

	@Override
	public boolean equals(Object o) {
		// The value must not be null; equals and hashCode both use it.
		return o instanceof ClientKey && value.equals(((ClientKey) o).value);
	}

	@Override
	public int hashCode() {
		return value.hashCode();
	}
}
