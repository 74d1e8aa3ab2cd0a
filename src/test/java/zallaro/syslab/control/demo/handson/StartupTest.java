package zallaro.syslab.control.demo.handson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

import zallaro.syslab.comm.typebased.rmi.DEIFDieselGensetRMIServer;
import zallaro.syslab.comm.typebased.rmi.GaiaWindTurbineRMIServer;
import zallaro.syslab.comm.typebased.rmi.PVSystemRMIServer;
import zallaro.syslab.comm.typebased.rmi.StandardSubstationRMIServer;
import zallaro.syslab.comm.typebased.rmi.SteppedDumploadRMIServer;
import zallaro.syslab.hw.pollserver.diesel.DEIFDieselPollServer;
import zallaro.syslab.hw.pollserver.load.SolidStateDumploadPollServer;
import zallaro.syslab.hw.pollserver.pv.SMAPVPollServer;
import zallaro.syslab.hw.pollserver.substation.StandardSubstationPollServer;
import zallaro.syslab.hw.pollserver.wind.GaiaPollServer;
import zallaro.syslab.hw.virtualdevice.DieselVirtualDevice;
import zallaro.syslab.hw.virtualdevice.PVVirtualDevice;
import zallaro.syslab.hw.virtualdevice.SolidStateDumploadVirtualDevice;
import zallaro.syslab.hw.virtualdevice.SubstationVirtualDevice;
import zallaro.syslab.hw.virtualdevice.WindTurbineVirtualDevice;
import zallaro.syslab.test.LoopbackHostsJvm;
import zallaro.syslab.test.SimulatedUnits;

/**
 * J35: the hands-on Stop sequence (Startup.shutdown) runs in a child JVM whose hosts file maps the
 * lab nodes to 127.0.0.1, against the simulated switchboards, diesel, Gaia, PV systems and dumpload
 * of conf/syslab-01/02/03/07/09/10/24 and conf/simnode served over type-based RMI on 127.0.0.1:1099;
 * it completes once the open Gaia bay reads no voltage and the stopped diesel no speed. The
 * simulated genset turns only between its start and stop commands.
 */
public class StartupTest {

	private static DEIFDieselPollServer diesel;

	@BeforeClass
	public static void startSimulatedNodes() throws Exception {
		SimulatedUnits.proxy();
		for (String n : new String[] { "01", "09" })
			new StandardSubstationPollServer(SimulatedUnits.simulatedConfig("conf/syslab-" + n + "/hardware.xml"));
		for (String swb : new String[] { "319-2", "319-3", "715-2" })
			new StandardSubstationRMIServer(SimulatedUnits.find(SubstationVirtualDevice.class, swb), "typebased_RMI_Substation", swb, 1099);
		diesel = new DEIFDieselPollServer(SimulatedUnits.simulatedConfig("conf/syslab-02/hardware.xml"));
		new DEIFDieselGensetRMIServer(SimulatedUnits.find(DieselVirtualDevice.class, "genset1"), "typebased_RMI_Diesel", "genset1", 1099);
		new GaiaPollServer(SimulatedUnits.simulatedConfig("conf/syslab-03/hardware.xml")).start();
		new GaiaWindTurbineRMIServer(SimulatedUnits.find(WindTurbineVirtualDevice.class, "gaia1"), "typebased_RMI_WTGS", "gaia1", 1099);
		String[] pvs = { "07", "pv117", "10", "pv715", "24", "pv319" };
		for (int i = 0; i < pvs.length; i += 2) {
			new SMAPVPollServer(SimulatedUnits.simulatedConfig("conf/syslab-" + pvs[i] + "/hardware.xml")).start();
			new PVSystemRMIServer(SimulatedUnits.find(PVVirtualDevice.class, pvs[i + 1]), "typebased_RMI_PV", pvs[i + 1], 1099);
		}
		new SolidStateDumploadPollServer("conf/simnode/hardware.xml").start();
		new SteppedDumploadRMIServer(SimulatedUnits.find(SolidStateDumploadVirtualDevice.class, "dumpload1"), "typebased_RMI_Dumpload", "load1", 1099);
	}

	/** The child JVM's program: the Stop sequence of the hands-on window. */
	public static void main(String[] args) throws Exception {
		new Startup(false).shutdown();
		System.exit(0);
	}

	@Test(timeout = 20000)
	public void simulatedGensetFollowsItsCommands() {
		diesel.startGenset();
		diesel.closeGB();
		assertTrue(diesel.getRPM() > 1000 && diesel.isGBClosed());
		diesel.stopGenset();
		diesel.openGB();
		assertEquals(0, diesel.getRPM(), 0);
		assertFalse(diesel.isGBClosed());
	}

	@Test(timeout = 90000)
	public void shutdownCompletesAgainstSimulatedNodes() throws Exception {
		File out = File.createTempFile("startup", ".log");
		out.deleteOnExit();
		Process p = LoopbackHostsJvm.builder("syslab-01 syslab-02 syslab-03 syslab-05 syslab-09 syslab-10",
				new String[] { "-Dhandson.taggroup.addr=127.0.0.1", "-Dbcast.log.addr=127.0.0.1" }, StartupTest.class)
				.redirectErrorStream(true).redirectOutput(out).start();
		boolean done = p.waitFor(60, TimeUnit.SECONDS);
		p.destroyForcibly();
		String log = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
		assertTrue(log, done && p.exitValue() == 0);
		assertTrue(log, log.contains("Gaia voltage: 0.0") && log.contains("Diesel RPM: 0.0"));
	}
}
