package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * Decorates another Connection so that bytes are deflated on output and inflated on input. Every
 * method except the constructors delegates, so with the no-argument constructor any call throws
 * NullPointerException.
 */
public class CompressedConnection implements Connection {
	/**
	 * The delegating connection instance.
	 */
	private Connection connection;
	/**
	 * Default constructor; leaves the delegate unset.
	 */
	public CompressedConnection() {
		// noop
	}
	/**
	 * Wraps a connection with a compressed connection.
	 * @param con the connection
	 */

	public CompressedConnection(Connection con) {
		// null pointer check is omited!
		connection = con;
	}


	/**
	 * Sets the timeout value of the connection.
	 * @param ms the number of milliseconds.
	 */

	public final void setTimeout(int ms) {
		connection.setTimeout(ms);
	}

	/**
	 * Gets the listening port of this connection.
	 * @return the active local port number.
	 */

	public final int getLocalPort() {
		return connection.getLocalPort();
	}

	/**
	 * Gets a deflated stream over this connection.
	 * @return the output stream.
	 */

	public final OutputStream getOutputStream() {
		// Each call wraps the stream in a new deflater, so compressed data is only complete once
		// that wrapper is finished or closed. Keep one stream per transfer.
		return new DeflaterOutputStream(connection.getOutputStream());
	}


	/**
	 * Gets an inflated stream over this connection.
	 * @return the input stream.
	 */

	public final InputStream getInputStream() {
		// Each call creates a new inflater. Reading from a second wrapper after a first has
		// buffered input can lose bytes.
		return new InflaterInputStream(connection.getInputStream());
	}

	/**
	 * Closes the underlying connection.
	 * @throws IOException
	 */

	public final void close()
		throws IOException {

		// Closes only the delegate; stream wrappers returned earlier are not finished here.
		connection.close();
	}
}
