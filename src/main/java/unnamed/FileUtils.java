package unnamed;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * File and number helpers.
 */
public final class FileUtils {
	private static Log log = LogFactory.getLog(FileUtils.class);

	/**
	 * Copies the content of one file over another.
	 *
	 * @return false if the source cannot be read or the target cannot be written
	 */
	public static boolean copyFile(BookmarkFile from, BookmarkFile to) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = from.openInputStream();
			out = to.openOutputStream();
			in.transferTo(out);
			return true;
		} catch (IOException e) {
			log.warn("Cannot copy " + from.getPath() + " to " + to.getPath() + ": " + e.getMessage());
			return false;
		} finally {
			close(in);
			close(out);
		}
	}

	/** The number in the text (surrounding blanks ignored), or def if it is not one. */
	public static int parseInt(String text, int def) {
		if (text == null)
			return def;
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** The properties saved in file; none where it is missing or can't be read. */
	public static Properties readProperties(File file) {
		Properties saved = new Properties();
		if (file.isFile()) {
			InputStream in = null;
			try {
				in = new FileInputStream(file);
				saved.load(in);
			} catch (IOException e) {
				log.error("Cannot read " + file, e);
			} finally {
				close(in);
			}
		}
		return saved;
	}

	/**
	 * Saves the properties in file, making its folder where needed.
	 *
	 * @return false if the file cannot be written
	 */
	public static boolean writeProperties(Properties saved, File file, String comment) {
		file.getParentFile().mkdirs();
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			saved.store(out, comment);
			return true;
		} catch (IOException e) {
			log.error("Cannot save " + file, e);
			return false;
		} finally {
			close(out);
		}
	}

	/** Closes a stream that was opened, ignoring a failure to close it. */
	static void close(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException ignore) {
			}
		}
	}
}
