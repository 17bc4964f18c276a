/*
 * Presents Amazon Glacier as a two-level file tree: the root lists the account's vaults, and paths
 * below a vault name archives by object key. Glacier itself only stores archives by id, so the
 * key, size, date and archive id of each uploaded archive are kept in the shared ArchiveIndex, and
 * listings, deletes and downloads look archives up there. initialize() must run before any other
 * operation because it builds the client that every request goes through. Vault lists are cached
 * in a static map shared by all instances. Archives reach the service either in one upload or as a
 * multipart sequence of start, parts and complete, and both paths end by indexing the new archive
 * id. Downloads stream the output of a retrieval job to a local file and check it against the
 * service's tree hash, and a flag set by resume() makes the next transfer append instead of
 * starting over.
 */
package unnamed;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.Protocol;
import com.amazonaws.SdkClientException;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.glacier.internal.TreeHashInputStream;

import lombok.SneakyThrows;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public final class GlacierFileSystem extends AbstractFileSystem implements FileSystemOps, SiteConnection
{

    /**
     * Pairs of display name and service host; regionName looks hosts up here and falls back to the
     * first pair when no endpoint is set.
     */
    private static String[][] endpoints = {
        {
            "US East (Northern Virginia)", "glacier.us-east-1.amazonaws.com"
        },
        {
            "US West (Oregon)", "glacier.us-west-2.amazonaws.com"
        },
        {
            "US West (Northern California)", "glacier.us-west-1.amazonaws.com"
        },
        {
            "EU (Ireland)", "glacier.eu-west-1.amazonaws.com"
        },
        {
            "Asia Pacific (Tokyo)", "glacier.ap-northeast-1.amazonaws.com"
        }
    };

    private static DateFormat dateFormat = null;


    static
    {
        // Vault creation dates are parsed as UTC timestamps with a numeric zone offset.
        // SimpleDateFormat is not thread-safe, and this static instance is shared by all
        // instances, so it is used under its own lock.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    private GlacierClient client = null;
    private int retryCount;
    private TransferMode transferMode = TransferMode.BINARY;
    /**
     * Set by resume() and cleared in the finally block of uploadFile, downloadJob and
     * makeDirectory, so it applies to the next transfer only.
     */
    private boolean resuming;
    /**
     * Static, so vault lists fetched by one instance serve every instance that uses the same
     * account and endpoint; keys are "accountId@endpoint", values are lists of VaultInfo.
     */
    private static Map vaultCache;
    static
    {
        vaultCache = new HashMap();
    }
    /**
     * The configuration and credentials are kept after initialize() so that reconnect() can build
     * a replacement client without reading the session again.
     */
    private ClientConfiguration clientConfig = null;
    private AWSCredentialsProvider credentials = null;
    /**
     * Shared by every transfer of this instance; its cancel state is also checked while paging
     * vault lists and while hashing parts.
     */
    ProgressTracker progress;

    public GlacierFileSystem()
    {
        progress = new ProgressTracker();
    }

    /**
     * Maps a host to its display name, for example "glacier.us-west-2.amazonaws.com" to "US West
     * (Oregon)". A null endpoint yields the first name in the table, and a host not in the table
     * comes back unchanged, so the result is never null for a non-null argument.
     */
    public static String regionName(String endpoint)
    {
        if (endpoint == null)
        {
            return endpoints[0][0]; // return first
        }
        for (int i = 0; i < endpoints.length; i++)
        {
            if (endpoint.equals(endpoints[i][1]))
            {
                return endpoints[i][0];
            }
        }
        return endpoint;
    }

    /**
     * Replaces the "glacier." part of a Glacier endpoint with the given
     * prefix. Returns null if the endpoint is not a Glacier endpoint.
     */
    public static String withPrefix(String endpoint, String prefix)
    {
        String ep = null;

        if (endpoint != null
                && endpoint.startsWith("glacier.")
                && endpoint.endsWith(".amazonaws.com"))
        {
            // Keeps everything after the eight characters of "glacier.", so
            // "glacier.eu-west-1.amazonaws.com" with prefix "s3." gives
            // "s3.eu-west-1.amazonaws.com".
            ep = prefix + endpoint.substring("glacier.".length());
        }
        return ep;
    }

    public final int getRetryCount()
    {
        return retryCount;
    }

    public final void setRetryCount(int retryCount)
    {
        this.retryCount = retryCount;
    }

    public final void setProgress(ProgressListener _progress, long total)
    {
        progress.listener = _progress;
        progress.total = total;
    }

    public final void setProgressListener(ProgressListener _progress)
    {
        progress.listener = _progress;
    }

    public final void setVerbose(boolean verbose)
    {
    }

    public final GlacierClient getClient()
    {
        return client;
    }

    /**
     * The order matters: credentials and configuration must exist before the client is built, and
     * the endpoint is set on the client afterwards. The working directory starts at the root,
     * where listings show vaults.
     */
    public final void initialize()
    {
        prepare(false);
        credentials = createCredentials(getSession());
        clientConfig = createClientConfig(getSession());
        client = new GlacierClient(credentials, clientConfig);
        client.setEndpoint(getSession().getEndpoint());
        setCurrentDirectory("/");
    }

    public static AWSCredentialsProvider createCredentials(ServiceSession session)
    {
        String accessKey = session.getAccessKey(),
                secretKey = session.getSecretKey();
        // The SDK refuses null keys; a missing key is sent empty, which the service refuses.
        BasicAWSCredentials credentials = new BasicAWSCredentials(accessKey == null ? "" : accessKey, secretKey == null ? "" : secretKey);
        return new AWSStaticCredentialsProvider(credentials);
    }

    /**
     * Protocol ids other than 13 and 12 leave the SDK's default protocol. Proxy host is copied
     * only when present, while timeout, retry count, proxy port and proxy user are copied whenever
     * options exist.
     */
    public static ClientConfiguration createClientConfig(ServiceSession session)
    {
        ClientConfiguration cconfig = new ClientConfiguration();

        // protocol id 13 selects HTTPS, 12 plain HTTP
        if (session.getProtocolId() == 13)
        {
            cconfig.setProtocol(Protocol.HTTPS);
        }
        else if (session.getProtocolId() == 12)
        {
            cconfig.setProtocol(Protocol.HTTP);
        }
        if (session.getClientOptions() != null)
        {
            ClientOptions options = session.getClientOptions();

            if (options.getProxyHost() != null)
            {
                cconfig.setProxyHost(options.getProxyHost());
            }

            cconfig.setConnectionTimeout(options.getConnectionTimeout());
            cconfig.setMaxErrorRetry(options.getMaxRetries());
            cconfig.setProxyPort(options.getProxyPort());
            cconfig.setProxyUsername(options.getProxyUsername());
        }
        return cconfig;
    }

    @Override
    public final long getSize(String path)
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * With refresh false this returns whatever is cached, which is an empty list the first time a
     * key is seen. With refresh true it pages through the service and then replaces the cached
     * list.
     */
    public final List listVaults(boolean refresh)
    {
        List result = null;

        // The cache is static and keyed by account id and endpoint, so every instance with the
        // same account and endpoint shares one list. A refresh puts a new list in its place and
        // never changes a list it gave out, so callers can walk the list they hold.
        synchronized (vaultCache)
        {
            String cacheKey = getSession().getAccountId()
                    + "@" + getSession().getEndpoint();
            result = (List) vaultCache.get(cacheKey);
            if (result == null)
            {
                result = new ArrayList();
                vaultCache.put(cacheKey, result);
            }

            if (refresh)
            {
                // The network paging below runs while holding the cache lock, so callers from any
                // instance wait until it ends.
                prepare(true);

                String endpoint = regionName(getSession().getEndpoint());

                if (endpoint == null)
                {
                    endpoint = getSession().getEndpoint();
                }
                logMessage("LIST Vaults for endpoint " + endpoint, true);

                List newResult = new ArrayList();

                try
                {
                    String marker = null;
                    ListVaultsResult res = null;

                    // Each page's marker is sent with the next request; paging stops when the
                    // service returns no marker or the transfer is cancelled, and in the cancelled
                    // case the pages fetched so far still become the cached list.
                    do
                    {
                        ListVaultsRequest request = new ListVaultsRequest().withAccountId("-");
                        request.setMarker(marker);
                        res = client.listVaults(request);
                        newResult.addAll(res.getVaults());
                    }
                    while ((marker = res.getMarker()) != null && !progress.isCancelled());

                    result = newResult;
                    vaultCache.put(cacheKey, result);
                }
                catch (AmazonServiceException ex)
                {
                    handleError(ex);
                }
                catch (SdkClientException ex)
                {
                    handleError(ex);
                }
                logMessage("Succeeded", false);
            }
            else
            {
                logMessage("LIST Vaults (cached)", true);
            }
        }
        return result;
    }

    /**
     * Returns null for the root, for a path whose vault part is the root, and for a vault that is
     * still missing after one refresh. The cached list is searched first; only a miss costs a
     * round trip to the service.
     */
    public final synchronized VaultInfo getVault(String path)
    {
        VaultInfo result = null;

        if (isRootPath(path))
        {
            return result;
        }
        String vaultName = vaultNameOf(path);
        if (isRootPath(vaultName))
        {
            return result;
        }
        List vaults = listVaults(false);

        if (vaults != null)
        {
            for (int i = 0; i < vaults.size(); i++)
            {
                VaultInfo vault = (VaultInfo) vaults.get(i);
                if (vault.vaultName.equals(vaultName))
                {
                    return (VaultInfo) vaults.get(i);
                }
            }
        }
        // A miss in the cache may just mean the vault was created after the last listing, so the
        // list is fetched again before giving up.
        vaults = listVaults(true);
        for (int i = 0; i < vaults.size(); i++)
        {
            VaultInfo vault = (VaultInfo) vaults.get(i);
            if (vault.vaultName.equals(vaultName))
            {
                return (VaultInfo) vaults.get(i);
            }
        }
        log.warn("Vault not found with name:" + vaultName);
        return result;
    }

    @Override
    public final void setTransferMode(TransferMode mode)
    {
        transferMode = mode;
    }

    /**
     * Only sets the flag; the next download then appends to the local file and asks for the
     * remaining byte range.
     */
    @Override
    public final void resume() throws FileSystemException
    {
        if (transferMode.equals(TransferMode.TEXT))
        {
            throw new FileSystemException("Resume only supported for BINARY transfers");
        }
        resuming = true;
    }

    @Override
    public final void cancelTransfer()
    {
        log.debug("cancel Transfer performed");
        progress.cancel();
    }

    /**
     * Requires the vault to exist already; the whole file is read twice, once to compute its
     * checksum and once for the upload itself.
     */
    @Override
    public final UploadOutcome uploadFile(BookmarkFile file, String path,
            boolean resume, FileOptions options)
    {
        UploadOutcome result = null;
        prepare(true);
        InputStream instream = null;

        try
        {
            logMessage("PUT  to " + path + ", Transfer Mode:" + transferMode.getLabel() + " " + (getSession().isCompressed() ? "GZip Compressed" : ""), true);
            String fullPath = normalizePath(path);
            VaultInfo vault = getVault(fullPath);

            if (vault == null)
            {
                throw new FileSystemException("Vault is not found:" + vaultNameOf(fullPath));
            }
            String objectKey = objectKeyOf(fullPath);
            if (objectKey == null)
            {
                throw new FileSystemException("Key is not found");
            }
            instream = file.openStream();
            // The checksum must be known before the request is sent, so the stream is hashed first
            // and then rewound by reset(), which only works if the stream from openStream supports
            // reset.
            String checksum = Hasher.hash(instream, progress);
            instream.reset();

            if (progress != null)
            {
                progress.start();
            }
            // Hands the tracker to the client so byte counts during the request reach the same
            // listener as the hashing pass.
            client.setProgressTracker(progress);

            String description = RequestBuilder.buildDescription(
                    path, file, getSession(), true);

            String vaultName = vault.vaultName;
            UploadResult upResult = client.uploadArchive(
                    new UploadRequest().
                    withAccountId(null).
                    withDescription(description).
                    withVaultName(vaultName).
                    withChecksum(checksum).
                    withBody(instream).
                    withArchiveSize(file.getSize()));
            upResult.getLocation();
            String archiveId = upResult.getArchiveId();
            // The archive id returned by the service is the only handle for later delete and
            // download, so it is written to the local index under the object key.
            indexArchive(vaultName, objectKey, file.getSize(), archiveId);

            if (progress != null)
            {
                progress.finish();
            }
            logMessage("Succeeded", false);
            result = new UploadOutcome(archiveId);
        }
        catch (Exception ex)
        {
            handleError(ex);
        }
        finally
        {
            resuming = false;
            if (instream != null)
            {
                try
                {
                    instream.close();
                }
                catch (Exception ignore)
                {
                }
            }
        }
        return result;
    }

    @Override
    public final String getJobOutput(String jobId, RequestOptions options)
    {
        String result = null;
        prepare(true);

        GetJobResult out = client.getJob(
                new GetJobRequest().
                withAccountId(null).
                withJobId(jobId).
                withOptions(options));
        result = out.getOutput();
        return result;
    }

    /**
     * Creates a job from the request and returns the location the service reports for it.
     */
    @Override
    public final String getJobDescription(JobRequest jobRequest)
    {
        JobResult jobResult = client.createJob(jobRequest);
        return jobResult.getLocation();
    }

    @SneakyThrows
    @Override
    public final void downloadJob(String localPath, String remotePath, JobInfo job)
    {

        String vaultName = vaultNameOf(remotePath);
        String objectKey = objectKeyOf(remotePath);
        String jobId = null;

        if (job != null)
        {
            jobId = job.jobId;
        }
        OutputStream out = null;
        TreeHashInputStream instream = null;
        JobOutput jobOut = null;

        if (vaultName == null)
        {
            throw new FileSystemException("Vault name is null");
        }
        if (jobId == null)
        {
            throw new FileSystemException("JobID is null");
        }
        try
        {
            // prepare local file for writing
            File localFile = new File(localPath);
            boolean exists = localFile.exists();

            if (!exists)
            {
                localFile.createNewFile();
            }
            // When resuming, the bytes already on disk are kept and counted: a 1000-byte local
            // file gives position 1000, the stream opens in append mode and the request below asks
            // for "bytes=1000-".
            long resumePosition = resuming ? localFile.length() : 0;
            out = new FileOutputStream(localFile, resuming);
            logMessage("GET Job " + jobId + " to: " + localPath, true);
            JobOutputRequest jobRequest = new JobOutputRequest().
                    withVaultName(vaultName).
                    withJobId(jobId);

            if (resuming)
            {
                jobRequest.setRange("bytes=" + resumePosition + "-");
            }
            jobOut = client.getJobOutput(jobRequest);
            // A download handler is looked up only for archives known to the local index, and it
            // is registered only when the session compresses or encrypts data.
            ArchiveEntry entry = ArchiveIndex.getInstance().findEntry(
                    getSession().getEndpoint(), vaultName, objectKey);

            if (entry != null)
            {
                DownloadHandler handler = RequestBuilder.buildDownloadHandler(entry, localFile, getSession());

                if (handler == null)
                {
                    throw new FileSystemException("Cannot get the download handler");
                }
                if (getSession().isCompressed() || getSession().isEncrypted())
                {
                    ConnectionRegistry.setNetwork(BookmarkFile.fromFile(localFile), handler);
                }
            }

            // TreeHashInputStream computes the Glacier tree hash of the bytes as they are read, so
            // no second pass over the local file is needed.
            instream = new TreeHashInputStream(
                    new BufferedInputStream(jobOut.output));
            if (progress != null)
            {
                // Reset so progress reports count only this job's bytes.
                progress.transferred = 0;
            }
            copyData(instream, out, progress);
            logMessage("Succeeded", false);
        }
        catch (IOException ex)
        {
            handleError(ex);
        }
        catch (NoSuchAlgorithmException ex)
        {
            handleError(ex);
        }
        catch (Exception ex)
        {
            handleError(ex);
        }
        finally
        {
            // Like an upload, a download consumes the resume flag.
            resuming = false;
            if (instream != null)
            {
                try
                {
                    instream.close();
                }
                catch (Exception ignore)
                {
                }
            }
            if (out != null)
            {
                try
                {
                    out.close();
                }
                catch (Exception ignore)
                {
                }
            }
            // The check runs after both streams are closed and only when a job output was
            // received; when resuming, the hash covers only the bytes fetched in this call. An
            // exception thrown here replaces any exception that was already leaving the try block.
            if (instream != null && jobOut != null)
            {
                String treeHash = instream.getTreeHash();

                // The comparison ignores case, and it is skipped when the service sent no
                // checksum.
                if (jobOut.checksum != null && !treeHash.equalsIgnoreCase(jobOut.checksum))
                {
                    throw new FileSystemException(
                            "Client side computed hash doesn't match server side hash; possible data corruption");
                }
            }
        }
    }

    /**
     * Lists one folder level of a vault from the local index, with folders first and archives
     * after. A null key means the vault's top level; any other key gets a trailing "/" so that
     * children are matched under it.
     */
    public static List listFiles(ServiceSession session, String path)
    {
        String vaultName = vaultNameOf(path);
        String objectKey = objectKeyOf(path);

        if (objectKey == null)
        {
            objectKey = "";
        }
        else if (!objectKey.endsWith("/"))
        {
            objectKey = objectKey + "/";
        }
        objectKey = normalizeKey(objectKey);

        List files = new ArrayList();
        List firstFiles = new ArrayList();
        List objects = ArchiveIndex.getInstance().listChildren(
                session.getEndpoint(), vaultName, objectKey, '/');

        for (int i = 0; i < objects.size(); i++)
        {
            ArchiveEntry info = (ArchiveEntry) objects.get(i);
            String key = info.key;
            // The folder's own placeholder entry has exactly the folder key and is not listed as a
            // child of itself.
            if (key.equals(objectKey))
            {
                continue;
            }
            String fullName = null;
            // Builds absolute paths without a doubled slash: key "a/b.txt" in vault "v" gives
            // "/v/a/b.txt", and key "/x" gives "/v/x".
            if (key.startsWith("/"))
            {
                fullName = "/" + vaultName + key;
            }
            else
            {
                fullName = "/" + vaultName + "/" + key;
            }
            // (short) 1 marks an archive entry, (short) 2 a folder
            files.add(AccountContext.create(5,
                    (short) 1, null, fullName,
                    info.size, info.lastModified));
        }
        List prefixes = ArchiveIndex.getInstance().listPrefixes(
                session.getEndpoint(), vaultName, objectKey, '/');

        for (int i = 0; i < prefixes.size(); i++)
        {
            // A prefix of just "/" would name the vault itself, so it is skipped.
            if (((String) prefixes.get(i)).equals("/"))
            {
                log.warn("Skipping prefix " + ((String) prefixes.get(i)));
                continue;
            }
            String key = (String) prefixes.get(i);
            // Trailing slash removed so folder names look like file names: prefix "a/c/" in vault
            // "v" gives "/v/a/c".
            if (key.endsWith("/"))
            {
                key = key.substring(0, key.length() - 1);
            }
            String fullName = null;
            if (key.startsWith("/"))
            {
                fullName = "/" + vaultName + key;
            }
            else
            {
                fullName = "/" + vaultName + "/" + key;
            }
            firstFiles.add(AccountContext.create(5,
                    (short) 2, null, fullName, 0, null));
        }
        // Inserting the folders at index 0 keeps them ahead of the archives in the result.
        files.addAll(0, firstFiles);
        return files;
    }

    /**
     * At the root each vault becomes a folder entry with its size and creation date; below a
     * vault, entries come from the local index just as in listFiles, but for this instance's
     * session.
     */
    @Override
    public final AccountContext[] listEntries(String path)
    {
        AccountContext[] result = null;
        prepare(true);
        List files = null;

        try
        {
            path = normalizePath(path);
            logMessage("LIST " + path, true);

            String vaultName = vaultNameOf(path);
            if (isRootPath(path))
            {
                List vaults = listVaults(false);

                // An empty cache may just be a cache never filled, so one refresh is tried before
                // showing no vaults.
                if (vaults == null || vaults.size() == 0)
                {
                    vaults = listVaults(true);
                }
                files = new ArrayList(vaults.size());
                for (int i = 0; i < vaults.size(); ++i)
                {
                    VaultInfo vault = (VaultInfo) vaults.get(i);
                    String date = vault.creationDate;
                    Date modified = null;

                    try
                    {
                        synchronized (dateFormat)
                        {
                            modified = dateFormat.parse(date);
                        }
                    }
                    catch (ParseException ignore)
                    {
                    }
                    files.add(AccountContext.create(5,
                            (short) 2, null, vault.vaultName,
                            vault.sizeInBytes, modified));
                }
            }
            else
            {
                String objectKey = objectKeyOf(path);
                if (objectKey == null)
                {
                    objectKey = "";
                }
                else if (!objectKey.endsWith("/"))
                {
                    objectKey = objectKey + "/";
                }
                objectKey = normalizeKey(objectKey);

                files = new ArrayList();
                List firstFiles = new ArrayList();
                List objects = ArchiveIndex.getInstance().listChildren(
                        getSession().getEndpoint(), vaultName, objectKey, '/');

                for (int i = 0; i < objects.size(); i++)
                {
                    ArchiveEntry info = (ArchiveEntry) objects.get(i);
                    String key = info.key;
                    if (key.equals(objectKey))
                    {
                        continue;
                    }
                    String fullName = null;
                    if (key.startsWith("/"))
                    {
                        fullName = "/" + vaultName + key;
                    }
                    else
                    {
                        fullName = "/" + vaultName + "/" + key;
                    }
                    files.add(AccountContext.create(5,
                            (short) 1, null, fullName,
                            info.size, info.lastModified));
                }
                List prefixes = ArchiveIndex.getInstance().listPrefixes(
                        getSession().getEndpoint(), vaultName, objectKey, '/');

                for (int i = 0; i < prefixes.size(); i++)
                {
                    if (((String) prefixes.get(i)).equals("/"))
                    {
                        log.warn("Skipping prefix " + ((String) prefixes.get(i)));
                        continue;
                    }
                    String key = (String) prefixes.get(i);
                    if (key.endsWith("/"))
                    {
                        key = key.substring(0, key.length() - 1);
                    }
                    String fullName = null;
                    if (key.startsWith("/"))
                    {
                        fullName = "/" + vaultName + key;
                    }
                    else
                    {
                        fullName = "/" + vaultName + "/" + key;
                    }
                    firstFiles.add(AccountContext.create(5,
                            (short) 2, null, fullName, 0, null));
                }
                files.addAll(0, firstFiles);
            }
        }
        catch (Exception ex)
        {
            handleError(ex);
        }
        // An error handled without throwing leaves files null: the listing failed.
        if (files == null)
        {
            return null;
        }
        result = new AccountContext[files.size()];
        files.toArray(result);
        logMessage("Succeeded", false);
        return result;
    }

    /**
     * Unlike listEntries, the key below a vault is passed to the index as returned by objectKeyOf,
     * without an added slash or normalizing, and only archive keys are returned, no folder
     * prefixes.
     */
    @Override
    public final String[] listNames(String path, boolean includeFiles) throws FileSystemException
    {
        String[] result = null;

        try
        {
            path = normalizePath(path);
            logMessage("LIST " + path, true);

            if (isRootPath(path))
            {
                List vaults = listVaults(false);
                if (vaults == null || vaults.size() == 0)
                {
                    vaults = listVaults(true);
                }
                result = new String[vaults.size()];
                for (int i = 0; i < result.length; ++i)
                {
                    VaultInfo vault = (VaultInfo) vaults.get(i);
                    result[i] = vault.vaultName;
                }
                logMessage("Succeeded", false);
                return result;
            }

            VaultInfo vault = getVault(path);
            if (vault == null)
            {
                throw new FileSystemException("Vault is not found:" + vaultNameOf(path));
            }
            String objectKey = objectKeyOf(path);

            List files = ArchiveIndex.getInstance().listChildren(
                    getSession().getEndpoint(), vault.vaultName, objectKey, '/');
            result = new String[files.size()];
            for (int i = 0; i < result.length; i++)
            {
                ArchiveEntry entry = (ArchiveEntry) files.get(i);
                result[i] = entry.key;
            }
            logMessage("Succeeded", false);

        }
        catch (FileSystemException ex)
        {
            throw new FileSystemException(ex.getMessage());
        }
        return result;
    }

    /**
     * The archive id comes only from the local index: an archive missing there produces a warning
     * and no request to the service.
     */
    @Override
    public final void deleteFile(String path) throws FileSystemException
    {
        prepare(true);
        path = normalizePath(path);
        String vaultName = vaultNameOf(path),
                objectKey = objectKeyOf(path);

        if (vaultName == null || objectKey == null)
        {
            throw new FileSystemException(
                    "Cannot delete file: vaultName or objectKey is null");
        }
        ArchiveEntry entry = ArchiveIndex.getInstance().findEntry(
                getSession().getEndpoint(), vaultName, objectKey);

        if (entry == null || entry.archiveId == null)
        {
            reportWarning("Cannot delete file: archiveId is not know.");
            return;
        }
        try
        {
            logMessage("Delete " + path + ", archiveId=" + entry.archiveId, true);
            client.deleteArchive(new DeleteArchiveRequest().
                    withAccountId(null).
                    withVaultName(vaultName).
                    withArchiveId(entry.archiveId));
            // The index entry is removed only after the service call returns, so a failed delete
            // leaves the entry in place.
            ArchiveIndex.getInstance().deleteEntry(getSession().getEndpoint(), vaultName, objectKey);
            logMessage("Succeeded", false);
        }
        catch (Exception ex)
        {
            handleError(ex);
        }
    }

    @Override
    public final void rename(String from, String to) throws FileSystemException
    {
        throw new FileSystemException("Rename is not supported.");
    }

    /**
     * A trailing slash is added first so the key matches the placeholder key that makeDirectory
     * creates. With a key, only that placeholder archive is deleted and entries beneath it stay in
     * the index; with no key, the whole vault is deleted.
     */
    @Override
    public final void removeDirectory(String path)
    {
        prepare(true);
        if (!path.endsWith("/"))
        {
            path = path + "/";
        }
        path = normalizePath(path);

        String vaultName = vaultNameOf(path),
                objectKey = objectKeyOf(path);

        try
        {
            if (vaultName != null && objectKey != null)
            {
                ArchiveEntry entry = ArchiveIndex.getInstance().findEntry(
                        getSession().getEndpoint(), vaultName, objectKey);

                if (entry == null || entry.archiveId == null)
                {
                    throw new FileSystemException("Cannot Rmdir: archiveId is not know.");
                }

                logMessage("Rmdir " + path + ", archiveId=" + entry.archiveId, true);
                client.deleteArchive(new DeleteArchiveRequest().
                        withAccountId(null).
                        withVaultName(vaultName).
                        withArchiveId(entry.archiveId));
                ArchiveIndex.getInstance().deleteEntry(getSession().getEndpoint(), vaultName, objectKey);
                logMessage("Succeeded", false);
            }
            else if (vaultName != null)
            {
                logMessage("Rm vault " + vaultName, true);
                client.deleteVault(new DeleteVaultRequest().
                        withAccountId(null).
                        withVaultName(vaultName));
                // The deleted vault is also taken out of the cached list so listings from any
                // instance stop showing it without a refresh.
                synchronized (vaultCache)
                {
                    String cacheKey = getSession().getAccountId()
                            + "@" + getSession().getEndpoint();
                    List vaults = (List) vaultCache.get(cacheKey);

                    if (vaults != null)
                    {
                        for (int i = 0; i < vaults.size(); i++)
                        {
                            VaultInfo vault = (VaultInfo) vaults.get(i);
                            if (vaultName.equals(vault.vaultName))
                            {
                                vaults.remove(i);
                                break;
                            }
                        }
                    }
                }
                logMessage("Succeeded", false);
            }
            else
            {
                throw new FileSystemException(
                        "Cannot Rmdir: vaultName and objectKey is null");
            }
        }
        catch (Exception ex)
        {
            handleError(ex);
        }
    }

    /**
     * A path with no object key creates a vault. A deeper path creates a folder by uploading a
     * one-byte placeholder archive holding the character '0' and indexing it under the folder key.
     */
    @Override
    public final void makeDirectory(String path, DirectoryOptions options)
    {
        prepare(true);
        InputStream instream = null;

        try
        {
            logMessage("Mkdir " + path, true);
            String fullPath = normalizePath(path);
            if (!fullPath.endsWith("/"))
            {
                fullPath = fullPath + "/";
            }
            VaultInfo vault = getVault(fullPath);
            if (isRootPath(path))
            {
                return;
            }
            if (objectKeyOf(path) == null)
            {
                String vaultName = vaultNameOf(fullPath);
                if (vaultName == null)
                {
                    throw new FileSystemException("Cannot find the vault");
                }
                client.createVault(new CreateVaultRequest().
                        withAccountId(null).
                        withVaultName(vaultName));
                // Refreshes the cache so the new vault shows in listings and getVault finds it.
                listVaults(true);
            }
            else
            {
                String objectKey = objectKeyOf(fullPath);
                byte[] emptyData = new byte[1];
                emptyData[0] = (byte) '0';
                instream = new ByteArrayInputStream(emptyData);
                // For ByteArrayInputStream the mark limit is ignored; the mark sits at position 0
                // so reset() after hashing rewinds to the single byte.
                instream.mark(-1);
                String checksum = Hasher.hash(instream, progress);
                instream.reset();

                Date creationDate = new Date();
                String description = RequestBuilder.buildDirectoryDescription(
                        objectKey, creationDate, true);

                String vaultName = vault.vaultName;
                UploadResult upResult = client.uploadArchive(
                        new UploadRequest().
                        withAccountId(null).
                        withDescription(description).
                        withVaultName(vaultName).
                        withChecksum(checksum).
                        withBody((ByteArrayInputStream) instream).
                        withArchiveSize(new Long(emptyData.length)));
                upResult.getLocation();
                String archiveId = upResult.getArchiveId();
                ArchiveEntry entry = new ArchiveEntry();

                entry.setKey(objectKey);
                entry.lastModified = creationDate;
                entry.size = emptyData.length;
                entry.archiveId = archiveId;
                ArchiveIndex.getInstance().putEntry(getSession().getEndpoint(),
                        vaultName, objectKey, entry);

                EventLog.record("m", getSession(), entry.key, true, entry.size,
                        "archiveid=" + entry.archiveId);
                logMessage("Succeeded", false);
            }
        }
        catch (Exception ex)
        {
            handleError(ex);
        }
        finally
        {
            resuming = false;
            if (instream != null)
            {
                try
                {
                    instream.close();
                }
                catch (Exception ignore)
                {
                }
            }
        }
    }

    /**
     * Adds an uploaded archive to the local index, which listings come from.
     */
    private void indexArchive(String vaultName, String objectKey, long size, String archiveId)
    {
        // The modification time is the local time of indexing, not a time reported by the service.
        ArchiveEntry entry = new ArchiveEntry();
        entry.setKey(objectKey);
        entry.lastModified = new Date();
        entry.size = size;
        entry.archiveId = archiveId;
        ArchiveIndex.getInstance().putEntry(getSession().getEndpoint(), vaultName, objectKey, entry);
        EventLog.record("u", getSession(), entry.key, true, entry.size, "archiveid=" + entry.archiveId);
    }

    /**
     * Always returns true, whatever makeDirectory did.
     */
    private boolean makeFolder(String path)
    {
        makeDirectory(path, null);
        return true;
    }

    @Override
    public final void changeDirectory(String path)
    {
        prepare(true);

        if (!path.startsWith("/"))
        {
            // A relative path is joined directly to the current directory, which is stored with a
            // trailing slash because the path is normalized with "/" appended below.
            path = getCurrentDirectory() + path;
        }
        String fullPath = null;

        try
        {
            fullPath = normalizePath(path + "/");
            if (isRootPath(fullPath))
            {
                setCurrentDirectory(fullPath);
                return;
            }
            String vaultName = vaultNameOf(fullPath);
            String objectKey = null;

            if (vaultName != null)
            {
                objectKey = objectKeyOf(fullPath);
                if (objectKey == null)
                {
                    setCurrentDirectory(fullPath);
                    return;
                }
                ArchiveEntry entry = ArchiveIndex.getInstance().findEntry(
                        getSession().getEndpoint(), vaultName, objectKey);

                // When the option is on and no placeholder is indexed, the folder is created and
                // the call repeated so the new entry is found. Without the option, the directory
                // is entered even when no placeholder exists.
                if (entry == null && isCreateMissingFolders())
                {
                    reportWarning("Warning: Folder placeholder does not exist. You can suppress this warning by creating the folder: " + fullPath);
                    makeFolder(fullPath);
                    changeDirectory(path);
                }
                setCurrentDirectory(fullPath);
            }
            else
            {
                reportWarning("Vault is not found");
            }
        }
        catch (Exception ex)
        {
            handleError(ex);
        }
    }

    @Override
    public final String getCurrentPath()
    {
        logMessage("Current path: " + getCurrentDirectory(), false);
        return getCurrentDirectory();
    }

    /**
     * Shuts the client down but keeps the reference, so isConnected still returns true afterwards.
     */
    @Override
    public final void disconnect()
    {
        client.shutdown();
    }

    @Override
    public final void refresh()
    {
        prepare(true);
        listVaults(true);
    }

    @Override
    public final void reconnect()
    {
        // Cancelling first marks any running transfer as cancelled before its client is shut down.
        cancelTransfer();
        disconnect();
        // A new client takes the place of the one shut down, and later operations are no longer
        // cancelled.
        client = new GlacierClient(credentials, clientConfig);
        client.setEndpoint(getSession().getEndpoint());
        progress.start();
    }

    @SneakyThrows
    @Override
    public final String getFileInfo(String path)
    {
        throw new FileSystemException("Operation not supported.");
    }

    @SneakyThrows
    @Override
    public final void copyFile(String sourcePath, FileSystemOps system,
            String targetPath, boolean retry, long size, FileOptions options)
    {
        throw new FileSystemException("Operation not supported.");
    }

    public final boolean isResuming()
    {
        return resuming;
    }

    public final void clearResuming()
    {
        resuming = false;
    }

    /**
     * Reports only whether initialize has built a client; it does not contact the service.
     */
    @Override
    public final boolean isConnected()
    {
        if (client != null)
        {
            return true;
        }
        return false;
    }

    @Override
    public final void close()
    {
        client.shutdown();
    }

    @Override
    public final String[] getRoots()
    {
        return new String[0];
    }

    @Override
    public final void setModificationTime(String path, Date date) throws FileSystemException
    {
        throw new FileSystemException("Operation is not available");
    }

    @Override
    public final void setAttributes(String path, FileOptions options) throws FileSystemException
    {
        throw new FileSystemException("Operation is not available");
    }

    @Override
    public final FileOptions getAttributes(String path) throws FileSystemException
    {
        throw new FileSystemException("Operation is not available");
    }

    @Override
    public final void setPermissions(String path)
    {
    }

    @Override
    public final void removeAttributes(String path)
    {
    }

    /**
     * Multipart Upload Related methods from here on
     */
    public final MultipartUpload newUploadSession(String uploadId,
            BookmarkFile fileTarget)
    {
        MultipartUpload result = null;
        if (uploadId != null && fileTarget != null)
        {
            String path = fileTarget.getRemotePath();
            String vaultName = vaultNameOf(path),
                    objectKey = objectKeyOf(path);
            result = new MultipartUpload(uploadId, vaultName, objectKey);
        }
        return result;
    }

    /**
     * Returns null with a warning when the path has no vault or no key. The part size is sent as a
     * decimal string, for example 4194304 for 4 MiB, and a PartHashes object for the file is
     * attached so parts can reuse precomputed hashes.
     */
    @Override
    public final MultipartUpload startMultipartUpload(BookmarkFile file,
            String path, FileOptions options, long partsize)
    {
        MultipartUpload result = null;
        prepare(true);
        path = normalizePath(path);

        String vaultName = vaultNameOf(path),
                objectKey = objectKeyOf(path);

        if (vaultName == null || objectKey == null)
        {
            if (vaultName == null)
            {
                reportWarning("Vault Name is null");
            }
            else if (objectKey == null)
            {
                reportWarning("Object key is null");
            }
            return result;
        }

        try
        {
            if (progress != null)
            {
                progress.start();
            }
            logMessage("Multipart Start Upload for " + path, true);
            String partSize = Long.toString(partsize);

            String description = RequestBuilder.buildDescription(path, file, getSession(), true);
            InitiateUploadResult initResult = client.initiateUpload(
                    new InitiateUploadRequest().
                    withAccountId(null).
                    withArchiveDescription(description).
                    withVaultName(vaultName).
                    withPartSize(partSize));
            String uploadId = initResult.getUploadId();
            result = new MultipartUpload(uploadId, vaultName, objectKey);
            result.partHashes = new MultipartUpload.PartHashes(file, partsize);
        }
        catch (Exception ex)
        {
            handleError(ex);
        }
        return result;
    }

    /**
     * Part numbers start at 0. For a 10485760-byte file with 4194304-byte parts there are 3 parts:
     * parts 0 and 1 are full, and part 2 is 10485760 % 4194304 = 2097152 bytes.
     */
    @Override
    public final UploadPartResult uploadPart(MultipartUpload upload,
            BookmarkFile bookmarkFile,
            int partNumber, long partsize)
    {

        UploadPartResult result = null;
        prepare(true);

        ChunkedInput chunk = null;

        logMessage("Multipart Upload Part " + partNumber, true);
        try
        {
            String vaultName = upload.vaultName;
            long fileSize = bookmarkFile.getSize();
            long totalParts = MathUtil.ceilDivide(fileSize, partsize);

            // partNumber is widened to long before the multiplication, so large offsets do not
            // overflow int.
            long offset = partNumber * partsize;
            
            long size = 0;
            if (partNumber < totalParts - 1)
            {
                size = partsize;
            }
            else
            {
                size = fileSize % partsize;
                // A file that is an exact multiple of the part size has a remainder of 0, so its
                // last part is a full part: 8388608 bytes with 4194304-byte parts gives two full
                // parts.
                if (size == 0)
                {
                    size = partsize;
                }
            }

            // Only checkCancelled does any work: it lets hashing stop when the user cancels. The
            // other callbacks throw UnsupportedOperationException if called.
            ProgressCallback callback = new ProgressCallback()
            {
                @SneakyThrows
                @Override
                public void checkCancelled(BookmarkFile file)
                {
                    if (progress != null && progress.isCancelled())
                    {
                        throw new CancelledException("User cancelled");
                    }
                }

                @Override
                public void onComplete(BookmarkFile file)
                {
                    throw new UnsupportedOperationException("Not supported yet.");
                }

                @Override
                public void onMessage(String message)
                {
                    throw new UnsupportedOperationException("Not supported yet.");
                }

                @Override
                public void onFinish(boolean success)
                {
                    throw new UnsupportedOperationException("Not supported yet.");
                }

                @Override
                public void onError(BookmarkFile file, Exception ex)
                {
                    throw new UnsupportedOperationException("Not supported yet.");
                }
            };

            List hashes = upload.partHashes
                    .getPartHashes(partNumber, false, callback);
            String checksum = null;

            // Tree hashes use 1 MiB chunks, so a part needs ceil(size / 1048576) chunk hashes, for
            // example 2 for a 2097152-byte part. Missing or miscounted cached hashes are
            // recomputed before being combined into the part's checksum.
            if (hashes == null || hashes.size() != MathUtil.ceilDivide(size, 1024 * 1024))
            {
                hashes = upload.partHashes
                        .getPartHashes(partNumber, true, callback);
                checksum = Hasher.combine(hashes);
            }
            else
            {
                checksum = Hasher.combine(hashes);
            }

            chunk = new ChunkedInput(
                    bookmarkFile.getStream(),
                    offset, size);

            if (progress != null)
            {
                progress.transferred = 0;
                client.setProgressTracker(progress);
            }

            client.uploadPart(new UploadPartRequest().
                    withAccountId(null).
                    withChecksum(checksum).
                    withBody(chunk).
                    withRange("bytes " + offset + "-" + (offset + size - 1) + "/*").
                    withUploadId(upload.uploadId).
                    withVaultName(vaultName));

            logMessage("Succeeded", false);

            if (progress != null)
            {
                progress.finish();
            }
            // Carries both the file's own checksum and the part's tree hash, so a caller can later
            // combine the part hashes for completeMultipartUpload.
            result = new UploadPartResult(partNumber, bookmarkFile.getChecksum(),
                    checksum, fileSize);
        }
        catch (Exception ex)
        {
            handleError(ex);
        }
        finally
        {
            if (chunk != null)
            {
                try
                {
                    chunk.close();
                }
                catch (Exception ignore)
                {
                }
            }
        }
        return result;
    }

    /**
     * The caller supplies the whole archive's size and tree hash. The archive is indexed only
     * after the service returns its archive id, using the object key captured when the upload
     * started.
     */
    @Override
    public final CompleteUploadResult completeMultipartUpload(
            MultipartUpload upload,
            long archiveSize,
            String checksum)
    {
        CompleteUploadResult result = null;
        prepare(true);

        logMessage("Multipart Complete Upload", true);
        try
        {
            String vaultName = upload.vaultName;
            String uploadId = upload.uploadId;
            String size = Long.toString(archiveSize);

            CompleteMultipartResult upResult = client.completeMultipartUpload(
                    new CompleteMultipartRequest().
                    withAccountId(null).
                    withArchiveSize(size).
                    withVaultName(vaultName).
                    withChecksum(checksum).
                    withUploadId(uploadId));

            String archiveId = upResult.getArchiveId();
            String location = upResult.getLocation();

            result = new CompleteUploadResult(location, vaultName,
                    upload.objectKey, checksum, archiveId);
            indexArchive(vaultName, upload.objectKey, archiveSize, archiveId);

        }
        catch (Exception ex)
        {
            handleError(ex);
        }
        return result;
    }

    /**
     * Tells the service to drop the upload and its received parts; nothing was added to the local
     * index before completion, so no entry needs removing.
     */
    @Override
    public final void abortMultipartUpload(MultipartUpload upload)
    {
        prepare(true);

        logMessage("Multipart Abort Upload", true);
        try
        {
            String vaultName = upload.vaultName;
            AbortMultipartRequest abRequest = new AbortMultipartRequest(vaultName, upload.uploadId);
            client.abortMultipartUpload(abRequest);
        }
        catch (Exception ex)
        {
            handleError(ex);
        }
    }

}
