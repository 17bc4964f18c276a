package unnamed;

import java.util.Date;
import java.util.Map;

/**
 * A CloudFront streaming distribution; its config is a {@link StreamingConfig}.
 */
public class StreamingDistribution extends Distribution {
	public StreamingDistribution(String id, String status, Date lastModifiedTime, String domainName, Map activeTrustedSigners,
			StreamingConfig config) {
		// activeTrustedSigners is not kept, and the base gets null as its fourth argument.
		super(id, status, lastModifiedTime, null, domainName, config);
	}
}
