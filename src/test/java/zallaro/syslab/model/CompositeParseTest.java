/*
 * Checks that composite values survive a print and parse round trip. Output of toParseableString
 * is fed to CompositeFactory.createComposite by type name, or to the type's own
 * fromParseableString, and must equal the original with its flags. Further cases cover empty and
 * ragged array rows, splitting an array into single measurements, and subtracting one measurement
 * from another.
 */
package zallaro.syslab.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * The print/parse rules the current-values service and the data readers rest on: what
 * toParseableString writes, CompositeFactory reads back with value, timestamp and flags intact.
 */
public class CompositeParseTest {

	/**
	 * Sixteen digits of microseconds; the thirteen-digit 1700000000123 used below is the same
	 * instant in milliseconds and must be rejected.
	 */
	private static final long TS = 1700000000123456L;

	@Test
	public void booleanAndStringRoundTripKeepValueAndFlags() {
		// Quality, validity and source are all set away from their usual values, so a parser that
		// drops any one flag fails the checks below.
		CompositeBoolean cb = new CompositeBoolean(true, TS, TimePrecision.makeUnknownTimePrecision(),
				Quality.FAILURE, Validity.INVALID, Source.SUBSTITUTE);
		CompositeData back = CompositeFactory.createComposite("CompositeBoolean", cb.toParseableString());
		assertEquals(cb, back);
		assertTrue(back.isFailure());
		assertTrue(back.isInvalid());
		assertTrue(back.isSubstituteData());
		// The lower-case type name must still be matched, and false must parse back as false.
		assertFalse(((CompositeBoolean) CompositeFactory.createComposite("compositeboolean",
				new CompositeBoolean(false, TS, (short) 0).toParseableString())).value);
		// The (value, time, quality, validity, source) constructor keeps the quality apart from the
		// time precision.
		CompositeString cs = new CompositeString("on", TS, Quality.FAILURE, Validity.INVALID, Source.SUBSTITUTE);
		CompositeData csBack = CompositeFactory.createComposite("CompositeString", cs.toParseableString());
		assertEquals(cs, csBack);
		assertTrue(csBack.isFailure());
		// The parsed timestamp passes the same microseconds check as the constructors.
		try {
			// Six semicolon-separated fields, with only the thirteen-digit timestamp in second
			// place out of range.
			CompositeBoolean.fromParseableString("true;1700000000123;0;0;1;1");
			fail("a millisecond timestamp must be rejected");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void arraysRoundTripIncludingEmptyAndRaggedRows() {
		// Includes NaN, so equality of the parsed array must treat NaN as equal to NaN, which a
		// plain double == would not.
		CompositeArray ca = new CompositeArray(new double[] { 1.5, -2.0, Double.NaN }, TS,
				TimePrecision.makeUnknownTimePrecision(), Quality.OLDDATA, Validity.QUESTIONABLE, Source.PROCESS);
		CompositeArray caBack = (CompositeArray) CompositeFactory.createComposite("CompositeArray", ca.toParseableString());
		assertEquals(ca, caBack);
		assertTrue(caBack.isOldData());
		assertTrue(caBack.isQuestionable());

		// An array with no elements must still print a string that parses back.
		CompositeArray empty = new CompositeArray(new double[0], TS);
		assertEquals(empty, CompositeArray.fromParseableString(empty.toParseableString()));

		// The middle row is empty; the printed form must keep it as a row of length zero and not
		// drop it or merge it with its neighbours.
		Composite2DArray c2 = new Composite2DArray(new double[][] { { 3.3, 3.4 }, {}, { 4.1 } }, TS);
		Composite2DArray c2Back = (Composite2DArray) CompositeFactory.createComposite("Composite2DArray",
				c2.toParseableString());
		assertEquals(c2, c2Back);
		assertEquals(0, c2Back.values[1].length);
	}

	@Test
	public void arraySplitsIntoMeasurementsWithItsFlags() {
		CompositeArray ca = new CompositeArray(new double[] { 230.1, 229.8 }, TS, TimePrecision.makeUnknownTimePrecision(),
				Quality.INACCURATE, Validity.GOOD, Source.PROCESS);
		// Each element becomes one measurement with the array's timestamp, precision and flags;
		// element 1 is 229.8.
		CompositeMeasurement[] cms = ca.toCMArray();
		assertEquals(2, cms.length);
		assertEquals(new CompositeMeasurement(229.8, TS, TimePrecision.makeUnknownTimePrecision(),
				Quality.INACCURATE, Validity.GOOD, Source.PROCESS), cms[1]);
	}

	@Test
	public void subtractGivesNetWithOlderTimeAndCombinedFlags() {
		// The result takes the older timestamp, TS - 1000, and precision 7, the larger one and the
		// older value's.
		CompositeMeasurement export = new CompositeMeasurement(12.0, TS, (short) 5, Quality.OK, Validity.GOOD, Source.PROCESS);
		CompositeMeasurement imp = new CompositeMeasurement(5.0, TS - 1000, (short) 7, Quality.OLDDATA, Validity.INVALID,
				Source.SUBSTITUTE);
		CompositeMeasurement net = CompositeArithmetics.subtract(export, imp);
		// 12.0 - 5.0 = 7.0, and each bad flag of either operand shows in the result.
		assertEquals(7.0, net.value, 0.0);
		assertEquals(TS - 1000, net.timestampMicros);
		assertEquals(7, net.timePrecision);
		assertTrue(net.isOldData());
		assertTrue(net.isInvalid());
		assertTrue(net.isSubstituteData());
		// Swapping the operands only flips the sign: 5.0 - 12.0 = -7.0.
		assertEquals(-7.0, CompositeArithmetics.subtract(imp, export).value, 0.0);
	}
}
