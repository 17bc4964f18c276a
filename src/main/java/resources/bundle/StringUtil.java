package resources.bundle;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Translated user interface strings from resources/bundle/strings.properties.
 */
public final class StringUtil {
	/** Put before the label of a control that only the Pro edition enables. */
	public static final String PRO_PREFIX = "(Pro) ";

	/**
	 * The bundle loads once, on first use of the class; a missing strings.properties fails that
	 * first use, not each lookup.
	 */
	private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("resources/bundle/strings");

	/** The text for key, or the key itself where the bundle has no entry for it. */
	public static String tran(String key) {
		// An absent key never throws here, so a label with no translation still shows, as its key.
		try {
			return BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}
}
