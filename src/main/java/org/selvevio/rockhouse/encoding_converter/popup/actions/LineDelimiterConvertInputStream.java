/*
 * Wraps a byte stream and yields its bytes with each CR, LF and CRLF replaced by one target
 * delimiter, recording which kinds it met. Bytes are converted in batches into an int buffer,
 * where -1 marks end of stream. read hands the values out one at a time and calls charge to refill
 * when the buffer is empty. The flags are complete only after read has returned -1.
 */
package org.selvevio.rockhouse.encoding_converter.popup.actions;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.nio.IntBuffer;

public class LineDelimiterConvertInputStream extends InputStream {

	private PushbackInputStream stream;

	private IntBuffer buffer;

	private LineDelimiter lineDelimiter;
	private int[] lineDelimiterCodes;

	private boolean cr = false;
	private boolean lf = false;
	private boolean crLf = false;

	private boolean reachEof = false;
	private boolean eofReturned = false;

	public LineDelimiterConvertInputStream(final InputStream stream,
			final LineDelimiter lineDelimiter) {
		this.stream = new PushbackInputStream(stream);
		buffer = IntBuffer.allocate(4096);
		// Limit 0 leaves the buffer empty, so the first read triggers charge.
		buffer.limit(0);
		this.lineDelimiter = lineDelimiter;
		final byte[] bytes = this.lineDelimiter.getBytes();
		lineDelimiterCodes = new int[bytes.length];

		for (int i = 0; i < bytes.length; i++) {
			lineDelimiterCodes[i] = bytes[i];
		}
	}

	private void charge() throws IOException {
		buffer.clear();
		// Filling stops once fewer than the delimiter length plus one slots remain, so the next
		// put always fits; for CRLF, that means fewer than 3 of 4096.
		for (;;) {
			final int c = stream.read();
			if (c == -1) {
				buffer.put(-1);
				break;
			}
			// A CR is checked one byte ahead: CR LF counts as a single CRLF, and any other next
			// byte is pushed back to be read as the following character.
			if (c == 0x0D) {
				final int next = stream.read();
				// CR at end of input stores no -1 marker here; the marker comes from a later
				// charge.
				if (next == -1) {
					buffer.put(lineDelimiterCodes);
					cr = true;
					break;
				} else if (next == 0x0A) {
					buffer.put(lineDelimiterCodes);
					crLf = true;
				} else {
					buffer.put(lineDelimiterCodes);
					stream.unread(next);
					cr = true;
				}
			} else if (c == 0x0A) {
				buffer.put(lineDelimiterCodes);
				lf = true;
			} else {
				buffer.put(c);
			}

			// end of charge.
			if (buffer.remaining() < lineDelimiterCodes.length + 1) {
				// over charge.
				break;
			}
		}
		// Limit then rewind switches the buffer from writing to reading the values just stored.
		buffer.limit(buffer.position());
		buffer.rewind();
	}

	@Override
	public int read() throws IOException {
		// After -1 has been returned once, any further read throws EOFException.
		if (reachEof && !eofReturned) {
			eofReturned = true;
			return -1;
		}
		if (reachEof) {
			throw new EOFException();
		}
		if (!buffer.hasRemaining()) {
			charge();
		}

		final int c = buffer.get();
		if (c == -1) {
			reachEof = true;
		}
		return c;
	}

	/**
	 * Counts the buffered values, which may include converted delimiters and the -1 marker, plus
	 * the bytes not yet read from the source.
	 */
	@Override
	public int available() throws IOException {
		return stream.available() + buffer.remaining();
	}

	@Override
	public boolean markSupported() {
		return false;
	}

	@Override
	public void mark(final int readlimit) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void reset() throws IOException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void close() throws IOException {
		stream.close();
	}

	public boolean hasCr() {
		return cr;
	}

	public boolean hasLf() {
		return lf;
	}

	public boolean hasCrLf() {
		return crLf;
	}

}
