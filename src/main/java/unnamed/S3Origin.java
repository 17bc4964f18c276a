package unnamed;

/**
 * An Amazon S3 bucket as a CloudFront origin, with the origin access identity it is read through
 * (its short id, without the "origin-access-identity/cloudfront/" prefix), or null.
 */
public class S3Origin extends Origin {
	public static final String IDENTITY_PREFIX = "origin-access-identity/cloudfront/";
	/** Ends the domain name of a bucket's origin: "photos" is "photos.s3.amazonaws.com". */
	public static final String S3_SUFFIX = ".s3.amazonaws.com";

	public String originAccessIdentity;

	public S3Origin(String id, String domainName, String originAccessIdentity) {
		super(id, domainName);
		setOriginAccessIdentity(originAccessIdentity);
	}

	/** Takes the short id or the full "origin-access-identity/cloudfront/" path; keeps the short id. */
	public void setOriginAccessIdentity(String identity) {
		if (identity != null && identity.startsWith(IDENTITY_PREFIX))
			identity = identity.substring(IDENTITY_PREFIX.length());
		this.originAccessIdentity = identity;
	}
}
