/*
 * Each public call takes a lock on the class, reads the whole account from its serialized file,
 * checks or changes it, and writes it back before answering. Separate instances with the same
 * access key therefore see each other's changes. No HTTP request is made and nothing is signed.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * STAND-IN for the Amazon CloudFront service, which can't be had here. It keeps an account's
 * distributions and origin access identities in a file under the config folder
 * ({@link AppPaths#getConfigDir()}/cloudfront/), gives them ids and domain names, checks the
 * configs it is sent the way the service does (origin ids, behavior targets, identities), and
 * answers only from what it holds. A change stays "InProgress" for a minute, then reads
 * "Deployed".
 */
public class CloudFrontService {
	static final long DEPLOY_MILLIS = 60000;
	private static final SecureRandom RANDOM = new SecureRandom();

	private final String accessKey;

	private static class Account implements Serializable {
		LinkedHashMap distributions = new LinkedHashMap();
		LinkedHashMap identities = new LinkedHashMap();
	}

	/** The account of the access key; the stand-in takes any secret key. */
	public CloudFrontService(String accessKey, String secretKey) {
		this.accessKey = accessKey;
	}

	public Distribution createDistribution(DistributionConfig config) throws IOException {
		synchronized (CloudFrontService.class) {
			Account account = load();
			check(account, config);
			String id = "E" + randomString(13, "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789");
			String domain = (config instanceof StreamingConfig ? "s" : "d") + randomString(13, "abcdefghijklmnopqrstuvwxyz0123456789") + ".cloudfront.net";
			account.distributions.put(id, make(id, new Date(), domain, config));
			save(account);
			return getDistribution(id);
		}
	}

	public Distribution updateDistributionConfig(String id, DistributionConfig config) throws IOException {
		synchronized (CloudFrontService.class) {
			Account account = load();
			Distribution old = find(account, id);
			if ((old instanceof StreamingDistribution) != (config instanceof StreamingConfig))
				throw new IOException("InvalidArgument: the delivery method of " + id + " can't be changed");
			check(account, config);
			account.distributions.put(id, make(id, new Date(), old.domainName, config));
			save(account);
			return getDistribution(id);
		}
	}

	public Distribution getDistribution(String id) throws IOException {
		synchronized (CloudFrontService.class) {
			return withStatus(find(load(), id));
		}
	}

	public Distribution[] listDistributions() throws IOException {
		synchronized (CloudFrontService.class) {
			List list = new ArrayList(load().distributions.values());
			Distribution[] result = new Distribution[list.size()];
			for (int i = 0; i < result.length; i++)
				result[i] = withStatus((Distribution) list.get(i));
			return result;
		}
	}

	public OriginAccessIdentity[] listOriginAccessIdentities() throws IOException {
		synchronized (CloudFrontService.class) {
			return (OriginAccessIdentity[]) load().identities.values().toArray(new OriginAccessIdentity[0]);
		}
	}

	public OriginAccessIdentity createOriginAccessIdentity(String comment) throws IOException {
		synchronized (CloudFrontService.class) {
			Account account = load();
			String id = "E" + randomString(13, "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789");
			OriginAccessIdentity identity = new OriginAccessIdentity(id, randomString(96, "0123456789abcdef"), comment);
			account.identities.put(id, identity);
			save(account);
			return identity;
		}
	}

	private static Distribution make(String id, Date modified, String domain, DistributionConfig config) {
		if (config instanceof StreamingConfig)
			return new StreamingDistribution(id, "InProgress", modified, domain, null, (StreamingConfig) config);
		return new Distribution(id, "InProgress", modified, Long.valueOf(0), domain, config);
	}

	private static Distribution withStatus(Distribution d) {
		// Deployed is set only on the copy that is read, at a fixed minute after the last change,
		// and it is saved only if a later change rewrites the file. The service decides deployment
		// time itself.
		if ("InProgress".equals(d.status) && System.currentTimeMillis() - d.lastModifiedTime.getTime() >= DEPLOY_MILLIS)
			d.status = "Deployed";
		return d;
	}

	private static Distribution find(Account account, String id) throws IOException {
		Distribution d = (Distribution) account.distributions.get(id);
		if (d == null)
			throw new IOException("NoSuchDistribution: " + id);
		return d;
	}

	/** The service's checks of a config. */
	private static void check(Account account, DistributionConfig config) throws IOException {
		if (config.origins == null || config.origins.length == 0)
			throw new IOException("InvalidArgument: a distribution needs an origin");
		Set ids = new HashSet();
		for (int i = 0; i < config.origins.length; i++) {
			Origin o = config.origins[i];
			if (o.id == null || !ids.add(o.id))
				throw new IOException("InvalidArgument: origin ids must be present and unique: " + o.id);
			if (o instanceof S3Origin && ((S3Origin) o).originAccessIdentity != null && !account.identities.containsKey(((S3Origin) o).originAccessIdentity))
				throw new IOException("InvalidArgument: no such origin access identity: " + ((S3Origin) o).originAccessIdentity);
		}
		if (!(config instanceof StreamingConfig)) {
			if (config.defaultBehavior == null)
				throw new IOException("InvalidArgument: a distribution needs a default cache behavior");
			List behaviors = new ArrayList();
			behaviors.add(config.defaultBehavior);
			if (config.cacheBehaviors != null)
				behaviors.addAll(java.util.Arrays.asList(config.cacheBehaviors));
			for (int i = 0; i < behaviors.size(); i++) {
				String target = ((CacheBehavior) behaviors.get(i)).targetOriginId;
				if (!ids.contains(target))
					throw new IOException("InvalidArgument: cache behavior targets no origin of the distribution: " + target);
			}
		}
	}

	private File file() throws IOException {
		if (accessKey == null || accessKey.trim().equals(""))
			throw new IOException("MissingAuthenticationToken: no access key");
		return new File(new File(AppPaths.getConfigDir(), "cloudfront"), accessKey.replaceAll("[^A-Za-z0-9]", "_") + ".ser");
	}

	private Account load() throws IOException {
		File file = file();
		if (!file.exists())
			return new Account();
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
		try {
			return (Account) in.readObject();
		} catch (ClassNotFoundException e) {
			throw new IOException(e);
		} finally {
			in.close();
		}
	}

	private void save(Account account) throws IOException {
		File file = file();
		file.getParentFile().mkdirs();
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
		try {
			out.writeObject(account);
		} finally {
			out.close();
		}
	}

	private static String randomString(int length, String chars) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++)
			sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
		return sb.toString();
	}
}
