package zallaro.syslab.hw.pollserver.pv;

import gnu.io.CommPortIdentifier;
import gnu.io.SerialPort;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.config.device.SMASolarConfig;
import zallaro.syslab.config.device.solar.SMACommInterfaceData;

/**
 * Polls one SMA inverter over its RS485 line with the SMAData1 protocol (the subset YASDI uses for
 * spot values and parameters), and keeps the latest value of every channel by its SMA channel
 * name ("Pac", "E-total", "Mode", "GridMs.Hz", ...).
 * 
 * Frames (SMA-Net): 7E FF 03 40 41, destination (2), source (2), control, packet counter, command,
 * data, FCS (2, RFC 1662, over FF .. data, low byte first), 7E. The bytes 7E, 7D, 11, 12 and 13
 * inside a frame are sent as 7D followed by the byte XOR 20.
 * 
 * The thread finds the inverter with CMD_GET_NET, reads its channel list with CMD_GET_CINFO, and
 * then polls every spot value channel with CMD_GET_DATA about once per second. Parameter writes
 * (setChannelValue) are sent with CMD_SET_DATA in between. When the inverter stops answering,
 * all values are forgotten and the search starts again.
 * 
 * Channel info entry: index (1), type1 (1), type2 (1), format (1), name (16, NUL padded), then for
 * analog and counter channels unit (8), gain (float) and offset (float); for status channels the
 * number of texts (1) and the texts (16 each). A value is raw * gain + offset; a status value is
 * the index of its text.
 */
public class SMAPVPollServerThread implements Runnable {

	private static final Logger logger = LogManager.getLogger(SMAPVPollServerThread.class);

	/** Serial line parameters (SMA RS485 default) */
	private static final int _BAUD = 1200;
	private static final int _DATA = SerialPort.DATABITS_8;
	private static final int _STOP = SerialPort.STOPBITS_1;
	private static final int _PARITY = SerialPort.PARITY_NONE;

	/** SMAData1 commands */
	public static final int CMD_GET_NET = 0x01;
	public static final int CMD_GET_CINFO = 0x09;
	public static final int CMD_GET_DATA = 0x0B;
	public static final int CMD_SET_DATA = 0x0C;

	/** Control byte bits */
	public static final int CTRL_GROUP = 0x80;
	public static final int CTRL_RESPONSE = 0x40;

	/** Channel type 1 bits */
	public static final int CH_STATUS = 0x08;
	/** Channel type 2 bits */
	public static final int CH_SPOT = 0x01;
	public static final int CH_PARAM = 0x02;

	/** Value formats */
	public static final int FMT_BYTE = 0;
	public static final int FMT_WORD = 1;
	public static final int FMT_FLOAT = 4;

	/** Address of this master on the bus */
	private static final int MASTER_ADDR = 0x0000;
	/** Receive timeout, ms */
	private static final int TIMEOUT = 3000;
	/** Time between poll rounds, ms */
	private static final long POLLINTERVAL = 1000;

	/** A channel of the inverter, as described by its channel info. */
	private static class Channel {
		int index, type1, type2, format;
		String name;
		float gain = 1, offset = 0;
		String[] texts;
	}

	private String ttyPort;
	private SerialPort serialPort;
	private InputStream in;
	private OutputStream out;

	private int deviceAddr = -1;
	/** Source address of the last reply */
	private int lastSource;
	private int pktCount = 0;
	private Map<String, Channel> channels = new LinkedHashMap<String, Channel>();

	private ConcurrentHashMap<String, Double> numValues = new ConcurrentHashMap<String, Double>();
	private ConcurrentHashMap<String, String> stringValues = new ConcurrentHashMap<String, String>();
	private ConcurrentHashMap<String, Double> pendingWrites = new ConcurrentHashMap<String, Double>();

	public SMAPVPollServerThread(SMASolarConfig configObj) {
		// Only the first inverter is polled.
		ttyPort = ((SMACommInterfaceData) configObj.getInverter(0).getCommInterface()).getTTYPort();
	}

