/*
 * Each call first resolves the account folder, and that check also refuses every call after
 * shutdown. It then resolves the vault folder and works on plain files there. Bodies pass through
 * receive, which hashes them as they are written. Multipart parts are kept by start offset and
 * joined in order on completion. Job output is copied to a file that getJobOutput reads back.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;
import java.util.TreeSet;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.SdkClientException;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.services.glacier.TreeHashGenerator;
import com.amazonaws.services.glacier.internal.TreeHashInputStream;

/**
 * STAND-IN for the Amazon Glacier service, which can't be had here. It keeps vaults, archives,
 * multipart uploads and retrieval jobs in the folder "glacier-standin/ACCESSKEY@ENDPOINT" under
 * the config folder, checks every tree hash it is sent (SDK TreeHashGenerator), and answers only
 * from what it holds. Jobs finish at once. Errors are the SDK's AmazonServiceException (an error
 * answer, with its error code) or SdkClientException (no answer, e.g. after shutdown or a cancel).
 */
public class GlacierClient {
	static final String DEFAULT_ENDPOINT = "glacier.us-east-1.amazonaws.com";
	private static final long MIB = 1024 * 1024;
	private static final SecureRandom RANDOM = new SecureRandom();
	private final AWSCredentialsProvider credentials;
	private String endpoint = DEFAULT_ENDPOINT;
	private ProgressTracker progress;
	private boolean shutdown;

	/**
	 * The client configuration is ignored, unlike the SDK client, which takes its proxy, timeout
	 * and retry settings from it.
	 */
	public GlacierClient(AWSCredentialsProvider credentials, ClientConfiguration config) {
		this.credentials = credentials;
	}

	public void setEndpoint(String endpoint) {
		this.endpoint = endpoint == null || endpoint.trim().length() == 0 ? DEFAULT_ENDPOINT : endpoint.trim();
	}

	/** The tracker that counts the body bytes of the next uploads and can cancel them. */
	public void setProgressTracker(ProgressTracker progress) {
		this.progress = progress;
	}

	public void shutdown() {
		shutdown = true;
	}

	// ---- vaults

	public ListVaultsResult listVaults(ListVaultsRequest request) {
		File root = account();
		TreeSet names = new TreeSet();
		String[] all = root.list();
		for (int i = 0; all != null && i < all.length; i++) {
			if (new File(root, all[i] + "/vault.properties").exists()
					&& (request.marker == null || all[i].compareTo(request.marker) > 0)) {
				names.add(all[i]);
			}
		}
		List vaults = new ArrayList();
		String marker = null;
		for (java.util.Iterator it = names.iterator(); it.hasNext();) {
			if (vaults.size() == 1000) {
				marker = ((VaultInfo) vaults.get(999)).vaultName;
				break;
			}
			vaults.add(describe((String) it.next()));
		}
		return new ListVaultsResult(vaults, marker);
	}

	private VaultInfo describe(String name) {
		File vault = vault(name);
		VaultInfo info = new VaultInfo();
		info.vaultName = name;
		info.creationDate = load(new File(vault, "vault.properties")).getProperty("CreationDate");
		File[] archives = new File(vault, "archives").listFiles();
		for (int i = 0; archives != null && i < archives.length; i++) {
			if (archives[i].getName().endsWith(".bin")) {
				info.numberOfArchives++;
				info.sizeInBytes += archives[i].length();
			}
		}
		return info;
	}

	/**
	 * Any vault name is used as a folder name. The service allows only 1 to 255 letters, digits,
	 * underscores, hyphens and periods, and rejects other names.
	 */
	public void createVault(CreateVaultRequest request) {
		File dir = new File(account(), request.vaultName);
		if (!new File(dir, "vault.properties").exists()) {
			Properties p = new Properties();
			p.setProperty("CreationDate", date("yyyy-MM-dd'T'HH:mm:ssZ", new Date()));
			store(p, new File(dir, "vault.properties"));
		}
	}

