/*
 * Checks the Base64 metadata string of a CompositeMeasurement in two ways. DecodeDataFlags.main
 * must print the argument and then the four decoded fields, in the text the flag classes' toString
 * methods give. applyBase64AsMeta must restore all four fields from the string, and must reject a
 * string holding a character outside Base64.
 */
package zallaro.syslab.util.diag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.Quality;
import zallaro.syslab.model.Source;
import zallaro.syslab.model.TimePrecision;
import zallaro.syslab.model.Validity;

/** DecodeDataFlags decodes the Base64 flag strings written next to each value in the data files. */
public class DecodeDataFlagsTest {

	@Test
	public void decodesTheFlagsOfAMeasurement() {
		CompositeMeasurement cm = new CompositeMeasurement(1.0, System.currentTimeMillis() * 1000,
				(short) 0x0a5c, (byte) 0x93, (byte) 2, (byte) 1);
		String flags = cm.getMetaAsBase64();
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// The buffer stream flushes on each line, and System.out is restored in finally, so output
		// after a failing main is not lost.
		System.setOut(new PrintStream(buf, true));
		try {
			DecodeDataFlags.main(new String[] { flags });
		} finally {
			System.setOut(old);
		}
		String expected = "args[0]=" + flags + "\n"
				+ "Quality=" + Quality.toString(cm.quality) + "\n"
				+ "Source=" + Source.toString(cm.source) + "\n"
				+ "Validity=" + Validity.toString(cm.validity) + "\n"
				+ "TimePrecision=" + TimePrecision.toString(cm.timePrecision) + "\n";
		// Line ends are turned into \n so that the expected text also matches where println writes
		// \r\n.
		assertEquals(expected, buf.toString(StandardCharsets.UTF_8).replace("\r\n", "\n"));
	}

	@Test
	public void flagsRoundTripThroughBase64AndBadCharactersAreRejected() {
		CompositeMeasurement cm = new CompositeMeasurement(1.0, System.currentTimeMillis() * 1000,
				(short) 0x0a5c, (byte) 0x93, (byte) 2, (byte) 1);
		// The copy is built from a value alone, and its four fields are then set from the string.
		CompositeMeasurement back = new CompositeMeasurement(0.0);
		back.applyBase64AsMeta(cm.getMetaAsBase64());
		assertEquals(cm.quality, back.quality);
		assertEquals(cm.validity, back.validity);
		assertEquals(cm.source, back.source);
		assertEquals(cm.timePrecision, back.timePrecision);
		try {
			back.applyBase64AsMeta("AA*AA");
			fail("'*' accepted");
		} catch (IllegalArgumentException e) {
			// The message must name the rejected character in single quotes.
			assertEquals("'*' is not a valid Base64 character.", e.getMessage());
		}
	}
}
