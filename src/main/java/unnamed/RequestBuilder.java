package unnamed;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Date;

/**
 * Builds what Glacier requests carry besides the data: the archive description, which holds the
 * archive's key so that an inventory can be read back into the index
 * ("&lt;m&gt;&lt;v&gt;2&lt;/v&gt;&lt;p&gt;Base64 key&lt;/p&gt;&lt;lm&gt;date&lt;/lm&gt;&lt;/m&gt;", the form
 * VolumeFileCache imports), and the handler of a downloaded file.
 */
public final class RequestBuilder {
	/** The description of an archive uploaded to a remote path ("/vault/key"). */
	public static String buildDescription(String path, BookmarkFile file, ServiceSession session, boolean withDate) {
		return buildDirectoryDescription(AbstractFileSystem.objectKeyOf(path), new Date(), withDate);
	}

	/** The description of an archive with a key (a folder placeholder's ends with "/"). */
	public static String buildDirectoryDescription(String key, Date date, boolean withDate) {
		String p = FileCodec.encodeBytes(key.getBytes(StandardCharsets.UTF_8));
		return "<m><v>2</v><p>" + p + "</p>"
				+ (withDate ? "<lm>" + FileCodec.format(date, FileCodec.UTC_DATE) + "</lm>" : "") + "</m>";
	}

	/** The handler a downloaded archive of the index is given to: which archive, where, from which site. */
	public static DownloadHandler buildDownloadHandler(ArchiveEntry entry, File localFile, ServiceSession session) {
		return new ArchiveDownload();
	}

	static final class ArchiveDownload implements DownloadHandler {
	}
}
