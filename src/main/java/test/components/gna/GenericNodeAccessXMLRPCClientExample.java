/*
 * Checks a client's authentication behaviour against a server, then prints every component's
 * measurements. The steps run in a fixed order: dummy credentials must be refused, an
 * unauthenticated getAllComponents must throw, and isAuthenticated must report false.
 * Authenticating from the properties file must then succeed and isAuthenticated must report true.
 * The first step that fails prints a message and returns; any exception is printed by the outer
 * catch.
 */
package test.components.gna;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zallaro.syslab.comm.gna.GenericNodeAccessXMLRPCClient;
import zallaro.syslab.model.CompositeMeasurement;

public class GenericNodeAccessXMLRPCClientExample {
	public static void main(String[] args) {
		try {
			PrintStream out = System.out;

			String host = "localhost";
			if (args.length > 0) {
				host = args[0];
			}

			GenericNodeAccessXMLRPCClient c = new GenericNodeAccessXMLRPCClient(
					host);
			if (c.authenticate("baduser", "nopass")) {
				out.println("Could authenticate with dummy info!");
				return;
			}

			// The flag is set only if the call throws, so a call that returns normally counts as a
			// failure of the check.
			boolean error = false;
			try {
				c.getAllComponents();
			} catch (Exception e) {
				error = true;
			}
			if (!error) {
				out.println("Could access server without authenticating");
				return;
			}

			boolean isAuth = c.isAuthenticated();
			if (isAuth) {
				out.println("I'm not authenticated, but then I am!");
				return;
			}

			if (!c.authenticateFrom("conf/xmlrpc-client.properties")) {
				out.println("Could not authenticate");
				return;
			}

			isAuth = c.isAuthenticated();
			if (!isAuth) {
				out.println("I'm authenticated, but then I'm not!");
				return;
			}

			List<String> comps = c.getAllComponents();
			// The component list is sorted in place so the output order is stable between runs.
			Collections.sort(comps);
			for (String comp : comps) {
				out.println("== " + comp);
				List<String> names = c.getAllMeasurementsForComponent(comp);
				ArrayList<CompositeMeasurement> meas = c
						.getMeasurements(names);
				// The i-th name is paired with the i-th bulk value, so meas must hold at least as
				// many entries as names; a shorter list throws IndexOutOfBoundsException, which
				// the outer catch prints.
				for (int i = 0; i < names.size(); i++) {
					out.println(names.get(i) + ": " + meas.get(i));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
