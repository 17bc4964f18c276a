package unnamed;

import java.io.Serializable;
import java.util.Date;

/**
 * A CloudFront download distribution as the service reports it: id, status, domain name and
 * configuration.
 */
public class Distribution implements Serializable {
	public String id;
	public String status;
	public Date lastModifiedTime;
	public String domainName;
	public DistributionConfig config;

	/**
	 * The count of in-progress invalidation batches is taken but kept in no field.
	 */
	public Distribution(String id, String status, Date lastModifiedTime, Long inProgressInvalidationBatches, String domainName,
			DistributionConfig config) {
		this.id = id;
		this.status = status;
		this.lastModifiedTime = lastModifiedTime;
		this.domainName = domainName;
		this.config = config;
	}
}
