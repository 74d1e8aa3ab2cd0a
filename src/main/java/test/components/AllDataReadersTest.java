/*
 * Integration test that registers every known component through the Syslab data reader manager.
 * For each connected component it checks that names and measurements exist, match in number and
 * contain no nulls, and it prints any negative timestamps and the timings. A second pass repeats
 * the full read ten times to give an average per round. setUp must run first so that an
 * application server is available; main runs the same sequence outside JUnit.
 */
package test.components;

import java.io.PrintStream;
import java.util.Collection;
import java.util.List;

import junit.framework.TestCase;

import zallaro.syslab.labs.syslab.SyslabDataReaderManager;
import zallaro.syslab.model.MeasurementItem;
import zallaro.syslab.model.MeasurementName;
import zallaro.syslab.util.GenericPair;

/** Tests if all data readers work.  */
public class AllDataReadersTest extends TestCase {
	/** make sure appserver runs. */
	public void setUp() {
		TestHelpers.startAppServerIfNotRunning();
	}
	
	/** test getting all measurements from all components. */
	public void testAllMeasurements() {
		PrintStream out = System.out;
		
		SyslabDataReaderManager drm = new SyslabDataReaderManager();
		// t1 and t2 bracket registration, so the second elapsed time below leaves out connection
		// setup.
		long t1 = System.currentTimeMillis();
		drm.registerAllComponents();
		long t2 = System.currentTimeMillis();
		
		Collection<GenericPair<String, String>> comps = drm
			.getAllRegisteredComponents();

		int count = 0;
		for (GenericPair<String, String> comp : comps) {
			// Unconnected components are skipped here, but the timed loop further down still
			// queries them.
			if (!drm.isConnected(comp)) continue;

			List<MeasurementName> names = drm.getMeasurementNames(comp
				.getFirst(), comp.getSecond());
			// batt1 may return no names or data, yet it still has to pass the equal-count check
			// below.
			if (!comp.getSecond().equals("batt1")) {
				assertTrue(comp.getFirst() + "." + comp.getSecond()
					+ "has names", names.size() > 0);
			}
			List<MeasurementItem> all = drm.getAllMeasurements(comp.getFirst(),
				comp.getSecond());
			if (!comp.getSecond().equals("batt1")) {
				assertTrue(comp.getFirst() + "." + comp.getSecond()
					+ "has measurements", all.size() > 0);
			}

			assertTrue("same number", names.size() == all.size());

			int nulls = 0;
			int negatives = 0;
			String negs = "";
			// Each item triggers a read of every name, so a component with n names makes n*n
			// single reads: 20 names give 400 calls.
			for (MeasurementItem item : all) {
				count += 1;
				if (item.getMeasurement() == null) nulls ++;
				else if (item.getMeasurement().timestampMicros < 0) {
					negatives ++;
					negs += " " + item.getName();
				}
				// test if every value is there
				for (MeasurementName name : names) {
					drm.getMeasurement(name);
				}
			}
			
			assertEquals(comp.getFirst() + "." + comp.getSecond()
				+ ": no null measurements allowed", 0, nulls);
			assertTrue(comp.getFirst() + "." + comp.getSecond()
					+ ": number of measurements and names is equal", all.size() == names.size());
			if (negatives > 0) {
				out.println(comp.getFirst() + "." + comp.getSecond() + ": " + negatives + " negative timestamps out of " + all.size());
				out.println(negs);
			}
		}

		out.println("# of measurements: " + count);
		out.println("elapsed time: " + (System.currentTimeMillis() - t1));
		out.println("elapsed time (w/o connection time): " + 
				(System.currentTimeMillis() - t2));
		// count adds up items over all connected components, so more than 100 must arrive in
		// total, not per component.
		assertTrue("some measurements received", count > 100);
		
		long t3 = System.currentTimeMillis();
		for (int i = 0; i < 10; i++) {
			for (GenericPair<String, String> comp : comps) {
				drm.getAllMeasurements(comp.getFirst(), comp.getSecond());
			}
		}
		
		// Integer division by 10 gives the mean per round in whole milliseconds.
		out.println("average elapsed time (w/o connection time): " + 
				(System.currentTimeMillis() - t3)/10);
	}

	/** debugging main. */
	public static void main(String[] args) {
		try {
			AllDataReadersTest t = new AllDataReadersTest();
			t.setUp();
			t.testAllMeasurements();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
