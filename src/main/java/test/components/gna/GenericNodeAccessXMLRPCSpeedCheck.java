/*
 * After authenticating, times ten full sweeps that bulk-fetch every component's measurements, then
 * prints the total milliseconds, the number of measurements returned and the average time per
 * measurement.
 */
package test.components.gna;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import zallaro.syslab.comm.gna.GenericNodeAccessXMLRPCClient;
import zallaro.syslab.model.CompositeMeasurement;

public class GenericNodeAccessXMLRPCSpeedCheck {
	public static void main(String[] args) {
		try {
			PrintStream out = System.out;

			String host = "localhost";
			if (args.length > 0) {
				host = args[0];
			}

			GenericNodeAccessXMLRPCClient c = new GenericNodeAccessXMLRPCClient(
					host);
			if (!c.authenticateFrom("conf/xmlrpc-client.properties")) {
				out.println("Could not authenticate");
				return;
			}

			long t1 = System.currentTimeMillis();
			long numMeasurements = 0;
			for (int i = 0; i < 10; i++) {
				List<String> comps = c.getAllComponents();
				for (String comp : comps) {
					List<String> names = c.getAllMeasurementsForComponent(comp);
					ArrayList<CompositeMeasurement> meas = c
							.getMeasurements(names);

					int idx = 0;
					// Null entries are still counted; idx keeps pace with the loop so the missing
					// one can be reported by name.
					for (CompositeMeasurement cm : meas) {
						if (cm == null) {
							out.println("null cm: " + names.get(idx));
						}

						numMeasurements++;
						idx++;
					}

					// Per-component counts are printed only on the first of the ten sweeps.
					if (i == 0) {
						out.println(comp + ": " + meas.size());
					}
				}
			}

			long dt = System.currentTimeMillis() - t1;
			out.println("time taken: " + dt + " ms");
			out.println("measurements: " + numMeasurements);
			// The division is done in double, so zero measurements gives Infinity, or NaN if dt is
			// also 0, rather than an exception.
			out.println("time per cm: " + (1.0 * dt / numMeasurements)
					+ " ms");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
