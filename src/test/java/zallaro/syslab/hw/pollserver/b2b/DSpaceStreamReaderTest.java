package zallaro.syslab.hw.pollserver.b2b;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

import zallaro.syslab.hw.pollserver.b2b.messages.DSpaceMCPingMessage;
import zallaro.syslab.hw.pollserver.b2b.messages.DSpaceSDPACMessage;
import zallaro.syslab.hw.pollserver.b2b.messages.DSpaceSDfACMessage;

/**
 * The dSPACE packet reader passes exactly the packets with a valid checksum and end code to the
 * parser, and the data messages decode what the packet carries.
 */
public class DSpaceStreamReaderTest {

	@Test(timeout = 5000)
	public void readerDropsBrokenPacketsAndDecodesValidOnes() throws Exception {
		// The reader thread adds while the test thread reads, hence a thread-safe list.
		List<char[]> parsed = new CopyOnWriteArrayList<char[]>();
		DSpaceStreamReader reader = new DSpaceStreamReader(m -> parsed.add(m));
		PipedOutputStream slave = new PipedOutputStream();
		// The pipe holds 256 bytes; slave.write blocks while the reader has not drained it.
		reader.setInputStream(new PipedInputStream(slave, 256));
		Thread t = new Thread(reader);
		t.start();
		try {
			// -1.50 kW active power, low byte first (0xFF6A)
			char[] pac = { DSpaceSDPACMessage.MTYPE, DSpaceSDPACMessage.DTYPE, 0x6A, 0xFF };
			// 50.02 Hz = 5002 = 0x138A
			char[] fac = { DSpaceSDfACMessage.MTYPE, DSpaceSDfACMessage.DTYPE, 0x8A, 0x13 };
			// Raw message -1.50 kW: 0xFF6A read as a signed 16-bit value is -150 hundredths of a
			// kW.
			char[] good = new DSpaceSDPACMessage(pac).getDataPacket();

			ByteArrayOutputStream line = new ByteArrayOutputStream();
			line.write(new byte[] { 0x00, 0x13 }); // noise before the first start code
			char[] badChk = good.clone();
			// Index 5 is changed to spoil the checksum, and index 6 below to spoil the end code;
			// both packets must be dropped.
			badChk[5]++;
			write(line, badChk);
			char[] badEnd = good.clone();
			badEnd[6] = 'Y';
			write(line, badEnd);
			write(line, good);
			write(line, new DSpaceSDfACMessage(fac).getDataPacket());
			// what the master sends: a command without payload
			write(line, new DSpaceMCPingMessage().getDataPacket());
			slave.write(line.toByteArray());
			slave.flush();

			// Wait for three packets, then 100 ms more, so any wrongly passed packet shows up in
			// the count.
			while (parsed.size() < 3)
				Thread.sleep(20);
			Thread.sleep(100);
			assertEquals(3, parsed.size());
			// The parser gets the message without its framing: type, data type and payload.
			assertArrayEquals(pac, parsed.get(0));
			assertEquals(-1.5, new DSpaceSDPACMessage(parsed.get(0)).getACActivePower(), 1e-9);
			assertEquals(50.02, new DSpaceSDfACMessage(parsed.get(1)).getACFrequency(), 1e-9);
			// A packet without payload must also pass.
			assertArrayEquals(new DSpaceMCPingMessage().getRawData(), parsed.get(2));
		} finally {
			reader.stop();
			// join is bounded so a reader that does not stop cannot hang the test.
			t.join(1000);
		}
	}

	private static void write(ByteArrayOutputStream o, char[] packet) {
		for (char c : packet)
			o.write(c);
	}
}
