/*
 * Builds a PV virtual device on a poll server whose calls a dynamic proxy answers, puts a
 * PVSystemModbusServer for unit 3 behind a TCP listener, and reads the input registers back
 * through a Modbus TCP master. The readings check how ratings, frequency, signed active power and
 * an unknown setpoint are scaled into 16-bit words. A second test starts a server twice on one
 * coupler and checks that register 0 is written as soon as the constructor returns.
 */
package zallaro.syslab.comm.modbus.servers;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.net.InetAddress;

import javax.xml.bind.JAXBContext;

import net.wimpi.modbus.io.ModbusTCPTransaction;
import net.wimpi.modbus.msg.ReadInputRegistersRequest;
import net.wimpi.modbus.msg.ReadInputRegistersResponse;
import net.wimpi.modbus.net.TCPMasterConnection;
import net.wimpi.modbus.procimg.SimpleProcessImage;

import org.junit.Test;

import zallaro.syslab.comm.modbus.jamodext.MultiUnitModbusCoupler;
import zallaro.syslab.comm.modbus.jamodext.MultiUnitModbusTCPListener;
import zallaro.syslab.comm.proxy.DeviceProxyImpl;
import zallaro.syslab.config.device.PowerLynxSolarConfig;
import zallaro.syslab.config.device.solar.PowerLynxCommInterfaceData;
import zallaro.syslab.hw.pollserver.pv.PVPollServer;
import zallaro.syslab.hw.virtualdevice.PVVirtualDevice;
import zallaro.syslab.model.devices.PVInverterState;
import zallaro.syslab.platform.serviceLocator.ServiceLocator;

/**
 * A PV system's data in the "DER interface v1" input registers of its Modbus unit.
 */
public class PVSystemModbusServerTest {

	@Test
	public void inputRegistersCarryTheScaledDeviceData() throws Exception {
		// A DeviceProxyImpl is made only when the service locator holds none, so tests run in one
		// JVM don't make a second one.
		if (ServiceLocator.GetInstance().GetService(DeviceProxyImpl.class.getName()) == null) {
			new DeviceProxyImpl("modbus-test");
		}
		// These ratings are what registers 2 and 4 carry below: ratedU 400 becomes 4000 and
		// ratedPac 15 becomes 1500.
		final PowerLynxSolarConfig config = (PowerLynxSolarConfig) JAXBContext.newInstance(PowerLynxSolarConfig.class, PowerLynxCommInterfaceData.class)
				.createUnmarshaller().unmarshal(new StringReader("<pv><inverter name=\"inv1\" ratedPac=\"15\" ratedQ=\"5\""
						+ " ratedS=\"16\" ratedU=\"400\" ratedf=\"50\" maxPac=\"15\"/></pv>"));
		// Calls not named in the switch get 0.0 when they return double and null otherwise, so
		// only the listed readings carry non-zero values.
		PVPollServer ps = (PVPollServer) Proxy.newProxyInstance(PVPollServer.class.getClassLoader(), new Class<?>[] { PVPollServer.class },
				(proxy, method, args) -> {
					switch (method.getName()) {
					case "getConfig":
						return config;
					case "getACActivePower":
						return -12.34;
					case "getACFrequency":
						return 50.02;
					case "getPacLimit":
						return Double.NaN;
					case "getInverterState":
						return new PVInverterState(0x200);
					default:
						return method.getReturnType() == double.class ? (Object) 0.0 : null;
					}
				});
		PVVirtualDevice vd = new PVVirtualDevice(ps, "pv-modbus-test", 0);

		MultiUnitModbusCoupler coupler = new MultiUnitModbusCoupler(new SimpleProcessImage());
		coupler.setMaster(false);
		coupler.setUnitID(3);
		// The listener serves only this coupler, so unit 3 on port 10522 answers from the process
		// image that the server fills.
		MultiUnitModbusTCPListener listener = new MultiUnitModbusTCPListener(1, new MultiUnitModbusCoupler[] { coupler });
		listener.setPort(10522);
		listener.start();
		PVSystemModbusServer server = new PVSystemModbusServer(vd, "modbus", "pv-modbus-test", 10522, coupler, 3, 50);
		TCPMasterConnection con = new TCPMasterConnection(InetAddress.getLoopbackAddress());
		try {
			con.setPort(10522);
			con.connect();
			ReadInputRegistersRequest req = new ReadInputRegistersRequest(0, 23);
			req.setUnitID(3);
			ModbusTCPTransaction trans = new ModbusTCPTransaction(con);
			trans.setRequest(req);
			ReadInputRegistersResponse res = null;
			// The server fills the registers after it has started, so the request is repeated up
			// to 40 times, 50 ms apart (about 2 s), until register 16 holds the non-zero power.
			for (int i = 0; i < 40 && (res == null || res.getRegisterValue(16) == 0); i++) {
				Thread.sleep(50);
				trans.execute();
				res = (ReadInputRegistersResponse) trans.getResponse();
			}
			assertEquals(PVSystemModbusServer.INTERFACE_VERSION, res.getRegisterValue(0));
			assertEquals(4000, res.getRegisterValue(2)); // rated U x10
			assertEquals(1500, res.getRegisterValue(4)); // rated P x100
			assertEquals(5002, res.getRegisterValue(15)); // f x100
			// getRegisterValue gives the unsigned 16-bit word, 64302 here, and the short cast
			// turns it back into -1234.
			assertEquals(-1234, (short) res.getRegisterValue(16)); // P x100, signed
			assertEquals(0x8000, res.getRegisterValue(21)); // setpoint P unknown (NaN, signed)
		} finally {
			// Runs even when an assertion fails: the client is closed first, then the server, then
			// the listener on port 10522.
			con.close();
			server.stop();
			listener.stop();
		}
	}

	/** A unit's server started again on the same process image, as a restarted Modbus app's is, fills it from register 0. */
	@Test
	public void aServerStartedAgainOnItsProcessImageFillsItFromRegisterZero() throws Exception {
		if (ServiceLocator.GetInstance().GetService(DeviceProxyImpl.class.getName()) == null) {
			new DeviceProxyImpl("modbus-test");
		}
		final PowerLynxSolarConfig config = (PowerLynxSolarConfig) JAXBContext.newInstance(PowerLynxSolarConfig.class, PowerLynxCommInterfaceData.class)
				.createUnmarshaller().unmarshal(new StringReader("<pv><inverter name=\"inv1\" ratedPac=\"15\"/></pv>"));
		PVPollServer ps = (PVPollServer) Proxy.newProxyInstance(PVPollServer.class.getClassLoader(), new Class<?>[] { PVPollServer.class },
				(proxy, method, args) -> method.getName().equals("getConfig") ? config : method.getReturnType() == double.class ? (Object) 0.0 : null);
		PVVirtualDevice vd = new PVVirtualDevice(ps, "pv-modbus-restart", 0);
		MultiUnitModbusCoupler coupler = new MultiUnitModbusCoupler(new SimpleProcessImage());
		// The first server is stopped at once, as when the app restarts; the second reuses the
		// same coupler and process image.
		new PVSystemModbusServer(vd, "modbus", "pv-modbus-restart", 10523, coupler, 4, 50).stop();
		PVSystemModbusServer server = new PVSystemModbusServer(vd, "modbus", "pv-modbus-restart", 10523, coupler, 4, 50);
		try {
			// This is read straight after the constructor returns, with no waiting, so the version
			// must already be in register 0.
			assertEquals(PVSystemModbusServer.INTERFACE_VERSION, coupler.getProcessImage().getInputRegister(0).getValue());
		} finally {
			server.stop();
		}
	}
}
