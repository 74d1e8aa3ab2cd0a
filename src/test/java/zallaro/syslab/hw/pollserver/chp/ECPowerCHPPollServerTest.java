/*
 * Runs the CHP poll server end to end. A Python script serves a pseudo terminal and plays the
 * unit, printing one line per state change. PollServerWrapper starts the server on a copy of the
 * hardware file that points at that terminal. A Modbus TCP listener on port 10532 exposes the
 * simulated chp1 through CHPUnitModbusServer. Register writes from a master connection must reach
 * the script, whose printed lines are read back in order, and a final input register read checks a
 * rating.
 */
package zallaro.syslab.hw.pollserver.chp;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import net.wimpi.modbus.io.ModbusTCPTransaction;
import net.wimpi.modbus.msg.ModbusRequest;
import net.wimpi.modbus.msg.ReadInputRegistersRequest;
import net.wimpi.modbus.msg.ReadInputRegistersResponse;
import net.wimpi.modbus.msg.WriteSingleRegisterRequest;
import net.wimpi.modbus.net.TCPMasterConnection;
import net.wimpi.modbus.procimg.SimpleProcessImage;
import net.wimpi.modbus.procimg.SimpleRegister;

import org.junit.Test;

import zallaro.syslab.comm.modbus.jamodext.MultiUnitModbusCoupler;
import zallaro.syslab.comm.modbus.jamodext.MultiUnitModbusTCPListener;
import zallaro.syslab.comm.modbus.servers.CHPUnitModbusServer;
import zallaro.syslab.hw.virtualdevice.CHPVirtualDevice;
import zallaro.syslab.platform.HostedApp.Status;
import zallaro.syslab.platform.apps.PollServerWrapper;
import zallaro.syslab.test.SimulatedUnits;

/**
 * The EC Power CHP poll server, started by PollServerWrapper on the port its hardware file names,
 * drives the unit's stand-in (stubs/hw/ecpower_chp.py) with the commands its Modbus unit takes, and
 * the unit's ratings read back through that Modbus unit.
 */
public class ECPowerCHPPollServerTest {

	@Test(timeout = 30000)
	public void modbusCommandsReachTheUnitOnItsSerialLine() throws Exception {
		// The process id in the path keeps two runs on one host from using the same port path.
		String port = "/tmp/ttyCHP" + ProcessHandle.current().pid();
		// Stderr is merged into stdout, so said sees every line the script writes; the port path
		// is the script's only argument.
		Process unit = new ProcessBuilder("python3", "stubs/hw/ecpower_chp.py", port).redirectErrorStream(true).start();
		BufferedReader said = new BufferedReader(new InputStreamReader(unit.getInputStream(), StandardCharsets.UTF_8));
		said.readLine(); // the pseudo terminal, linked as port
		// The RXTX library takes this property as the list of serial ports it may open, and the
		// pseudo terminal path is not a standard device name.
		System.setProperty("gnu.io.rxtx.SerialPorts", port);
		File hw = File.createTempFile("hardware", ".xml");
		hw.deleteOnExit();
		// Every /dev/ttyS0 in the copied hardware file becomes the pseudo terminal path, so the
		// poll server opens the script's line and not a real port.
		Files.write(hw.toPath(), new String(Files.readAllBytes(Paths.get("conf/syslab-x02/hardware.xml")), StandardCharsets.UTF_8)
				.replace("/dev/ttyS0", port).getBytes(StandardCharsets.UTF_8));
		// Registers the simulated units with a device proxy; chp1 is looked up from them further
		// down.
		SimulatedUnits.proxy();
		PollServerWrapper w = new PollServerWrapper();
		w.setServerClass("chp.ECPowerCHPPollServer");
		w.setConfigFile(hw.getPath());
		// Setting Starting launches the server without waiting; the loop polls until the wrapper
		// reports Running, bounded only by the test timeout.
		w.setStatus(Status.Starting);
		while (w.getStatus() != Status.Running)
			Thread.sleep(50);

		// A slave coupler for unit 1 over an empty process image, which the listener below serves.
		MultiUnitModbusCoupler coupler = new MultiUnitModbusCoupler(new SimpleProcessImage());
		coupler.setMaster(false);
		coupler.setUnitID(1);
		MultiUnitModbusTCPListener listener = new MultiUnitModbusTCPListener(1, new MultiUnitModbusCoupler[] { coupler });
		listener.setPort(10532);
		listener.start();
		CHPUnitModbusServer server = new CHPUnitModbusServer(SimulatedUnits.find(CHPVirtualDevice.class, "chp1"), "modbus", "chp1",
				10532, coupler, 1, 50);
		TCPMasterConnection con = new TCPMasterConnection(InetAddress.getLoopbackAddress());
		try {
			con.setPort(10532);
			con.connect();
			// the unit is started by the Modbus unit's first cycle (its command register starts at 0)
			assertEquals("unit running, setpoint 0.0 kW", said.readLine());
			// 1234 in hundredths of a kW is 12.34 kW, which the script prints rounded as 12.3 kW.
			execute(con, new WriteSingleRegisterRequest(5, new SimpleRegister(1234))); // set point P x100
			assertEquals("unit running, setpoint 12.3 kW", said.readLine());
			// Writing 1 to register 0, the command register, stops the unit; the set point stays
			// at 12.3 kW.
			execute(con, new WriteSingleRegisterRequest(0, new SimpleRegister(1))); // stop
			assertEquals("unit stopped, setpoint 12.3 kW", said.readLine());
			// Reads 23 input registers from address 0; index 4 holds rated power in hundredths, so
			// 1500 is 15.0 kW.
			ReadInputRegistersResponse res = (ReadInputRegistersResponse) execute(con, new ReadInputRegistersRequest(0, 23));
			assertEquals(1500, res.getRegisterValue(4)); // rated P x100
		} finally {
			// Teardown runs in reverse order of setup: master connection, unit server, listener,
			// poll server, then the script process.
			con.close();
			server.stop();
			listener.stop();
			w.setStatus(Status.Stopping);
			unit.destroy();
		}
	}

	/**
	 * Sends one request to unit 1 over the open connection and returns the raw response, which
	 * callers cast to the type they expect.
	 */
	private static Object execute(TCPMasterConnection con, ModbusRequest req) throws Exception {
		req.setUnitID(1);
		ModbusTCPTransaction trans = new ModbusTCPTransaction(con);
		trans.setRequest(req);
		trans.execute();
		return trans.getResponse();
	}
}
