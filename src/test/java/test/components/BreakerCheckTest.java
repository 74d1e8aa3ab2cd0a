/*
 * Runs the BreakerCheck client against a live, simulated substation and checks its printed output.
 * A poll server over the simulated hardware configuration is started, the virtual device for
 * switchboard 117-4 is published through a type-based RMI server on port 1099, and BreakerCheck's
 * static output stream is redirected to a buffer so its text can be compared.
 */
package test.components;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import org.junit.Test;

import zallaro.syslab.comm.proxy.DeviceProxyImpl;
import zallaro.syslab.comm.typebased.rmi.StandardSubstationRMIServer;
import zallaro.syslab.hw.pollserver.substation.StandardSubstationPollServer;
import zallaro.syslab.hw.virtualdevice.SubstationVirtualDevice;
import zallaro.syslab.platform.serviceLocator.ServiceLocator;
import zallaro.syslab.test.SimulatedUnits;

/**
 * BreakerCheck -h 127.0.0.1 117-4 (-l and -c) against the type-based substation RMI server
 * on 127.0.0.1:1099 over the simulated switchboard 117-4 of conf/syslab-11.
 */
public class BreakerCheckTest {

	@Test(timeout = 30000)
	public void breakersAreListedAndChecked() throws Exception {
		DeviceProxyImpl proxy = SimulatedUnits.proxy();
		StandardSubstationPollServer ps = new StandardSubstationPollServer(SimulatedUnits.simulatedConfig("conf/syslab-11/hardware.xml"));
		ps.start();
		SubstationVirtualDevice vd = SimulatedUnits.find(SubstationVirtualDevice.class, "117-4");
		StandardSubstationRMIServer server = new StandardSubstationRMIServer(vd, "typebased_RMI_Substation", "117-4", 1099);
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// The field is static, so it is set on null, and it is restored in the finally block so
		// that later code in the same JVM prints to System.out again.
		Field out = BreakerCheck.class.getDeclaredField("out");
		out.setAccessible(true);
		out.set(null, new PrintStream(buf, true));
		try {
			BreakerCheck c = new BreakerCheck("127.0.0.1", "117-4");
			c.listBreakers();
			// check(0, 0) prints a single boolean line, which the assertion expects after the two
			// count lines.
			c.check(0, 0);
			// switchboard 117-4 has one busbar and three bays; simulated breakers start open
			assertEquals("busbars: 1\nbays: 3\nfalse\n", buf.toString());
		} finally {
			out.set(null, System.out);
			server.shutdown();
			ps.stop();
			// This unregisters from the proxy every SubstationVirtualDevice the service locator
			// knows of, not only 117-4.
			for (SubstationVirtualDevice s : ServiceLocator.GetInstance().GetServicesInheritingFrom(
					SubstationVirtualDevice.class.getName(), SubstationVirtualDevice.class))
				proxy.unregisterVirtualDevice(s);
		}
	}
}