	/**
	 * @return the latest value of the channel, or NaN if it is unknown
	 */
	public double getNumValue(String channel) {
		// Returns NaN before the first poll and after a lost connection clears the values.
		Double d = numValues.get(channel);
		return d == null ? Double.NaN : d.doubleValue();
	}

	/**
	 * @return the latest text of a status channel, or null if it is unknown
	 */
	public String getStringValue(String channel) {
		return stringValues.get(channel);
	}

	/**
	 * Queue a parameter write; it is sent before the next poll round.
	 */
	public void setChannelValue(String channel, double value) {
		// A second write to the same channel before the next round replaces the first. Writes stay
		// queued while no inverter or channel list is known.
		pendingWrites.put(channel, value);
	}

	@Override
	public void run() {
		try {
			CommPortIdentifier id = CommPortIdentifier.getPortIdentifier(ttyPort);
			serialPort = (SerialPort) id.open("SMAPVPollServer", 2000);
			serialPort.setSerialPortParams(_BAUD, _DATA, _STOP, _PARITY);
			serialPort.enableReceiveTimeout(TIMEOUT);
			in = serialPort.getInputStream();
			out = serialPort.getOutputStream();
		} catch (Exception e) {
			logger.error("Cannot open " + ttyPort + ": " + e.getMessage(), e);
			return;
		}
		try {
			// Each pass does one step: search, read the channel list, or write and poll. A sleep
			// follows every step, so search and channel reading each use up a round.
			while (!Thread.currentThread().isInterrupted()) {
				try {
					if (deviceAddr < 0) {
						findDevice();
					} else if (channels.isEmpty()) {
						readChannelInfo();
					} else {
						writePending();
						pollValues();
					}
				} catch (IOException e) {
					// lost the inverter: forget everything and search again
					logger.warn("Inverter communication failed: " + e.getMessage());
					// pendingWrites is kept, so queued writes are sent once the inverter is found
					// again.
					deviceAddr = -1;
					channels.clear();
					numValues.clear();
					stringValues.clear();
				}
				Thread.sleep(POLLINTERVAL);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} finally {
			serialPort.close();
		}
	}

	private void findDevice() throws IOException {
		// A group request to address 0; the source of whichever device answers becomes the
		// inverter address.
		byte[] reply = transact(0, CTRL_GROUP, CMD_GET_NET, new byte[0]);
		deviceAddr = lastSource;
		logger.info("Found SMA inverter at address " + deviceAddr + ", " + reply.length + " bytes of net info");
	}

	private void readChannelInfo() throws IOException {
		ByteBuffer b = ByteBuffer.wrap(transact(deviceAddr, 0, CMD_GET_CINFO, new byte[0])).order(ByteOrder.LITTLE_ENDIAN);
		// 20 bytes is the fixed part: 4 type bytes and a 16 byte name. An analog entry takes 36
		// bytes, and a status entry takes 21 plus 16 per text.
		while (b.remaining() >= 20) {
			Channel c = new Channel();
			c.index = b.get() & 0xFF;
			c.type1 = b.get() & 0xFF;
			c.type2 = b.get() & 0xFF;
			c.format = b.get() & 0xFF;
			c.name = text(b, 16);
			if ((c.type1 & CH_STATUS) != 0) {
				c.texts = new String[b.get() & 0xFF];
				for (int i = 0; i < c.texts.length; i++) {
					c.texts[i] = text(b, 16);
				}
			} else {
				text(b, 8); // unit
				c.gain = b.getFloat();
				c.offset = b.getFloat();
			}
			// On a duplicate name the later entry replaces the earlier one but keeps the earlier
			// one's position in the poll order.
			channels.put(c.name, c);
		}
		logger.info("Inverter has " + channels.size() + " channels");
	}

	private void pollValues() throws IOException {
		for (Channel c : channels.values()) {
			if ((c.type2 & CH_SPOT) == 0) {
				continue;
			}
			ByteBuffer b = ByteBuffer.wrap(transact(deviceAddr, 0, CMD_GET_DATA,
					new byte[] { (byte) c.type1, (byte) c.type2, (byte) c.index })).order(ByteOrder.LITTLE_ENDIAN);
			// channel type (2), index, number of data sets (2), time (4), time basis (4)
			b.position(13);
			// The value starts at byte 13: 2 + 1 + 2 + 4 + 4 bytes of header.
			double raw = readValue(b, c.format);
			if (c.texts != null) {
				int i = (int) raw;
				// An index outside the text list is ignored and the previous text is kept.
				if (i >= 0 && i < c.texts.length) {
					stringValues.put(c.name, c.texts[i]);
				}
			} else {
				// For example, raw 1234 with gain 0.1 and offset 0 gives 123.4.
				numValues.put(c.name, raw * c.gain + c.offset);
			}
		}
	}

	private void writePending() throws IOException {
		for (String name : pendingWrites.keySet()) {
			// Only this thread removes entries, so the value is present. A write queued while this
			// loop runs may go out in this round or the next.
			double v = pendingWrites.remove(name);
			Channel c = channels.get(name);
			if (c == null || (c.type2 & CH_PARAM) == 0) {
				logger.warn("Inverter has no parameter channel " + name);
				continue;
			}
			// 17 bytes fits the 13 byte header, with one data set and zero time and time basis,
			// plus a value of at most 4 bytes.
			ByteBuffer b = ByteBuffer.allocate(17).order(ByteOrder.LITTLE_ENDIAN);
			b.put((byte) c.type1).put((byte) c.type2).put((byte) c.index);
			b.putShort((short) 1).putInt(0).putInt(0);
			// This is the inverse of raw * gain + offset. For example, 230.0 with gain 0.1 and
			// offset 0 becomes 2300.
			double raw = (v - c.offset) / c.gain;
			switch (c.format) {
			case FMT_FLOAT:
				b.putFloat((float) raw);
				break;
			case FMT_BYTE:
				b.put((byte) Math.round(raw));
				break;
			case FMT_WORD:
				b.putShort((short) Math.round(raw));
				break;
			default:
				b.putInt((int) Math.round(raw));
				break;
			}
			// Only the written bytes are sent: 14 for a byte value, 15 for a word value, 17
			// otherwise.
			byte[] data = new byte[b.position()];
			System.arraycopy(b.array(), 0, data, 0, data.length);
			transact(deviceAddr, 0, CMD_SET_DATA, data);
		}
	}

	private static double readValue(ByteBuffer b, int format) {
		switch (format) {
		case FMT_BYTE:
			// Bytes are unsigned, words are signed 16 bit, and any format other than byte, word or
			// float is read as a signed 32 bit integer.
			return b.get() & 0xFF;
		case FMT_WORD:
			return b.getShort();
		case FMT_FLOAT:
			return b.getFloat();
		default:
			return b.getInt();
		}
	}

	private static String text(ByteBuffer b, int len) {
		byte[] t = new byte[len];
		b.get(t);
		int n = 0;
		// The text ends at the first NUL or after len bytes, and trim drops padding spaces.
		while (n < len && t[n] != 0) {
			n++;
		}
		return new String(t, 0, n, java.nio.charset.StandardCharsets.ISO_8859_1).trim();
	}

	/**
	 * Send one request and wait for the matching reply.
	 * 
	 * @return the reply's data
	 * @throws IOException on timeout or a broken frame
	 */
	private byte[] transact(int dest, int ctrl, int cmd, byte[] data) throws IOException {
		// The counter wraps from 255 to 0. The reply must echo it.
		pktCount = (pktCount + 1) & 0xFF;
		out.write(encodeFrame(dest, MASTER_ADDR, ctrl, pktCount, cmd, data));
		out.flush();
		while (true) {
			// This loop ends only when a matching reply arrives or readFrame throws.
			byte[] p = decodeFrame(readFrame(in));
			if (p == null) {
				continue; // bad frame, wait for the next one
			}
			// Packet layout: destination at 0 to 1, source at 2 to 3, control, counter, command,
			// then data from offset 7.
			int ctl = p[4] & 0xFF;
			if ((ctl & CTRL_RESPONSE) != 0 && (p[6] & 0xFF) == cmd && (p[5] & 0xFF) == pktCount) {
				lastSource = (p[2] & 0xFF) | ((p[3] & 0xFF) << 8);
				byte[] d = new byte[p.length - 7];
				System.arraycopy(p, 7, d, 0, d.length);
				return d;
			}
		}
	}

	/**
	 * Build a complete, escaped SMA-Net frame holding one SMAData1 packet.
	 */
	public static byte[] encodeFrame(int dest, int src, int ctrl, int cnt, int cmd, byte[] data) {
		// 4 header bytes (FF 03 40 41) plus 7 bytes of packet header.
		byte[] f = new byte[4 + 7 + data.length];
		f[0] = (byte) 0xFF;
		f[1] = 0x03;
		f[2] = 0x40;
		f[3] = 0x41;
		f[4] = (byte) dest;
		f[5] = (byte) (dest >> 8);
		f[6] = (byte) src;
		f[7] = (byte) (src >> 8);
		f[8] = (byte) ctrl;
		f[9] = (byte) cnt;
		f[10] = (byte) cmd;
		System.arraycopy(data, 0, f, 11, data.length);
		// The FCS covers the unescaped bytes. Escaping is applied afterwards, including to the two
		// FCS bytes.
		char fcs = PowerLynxCANBase.makeFCS(f, 0, f.length);
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.write(0x7E);
		for (byte x : f) {
			escape(o, x);
		}
		escape(o, (byte) fcs);
		escape(o, (byte) (fcs >> 8));
		o.write(0x7E);
		return o.toByteArray();
	}

	private static void escape(ByteArrayOutputStream o, byte x) {
		int v = x & 0xFF;
		// For example, 7E is sent as 7D 5E and 11 as 7D 31.
		if (v == 0x7E || v == 0x7D || v == 0x11 || v == 0x12 || v == 0x13) {
			o.write(0x7D);
			o.write(v ^ 0x20);
		} else {
			o.write(v);
		}
	}

	/**
	 * Read the unescaped bytes between two flags.
	 */
	private static byte[] readFrame(InputStream in) throws IOException {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		boolean started = false, esc = false;
		while (true) {
			int v = in.read();
			if (v < 0) {
				throw new IOException("Timeout");
			}
			if (v == 0x7E) {
				// Bytes before the first flag are dropped, and back to back flags do not end a
				// frame.
				if (started && o.size() > 0) {
					return o.toByteArray();
				}
				started = true; // opening flag (or an empty frame between two flags)
			} else if (started) {
				if (v == 0x7D) {
					// The escape applies only to the next byte.
					esc = true;
				} else {
					o.write(esc ? v ^ 0x20 : v);
					esc = false;
				}
			}
		}
	}

	/**
	 * Check header and FCS of an unescaped frame body (FF .. FCS).
	 * 
	 * @return the SMAData1 packet (destination .. data), or null if the frame is not valid
	 */
	public static byte[] decodeFrame(byte[] f) {
		// 13 is the minimum length: 4 header bytes, 7 packet header bytes and 2 FCS bytes.
		if (f.length < 13 || (f[0] & 0xFF) != 0xFF || f[1] != 0x03 || f[2] != 0x40 || f[3] != 0x41) {
			return null;
		}
		char fcs = PowerLynxCANBase.makeFCS(f, 0, f.length - 2);
		// The FCS is stored low byte first.
		if ((f[f.length - 2] & 0xFF) != (fcs & 0xFF) || (f[f.length - 1] & 0xFF) != (fcs >> 8)) {
			return null;
		}
		// The result drops the 4 header bytes and the 2 FCS bytes, hence length - 6.
		byte[] p = new byte[f.length - 6];
		System.arraycopy(f, 4, p, 0, p.length);
		return p;
	}
}
