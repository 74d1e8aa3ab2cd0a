/*
 * Checks that the ACos and ACosDeg conversions of an Item turn the 0.5 power factor from the
 * getter named "getPowerFactor" into an angle.
 */
package zallaro.syslab.db.datareader;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import zallaro.syslab.db.datareader.DataReader.Item;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.MeasurementName;
import zallaro.syslab.model.MeasurementType;

/**
 * The angle items of the data readers turn the power factor a client reports into an angle.
 */
public class DataReaderTest {

	public static class Instrument {
		public CompositeMeasurement getPowerFactor() {
			return new CompositeMeasurement(0.5);
		}
	}

	@Test
	public void angleIsTheArccosineOfThePowerFactor() {
		MeasurementName n = new MeasurementName("localhost", "swb-test", null, MeasurementType.Angle, null);
		// acos(0.5) is 1.0472 radians, which is pi/3, and that equals 60 degrees.
		assertEquals(Math.PI / 3, new Item(n, "getPowerFactor").conversion(Item.Conversion.ACos).call(new Instrument()).value, 1e-9);
		assertEquals(60.0, new Item(n, "getPowerFactor").conversion(Item.Conversion.ACosDeg).call(new Instrument()).value, 1e-9);
	}
}
