/*
 * Tests the Gaia turbine poll server in three ways: started through PollServerWrapper against a
 * simulated turbine, fed one hand-built data frame through transactionArrived, and through its
 * parts (GaiaResponse parsing, PollRotation and the poll thread) used on their own. One proxy is
 * shared by every test. Each configuration is a temporary XML file naming the turbine, and virtual
 * devices are found by scanning ServiceLocator for that name. The two turbine ids used are
 * unregistered after the class.
 */
package zallaro.syslab.hw.pollserver.wind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import zallaro.syslab.comm.proxy.DeviceProxyImpl;
import zallaro.syslab.hw.pollserver.wind.gaia.DataRequest;
import zallaro.syslab.hw.pollserver.wind.gaia.GaiaResponse;
import zallaro.syslab.hw.pollserver.wind.gaia.GaiaTransaction;
import zallaro.syslab.hw.pollserver.wind.gaia.PollRotation;
import zallaro.syslab.hw.pollserver.wind.gaia.ResponseConsumer;
import zallaro.syslab.hw.virtualdevice.WindTurbineVirtualDevice;
import zallaro.syslab.model.devices.WindTurbineState;
import zallaro.syslab.platform.HostedApp.Status;
import zallaro.syslab.platform.apps.PollServerWrapper;
import zallaro.syslab.platform.serviceLocator.ServiceLocator;
import test.SerialLinePair;

/**
 * A poll server started by PollServerWrapper fills a virtual device registered at the device
 * proxy (simulated Gaia turbine), and a turbine data frame is decoded into the virtual device.
 */
public class GaiaPollServerTest {

	/**
	 * Set once before any test runs and used by every test and by tearDown.
	 */
	private static DeviceProxyImpl proxy;

	@BeforeClass
	public static void setUpProxy() {
		// What DeviceProxyWrapper does before the poll servers start (without its XML-RPC server).
		proxy = (DeviceProxyImpl) ServiceLocator.GetInstance().GetService(DeviceProxyImpl.class.getName());
		// Reuses a proxy that an earlier test in the same JVM left registered, and creates one
		// only if there is none.
		if (proxy == null)
			proxy = new DeviceProxyImpl("testnode");
	}

	@AfterClass
	public static void tearDown() {
		// Covers both ids the tests register; find returns null for one that was never created, so
		// it is skipped.
		for (String vd : new String[] { "gaiasim", "gaiareal" }) {
			WindTurbineVirtualDevice d = find(vd);
			if (d != null)
				proxy.unregisterVirtualDevice(d);
		}
	}

