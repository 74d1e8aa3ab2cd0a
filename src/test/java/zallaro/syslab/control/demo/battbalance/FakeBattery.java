/*
 * Overrides the simulated flow battery's frequency, SOC and power readings with fields the tests
 * set, and records every power setpoint it gets. serve() writes a one-battery hardware file to a
 * temporary file, builds the poll server from it and publishes the batt1 virtual device over RMI.
 * close() shuts that RMI server down and unregisters the device from the shared proxy.
 */
package zallaro.syslab.control.demo.battbalance;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import zallaro.syslab.comm.typebased.rmi.VRBBatteryRMIServer;
import zallaro.syslab.test.SimulatedUnits;
import zallaro.syslab.hw.pollserver.battery.FlowBatteryPollServer;
import zallaro.syslab.hw.virtualdevice.VRBBatteryVirtualDevice;

/**
 * Test stand-in for the vanadium battery batt1: a simulated flow battery poll server whose
 * frequency and SOC the test sets and whose power setpoints it records, served as
 * typebased_RMI_Battery batt1 on 127.0.0.1:1099 (the programs read the host from syslab.batt.host).
 */
public class FakeBattery extends FlowBatteryPollServer {
	/**
	 * Volatile because the programs under test read these fields on their own threads while the
	 * test thread writes them.
	 */
	volatile double frequency = 50.0;
	volatile double soc = 50.0;
	volatile double p = 0.0;
	/**
	 * Counted in getACFrequency, so a test can wait until the controller has polled a few times
	 * before it changes the frequency.
	 */
	volatile int frequencyReads = 0;
	/**
	 * Unbounded, so setP never blocks its caller; tests poll it with a timeout.
	 */
	final BlockingQueue<Double> setpoints = new LinkedBlockingQueue<>();
	private VRBBatteryRMIServer server;

	static FakeBattery serve() throws Exception {
		// Set before anything is published, so the programs under test look up the battery on
		// loopback.
		System.setProperty("syslab.batt.host", "127.0.0.1");
		SimulatedUnits.proxy();
		File f = File.createTempFile("batt1", ".xml");
		f.deleteOnExit();
		Files.write(f.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<device name=\"Vanadium battery\"><pollserver type=\"VRBBattery\" simulate=\"true\">\n"
				+ " <battery name=\"batt1\" manufacturer=\"VRB Power Systems\" serial=\"1\" type=\"VRB-ESS15kW\" location=\"lab\"\n"
				+ "  longitude=\"12.1\" latitude=\"55.7\" altitude=\"6.0\" ratedPac=\"15\" ratedQac=\"12\" ratedSac=\"20\"\n"
				+ "  ratedUac=\"400\" ratedFac=\"50\" maxPac=\"20\" ratedCap=\"120\" maxPChrg=\"15\" maxPDischrg=\"15\" lowSOC=\"-5\" highSOC=\"105\">\n"
				+ "  <inverter name=\"PCS\" manufacturer=\"IE\" type=\"x\" serial=\"x\" location=\"lab\"/>\n"
				+ "  <interface type=\"modbus\" ipAddress=\"127.0.0.1\"/>\n"
				+ " </battery></pollserver></device>\n").getBytes("UTF-8"));
		// The poll server is built from the temporary file's path, which deleteOnExit keeps until
		// the JVM ends.
		FakeBattery b = new FakeBattery(f.getPath());
		b.server = new VRBBatteryRMIServer(SimulatedUnits.find(VRBBatteryVirtualDevice.class, "batt1"),
				"typebased_RMI_Battery", "batt1", 1099);
		return b;
	}

	private FakeBattery(String configFile) {
		super(configFile);
	}

	void close() {
		server.shutdown();
		SimulatedUnits.proxy().unregisterVirtualDevice(SimulatedUnits.find(VRBBatteryVirtualDevice.class, "batt1"));
	}

	@Override
	public double getACFrequency() {
		frequencyReads++;
		return frequency;
	}

	@Override
	public double getSOC() {
		return soc;
	}

	@Override
	public double getACActivePower() {
		return p;
	}

	@Override
	public void setP(double P) {
		p = P;
		// Also becomes the measured power, so the next reading of active power returns the last
		// setpoint, as the droop test's -1 kW step relies on.
		setpoints.add(P);
	}
}
