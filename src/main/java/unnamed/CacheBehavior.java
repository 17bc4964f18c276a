package unnamed;

import java.io.Serializable;

/**
 * A cache behavior: requests matching the path pattern go to the target origin. The default
 * behavior has no path pattern. Trusted signers are AWS account numbers, "self" for the owner.
 */
public class CacheBehavior implements Serializable {
	/**
	 * The first policy is the default of a new behavior.
	 */
	public static final String[] VIEWER_POLICIES = { "allow-all", "https-only" };

	public String pathPattern;
	public String targetOriginId;
	public String viewerProtocolPolicy = VIEWER_POLICIES[0];
	public long minTTL;
	public boolean forwardQueryString;
	public String[] trustedSigners;

	/**
	 * Null and an empty array both mean no signers.
	 */
	public boolean hasTrustedSigners() {
		return trustedSigners != null && trustedSigners.length > 0;
	}

	public boolean isSelfSigner() {
		// "self" is matched exactly and case-sensitively.
		if (trustedSigners != null)
			for (int i = 0; i < trustedSigners.length; i++)
				if ("self".equals(trustedSigners[i]))
					return true;
		return false;
	}
}
