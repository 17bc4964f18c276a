package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file the program reads or writes: a local file ({@link #fromFile(File)}) or a remote one
 * ({@link RemoteFileBase}).
 */
public abstract class BookmarkFile {

	public abstract String getPath();

	/** The size in bytes. */
	public abstract long getSize();

	/** Deletes the file; a remote one may stop with CancelledException when its session is stopped. */
	public abstract boolean delete() throws CancelledException;

	public String getAbsolutePath() {
		return getPath();
	}

	/** The size in bytes, 0 for a file that does not exist. */
	public long length() {
		return getSize();
	}

	public InputStream openInputStream() throws IOException {
		// Subclasses that cannot stream keep this, so callers get an IOException and not null.
		throw new IOException(getPath() + " cannot be read as a stream");
	}

	public OutputStream openOutputStream() throws IOException {
		throw new IOException(getPath() + " cannot be written as a stream");
	}

	/** A stream of the whole file, marked at its start so that it can be reset there (an upload hashes it first). */
	public InputStream openStream() throws IOException {
		// Buffered so that reset works. The mark limit covers the whole file, so the buffer may
		// grow to the file's size.
		InputStream in = new java.io.BufferedInputStream(openInputStream());
		in.mark(Integer.MAX_VALUE);
		return in;
	}

	/** A new stream from the start of the file. */
	public InputStream getStream() throws IOException {
		return openInputStream();
	}

	/**
	 * Cached per object: if the content changes after the first call, the change is not seen.
	 */
	private String checksum;

	/** The Glacier tree hash of the file's content, computed once. */
	public String getChecksum() throws IOException, CancelledException {
		if (checksum == null) {
			InputStream in = openInputStream();
			try {
				checksum = Hasher.hash(in, null);
			}
			finally {
				// Closed even when hashing fails or is cancelled.
				in.close();
			}
		}
		return checksum;
	}

	/** The path of the file on its site. */
	public String getRemotePath() {
		return getPath();
	}

	public static BookmarkFile fromFile(File file) {
		return new Local(file);
	}

	/** A file of the local file system. */
	static final class Local extends BookmarkFile {
		private final File file;

		Local(File file) {
			this.file = file;
		}

		/** The same file is the same key (ConnectionRegistry keeps handlers by file). */
		@Override
		public boolean equals(Object o) {
			// Absolute paths are compared as they stand, so links and ".." are not resolved: two
			// spellings of one file can differ.
			return o instanceof Local && ((Local) o).file.getAbsoluteFile().equals(file.getAbsoluteFile());
		}

		@Override
		public int hashCode() {
			// Uses the same absolute file as equals, so equal objects hash alike.
			return file.getAbsoluteFile().hashCode();
		}

		@Override
		public String getPath() {
			return file.getPath();
		}

		@Override
		public String getAbsolutePath() {
			return file.getAbsolutePath();
		}

		@Override
		public long getSize() {
			return file.length();
		}

		@Override
		public boolean delete() {
			return file.delete();
		}

		@Override
		public InputStream openInputStream() throws IOException {
			return new FileInputStream(file);
		}

		/** Opens the file for writing, making its missing parent folders. */
		@Override
		public OutputStream openOutputStream() throws IOException {
			File parent = file.getAbsoluteFile().getParentFile();
			// The parent is null only for a root. If mkdirs fails, FileOutputStream fails with its
			// own error.
			if (parent != null)
				parent.mkdirs();
			return new FileOutputStream(file);
		}
	}
}
