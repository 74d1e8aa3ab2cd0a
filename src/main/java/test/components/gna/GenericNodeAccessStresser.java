/*
 * Repeatedly polls a generic node access server through the XML-RPC client and reports to standard
 * error any call that comes back null. For each component it fetches the measurement names, then
 * all their values in one bulk call, then each value and its info one name at a time. It also
 * reports a bulk result whose size differs from the name list. A fresh client is built and
 * authenticated on every pass of the outer loop, and the loop ends only when the thread is
 * interrupted during the pause.
 */
package test.components.gna;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import zallaro.syslab.comm.gna.GenericNodeAccessXMLRPCClient;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.MeasurementName;

public class GenericNodeAccessStresser {
	private String host;

	public GenericNodeAccessStresser(String host) {
		this.host = host;
	}

	/**
	 * The first argument, if any, replaces the default host.
	 */
	public static void main(String[] args) {
		String host = "gna-host.example";
		if (args.length > 0)
			host = args[0];

		new GenericNodeAccessStresser(host).run();
	}

	private void run() {
		while (true) {
			PrintStream err = System.err;

			// Client construction and authentication are repeated on every pass, not done once
			// before the loop.
			GenericNodeAccessXMLRPCClient c = new GenericNodeAccessXMLRPCClient(host);
			c.authenticateFrom("conf/xmlrpc-client.properties");

			List<String> comps = c.getAllComponents();
			for (String comp : comps) {
				List<String> names = c.getAllMeasurementsForComponent(comp);
				if (names == null)
					err.println(comp + ": no names");

				// When the name list is null the bulk fetch is skipped and data is left null, so
				// both "no names" and "no data" are printed for that component.
				ArrayList<CompositeMeasurement> data = names == null ? null : c.getMeasurements(names);
				if (data == null)
					err.println(comp + ": no data");
				// Compared only when both lists arrived.
				if (names != null && data != null && names.size() != data.size())
					err.println(comp + ": names and data do not match");

				if (names != null)
				for (String name : names) {
					CompositeMeasurement cm = c.getMeasurement(name);
					MeasurementName info = c.getMeasurementInfo(name);

					if (cm == null)
						err.println(name + ": no measurement data");
					if (info == null)
						err.println(name + ": no measurement info");
				}

				// One-second pause after each component; an interrupt restores the flag and
				// returns, which is the only way out of the endless loop.
				try {Thread.sleep(1000);} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return;
				}
			}
		}
	}
}
