/*
 * Feeds hand-built byte sequences through the PV framing code and checks the bytes and objects
 * that come out. The SMA test encodes a frame, drops its two flags and undoes the byte stuffing
 * with a local helper before decoding. The PowerLynx test builds two stuffed responses with
 * another helper and runs the reader on the test thread, so the reader's run must return once the
 * stream is exhausted.
 */
package zallaro.syslab.hw.pollserver.pv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;

/**
 * Frame check sequence of the PowerLynx and SMA frames, the PowerLynx reader, and the SMA-Net frame coding.
 */
public class PVFramingTest {

	@Test
	public void fcsIsRfc1662OverTheGivenRange() throws Exception {
		// CRC-16/X-25 check value of "123456789", placed after a flag byte
		byte[] b = ("~123456789").getBytes("US-ASCII");
		// The range starts at offset 1 and covers 9 bytes, so the leading ~ is left out of the
		// checksum.
		assertEquals(0x906E, PowerLynxCANBase.makeFCS(b, 1, 9));
	}

	@Test
	public void smaFrameRoundTripWithStuffedBytesAndBadFcsRejected() {
		// data holding every byte that must be escaped
		byte[] data = { 0x7E, 0x7D, 0x11, 0x12, 0x13, 0x00, (byte) 0xFF };
		byte[] frame = SMAPVPollServerThread.encodeFrame(0x1234, 0, 0x40, 7, SMAPVPollServerThread.CMD_GET_DATA, data);
		assertEquals(0x7E, frame[0]);
		assertEquals(0x7E, frame[frame.length - 1]);
		byte[] inner = Arrays.copyOfRange(frame, 1, frame.length - 1);
		// Between the two flags, neither the flag byte nor any of 0x11, 0x12 and 0x13 may appear
		// raw; each must have been escaped.
		for (byte x : inner)
			assertEquals(false, x == 0x7E || x == 0x11 || x == 0x12 || x == 0x13);

		byte[] body = unescape(inner);
		byte[] packet = SMAPVPollServerThread.decodeFrame(body);
		// destination (LE), source, control, counter, command, data
		assertArrayEquals(new byte[] { 0x34, 0x12, 0, 0, 0x40, 7, 0x0B, 0x7E, 0x7D, 0x11, 0x12, 0x13, 0x00, (byte) 0xFF }, packet);

		// Flipping the lowest bit of one data byte leaves the stored checksum unchanged, so
		// decodeFrame has to detect the mismatch and return null.
		body[12] ^= 1;
		assertNull(SMAPVPollServerThread.decodeFrame(body));
	}

	@Test
	public void powerLynxReaderQueuesOnlyFramesWithAGoodChecksumAndTheirSourceAddress() throws Exception {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		// The first response is corrupted after its checksum is set, and the second is intact, so
		// only the second may reach the queue.
		line.write(powerLynxResponse(0x01, 0x02, 5230, true));
		line.write(powerLynxResponse(0x01, 0x85, 12345, false));
		LinkedBlockingQueue<PowerLynxCANFrameObject> queue = new LinkedBlockingQueue<>();
		new PowerLynxCANReader(new ByteArrayInputStream(line.toByteArray()), queue).run();
		assertEquals(1, queue.size());
		PowerLynxCANFrameObject frame = queue.poll();
		assertEquals(12345, frame.getCANData());
		// The first source byte becomes the high byte: 0x01 and 0x85 give 0x0185.
		assertEquals(0x0185, frame.getSourceAddress());
	}

	/** A CAN response as the inverter sends it: flag, body and FCS (low byte first) stuffed, flag. */
	private static byte[] powerLynxResponse(int src1, int src2, int value, boolean corrupt) {
		byte[] body = { (byte) 0xFF, 0x03, (byte) src1, (byte) src2, 0x00, 0x02, 10, (byte) 0x81, (byte) 0xC8, 0, 0x40, 1, 1,
				0x44, (byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24), 0, 0 };
		// The checksum covers the first 18 bytes and is stored in the last two, low byte first.
		char fcs = PowerLynxCANBase.makeFCS(body, 0, body.length - 2);
		body[body.length - 2] = (byte) fcs;
		body[body.length - 1] = (byte) (fcs >> 8);
		// Byte 14 is the lowest byte of the value; flipping it after the checksum was computed
		// makes the checksum fail.
		if (corrupt)
			body[14] ^= 1;
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.write(0x7E);
		for (byte x : body)
			if (x == 0x7E || x == 0x7D) {
				o.write(0x7D);
				// Stuffing turns 0x7E into 0x7D 0x5E and 0x7D into 0x7D 0x5D.
				o.write(x ^ 0x20);
			} else
				o.write(x);
		o.write(0x7E);
		return o.toByteArray();
	}

	private static byte[] unescape(byte[] b) {
		byte[] o = new byte[b.length];
		int n = 0;
		for (int i = 0; i < b.length; i++)
			o[n++] = b[i] == 0x7D ? (byte) (b[++i] ^ 0x20) : b[i];
		return Arrays.copyOf(o, n);
	}
}
