/*
 * Runs EDISONDBWriter for a few seconds against RMI sources and reads back the single file it
 * writes into a temp dir. In the first test, a substation and a lithium battery virtual device
 * come from simulated configs and are served on RMI port 1099; the SOC and P columns must then
 * hold numbers. In the second test nothing is served, so those columns must read NaN. The writer
 * is stopped through its private sendStop method via reflection before the file is read.
 */
package test.siemensinverter.edisondbwriters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

import zallaro.syslab.comm.proxy.DeviceProxyImpl;
import zallaro.syslab.comm.typebased.rmi.LithiumBatteryRMIServer;
import zallaro.syslab.comm.typebased.rmi.StandardSubstationRMIServer;
import zallaro.syslab.hw.pollserver.battery.EVBatteryPollServer;
import zallaro.syslab.hw.pollserver.substation.StandardSubstationPollServer;
import zallaro.syslab.hw.virtualdevice.LithiumBatteryVirtualDevice;
import zallaro.syslab.hw.virtualdevice.SubstationVirtualDevice;
import zallaro.syslab.platform.serviceLocator.ServiceLocator;
import zallaro.syslab.test.SimulatedUnits;

/**
 * EDISONDBWriter 3 logs EDISON battery 3 (switchboard 117-4 of conf/syslab11-conf.xml and
 * battery edison1 of conf/syslab23-conf.xml, both simulated and served over RMI on
 * 127.0.0.1:1099) into a ';' file; sources that are down are logged as NaN.
 */
public class EDISONDBWriterTest {

	@Test(timeout = 30000)
	public void batteryAndSwitchboardAreLogged() throws Exception {
		System.setProperty("edison.swb117.host", "127.0.0.1");
		System.setProperty("edison.batt3.host", "127.0.0.1");
		DeviceProxyImpl proxy = SimulatedUnits.proxy();
		StandardSubstationPollServer sps = new StandardSubstationPollServer(SimulatedUnits.simulatedConfig("conf/syslab11-conf.xml"));
		sps.start();
		EVBatteryPollServer bps = new EVBatteryPollServer(SimulatedUnits.simulatedConfig("conf/syslab23-conf.xml"));
		// The virtual devices are looked up by the names 117-4 and edison1 from the loaded
		// configs, then wrapped in RMI servers on registry port 1099.
		SubstationVirtualDevice swb = SimulatedUnits.find(SubstationVirtualDevice.class, "117-4");
		LithiumBatteryVirtualDevice batt = SimulatedUnits.find(LithiumBatteryVirtualDevice.class, "edison1");
		StandardSubstationRMIServer swbServer = new StandardSubstationRMIServer(swb, "typebased_RMI_Substation", "117-4", 1099);
		LithiumBatteryRMIServer battServer = new LithiumBatteryRMIServer(batt, "typebased_RMI_LithiumBattery", "edison1", 1099);
		File dir = Files.createTempDirectory("edisondb").toFile();
		EDISONDBWriter writer = null;
		try {
			writer = new EDISONDBWriter(3, dir.getPath());
			// 2.5 s gives the writer time to add at least one data row after the two header lines;
			// the size check below needs three lines.
			Thread.sleep(2500);
		} finally {
			if (writer != null) {
				// sendStop is private, so it is reached with getDeclaredMethod and setAccessible.
				Method stop = EDISONDBWriter.class.getDeclaredMethod("sendStop");
				stop.setAccessible(true);
				stop.invoke(writer);
			}
			// Shuts down the servers and unregisters the devices. Every substation found by the
			// service locator is dropped, not only 117-4.
			battServer.shutdown();
			swbServer.shutdown();
			sps.stop();
			proxy.unregisterVirtualDevice(batt);
			for (SubstationVirtualDevice s : ServiceLocator.GetInstance().GetServicesInheritingFrom(
					SubstationVirtualDevice.class.getName(), SubstationVirtualDevice.class))
				proxy.unregisterVirtualDevice(s);
		}
		File[] files = dir.listFiles();
		// Exactly one file is expected: line one is a fixed banner, line two the ';'-separated
		// header, and the lines after that are data rows.
		assertEquals(1, files.length);
		assertTrue(files[0].getName().startsWith("EDISON-"));
		List<String> lines = Files.readAllLines(files[0].toPath());
		files[0].delete();
		dir.delete();
		assertEquals("Data file written by EDISONDBWriter.", lines.get(0));
		String[] header = lines.get(1).split(";");
		assertTrue(lines.toString(), lines.size() >= 3);
		// The limit of -1 keeps trailing empty fields, so an empty last column still counts toward
		// the length check.
		String[] row = lines.get(2).split(";", -1);
		// one value per column; battery (SOC) and switchboard (P) values are read, not NaN
		assertEquals(lines.get(2), header.length, row.length);
		for (String column : new String[] { "SOC[%]", "P[kW]" }) {
			int i = java.util.Arrays.asList(header).indexOf(column);
			assertFalse(column + " in " + lines.get(2), row[i].contains("NaN") || row[i].isEmpty());
		}
	}

	@Test(timeout = 30000)
	public void sourcesDownAtStartAreLoggedAsNaN() throws Exception {
		System.setProperty("edison.swb117.host", "127.0.0.1");
		System.setProperty("edison.batt3.host", "127.0.0.1");
		File dir = Files.createTempDirectory("edisondb").toFile();
		EDISONDBWriter writer = new EDISONDBWriter(3, dir.getPath());
		// No servers run in this test, so both sources are down from the start and their columns
		// must come out as NaN.
		Thread.sleep(2000);
		Method stop = EDISONDBWriter.class.getDeclaredMethod("sendStop");
		stop.setAccessible(true);
		stop.invoke(writer);
		File[] files = dir.listFiles();
		List<String> lines = Files.readAllLines(files[0].toPath());
		files[0].delete();
		dir.delete();
		assertTrue(lines.toString(), lines.size() >= 3);
		String[] header = lines.get(1).split(";");
		String[] row = lines.get(2).split(";", -1);
		for (String column : new String[] { "SOC[%]", "P[kW]" }) {
			assertEquals(column + " in " + lines.get(2), "NaN", row[java.util.Arrays.asList(header).indexOf(column)]);
		}
	}
}
