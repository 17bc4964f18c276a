package unnamed;

import java.io.Serializable;

/**
 * The configuration of a CloudFront download distribution. {@link StreamingConfig} is the one of
 * a streaming distribution, which has no behaviors and no default root object.
 */
public class DistributionConfig implements Serializable {
	public Origin[] origins;
	public String originAccessIdentity;
	public String[] cnames;
	public String comment;
	public boolean enabled;
	public LoggingConfig loggingConfig;
	public String defaultRootObject;
	public CacheBehavior defaultBehavior;
	public CacheBehavior[] cacheBehaviors;

	/**
	 * The arrays are stored as given, not copied, so a caller that later changes origins, cnames
	 * or cacheBehaviors changes this configuration too. No argument is checked for null.
	 */
	public DistributionConfig(Origin[] origins, String originAccessIdentity, String[] cnames, String comment, boolean enabled,
			LoggingConfig loggingConfig, String defaultRootObject, CacheBehavior defaultBehavior, CacheBehavior[] cacheBehaviors) {
		this.origins = origins;
		this.originAccessIdentity = originAccessIdentity;
		this.cnames = cnames;
		this.comment = comment;
		this.enabled = enabled;
		this.loggingConfig = loggingConfig;
		this.defaultRootObject = defaultRootObject;
		this.defaultBehavior = defaultBehavior;
		this.cacheBehaviors = cacheBehaviors;
	}
}
