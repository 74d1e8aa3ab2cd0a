package zallaro.syslab.hw.pollserver.substation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import zallaro.syslab.comm.proxy.DeviceProxyImpl;
import zallaro.syslab.config.device.StandardSubstationConfig;
import zallaro.syslab.config.device.substation.Bay;
import zallaro.syslab.config.device.substation.Breaker;
import zallaro.syslab.config.device.substation.Switchboard;
import zallaro.syslab.hw.nativelib.modbus.ModbusHandler;
import zallaro.syslab.hw.virtualdevice.SubstationVirtualDevice;
import zallaro.syslab.test.SimulatedUnits;

/**
 * The interlock of the simulated switchboard of conf/syslab-test/swb.xml keeps Grid-Bay1 open
 * while SYSLAB-Bay1, the other breaker of the bay, is closed.
 */
public class StandardSubstationPollServerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 20000)
	public void interlockHoldsInSimulateMode() throws Exception {
		DeviceProxyImpl proxy = SimulatedUnits.proxy();
		StandardSubstationPollServer ps = new StandardSubstationPollServer("conf/syslab-test/swb.xml");
		SubstationVirtualDevice vd = SimulatedUnits.find(SubstationVirtualDevice.class, "swb-test");
		try {
			Breaker[] bay1 = ps.getConfig().getSwitchboard(0).getBays()[0].getBreakers();
			ps.closeBreaker(bay1[0]);
			assertTrue(ps.isBreakerClosed(bay1[0]));
			assertFalse(vd.canConnect("Grid", "Bay1").value);
			ps.closeBreaker(bay1[1]);
			assertTrue(ps.isBreakerOpen(bay1[1]));
		} finally {
			proxy.unregisterVirtualDevice(vd);
		}
	}

	/** The PLC of a switchboard on a serial port that does not exist: the handler must not be made. */
	@Test(timeout = 20000, expected = IllegalStateException.class)
	public void plcPortThatCannotOpenFailsTheHandler() throws Exception {
		File hw = tmp.newFile("swb.xml");
		Files.write(hw.toPath(), new String(Files.readAllBytes(Paths.get("conf/syslab-test/swb.xml")), "UTF-8")
				.replace("modbusId=\"98\" ipAddress=\"127.0.0.1\"", "modbusId=\"98\" ttyPort=\"" + tmp.getRoot() + "/ttyNone\"").getBytes("UTF-8"));
		new ModbusHandler(StandardSubstationConfig.readConfig(hw.getPath()).getPLC());
	}

	/** Bay "Grid" of conf/syslab-01 has a breaker on busbar Grid only, none on Local. */
	@Test
	public void bayPanelTakesBreakerReportsWhenABusbarHasNoBreaker() {
		Switchboard swb = StandardSubstationConfig.readConfig("conf/syslab-01/hardware.xml").getSwitchboard(0);
		Bay grid = swb.getBays()[0];
		SwitchboardBayVis vis = new SwitchboardBayVis(grid, swb.getBusbars(), swb.getBreakers(), null);
		vis.setData(grid.getBreakers()[0], true, false, false);
	}
}