	public void deleteVault(DeleteVaultRequest request) {
		File vault = vault(request.vaultName);
		// The stub refuses only while archive files remain. The service refuses a vault that held
		// archives at its last inventory or has been written to since then.
		if (describe(request.vaultName).numberOfArchives > 0) {
			throw error("InvalidParameterValueException", "Vault not empty: " + request.vaultName);
		}
		delete(vault);
	}

	// ---- archives

	public UploadResult uploadArchive(UploadRequest request) {
		File vault = vault(request.vaultName);
		File tmp = new File(vault, "archives/upload-" + newId() + ".tmp");
		String hash = receive(request.body, tmp);
		try {
			if (request.archiveSize != null && request.archiveSize.longValue() != tmp.length()) {
				throw error("InvalidParameterValueException", "Archive size " + request.archiveSize
						+ " does not match the body (" + tmp.length() + " bytes)");
			}
			checkHash(request.checksum, hash);
			String id = addArchive(vault, tmp, hash, request.description);
			return new UploadResult(location(request.vaultName, "archives", id), id);
		}
		finally {
			tmp.delete();
		}
	}

	public void deleteArchive(DeleteArchiveRequest request) {
		File bin = archive(vault(request.vaultName), request.archiveId);
		bin.delete();
		new File(bin.getParentFile(), request.archiveId + ".properties").delete();
	}

	// ---- multipart uploads

	public InitiateUploadResult initiateUpload(InitiateUploadRequest request) {
		File vault = vault(request.vaultName);
		long partSize;
		try {
			partSize = Long.parseLong(request.partSize);
		}
		catch (NumberFormatException e) {
			partSize = 0;
		}
		if (partSize < MIB || partSize > 4096 * MIB || partSize % MIB != 0 || Long.bitCount(partSize / MIB) != 1) {
			throw error("InvalidParameterValueException", "Invalid part size: " + request.partSize);
		}
		String id = newId();
		Properties p = new Properties();
		p.setProperty("PartSizeInBytes", String.valueOf(partSize));
		if (request.description != null) {
			p.setProperty("ArchiveDescription", request.description);
		}
		store(p, new File(vault, "uploads/" + id + "/upload.properties"));
		return new InitiateUploadResult(id);
	}

	public void uploadPart(UploadPartRequest request) {
		File upload = upload(request.vaultName, request.uploadId);
		long partSize = Long.parseLong(load(new File(upload, "upload.properties")).getProperty("PartSizeInBytes"));
		long start, end;
		try {
			String r = request.range.substring("bytes ".length(), request.range.indexOf('/'));
			start = Long.parseLong(r.substring(0, r.indexOf('-')));
			end = Long.parseLong(r.substring(r.indexOf('-') + 1));
		}
		catch (RuntimeException e) {
			throw error("InvalidParameterValueException", "Invalid range: " + request.range);
		}
		if (start % partSize != 0 || end < start || end - start + 1 > partSize) {
			throw error("InvalidParameterValueException", "Range " + request.range
					+ " does not fit part size " + partSize);
		}
		File tmp = new File(upload, "part-" + start + ".tmp");
		String hash = receive(request.body, tmp);
		long received = tmp.length();
		if (received != end - start + 1) {
			tmp.delete();
			throw error("InvalidParameterValueException", "Body of " + received
					+ " bytes does not match range " + request.range);
		}
		try {
			checkHash(request.checksum, hash);
		}
		catch (AmazonServiceException e) {
			tmp.delete();
			throw e;
		}
		File part = new File(upload, "part-" + start);
		part.delete();
		tmp.renameTo(part);
	}

