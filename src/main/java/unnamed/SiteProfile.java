package unnamed;

/**
 * The bookmark site node as the site manager hands it on (the selected site).
 */
public interface SiteProfile extends Site {
	/**
	 * Same value as getId(); no separate site id is kept.
	 */
	default String getSiteId() {
		return getId();
	}
}
