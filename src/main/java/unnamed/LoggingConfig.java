package unnamed;

import java.io.Serializable;

/**
 * Access logging of a CloudFront distribution: the log bucket's S3 host name and the key prefix.
 */
public class LoggingConfig implements Serializable {
	/**
	 * An S3 host name; LoggingPanel strips S3Origin.S3_SUFFIX from it when shown.
	 */
	public String bucket;
	public String prefix;

	public LoggingConfig(String bucket, String prefix) {
		this.bucket = bucket;
		this.prefix = prefix;
	}
}
