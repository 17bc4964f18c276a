package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;

/**
 * Adapts a Socket to Connection and rethrows checked socket errors as-is, without declaring them.
 */
public final class SocketConnection implements Connection {
	/**
	 * The encapsulated socket object.
	 */
	private Socket socket = null;
	/**
	 * Wraps the given socket.
	 * @param sock the socket object.
	 */

	protected SocketConnection(Socket sock) {
		socket = sock;
	}

	/**
	 * Sets the wait timeout period in milliseconds for this connection.
	 * @param ms the number of milliseconds
	 */

	public final void setTimeout(int ms) {
		try {
			socket.setSoTimeout(ms);
		}
		catch (SocketException exception) {
			// The checked SocketException reaches the caller unwrapped even though the method
			// declares no throws.
			throw rethrowUnchecked(exception);
		}

	}

	/**
	 * Gets the local port number of the socket.
	 * @return the port number.
	 */

	public final int getLocalPort() {
		return socket.getLocalPort();
	}

	/**
	 * Gets an unfiltered stream for transmission.
	 * @return the output stream object.
	 */

	public final OutputStream getOutputStream() {
		try {
			return socket.getOutputStream();
		}
		catch (IOException exception) {
			throw rethrowUnchecked(exception);
		}

	}

	/**
	 * Gets an unfiltered stream for reception.
	 * @return the input stream object.
	 */

	public final InputStream getInputStream() {
		try {
			return socket.getInputStream();
		}
		catch (IOException exception) {
			throw rethrowUnchecked(exception);
		}
	}

	/**
	 * Closes the underlying socket object.
	 */

	public final void close() throws IOException {
		socket.close();
	}

	/**
	 * The unchecked generic cast lets a checked exception escape without being declared. It always
	 * throws; the RuntimeException return type only lets callers write "throw".
	 */
	private static <T extends Throwable>
			RuntimeException rethrowUnchecked(Throwable exception)
			throws T {
		throw (T) exception;
	}
}
