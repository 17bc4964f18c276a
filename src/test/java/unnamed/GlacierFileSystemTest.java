/*
 * Exercises GlacierFileSystem against a Glacier-style service. Vaults form the top level, and
 * folders and archives inside them are tracked through ArchiveIndex. The tests cover single and
 * multipart uploads, retrieval jobs and downloads, resume, delete and directory changes. Each test
 * opens a fresh file system on a new account and captures its log in console for the tests that
 * check warnings. Downloads go through retrieve, which finds an archive in the index and starts a
 * job whose id the download calls take. Failures are mostly read from getLastError rather than
 * caught as exceptions.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.apache.commons.logging.impl.SimpleLog;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Glacier sites through GlacierFileSystem against the stand-in service, in a temporary config folder.
 */
class GlacierFileSystemTest {
	@TempDir
	static File config;
	@TempDir
	File tmp;
	/**
	 * Static so that each test in the run gets a distinct access key.
	 */
	static int count;
	/**
	 * Filled by the log set up in open; the tests search it for warning text.
	 */
	final StringBuffer console = new StringBuffer();
	FtpSite site;
	GlacierFileSystem fs;

	@BeforeAll
	static void configFolder() {
		System.setProperty("app.config.dir", config.getAbsolutePath());
	}

	@BeforeEach
	void connect() {
		// A new account per test: the vault list cache is shared by all instances.
		site = glacierSite("key" + (++count), "secret");
		fs = open(site);
	}

	/**
	 * Host and account both embed the access key, so each test account gets its own endpoint.
	 */
	static FtpSite glacierSite(String accessKey, String secretKey) {
		FtpSite s = FtpSite.createSite();
		s.setProtocol(13);
		s.setHost("glacier." + accessKey + ".example.com");
		s.setAccount("acct-" + accessKey);
		s.setUserName(accessKey);
		s.setPassword(secretKey);
		return s;
	}

	/**
	 * The session is set before initialize, and the log override appends each message whatever its
	 * level.
	 */
	GlacierFileSystem open(FtpSite s) {
		GlacierFileSystem g = new GlacierFileSystem();
		g.setSession(s);
		SimpleLog capture = new SimpleLog("test") {
			protected void log(int type, Object message, Throwable t) {
				console.append(message).append('\n');
			}
		};
		capture.setLevel(SimpleLog.LOG_LEVEL_ALL);
		g.setConsole(capture);
		g.initialize();
		return g;
	}

	/**
	 * Folders get a trailing slash (type 2). Vaults come back as bare names at the root, and
	 * folders and archives as full paths.
	 */
	List names(String path) {
		AccountContext[] entries = fs.listEntries(path);
		assertNotNull(entries, fs.getLastError());
		List result = new ArrayList();
		for (int i = 0; i < entries.length; i++) {
			FtpFile f = (FtpFile) entries[i];
			result.add(f.getFilePath() + (f.getType() == 2 ? "/" : ""));
		}
		return result;
	}

	/**
	 * Random is seeded with the size, so the same size always gives the same bytes.
	 */
	File localFile(String name, int size) throws Exception {
		byte[] data = new byte[size];
		new Random(size).nextBytes(data);
		File f = new File(tmp, name);
		Files.write(f.toPath(), data);
		return f;
	}

	String retrieve(String path) {
		// substring(3) drops "/v/", so "/v/dir/data.bin" looks up "dir/data.bin" under vault "v".
		ArchiveEntry entry = ArchiveIndex.getInstance().findEntry(site.getEndpoint(), "v", path.substring(3));
		String location = fs.getJobDescription(new JobRequest().withVaultName("v").withArchiveId(entry.archiveId));
		// The job description's location ends with the job id, which is what the download calls
		// take.
		return location.substring(location.lastIndexOf('/') + 1);
	}

	@Test
	void connectFromSessionListsVaultsThenFoldersAndArchives() throws Exception {
		fs.makeDirectory("/photos", null);
		fs.makeDirectory("/photos/2012", null);
		fs.uploadFile(BookmarkFile.fromFile(localFile("a.jpg", 10)), "/photos/a.jpg", false, null);

		// Connecting with the site and "/" opens the pane on the vault list, so the one vault is
		// the only row.
		RemoteConnection pane = AppContext.getInstance().getConnectionManager().connect(false, null, site, "/", true);
		assertEquals(1, pane.model.getRowCount());
		assertEquals("[photos]", pane.model.getValueAt(0, 0));

		pane.open(0);
		assertEquals("/photos", pane.getCurrentFile().getFilePath());
		// Row 0 is the parent row, so folder 2012 and a.jpg follow at rows 1 and 2.
		assertEquals("[2012]", pane.model.getValueAt(1, 0));
		assertEquals("a.jpg", pane.model.getValueAt(2, 0));
		assertEquals("10", pane.model.getValueAt(2, 1));
	}

