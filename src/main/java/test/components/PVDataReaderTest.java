/*
 * JUnit test that registers a PV system named pv-test on localhost and asserts that its reader is
 * connected. It then checks for at least one measurement name, at least one measurement, and equal
 * counts of both. main runs setUp and the test outside JUnit.
 */
package test.components;

import java.util.List;

import junit.framework.TestCase;

import zallaro.syslab.comm.typebased.interfaces.PVSystem;
import zallaro.syslab.db.datareader.DataReaderManager;
import zallaro.syslab.db.datareader.PVDataReader;
import zallaro.syslab.model.MeasurementItem;
import zallaro.syslab.model.MeasurementName;

/** Tests if getting data from PVSystem works. */
public class PVDataReaderTest extends TestCase {
	/** make sure appserver runs. */
	public void setUp() {
		TestHelpers.startAppServerIfNotRunning();
	}

	/** test getting all measurements. */
	public void testAllMeasurements() {
		DataReaderManager drm = new DataReaderManager();
		PVDataReader dr = (PVDataReader) 
			drm.registerComponent("localhost", "pv-test", 
					PVSystem.class);

		// This is checked first, so a failed connection is reported as such before the content
		// assertions run.
		assertTrue("is connected", dr.isConnected());
		
		List<MeasurementName> names = dr.getAllMeasurementNames();
		assertTrue("has names", names.size() > 0);
		List<MeasurementItem> all = dr.getAllMeasurements();
		assertTrue("has measurements", all.size() > 0);
		// The counts must match because each name is expected to give exactly one measurement
		// item.
		assertTrue("number of measurements and names is equal",
		   all.size() == names.size());
	}

	/** debugging main. */
	public static void main(String[] args) {
		try {
			PVDataReaderTest t = new PVDataReaderTest();
			t.setUp();
			t.testAllMeasurements();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
