package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The site node of the bookmark tree. Its values are the session's settings by name
 * ({@link FtpSite#getValues()}) and the password, which the node keeps encrypted with the master
 * key: {@link #store} copies a session into a site, {@link #restore} copies it back.
 */
public class SiteFactory implements SiteProfile {
	private static Log log = LogFactory.getLog(SiteFactory.class);
	private static final String PASSWORD = "password";

	/**
	 * Insertion order is the fixed order Site.getValues promises; store refills it in the order
	 * the session gives.
	 */
	private final Map values = new LinkedHashMap();

	public static Site create() {
		return new SiteFactory();
	}

	public String getId() {
		return (String) values.get("id");
	}

	public String getName() {
		return (String) values.get("name");
	}

	public void setName(String name) {
		set("name", name);
	}

	public String getPassword() {
		return (String) values.get(PASSWORD);
	}

	public void setPassword(String password) {
		set(PASSWORD, password);
	}

	public Map getValues() {
		return values;
	}

	/**
	 * Null removes the key, so an unset value and a null one read the same.
	 */
	private void set(String key, String value) {
		if (value == null)
			values.remove(key);
		else
			values.put(key, value);
	}

	@Override
	public String toString() {
		// Null when no name has been set.
		return getName();
	}

	private static String masterKey() {
		BookmarkManager bm = BookmarkManager.getInstance();
		// Null while no BookmarkManager instance exists.
		return bm == null ? null : bm.getMasterKey();
	}

	/**
	 * Writes every setting of the session into the site, replacing its values.
	 *
	 * @param crypt whether the session's plain password is stored encrypted with the master key
	 */
	static void store(FtpSite session, Site site, boolean crypt) {
		Map v = site.getValues();
		// Cleared first so that settings the session no longer holds do not survive in the site.
		v.clear();
		v.putAll(session.getValues());
		String p = session.getPassword();
		// The plain password is stored first. It stays plain when crypt is false, when the
		// password is empty, or when encryption fails (the failure is only logged).
		site.setPassword(p);
		if (crypt && p != null && p.length() > 0) {
			try {
				// Replaces the plain value with the encrypted one under the same key.
				v.put(PASSWORD, Cipher.forKey(masterKey()).encrypt(p));
			} catch (CipherException e) {
				log.error(e);
			}
		}
	}

	/**
	 * Reads the site's values into the session, the password decrypted with the master key (a value
	 * that does not decrypt is taken as it is). Settings the site lacks keep the session's values.
	 */
	static void restore(Site site, FtpSite session) {
		session.setValues(site.getValues());
		String p = site.getPassword();
		// A null or empty password is handed to the session unchanged.
		if (p != null && p.length() > 0) {
			try {
				p = Cipher.forKey(masterKey()).decrypt(p);
			} catch (CipherException e) {
				log.debug("Password of site " + site.getName() + " is not encrypted with the master key");
			}
		}
		// Set after setValues, so the session ends with this password whatever the values held.
		session.setPassword(p);
	}

}
