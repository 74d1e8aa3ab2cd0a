/*
 * JUnit test that registers a diesel genset named genset-test on localhost with a plain
 * DataReaderManager. It checks that the reader gives at least one measurement name and at least
 * one measurement, and the same number of each. setUp starts the application server if needed, and
 * main runs both steps outside JUnit.
 */
package test.components;

import java.util.List;

import junit.framework.TestCase;

import zallaro.syslab.comm.typebased.interfaces.DEIFDieselGenset;
import zallaro.syslab.db.datareader.DEIFDieselGensetDataReader;
import zallaro.syslab.db.datareader.DataReaderManager;
import zallaro.syslab.model.MeasurementItem;
import zallaro.syslab.model.MeasurementName;

/** Tests if getting data from the diesel genset works. */
public class DEIFDieselGensetDataReaderTest extends TestCase {
	/** make sure appserver runs. */
	public void setUp() {
		TestHelpers.startAppServerIfNotRunning();
	}
	
	/** test getting all measurements. */
	public void testAllMeasurements() {
		DataReaderManager drm = new DataReaderManager();
		// The cast needs registerComponent to return a genset reader for the DEIFDieselGenset
		// interface; any other reader type throws ClassCastException.
		DEIFDieselGensetDataReader dr = (DEIFDieselGensetDataReader) 
			drm.registerComponent("localhost", "genset-test", 
					DEIFDieselGenset.class);
		
		List<MeasurementName> names = dr.getAllMeasurementNames();
		assertTrue("has names", names.size() > 0);
		List<MeasurementItem> all = dr.getAllMeasurements();
		assertTrue("has measurements", all.size() > 0);
		assertTrue("number of measurements and names is equal", all.size() == names.size());
	}

	/** debugging main. */
	public static void main(String[] args) {
		try {
			DEIFDieselGensetDataReaderTest t = new DEIFDieselGensetDataReaderTest();
			t.setUp();
			t.testAllMeasurements();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
