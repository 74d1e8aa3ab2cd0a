/*
 * Checks the value range of a flexhouse TimeSeries: both extremes are NaN while it is empty, and
 * once measurements arrive they track the highest and lowest values added.
 */
package zallaro.syslab.gui.wall.displets.flexhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The value range of a flexhouse time series.
 */
public class TimeSeriesTest {

	@Test
	public void emptySeriesHasNoMaxOrMin() {
		TimeSeries ts = new TimeSeries();
		assertTrue(Float.isNaN(ts.getMaxValue()));
		assertTrue(Float.isNaN(ts.getMinValue()));
		// The larger value is added first, so the minimum is only right if the second measurement
		// updates it.
		ts.addMeasurement(new Measurement(1000L, 21.5f));
		ts.addMeasurement(new Measurement(2000L, 19.0f));
		assertEquals(21.5f, ts.getMaxValue(), 0f);
		assertEquals(19.0f, ts.getMinValue(), 0f);
	}
}