	@Test
	void vaultAndFolderAreMadeListedAndRemoved() {
		fs.makeDirectory("/v", null);
		assertEquals(Arrays.asList("v/"), names("/"));
		// Listing under a vault that does not exist throws FileSystemException.
		assertThrows(FileSystemException.class, () -> fs.listNames("/none/x", true));
		// After a reconnect the service answers again.
		fs.reconnect();
		// true refreshes the vault list from the service, and after the reconnect no error is
		// left.
		assertEquals(1, fs.listVaults(true).size());
		assertNull(fs.getLastError());
		fs.makeDirectory("/v/docs", null);
		// Inside a vault, folders are listed by full path.
		assertEquals(Arrays.asList("/v/docs/"), names("/v"));
		assertEquals(Arrays.asList(), names("/v/docs"));

		fs.removeDirectory("/v/docs");
		assertEquals(Arrays.asList(), names("/v"));
		// Removing the now empty vault leaves no vaults at all.
		fs.removeDirectory("/v");
		assertNull(fs.getLastError());
		assertEquals(Arrays.asList(), names("/"));
		assertEquals(0, fs.listVaults(true).size());
	}

	@Test
	void uploadedFileListsAndComesBackThroughRetrievalJob() throws Exception {
		fs.makeDirectory("/v", null);
		// 3 MiB plus 5 bytes, so the size is not a whole number of MiB.
		File original = localFile("data.bin", 3 * 1024 * 1024 + 5);
		UploadOutcome up = fs.uploadFile(BookmarkFile.fromFile(original), "/v/dir/data.bin", false, null);
		assertNotNull(up, fs.getLastError());
		// Uploading to /v/dir/data.bin made folder dir appear without a makeDirectory call.
		assertEquals(Arrays.asList("/v/dir/"), names("/v"));
		assertEquals(Arrays.asList("/v/dir/data.bin"), names("/v/dir"));

		String jobId = retrieve("/v/dir/data.bin");
		// The job output is text with key=value pairs, checked for success and for the uploaded
		// archive's id.
		String description = fs.getJobOutput(jobId, new RequestOptions());
		assertTrue(description.contains("StatusCode=Succeeded"), description);
		assertTrue(description.contains("ArchiveId=" + up.archiveId), description);

		File copy = new File(tmp, "copy.bin");
		fs.downloadJob(copy.getPath(), "/v/dir/data.bin", new JobInfo(jobId));
		assertNull(fs.getLastError());
		assertArrayEquals(Files.readAllBytes(original.toPath()), Files.readAllBytes(copy.toPath()));
	}

	@Test
	void downloadResumesFromPartialFile() throws Exception {
		fs.makeDirectory("/v", null);
		File original = localFile("r.bin", 2 * 1024 * 1024);
		fs.uploadFile(BookmarkFile.fromFile(original), "/v/r.bin", false, null);
		String jobId = retrieve("/v/r.bin");
		byte[] bytes = Files.readAllBytes(original.toPath());
		File partial = new File(tmp, "partial.bin");
		// The partial file holds the first MiB of the 2 MiB archive; the resumed download must
		// supply the rest.
		Files.write(partial.toPath(), Arrays.copyOf(bytes, 1024 * 1024));

		fs.resume();
		fs.downloadJob(partial.getPath(), "/v/r.bin", new JobInfo(jobId));
		// Resuming is over once the download has finished.
		assertFalse(fs.isResuming());
		assertArrayEquals(bytes, Files.readAllBytes(partial.toPath()));
	}

	@Test
	void resumeIsRefusedForTextTransfers() {
		fs.setTransferMode(TransferMode.TEXT);
		// Text transfers cannot resume, so the call throws instead of setting the flag.
		assertThrows(FileSystemException.class, fs::resume);
	}

	@Test
	void compressedSiteHandsDownloadToItsHandler() throws Exception {
		// Compression is switched on after the file system was opened; the registry entry for the
		// target shows a handler took the download.
		site.setDataCompression(true);
		fs.makeDirectory("/v", null);
		fs.uploadFile(BookmarkFile.fromFile(localFile("c.bin", 100)), "/v/c.bin", false, null);
		File copy = new File(tmp, "c-copy.bin");
		BookmarkFile target = BookmarkFile.fromFile(copy);
		fs.downloadJob(copy.getPath(), "/v/c.bin", new JobInfo(retrieve("/v/c.bin")));
		assertNull(fs.getLastError());
		assertEquals(100, copy.length());
		assertNotNull(ConnectionRegistry.getNetwork(target));
	}

