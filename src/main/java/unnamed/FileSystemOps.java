/*
 * Declares the file system operations of a site that a session calls directly instead of sending
 * FTP commands; EventLog uses it for Glacier sites. After each call it makes, that session reads
 * the file system's last error and throws a FileSystemException when one is set, so failures reach
 * the caller that way as well as through throws clauses.
 */
package unnamed;

import java.util.Date;

/**
 * The operations of a site's file system, as a session calls them. Paths are absolute remote
 * paths.
 */
public interface FileSystemOps extends SiteConnection {
	long getSize(String path);

	void setTransferMode(TransferMode mode);

	/** Makes the next transfer continue from where a partial one stopped. */
	void resume() throws FileSystemException;

	void cancelTransfer();

	UploadOutcome uploadFile(BookmarkFile file, String path, boolean resume, FileOptions options);

	String getJobOutput(String jobId, RequestOptions options);

	String getJobDescription(JobRequest jobRequest);

	void downloadJob(String localPath, String remotePath, JobInfo job);

	/** The entries of a directory. */
	AccountContext[] listEntries(String path);

	String[] listNames(String path, boolean includeFiles) throws FileSystemException;

	void deleteFile(String path) throws FileSystemException;

	void rename(String from, String to) throws FileSystemException;

	void removeDirectory(String path);

	void makeDirectory(String path, DirectoryOptions options);

	/**
	 * The session counts a change as done only when no last error is set afterwards.
	 */
	void changeDirectory(String path);

	String getCurrentPath();

	void refresh();

	String getFileInfo(String path);

	void copyFile(String sourcePath, FileSystemOps system, String targetPath, boolean retry, long size,
			FileOptions options);

	String[] getRoots();

	void setModificationTime(String path, Date date) throws FileSystemException;

	void setAttributes(String path, FileOptions options) throws FileSystemException;

	FileOptions getAttributes(String path) throws FileSystemException;

	void setPermissions(String path);

	void removeAttributes(String path);

	MultipartUpload startMultipartUpload(BookmarkFile file, String path, FileOptions options, long partsize);

	UploadPartResult uploadPart(MultipartUpload upload, BookmarkFile bookmarkFile, int partNumber, long partsize);

	CompleteUploadResult completeMultipartUpload(MultipartUpload upload, long archiveSize, String checksum);

	void abortMultipartUpload(MultipartUpload upload);
}
