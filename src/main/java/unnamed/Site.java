package unnamed;

import java.util.Map;

/**
 * A site node of the bookmark tree: every setting of the site as a named value (the field names
 * of {@link FtpSite}), the password encrypted with the master key.
 */
public interface Site {
	String getId();

	String getName();

	void setName(String name);

	/** The encrypted password. */
	String getPassword();

	/**
	 * In SiteFactory the value is kept as given, and null removes the key.
	 */
	void setPassword(String password);

	/** All the named values, in a fixed order. */
	Map getValues();
}