	@Test
	void multipartUploadWithShorterLastPartListsAndDownloads() throws Exception {
		fs.makeDirectory("/v", null);
		long partSize = 1024 * 1024;
		// 1 MiB parts for 2.5 MiB: parts 0 and 1 are full and part 2 holds the last half MiB.
		File original = localFile("big.bin", (int) (2.5 * partSize));
		BookmarkFile file = BookmarkFile.fromFile(original);

		MultipartUpload upload = fs.startMultipartUpload(file, "/v/big.bin", null, partSize);
		for (int part = 0; part < 3; part++) {
			UploadPartResult r = fs.uploadPart(upload, file, part, partSize);
			assertNotNull(r, fs.getLastError());
		}
		// Completion checks the total length and the whole file's checksum against the uploaded
		// parts.
		CompleteUploadResult done = fs.completeMultipartUpload(upload, original.length(), file.getChecksum());
		assertNotNull(done, fs.getLastError());
		assertEquals(Arrays.asList("/v/big.bin"), names("/v"));

		File copy = new File(tmp, "big-copy.bin");
		fs.downloadJob(copy.getPath(), "/v/big.bin", new JobInfo(retrieve("/v/big.bin")));
		assertArrayEquals(Files.readAllBytes(original.toPath()), Files.readAllBytes(copy.toPath()));
	}

	@Test
	void multipartUploadWithWrongTreeHashIsRefusedAndAbortEndsIt() throws Exception {
		fs.makeDirectory("/v", null);
		File original = localFile("m.bin", 1500000);
		BookmarkFile file = BookmarkFile.fromFile(original);
		MultipartUpload upload = fs.startMultipartUpload(file, "/v/m.bin", null, 1024 * 1024);
		fs.uploadPart(upload, file, 0, 1024 * 1024);
		fs.uploadPart(upload, file, 1, 1024 * 1024);
		// Changing the checksum's first two characters makes completion fail with "Checksum
		// mismatch", and nothing is listed.
		assertNull(fs.completeMultipartUpload(upload, original.length(), "00" + file.getChecksum().substring(2)));
		assertTrue(fs.getLastError().contains("Checksum mismatch"), fs.getLastError());
		assertEquals(Arrays.asList(), names("/v"));

		fs.abortMultipartUpload(upload);
		assertNull(fs.getLastError());
		// The aborted upload id is gone, so a further part fails with ResourceNotFoundException.
		assertNull(fs.uploadPart(upload, file, 0, 1024 * 1024));
		assertTrue(fs.getLastError().contains("ResourceNotFoundException"), fs.getLastError());
	}

	@Test
	void deleteRemovesArchiveByIndexIdAndWarnsForUnknownPath() throws Exception {
		fs.makeDirectory("/v", null);
		fs.uploadFile(BookmarkFile.fromFile(localFile("d.bin", 20)), "/v/d.bin", false, null);
		fs.uploadFile(BookmarkFile.fromFile(localFile("e.bin", 30)), "/v/e.bin", false, null);

		// An unknown path only logs a warning; both archives remain.
		fs.deleteFile("/v/unknown.bin");
		assertTrue(console.toString().contains("archiveId is not know"), console.toString());
		assertEquals(2, ((VaultInfo) fs.listVaults(true).get(0)).numberOfArchives);

		// Deleting by a known path removes the archive through its indexed id, so the vault count
		// drops to 1.
		fs.deleteFile("/v/d.bin");
		assertNull(fs.getLastError());
		assertEquals(Arrays.asList("/v/e.bin"), names("/v"));
		assertEquals(1, ((VaultInfo) fs.listVaults(true).get(0)).numberOfArchives);
	}

	@Test
	void changeDirectoryMakesMissingPlaceholderOnlyWhenAsked() {
		fs.makeDirectory("/v", null);
		// By default the missing folder is entered without creating its placeholder entry in the
		// index.
		fs.changeDirectory("/v/a");
		assertEquals("/v/a/", fs.getCurrentPath());
		assertNull(ArchiveIndex.getInstance().findEntry(site.getEndpoint(), "v", "a/"));

		// With missing folders created, the relative "b" resolves against /v/a/; the missing
		// placeholder is logged, then made under "a/b/".
		fs.setCreateMissingFolders(true);
		fs.changeDirectory("b");
		assertEquals("/v/a/b/", fs.getCurrentPath());
		assertTrue(console.toString().contains("Folder placeholder does not exist"));
		assertNotNull(ArchiveIndex.getInstance().findEntry(site.getEndpoint(), "v", "a/b/"));
		// ".." goes up one level to /v/a/.
		fs.changeDirectory("..");
		assertEquals("/v/a/", fs.getCurrentPath());
	}

}
