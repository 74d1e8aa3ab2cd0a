package zallaro.syslab.platform.jxta;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import net.jxta.pipe.InputPipe;

/** This is a Input buffer used to signal activity to e.g. sockets.
 */
public class InputBuffer extends InputStream {
	public InputBuffer(InputPipe p) {
		this.pipe = p;
	}
	
	protected InputPipe pipe;
	protected List<byte[]> buffer = new LinkedList<byte[]>();
	/**
	 * Bytes already consumed from the head chunk, and the total still queued across all chunks;
	 * tryEnque only refuses once the total has reached the limit.
	 */
	protected int used, total_buffer = 0, limit = 256 * 1024;  
	protected int soTimeout = 0;
	protected boolean closed;

	/** Dequeue bytes from the buffer. */
	public synchronized int dequeue(byte[] buf, int off, int len) {
		if (len < 0) 
			throw new IllegalArgumentException("length must be positive");
		// Returns 0 rather than blocking when nothing is queued; read() is the call that waits.
		if (total_buffer <= 0) return 0;
		byte[] b = buffer.get(0);
		// At most the rest of the head chunk is copied, so one call never spans two chunks even if
		// len is larger.
		int ret_len = Math.min(b.length - used, len);
		// A null buf only discards bytes, which is how skip works.
		if (buf != null) for (int i = 0; i < ret_len; i++) {
			buf[off + i] = b[used + i];
		}
		used += ret_len;
		if (used >= b.length) {
			buffer.remove(0);
			used = 0;
		}
		total_buffer -= ret_len;
		// Wakes writers waiting for room and readers waiting for data.
		this.notifyAll();
		return ret_len;
	}
	
	/** Try to enqueue bytes in the buffer. False is returned if buffer is full. */
	public synchronized boolean tryEnque(byte[] b) {
		// Only checks whether the buffer is already full, so one large array may push the total
		// past the limit.
		if (total_buffer >= limit) {
			return false;
		}
		buffer.add(b);
		total_buffer += b.length;
		this.notifyAll();
		return true;
	}

	public synchronized int available() throws IOException {
		return total_buffer;
	}

	public synchronized void close() throws IOException {
		closed = true;
		try {
			pipe.close();
		} finally {
			this.notifyAll();
		}
	}

	public boolean markSupported() {
		return false;
	}

	@Override
	public int read() throws IOException {
		byte[] buf = new byte[] { 0 };
		int r = read(buf);
		// End of stream arrives as -1 once the stream is closed and empty; a zero-byte result is
		// also reported as end of stream.
		if (r <= 0) return -1;
		return buf[0] & 0xff;
	}

	@Override
	public synchronized int read(byte[] buf, int off, int len)
			throws IOException {
		long now = new Date().getTime(), until = now + soTimeout;
		// A soTimeout of 0 waits with no deadline; otherwise it stops when the deadline passes and
		// throws SocketTimeoutException.
		while (total_buffer <= 0 && (soTimeout == 0 || now < until)) {
			try {
				// The closed flag is rechecked after each wake-up, because close() notifies
				// waiting readers.
				if (closed)	return -1;
				wait(soTimeout == 0 ? 0 : (int)Math.min(until - now, Integer.MAX_VALUE));
			} catch (InterruptedException e) {
				throw new InterruptedIOException();
			}
			now = new Date().getTime();
		}
		if (total_buffer > 0)
			return dequeue(buf, off, len);
		else throw new SocketTimeoutException();
	}

	@Override
	public synchronized void reset() throws IOException {
		buffer.clear();
		total_buffer = 0;
		used = 0;
		this.notifyAll();
	}

	@Override
	public long skip(long n) throws IOException {
		// Lengths above Integer.MAX_VALUE are clamped, and this may block just like read.
		return Math.max(0, read(null, 0, (int)Math.min(n, Integer.MAX_VALUE)));
	}
}
