package zallaro.syslab.control.demo.simplevoltctrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.rmi.NotBoundException;
import java.rmi.registry.LocateRegistry;

import org.junit.Test;

import zallaro.syslab.comm.typebased.rmi.GenericLoadRMIServer;
import zallaro.syslab.test.SimulatedUnits;
import zallaro.syslab.hw.pollserver.load.SolidStateDumploadPollServer;
import zallaro.syslab.hw.virtualdevice.SolidStateDumploadVirtualDevice;
import zallaro.syslab.test.LoopbackHostsJvm;

/**
 * The simple voltage control's DumploadBackend, run as its own program in a child JVM whose
 * hosts file maps dumpload-host.example (and the meteo station host) to 127.0.0.1. It binds
 * AbstractHouseBackend in the local registry, and each second starts load1 (the simulated dumpload
 * of conf/simnode, served as typebased_RMI_Load on 127.0.0.1:1099) and sets it to the total power
 * of its three simulated houses.
 */
public class DumploadBackendTest {

	/**
	 * Ends after 60 s at most; the two unbounded wait loops below rely on this limit.
	 */
	@Test(timeout = 60000)
	public void backendDrivesTheDumploadWithTheHousesTotalPower() throws Exception {
		SimulatedUnits.proxy();
		SolidStateDumploadPollServer ps = new SolidStateDumploadPollServer("conf/simnode/hardware.xml");
		ps.start();
		SolidStateDumploadVirtualDevice vd = SimulatedUnits.find(SolidStateDumploadVirtualDevice.class, "dumpload1");
		GenericLoadRMIServer server = new GenericLoadRMIServer(vd, "typebased_RMI_Load", "load1", 1099);
		Process p = null;
		try {
			File log = File.createTempFile("dumploadbackend", ".log");
			log.deleteOnExit();
			// the dumpload and meteo station hosts that DumploadBackend and its house models name
			p = LoopbackHostsJvm.builder("dumpload-host.example meteo-server.example",
					new String[] { "-Djava.rmi.server.hostname=127.0.0.1" }, DumploadBackend.class)
					.redirectErrorStream(true).redirectOutput(log).start();
			AbstractHouseBackendRMIInterface backend = null;
			// Only NotBoundException is retried, because the child JVM may still be starting when
			// the first lookups run.
			while (backend == null) {
				try {
					backend = (AbstractHouseBackendRMIInterface) LocateRegistry.getRegistry("127.0.0.1", 1099)
							.lookup(AbstractHouseBackend.SVRNAME);
				} catch (NotBoundException e) {
					Thread.sleep(100);
				}
			}
			while (!ps.isRunning().value)
				Thread.sleep(100);
			// the houses start below their thermostat setpoint, so their heaters come on
			double total = 0, setpoint = 0;
			// This tries at most 100 times at 100 ms, about 10 s. A zero total means no heater has
			// come on yet. Otherwise the loop stops once the dumpload's setpoint equals the
			// houses' total, which the backend sets only once a second.
			for (int i = 0; i < 100 && (total == 0 || Math.abs(total - setpoint) > 1e-9); i++) {
				Thread.sleep(100);
				total = 0;
				for (double d : backend.getDERPower())
					total += d;
				setpoint = ps.getPSetpoint().value;
			}
			assertTrue(total > 0);
			// The child's log is the failure message, so a mismatch shows the backend's own
			// output.
			assertEquals(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8), total, setpoint, 1e-9);
		} finally {
			if (p != null) {
				// The child JVM is destroyed and waited for before the RMI server and the poll
				// server stop.
				p.destroy();
				p.waitFor();
			}
			server.shutdown();
			ps.stop();
			SimulatedUnits.proxy().unregisterVirtualDevice(vd);
		}
	}
}
