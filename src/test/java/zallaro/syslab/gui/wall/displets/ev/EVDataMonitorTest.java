package zallaro.syslab.gui.wall.displets.ev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.rrd4j.core.Util;

import zallaro.syslab.comm.proxy.DeviceProxyImpl;
import zallaro.syslab.comm.typebased.rmi.LithiumBatteryRMIServer;
import zallaro.syslab.gui.wall.displets.evbattery.EVBatteryDataMonitor;
import zallaro.syslab.hw.pollserver.battery.EVBatteryPollServer;
import zallaro.syslab.hw.virtualdevice.LithiumBatteryVirtualDevice;
import zallaro.syslab.test.SimulatedUnits;

/**
 * The EV displet's monitor runs the EV model from the shipped files (-Dev.driving.dir=data/driving)
 * against battery edison1 of conf/syslab21-conf.xml (simulated, served over RMI on 127.0.0.1:1099) and
 * keeps sampling it into a new ev2.rrd from the first sample on.
 */
public class EVDataMonitorTest {

	@Test(timeout = 30000)
	public void firstRunSamplesTheModel() throws Exception {
		System.setProperty("ev.driving.dir", "data/driving");
		System.setProperty("edison.batt1.host", "127.0.0.1");
		DeviceProxyImpl proxy = SimulatedUnits.proxy();
		new EVBatteryPollServer(SimulatedUnits.simulatedConfig("conf/syslab21-conf.xml"));
		LithiumBatteryVirtualDevice batt = SimulatedUnits.find(LithiumBatteryVirtualDevice.class, "edison1");
		LithiumBatteryRMIServer server = new LithiumBatteryRMIServer(batt, "typebased_RMI_LithiumBattery", "edison1", 1099);
		File rrd = new File(EVDataMonitor.DBFILENAME);
		rrd.delete();
		long t0 = Util.getTimestamp();
		EVDataMonitor monitor = EVDataMonitor.getDataMonitor();
		try {
			Thread.sleep(5000);
			// the controller has read the battery's SOC and the monitor is still sampling it
			assertTrue("SOC " + monitor.getLatestSOC(), monitor.getLatestSOC() > 0);
			assertTrue(monitor.getDB().getLastUpdateTime() >= t0 + 3);
		} finally {
			monitor.kill();
			server.shutdown();
			proxy.unregisterVirtualDevice(batt);
			rrd.delete();
		}
	}

	/** The EV battery panels' shared monitor is the one of the bay asked for, bay 2 after bay 1 too. */
	@Test(timeout = 30000)
	public void batteryMonitorOfEachBay() throws Exception {
		File rrd1 = new File(EVBatteryDataMonitor.DBFILENAME1), rrd2 = new File(EVBatteryDataMonitor.DBFILENAME2);
		boolean had1 = rrd1.exists(), had2 = rrd2.exists();
		EVBatteryDataMonitor bay1 = EVBatteryDataMonitor.getDataMonitor(1);
		EVBatteryDataMonitor bay2 = EVBatteryDataMonitor.getDataMonitor(2);
		try {
			assertEquals(EVBatteryDataMonitor.DBFILENAME2, bay2.getDBFileName());
			assertSame(bay1, EVBatteryDataMonitor.getDataMonitor(1));
		} finally {
			bay1.kill();
			bay2.kill();
			// The monitors make their rrd files in the working directory; only files made here go.
			if (!had1)
				rrd1.delete();
			if (!had2)
				rrd2.delete();
		}
	}
}
