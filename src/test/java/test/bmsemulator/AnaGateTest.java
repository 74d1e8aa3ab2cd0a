package test.bmsemulator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * The BMS emulator's AnaGate client opens the CAN gateway and sends an ST1 frame built by
 * MessageBuilder, against an AnaGate-protocol stub on 127.0.0.1:5001; the scheduler hands the frames
 * to a sender once it is set up.
 */
public class AnaGateTest {

	/** Reads one AnaGate telegram: two length bytes (low first), then that many bytes. */
	private static byte[] readTelegram(DataInputStream in) throws Exception {
		int b1 = in.readUnsignedByte();
		int b2 = in.readUnsignedByte();
		byte[] t = new byte[(b1 | (b2 << 8)) + 2];
		t[0] = (byte) b1;
		t[1] = (byte) b2;
		in.readFully(t, 2, t.length - 2);
		byte crc = 0;
		for (int i = 2; i < t.length - 1; i++) {
			crc ^= t[i];
		}
		assertEquals("CRC", crc, t[t.length - 1]);
		return t;
	}

	private static int opcode(byte[] t) {
		return (t[2] & 0xFF) | ((t[3] & 0xFF) << 8);
	}

	/** A confirmation with a one-byte result 0. */
	private static byte[] confirmation(int opcode, byte[] request) {
		byte[] t = new byte[] { 6, 0, (byte) opcode, (byte) (opcode >> 8), request[4], request[5], 0, 0 };
		for (int i = 2; i < t.length - 1; i++) {
			t[7] ^= t[i];
		}
		return t;
	}

	private static byte[] readUntil(DataInputStream in, int opcode) throws Exception {
		byte[] t;
		do {
			t = readTelegram(in);
		} while (opcode(t) != opcode);
		return t;
	}

	/** A pack at 95 % SOC, 100 % SOH, 30 degrees, 400 V and -1 A: the values of frame 1. */
	private static MessageBuilder pack() {
		MessageBuilder mb = new MessageBuilder();
		mb.setSOC(95);
		mb.setSOH(100);
		mb.setMaxPackTemp(30);
		mb.setPackVolt(400.0);
		mb.setPackCurr(-1.0);
		return mb;
	}

