package zallaro.syslab.hw.pollserver.substation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import zallaro.syslab.comm.proxy.DeviceProxyImpl;
import zallaro.syslab.config.device.substation.Breaker;
import zallaro.syslab.hw.virtualdevice.SubstationVirtualDevice;
import zallaro.syslab.test.SimulatedUnits;

/**
 * The interlock of the simulated switchboard of conf/syslab-test/swb.xml keeps Grid-Bay1 open
 * while SYSLAB-Bay1, the other breaker of the bay, is closed.
 */
public class StandardSubstationPollServerTest {

	@Test(timeout = 20000)
	public void interlockHoldsInSimulateMode() throws Exception {
		DeviceProxyImpl proxy = SimulatedUnits.proxy();
		StandardSubstationPollServer ps = new StandardSubstationPollServer("conf/syslab-test/swb.xml");
		SubstationVirtualDevice vd = SimulatedUnits.find(SubstationVirtualDevice.class, "swb-test");
		try {
			Breaker[] bay1 = ps.getConfig().getSwitchboard(0).getBays()[0].getBreakers();
			// bay1[0] is closed first; with it closed, the interlock has to hold the bay's other
			// breaker open.
			ps.closeBreaker(bay1[0]);
			assertTrue(ps.isBreakerClosed(bay1[0]));
			// The device already reports that Grid and Bay1 cannot be connected.
			assertFalse(vd.canConnect("Grid", "Bay1").value);
			ps.closeBreaker(bay1[1]);
			// The close request is refused, so the second breaker still reads open.
			assertTrue(ps.isBreakerOpen(bay1[1]));
		} finally {
			proxy.unregisterVirtualDevice(vd);
		}
	}
}