	public CompleteMultipartResult completeMultipartUpload(CompleteMultipartRequest request) {
		File vault = vault(request.vaultName);
		File upload = upload(request.vaultName, request.uploadId);
		Properties p = load(new File(upload, "upload.properties"));
		long partSize = Long.parseLong(p.getProperty("PartSizeInBytes"));
		long size = Long.parseLong(request.archiveSize);
		File whole = new File(upload, "archive.tmp");
		try {
			OutputStream out = new FileOutputStream(whole);
			try {
				for (long start = 0; start < size; start += partSize) {
					File part = new File(upload, "part-" + start);
					if (!part.exists() || part.length() != Math.min(partSize, size - start)) {
						throw error("InvalidParameterValueException", "Part at " + start
								+ " is missing or of the wrong size for archive size " + size);
					}
					Files.copy(part.toPath(), out);
				}
			}
			finally {
				out.close();
			}
		}
		catch (IOException e) {
			throw new SdkClientException(e.toString());
		}
		String hash = TreeHashGenerator.calculateTreeHash(whole);
		checkHash(request.checksum, hash);
		String id = addArchive(vault, whole, hash, p.getProperty("ArchiveDescription"));
		delete(upload);
		return new CompleteMultipartResult(location(request.vaultName, "archives", id), id);
	}

	public void abortMultipartUpload(AbortMultipartRequest request) {
		delete(upload(request.vaultName, request.uploadId));
	}

	// ---- jobs

	/** Starts a job; it is done at once, its output kept in the job folder. */
	public JobResult createJob(JobRequest request) {
		File vault = vault(request.vaultName);
		String id = newId();
		File jobs = new File(vault, "jobs");
		jobs.mkdirs();
		Properties p = new Properties();
		p.setProperty("JobId", id);
		p.setProperty("VaultName", request.vaultName);
		p.setProperty("CreationDate", date("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", new Date()));
		if (request.description != null) {
			p.setProperty("JobDescription", request.description);
		}
		File out = new File(jobs, id + ".out");
		try {
			if (request.archiveId != null) {
				File bin = archive(vault, request.archiveId);
				Properties a = load(new File(bin.getParentFile(), request.archiveId + ".properties"));
				p.setProperty("Action", "ArchiveRetrieval");
				p.setProperty("ArchiveId", request.archiveId);
				p.setProperty("ArchiveSizeInBytes", String.valueOf(bin.length()));
				p.setProperty("SHA256TreeHash", a.getProperty("SHA256TreeHash"));
				Files.copy(bin.toPath(), out.toPath());
			}
			else {
				// The inventory is built from the archives held right now, and always as CSV. The
				// service gives the listing of its last inventory, as JSON unless CSV is asked
				// for.
				p.setProperty("Action", "InventoryRetrieval");
				Files.write(out.toPath(), inventory(vault).getBytes(StandardCharsets.UTF_8));
			}
		}
		catch (IOException e) {
			throw new SdkClientException(e.toString());
		}
		p.setProperty("StatusCode", "Succeeded");
		p.setProperty("Completed", "true");
		store(p, new File(jobs, id + ".properties"));
		return new JobResult(location(request.vaultName, "jobs", id));
	}

