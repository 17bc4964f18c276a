package unnamed;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Program-wide fixed settings: the date format, the built-in master keys of the site manager and
 * whether a sites.xml that fails to load may be recovered from its backup.
 */
public final class DateUtils {
	/** Set to true, this system property turns the recovery offer off. */
	public static final String RECOVERY_DISABLED_PROPERTY = "app.recovery.disabled";

	/**
	 * Created eagerly when the class loads; the private constructor keeps it the only instance.
	 */
	private static final DateUtils INSTANCE = new DateUtils();

	private DateUtils() {
	}

	public static DateUtils getInstance() {
		return INSTANCE;
	}

	/** A new format (formats are not thread safe) for dates shown to the user. */
	public DateFormat getDateFormat() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	/** The master key a user can choose not to change: no prompt is shown for it. */
	public String getDefaultMasterKey() {
		return "site-manager.default-master-key";
	}

	/** The master key of sites files written without a key check; new sites files get it too. */
	public String getLegacyMasterKey() {
		return "site-manager.legacy-master-key";
	}

	public boolean isRecoveryDisabled() {
		// Boolean.getBoolean is true only when the property's value is "true", ignoring case;
		// unset or any other value leaves recovery on.
		return Boolean.getBoolean(RECOVERY_DISABLED_PROPERTY);
	}
}
