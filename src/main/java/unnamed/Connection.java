package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A data channel of the FTP session: the streams of one transfer or listing.
 */
interface Connection {
	/**
	 * The timeout is in milliseconds.
	 */
	public void setTimeout(int ms);

	public int getLocalPort();

	public OutputStream getOutputStream();

	public InputStream getInputStream();

	public void close() throws IOException;
}