	/** The inventory as CSV: ArchiveId,ArchiveDescription,CreationDate,Size,SHA256TreeHash. */
	private String inventory(File vault) {
		StringBuffer sb = new StringBuffer("ArchiveId,ArchiveDescription,CreationDate,Size,SHA256TreeHash\n");
		File[] files = new File(vault, "archives").listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (int i = 0; i < files.length; i++) {
				String name = files[i].getName();
				if (name.endsWith(".bin")) {
					String id = name.substring(0, name.length() - 4);
					Properties a = load(new File(vault, "archives/" + id + ".properties"));
					String description = a.getProperty("ArchiveDescription", "");
					sb.append(id).append(",\"").append(description.replace("\"", "\"\"")).append("\",")
							.append(a.getProperty("CreationDate")).append(',').append(files[i].length()).append(',')
							.append(a.getProperty("SHA256TreeHash")).append('\n');
				}
			}
		}
		return sb.toString();
	}

	/** The description of a job of any vault, one Name=value a line. */
	public GetJobResult getJob(GetJobRequest request) {
		// Every vault of the account is searched for the job id. The service's DescribeJob looks
		// only in the vault the request names.
		File root = account();
		String[] vaults = root.list();
		for (int i = 0; vaults != null && i < vaults.length; i++) {
			File f = new File(root, vaults[i] + "/jobs/" + request.jobId + ".properties");
			if (f.exists()) {
				Properties p = load(f);
				StringBuffer sb = new StringBuffer();
				for (java.util.Iterator it = new TreeSet(p.keySet()).iterator(); it.hasNext();) {
					String key = (String) it.next();
					sb.append(key).append('=').append(p.getProperty(key)).append('\n');
				}
				return new GetJobResult(sb.toString());
			}
		}
		throw error("ResourceNotFoundException", "Job not found: " + request.jobId);
	}

	/** The output of a finished job, all of it or a range ("bytes=START-" or "bytes=START-END"), with its tree hash. */
	public JobOutput getJobOutput(JobOutputRequest request) {
		File vault = vault(request.vaultName);
		if (!new File(vault, "jobs/" + request.jobId + ".out").exists()) {
			throw error("ResourceNotFoundException", "Job not found: " + request.jobId);
		}
		try {
			byte[] data = Files.readAllBytes(new File(vault, "jobs/" + request.jobId + ".out").toPath());
			int start = 0, end = data.length - 1;
			if (request.range != null) {
				try {
					String r = request.range.substring("bytes=".length());
					start = Integer.parseInt(r.substring(0, r.indexOf('-')));
					if (r.indexOf('-') < r.length() - 1) {
						end = Math.min(end, Integer.parseInt(r.substring(r.indexOf('-') + 1)));
					}
				}
				catch (RuntimeException e) {
					throw error("InvalidParameterValueException", "Invalid range: " + request.range);
				}
				if (start > end) {
					throw error("InvalidParameterValueException", "Range not satisfiable: " + request.range);
				}
			}
			byte[] part = Arrays.copyOfRange(data, start, end + 1);
			// All of an archive's output is sent with the tree hash the archive was stored under, so
			// what changed since then shows; a range with the tree hash of the bytes sent.
			String hash = load(new File(vault, "jobs/" + request.jobId + ".properties")).getProperty("SHA256TreeHash");
			// A tree hash is given for any range here. The service returns one only when the range
			// is aligned to the tree hash.
			if (hash == null || part.length != data.length) {
				hash = TreeHashGenerator.calculateTreeHash(new ByteArrayInputStream(part));
			}
			return new JobOutput(new ByteArrayInputStream(part), hash);
		}
		catch (IOException e) {
			throw new SdkClientException(e.toString());
		}
	}

	// ---- storage

	/** The account folder of the access key. */
	private File account() {
		if (shutdown) {
			throw new SdkClientException("Connection pool shut down");
		}
		// Only the access key is read: the secret key is never checked, while the service rejects
		// any request whose signature does not match it.
		AWSCredentials c = credentials == null ? null : credentials.getCredentials();
		if (c == null || c.getAWSAccessKeyId() == null || c.getAWSAccessKeyId().length() == 0) {
			throw error("MissingAuthenticationTokenException", "No access key given");
		}
		File root = new File(AppPaths.getConfigDir(), "glacier-standin");
		File dir = new File(root, c.getAWSAccessKeyId().replaceAll("[^A-Za-z0-9._-]", "_") + "@"
				+ endpoint.replaceAll("[^A-Za-z0-9._-]", "_"));
		dir.mkdirs();
		return dir;
	}

	private File vault(String name) {
		File dir = new File(account(), name == null ? "" : name);
		if (!new File(dir, "vault.properties").exists()) {
			throw error("ResourceNotFoundException", "Vault not found: " + name);
		}
		return dir;
	}

	private static File archive(File vault, String id) {
		File bin = new File(vault, "archives/" + id + ".bin");
		if (!bin.exists()) {
			throw error("ResourceNotFoundException", "Archive not found: " + id);
		}
		return bin;
	}

	private File upload(String vaultName, String uploadId) {
		File dir = new File(vault(vaultName), "uploads/" + uploadId);
		if (!dir.isDirectory()) {
			throw error("ResourceNotFoundException", "Multipart upload not found: " + uploadId);
		}
		return dir;
	}

	private String addArchive(File vault, File data, String hash, String description) {
		String id = newId();
		File dir = new File(vault, "archives");
		dir.mkdirs();
		if (!data.renameTo(new File(dir, id + ".bin"))) {
			throw new SdkClientException("Cannot store archive " + id);
		}
		Properties p = new Properties();
		p.setProperty("SHA256TreeHash", hash);
		p.setProperty("CreationDate", date("yyyy-MM-dd'T'HH:mm:ss'Z'", new Date()));
		if (description != null) {
			p.setProperty("ArchiveDescription", description);
		}
		store(p, new File(dir, id + ".properties"));
		return id;
	}

	/** Reads a request body into a file, counting it in the progress tracker; gives its tree hash. */
	private String receive(InputStream body, File file) {
		if (body == null) {
			throw error("InvalidParameterValueException", "No body");
		}
		file.getParentFile().mkdirs();
		try {
			TreeHashInputStream in = new TreeHashInputStream(new BufferedInputStream(body));
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[64 * 1024];
				int n;
				while ((n = in.read(buf)) >= 0) {
					if (progress != null && progress.isCancelled()) {
						throw new SdkClientException("Request aborted by the user");
					}
					out.write(buf, 0, n);
					if (progress != null) {
						progress.add(n);
					}
				}
			}
			finally {
				out.close();
			}
			in.close();
			return file.length() == 0 ? null : in.getTreeHash();
		}
		catch (SdkClientException e) {
			file.delete();
			throw e;
		}
		catch (Exception e) {
			file.delete();
			throw new SdkClientException(e.toString());
		}
	}

	/** An error answer of the service, as the SDK reports one. */
	private static AmazonServiceException error(String errorCode, String message) {
		AmazonServiceException e = new AmazonServiceException(message);
		e.setServiceName("AmazonGlacier");
		e.setErrorCode(errorCode);
		e.setStatusCode(errorCode.equals("ResourceNotFoundException") ? 404 : 400);
		return e;
	}

	private static void checkHash(String sent, String computed) {
		if (sent == null || computed == null || !sent.equalsIgnoreCase(computed)) {
			throw error("InvalidParameterValueException", "Checksum mismatch: expected " + sent
					+ ", computed " + computed);
		}
	}

	private String location(String vaultName, String kind, String id) {
		// The path holds the access key, whereas the service's location holds the numeric account
		// id.
		return "/" + credentials.getCredentials().getAWSAccessKeyId() + "/vaults/" + vaultName + "/" + kind + "/" + id;
	}

	private static String newId() {
		byte[] b = new byte[48];
		RANDOM.nextBytes(b);
		return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
	}

	private static String date(String pattern, Date date) {
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(date);
	}

	private static Properties load(File file) {
		Properties p = new Properties();
		if (file.exists()) {
			try {
				InputStream in = new FileInputStream(file);
				try {
					p.load(in);
				}
				finally {
					in.close();
				}
			}
			catch (IOException e) {
				throw new SdkClientException(e.toString());
			}
		}
		return p;
	}

	private static void store(Properties p, File file) {
		file.getParentFile().mkdirs();
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				p.store(out, null);
			}
			finally {
				out.close();
			}
		}
		catch (IOException e) {
			throw new SdkClientException(e.toString());
		}
	}

	private static void delete(File f) {
		File[] children = f.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			delete(children[i]);
		}
		f.delete();
	}
}
