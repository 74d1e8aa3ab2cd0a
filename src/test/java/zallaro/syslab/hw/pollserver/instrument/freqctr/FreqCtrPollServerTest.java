package zallaro.syslab.hw.pollserver.instrument.freqctr;

import static org.junit.Assert.assertEquals;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;

import test.SerialLinePair;

/**
 * The frequency counter's reader on a serial line (a socat pseudo-terminal pair): each frame of
 * four digits in hundredths of a hertz and a zero character gives one reading, and a garbled frame
 * is dropped without spoiling the next one.
 */
public class FreqCtrPollServerTest {

	/** Writes the frames, then waits for the reading they end with. */
	private static double read(FreqCtrPollServer fc, OutputStream counter, String frames, double expected) throws Exception {
		// Frames are plain ASCII digits followed by a zero character.
		counter.write(frames.getBytes("US-ASCII"));
		counter.flush();
		// Polls for at most 100 x 20 ms = 2 s and returns the last value even if it differs, so
		// the assertion shows what was read.
		for (int i = 0; i < 100 && fc.getFrequency().value != expected; i++)
			Thread.sleep(20);
		return fc.getFrequency().value;
	}

	@Test(timeout = 20000)
	public void framesGiveTheirFrequency() throws Exception {
		SerialLinePair line = new SerialLinePair("fc", "ctr");
		FreqCtrPollServer fc = new FreqCtrPollServer(false, line.port);
		try (OutputStream counter = new FileOutputStream(line.peer)) {
			// Bytes written before the reader has its port open could be lost.
			Thread.sleep(500); // the reader opens its port
			assertEquals(50.02, read(fc, counter, "5002\0", 50.02), 0.0);
			assertEquals(49.98, read(fc, counter, "4998\0", 49.98), 0.0);
			// The garbled frame comes just before a good one, so a reader that spoils the next
			// frame fails here.
			assertEquals(50.01, read(fc, counter, "50x1\0" + "5001\0", 50.01), 0.0);
		} finally {
			fc.stop();
			line.close(null);
		}
	}
}