	@Test(timeout = 20000)
	public void gatewayIsOpenedAndFrameSent() throws Exception {
		MessageBuilder mb = pack();
		final byte[] frame = mb.getFrame1();
		assertArrayEquals(new byte[] { 0, 95, 100, 30, 0x0F, (byte) 0xA0, (byte) 0xFF, (byte) 0xF6 }, frame);

		try (ServerSocket server = new ServerSocket(AnaGateConstants.CAN_PORT, 1, InetAddress.getByName("127.0.0.1"))) {
			final Socket[] gw = new Socket[1];
			final byte[][] open = new byte[1][];
			Thread acceptor = new Thread() {
				public void run() {
					try {
						gw[0] = server.accept();
						DataInputStream in = new DataInputStream(gw[0].getInputStream());
						open[0] = readTelegram(in);
						gw[0].getOutputStream().write(confirmation(0x8201, open[0]));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			acceptor.start();
			AnaGate lib = new AnaGate("127.0.0.1");
			acceptor.join();
			assertEquals(0x0201, opcode(open[0]));
			assertTrue(lib.getOpenAck());

			DataInputStream in = new DataInputStream(gw[0].getInputStream());
			OutputStream out = gw[0].getOutputStream();
			lib.anagateSendCANData(0x0110, false, false, frame);
			byte[] data = readUntil(in, 0x0203);
			// 4-byte identifier (low byte first), flags, then the eight data bytes
			assertEquals(5 + 8 + 7, data.length);
			assertArrayEquals(new byte[] { 0x10, 0x01, 0, 0, 0 }, Arrays.copyOfRange(data, 6, 11));
			assertArrayEquals(frame, Arrays.copyOfRange(data, 11, 19));

			// after stop, the next telegram from the gateway ends the reader, which closes the bus
			lib.stop();
			out.write(confirmation(0x8203, data));
			readUntil(in, 0x0202);
			gw[0].close();
		}
	}

	/** A gateway that closes the connection is connected to and opened again. */
	@Test(timeout = 20000)
	public void gatewayIsOpenedAgainAfterItClosesTheConnection() throws Exception {
		try (ServerSocket server = new ServerSocket(AnaGateConstants.CAN_PORT, 1, InetAddress.getByName("127.0.0.1"))) {
			server.setSoTimeout(10000);
			Thread acceptor = new Thread() {
				public void run() {
					try (Socket gw = server.accept()) {
						readTelegram(new DataInputStream(gw.getInputStream()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			acceptor.start();
			AnaGate lib = new AnaGate("127.0.0.1");
			acceptor.join();
			try (Socket gw = server.accept()) {
				assertEquals(0x0201, opcode(readTelegram(new DataInputStream(gw.getInputStream()))));
				lib.stop();
			}
		}
	}

	/** Clearing the past problems keeps the no-battery state of frame 2. */
	@Test
	public void noBatteryStateStaysWhenPastProblemsAreCleared() {
		MessageBuilder mb = new MessageBuilder();
		mb.setProblemFlags(0);
		mb.setState(MessageBuilder.STATE_NOBATTERY);
		mb.setPastProblemFlags(0);
		assertEquals(0x10, mb.getFrame2()[0]);
	}

	/**
	 * The Siemens gateway gets a frame as one text line (the identifier, then the data bytes), and
	 * a bit rate in kbit/s as a "b" line.
	 */
	@Test(timeout = 20000)
	public void siemensGatewayGetsTheFrameIdentifier() throws Exception {
		try (ServerSocket server = new ServerSocket(SiemensCANGatewayConstants.CAN_PORT, 1, InetAddress.getByName("127.0.0.1"))) {
			SiemensCANGatewayLibrary lib = new SiemensCANGatewayLibrary("127.0.0.1");
			try (Socket gw = server.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(gw.getInputStream(), "US-ASCII"));
				afterConnectDelay(null);
				lib.siemensSendCANData(0x0181, false, false, pack().getFrame1());
				assertEquals("w 0x00000181 0x00 0x5f 0x64 0x1e 0x0f 0xa0 0xff 0xf6", in.readLine());
				lib.siemensSetBitRate(125);
				assertEquals("b 0x0000007d", in.readLine());
				lib.stop();
			}
		}
	}

	/** A sender whose fields are set only after a while, as AnaGateMessageSender's gateway client. */
	@Test(timeout = 20000)
	public void schedulerSendsFramesOnceSenderIsSetUp() throws Exception {
		MessageBuilder mb = pack();
		mb.setState(MessageBuilder.STATE_CHARGE);
		mb.setProblemFlags(0);
		mb.setPastProblemFlags(0);
		mb.setMaxChgCurr(50);
		mb.setMaxDisCurr(50);
		mb.setMaxCellVolt(4.0);
		mb.setMinCellVolt(3.0);
		mb.setMinCellTemp(20);
		final List<Integer> sent = Collections.synchronizedList(new ArrayList<Integer>());
		MessageSender sender = new MessageSender() {
			private final List<Integer> addresses = afterConnectDelay(sent);
			private boolean ready;

			protected void frameSendImpl(int addr, byte[] msg) {
				addresses.add(addr);
			}

			protected boolean canSend() {
				return ready;
			}

			protected void initSenderImpl() {
				ready = addresses != null;
			}
		};
		new MessageScheduler(mb, sender).start();
		for (int i = 0; i < 50 && !(sent.contains(0x0100) && sent.contains(0x0102)); i++) {
			Thread.sleep(100);
		}
		assertTrue(sent.toString(), sent.contains(0x0100) && sent.contains(0x0102));
	}

	private static <T> T afterConnectDelay(T value) {
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return value;
	}
}
