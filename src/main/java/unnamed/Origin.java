package unnamed;

import java.io.Serializable;

/**
 * An origin of a CloudFront distribution. A plain Origin is a custom origin (a web server);
 * {@link S3Origin} is an Amazon S3 bucket.
 */
public class Origin implements Serializable {
	public static final String HTTP_ONLY = "http-only";
	public static final String MATCH_VIEWER = "match-viewer";

	public String id;
	/**
	 * For an S3Origin, this is the bucket's host name ending in S3Origin.S3_SUFFIX.
	 */
	public String domainName;
	/** How CloudFront talks to a custom origin: {@link #HTTP_ONLY} or {@link #MATCH_VIEWER}. */
	public String protocolPolicy = HTTP_ONLY;

	/**
	 * protocolPolicy stays HTTP_ONLY until it is set.
	 */
	public Origin(String id, String domainName) {
		this.id = id;
		this.domainName = domainName;
	}
}