	/**
	 * The turbine name becomes the virtual device id, and simulate selects simulated data instead
	 * of the serial port given in the interface element.
	 */
	private static File config(String turbine, boolean simulate) throws Exception {
		File f = File.createTempFile("gaia", ".xml");
		f.deleteOnExit();
		Files.write(f.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<device name=\"Gaia turbine\">\n"
				+ " <pollserver type=\"GaiaWTGS\" simulate=\"" + simulate + "\">\n"
				+ "  <turbine name=\"" + turbine + "\" manufacturer=\"Gaia A/S\" serial=\"1\" type=\"11kW\" location=\"lab\"\n"
				+ "   longitude=\"12.1\" latitude=\"55.7\" altitude=\"9.5\"\n"
				+ "   ratedP=\"11.0\" ratedQ=\"10.0\" ratedS=\"15.0\" ratedU=\"400.0\" ratedf=\"50.0\">\n"
				+ "   <generator name=\"generator1\"/>\n"
				+ "   <interface ttyPort=\"/dev/null-gaia\"/>\n"
				+ "  </turbine>\n"
				+ " </pollserver>\n"
				+ "</device>\n").getBytes("UTF-8"));
		return f;
	}

	/**
	 * Returns the first registered wind turbine device whose id matches, or null if there is none.
	 */
	private static WindTurbineVirtualDevice find(String id) {
		for (WindTurbineVirtualDevice vd : ServiceLocator.GetInstance().GetServicesInheritingFrom(
				WindTurbineVirtualDevice.class.getName(), WindTurbineVirtualDevice.class))
			if (vd.getDeviceID().equals(id))
				return vd;
		return null;
	}

	@Test(timeout = 15000)
	public void wrapperStartsSimulatedTurbineWhoseDeviceAnswers() throws Exception {
		PollServerWrapper w = new PollServerWrapper();
		// The class name is given relative to the poll server package, as in a software.xml.
		w.setServerClass("wind.GaiaPollServer");
		w.setConfigFile(config("gaiasim", true).getPath());
		w.setStatus(Status.Starting);
		try {
			// The wrapper starts the server asynchronously, so the test polls the status; the 15 s
			// timeout bounds this loop and the next one.
			while (w.getStatus() != Status.Running)
				Thread.sleep(50);
			assertTrue(proxy.getVDs().contains("gaiasim"));
			assertEquals("Wind", proxy.getVDType("gaiasim"));
			WindTurbineVirtualDevice vd = find("gaiasim");

			// Power reads NaN until the first simulated sample has arrived.
			while (Double.isNaN(vd.getACActivePower().value))
				Thread.sleep(50);
			assertTrue(vd.isRunning().value);
			// phase voltage from the rated line voltage, line voltage back through the device
			assertEquals(400.0, vd.getACVoltages().getPhaseAB().value, 5.0);

			// The stop is not immediate, so the test waits 700 ms before expecting the unit
			// stopped with zero power.
			vd.stopUnit();
			Thread.sleep(700);
			assertFalse(vd.isRunning().value);
			assertEquals(0.0, vd.getACActivePower().value, 0.0);
		} finally {
			w.setStatus(Status.Stopping);
		}
	}

	@Test
	public void dataResponseFrameFillsVirtualDevice() throws Exception {
		// Built directly rather than through the wrapper, and with simulate off, so values come
		// only from the frame given below.
		GaiaPollServer ps = new GaiaPollServer(config("gaiareal", false).getPath());
		WindTurbineVirtualDevice vd = find("gaiareal");
		// nothing received yet: unknown
		assertTrue(Double.isNaN(vd.getACActivePower().value));
		assertEquals(-1, vd.getTurbineStatus().getStatus().status);

		// reply 0x060c with a 227 byte body, as the turbine controller sends it
		byte[] body = new byte[227];
		// Each field is a 16-bit little-endian value in tenths: 83 gives 8.3, 561 gives 56.1,
		// 10123 gives 1012.3 and 2312 gives 231.2.
		put(body, GaiaPollServer.OFS_STATUS, WindTurbineState.RUNNING);
		put(body, GaiaPollServer.OFS_WINDSPEED, 83);
		put(body, GaiaPollServer.OFS_ROTORRPM, 561);
		put(body, GaiaPollServer.OFS_GENERATORRPM, 10123);
		// -15 is stored as 0xF1 0xFF, so the power field must be read as signed to give -1.5.
		put(body, GaiaPollServer.OFS_POWER, -15); // motoring: -1.5 kW
		put(body, GaiaPollServer.OFS_VOLTAGE, 2312);
		// Six header bytes, the body and three trailing bytes; bytes 3 and 4 hold the command code
		// low byte first, byte 5 the body length, and only the last trailing byte is set.
		byte[] frame = new byte[6 + body.length + 3];
		frame[0] = 0x01; frame[1] = (byte) 0xFB; frame[2] = 0x01; frame[3] = 0x0C; frame[4] = 0x06;
		frame[5] = (byte) body.length;
		System.arraycopy(body, 0, frame, 6, body.length);
		frame[frame.length - 1] = 0x04;

		GaiaTransaction t = new GaiaTransaction(new DataRequest());
		t.setResponse(GaiaResponse.readFrom(new ByteArrayInputStream(frame)));
		ps.transactionArrived(t);

		assertEquals(-1.5, vd.getACActivePower().value, 1e-9);
		assertEquals(8.3, ps.getWindspeed(), 1e-9);
		assertEquals(56.1, ps.getRotorRPM(), 1e-9);
		assertEquals(1012.3, ps.getGeneratorRPM(), 1e-9);
		assertEquals(231.2, ps.getVoltage(), 1e-9);
		// the phase voltage, as line voltage like getACVoltages
		assertEquals(231.2 * Math.sqrt(3), vd.getBusVoltages().getPhaseAB().value, 1e-9);
		assertTrue(vd.isRunning().value);
	}

	@Test(timeout = 15000)
	public void frameStalledPastTheParseTimeoutIsNoResponse() throws Exception {
		// a data reply whose sender pauses after the command code for longer than readFrom's 5 s
		byte[] frame = new byte[6 + 227 + 3];
		frame[0] = 0x01; frame[1] = (byte) 0xFB; frame[2] = 0x01; frame[3] = 0x0C; frame[4] = 0x06;
		frame[5] = (byte) 227;
		frame[frame.length - 1] = 0x04;
		ByteArrayInputStream stalling = new ByteArrayInputStream(frame) {
			@Override
			public synchronized int read() {
				// Position 5 is the length byte, so the stall falls right after the command code
				// and lasts 5.1 s, 0.1 s beyond the parse limit.
				if (pos == 5) {
					try {
						Thread.sleep(5100);
					} catch (InterruptedException e) {
						// Restores the interrupt flag that catching the exception cleared.
						Thread.currentThread().interrupt();
					}
				}
				return super.read();
			}
		};
		assertNull(GaiaResponse.readFrom(stalling));
	}

	@Test(timeout = 5000)
	public void emptyRotationWaitsForARegularPollAddedLater() throws Exception {
		PollRotation rotation = new PollRotation();
		DataRequest poll = new DataRequest();
		new Thread(() -> {
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
			}
			rotation.addContinuousPoll(poll);
		}).start();
		// getNextPoll must block on the empty rotation until the poll is added 300 ms later; the 5
		// s timeout fails the test if it never returns.
		assertSame(poll, rotation.getNextPoll());
	}

	@Test(timeout = 20000)
	public void pollThreadEndsWhenPortCannotBeOpened() throws Exception {
		SerialLinePair line = new SerialLinePair("ga", "gb");
		PollRotation rotation = new PollRotation();
		rotation.addContinuousPoll(new DataRequest());
		AtomicInteger arrived = new AtomicInteger();
		GaiaPollServerThread pt = new GaiaPollServerThread(line.port, rotation, new ResponseConsumer() {
			public void transactionArrived(GaiaTransaction gt) { arrived.incrementAndGet(); }
			public void signalOtherRunning() { }
		});
		// The line is closed before the thread opens the port, so the open must fail.
		line.close(null); // the port goes away before the thread opens it
		Thread t = new Thread(pt);
		t.start();
		// pt.end() is called only after the join, and isAlive is checked right after it, so the
		// thread must have ended by itself within the 5 s.
		t.join(5000);
		pt.end();
		assertFalse("poll thread still runs on a closed link", t.isAlive());
		// The thread must deliver no transaction at all.
		assertEquals(0, arrived.get());
	}

	private static void put(byte[] b, int ofs, int v) {
		// Writes only the low 16 bits of v, low byte first.
		b[ofs] = (byte) v;
		b[ofs + 1] = (byte) (v >> 8);
	}
}
