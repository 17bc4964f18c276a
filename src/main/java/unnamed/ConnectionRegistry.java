package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Global static registry binding client keys to owners.
 */
public final class ConnectionRegistry {
	/**
	 * Owners by key.
	 */
	private static Hashtable ownerByKey = new Hashtable();
	/**
	 * Key lists by owner.
	 */
	private static Hashtable keysByOwner = new Hashtable();
	/**
	 * Download handlers by owner.
	 */
	private static Hashtable handlersByOwner = new Hashtable();

	/**
	 * Binds a key with the specified owner.
	 *
	 * @param key the serializable key value.
	 * @param owner the owner reference.
	 */

	public static synchronized void bind(ClientKey key, BookmarkFile owner) {
		// A key belongs to one owner only; rebinding it to another owner first unbinds it from the
		// previous one.
		BookmarkFile previous = (BookmarkFile) ownerByKey.get(key);
		if (previous != null && !previous.equals(owner))
			unbind(key);
		ownerByKey.put(key, owner);
		List keys = (List) keysByOwner.get(owner);
		if (keys == null) {
			keys = new ArrayList();
			keys.add(key);
		}
		else if (!keys.contains(key)) { keys.add(key); }
		// The put is needed only for a new list; an existing list has already been changed in
		// place.
		keysByOwner.put(owner, keys);
	}

	/**
	 * Unbinds the specified key from its dedicated owner. If the provided key
	 * was the owner's last one, the owner is also deleted.
	 *
	 * @param key the serializable key value.
	 */

	public static synchronized void unbind(ClientKey key) {
		// Keys that are not bound are ignored.
		BookmarkFile owner = (BookmarkFile) ownerByKey.get(key);
		if (owner != null) {
			ownerByKey.remove(key);
			List keys = (List) keysByOwner.get(owner);
			if (keys != null) {
				keys.remove(key);
				if (keys.isEmpty()) {
					// The owner is dropped and deleted only once it has no keys left. Its network
					// entry stays, so removeNetwork must be called on its own.
					keysByOwner.remove(owner);
					try {
						owner.delete();
					}
					catch (CancelledException exception) {
						/* ignore */
					}
				}
			}
		}
	}

	/**
	 * Gets the first client key bound to the provided owner.
	 *
	 * @param owner the owner instance.
	 * @return the client key instance (or null).
	 */

	public static synchronized ClientKey getFirstKey(BookmarkFile owner) {
		List keys = (List) keysByOwner.get(owner);
		if ((keys != null) && (keys.size() > 0)) {
			// The first key is the earliest one still bound, in bind order.
			return (ClientKey) keys.get(0);
		}
		return null;
	}

	/**
	 * Looks up and returns the owner bound to the specified key.
	 *
	 * @param key the key value.
	 * @return the mapped object, when matched (or null).
	 */

	public static synchronized BookmarkFile getOwner(ClientKey key) {
		return (BookmarkFile) ownerByKey.get(key);
	}

	/**
	 * Binds the download handler with the specified owner.
	 *
	 * @param owner the owner instance.
	 * @param child the handler instance.
	 */

	public static synchronized void setNetwork(BookmarkFile owner, DownloadHandler child) {
		handlersByOwner.put(owner, child);
	}

	/**
	 * Gets the download handler mapped to the specified owner.
	 *
	 * @param owner the owner instance.
	 * @return the handler instance (or null).
	 */

	public static synchronized DownloadHandler getNetwork(BookmarkFile owner) {
		return (DownloadHandler) handlersByOwner.get(owner);
	}

	/**
	 * Removes the download handler mapped to the specified owner.
	 *
	 * @param owner the owner instance.
	 */

	public static synchronized void removeNetwork(BookmarkFile owner) {
		handlersByOwner.remove(owner);
	}

}
