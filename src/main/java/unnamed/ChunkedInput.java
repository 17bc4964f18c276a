/*
 * Limits reads to size bytes starting offset bytes in. The constructor skips ahead at once; when
 * skip makes no progress it reads single bytes, and it throws if the stream ends first. Both reads
 * then count remaining down and report end of stream at zero, and closing closes the wrapped
 * stream.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads exactly one part of a stream: size bytes from offset.
 */
public class ChunkedInput extends InputStream {
	private final InputStream in;
	private long remaining;

	public ChunkedInput(InputStream in, long offset, long size) throws IOException {
		this.in = in;
		this.remaining = size;
		long toSkip = offset;
		while (toSkip > 0) {
			long skipped = in.skip(toSkip);
			if (skipped <= 0) {
				if (in.read() < 0) {
					throw new IOException("Offset " + offset + " is past the end of the stream");
				}
				skipped = 1;
			}
			toSkip -= skipped;
		}
	}

	public int read() throws IOException {
		if (remaining <= 0) {
			return -1;
		}
		int b = in.read();
		if (b >= 0) {
			remaining--;
		}
		return b;
	}

	public int read(byte[] buf, int off, int len) throws IOException {
		if (remaining <= 0) {
			return -1;
		}
		// The request is capped at remaining, so len 8192 with 100 bytes left asks for 100; the
		// int cast holds because the minimum is at most len.
		int n = in.read(buf, off, (int) Math.min(len, remaining));
		if (n > 0) {
			remaining -= n;
		}
		return n;
	}

	public void close() throws IOException {
		in.close();
	}
}
