/*
 * Endless stress loop that builds a new Syslab data reader manager each round and registers all
 * components. It then reads types, names, single values and full measurement lists from every
 * connected component. Problems are printed as ERROR lines instead of failing, so it runs until
 * killed. Only an InterruptedException from the sleep ends run, and main then prints its trace.
 */
package test.components;

import java.io.PrintStream;
import java.util.Collection;
import java.util.List;

import zallaro.syslab.labs.syslab.SyslabDataReaderManager;
import zallaro.syslab.model.MeasurementItem;
import zallaro.syslab.model.MeasurementName;
import zallaro.syslab.model.MeasurementType;
import zallaro.syslab.util.GenericPair;

/** Tests if DataReaderManager works.  */
public class DataReaderManagerStresser {
	/**
	 * Repeatedly gets all measurements and names from all components.
	 */
	public void run() throws InterruptedException {
		PrintStream out = System.out;
		
		while (true) {
			// A fresh manager each round repeats component registration as well as the reads.
			SyslabDataReaderManager drm = new SyslabDataReaderManager();
			
			drm.registerAllComponents();
			Collection<GenericPair<String, String>> comps = drm
				.getAllRegisteredComponents();
			
			boolean compAvailable = false;
			for (GenericPair<String, String> comp: comps) {
				if (drm.isConnected(comp)) {
					compAvailable = true;
					break;
				}
			}
			// This is only a warning; the round still goes on to query types and components.
			if (!compAvailable) out.println("No components available");
	
			// list types	
			List<MeasurementType> types = drm.getAllMeasurementTypes();
			if (types.size() == 0) {
				out.println("ERROR: no types");
			}
			
			int count = 0;
			String compNames = "";
			for (GenericPair<String, String> comp : comps) {
				if (drm.isConnected(comp)) {
				
					String server = comp.getFirst();
					String unit = comp.getSecond();
					
					compNames += server + "." + unit + " ";
					
					List<MeasurementName> names = drm
						.getMeasurementNames(server, unit);
					// batt1 is allowed to report no names or no data.
					if (!comp.getSecond().equals("batt1") && 
							names.size() == 0) {
						out.println("ERROR: no names from " + 
								server + "." + unit);
					}
					List<MeasurementItem> all = drm
						.getAllMeasurements(comp.getFirst(), comp.getSecond());
		
					if (!comp.getSecond().equals("batt1") &&
							all.size() == 0) {
						out.println("ERROR: no data from " + 
								server + "." + unit);
					}
					// A count mismatch is reported for every component, batt1 included.
					if (names.size() != all.size()) {
						out.println("ERROR: data integrity");
					}
					
					int nulls = 0;
					int negatives = 0;
					String negs = "";
					for (MeasurementItem item : all) {
						count += 1;
						if (item.getMeasurement() == null) {
							nulls++;
						} else if (item.getMeasurement().timestampMicros < 0) {
							negatives++;
							negs += " " + item.getName();
						}
					}
					// test if every value is there
					for (MeasurementName name : names) {
						drm.getMeasurement(name);
					}
					if (nulls > 0) {
						out.println("ERROR: null values received " + nulls
								+ " from " + server + "." + unit);
					}
					
					if (negatives > 0) {
						out.println(comp.getFirst() + "." + comp.getSecond() + ": " + negatives + " negative timestamps out of " + all.size());
						out.println(negs);
					}
				}
				
				// The sleep runs once per registered component, connected or not, so eight
				// components make a round last at least eight seconds.
				Thread.sleep(1000);
			}
	
			// count and compNames are reset each round, so this line covers that round only.
			out.println("# of measurements: " + count + ", " + compNames);
		}
	}

	/** debugging main. */
	public static void main(String[] args) {
		try {
			DataReaderManagerStresser t = new DataReaderManagerStresser();
			t.run();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
