package unnamed;

/**
 * The configuration of a CloudFront streaming distribution: its trusted signers stand for the
 * whole distribution, as it has no cache behaviors.
 */
public class StreamingConfig extends DistributionConfig {
	public String[] trustedSigners;

	public StreamingConfig(Origin[] origins, String originAccessIdentity, String[] cnames, String comment, boolean enabled,
			LoggingConfig loggingConfig, String[] trustedSigners) {
		// The base gets null for its last three arguments; the signers are held only in
		// trustedSigners.
		super(origins, originAccessIdentity, cnames, comment, enabled, loggingConfig, null, null, null);
		this.trustedSigners = trustedSigners;
	}
}
