package test.edam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;

import net.wimpi.modbus.ModbusCoupler;
import net.wimpi.modbus.net.ModbusTCPListener;
import net.wimpi.modbus.procimg.SimpleProcessImage;
import net.wimpi.modbus.procimg.SimpleRegister;

/**
 * TempTest's poll server reads the EDAM temperature registers from a Modbus TCP slave on
 * 127.0.0.1:502 (a jamod listener standing in for the EDAM unit).
 */
public class TempSensorsPollServerTest {

	/**
	 * Probes whether port 502 can be bound here, and closes the socket at once so the listener can
	 * take it.
	 */
	private static boolean canBind502() {
		try (ServerSocket s = new ServerSocket(502, 1, InetAddress.getByName("127.0.0.1"))) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Test
	public void temperaturesAreScaledFromTheRegisters() throws Exception {
		assumeTrue("port 502 on 127.0.0.1 is needed", canBind502());
		SimpleProcessImage spi = new SimpleProcessImage();
		// Adds registers 0 to 40026, so that indexes 40000, 40001 and 40010 exist for the values
		// set below.
		for (int i = 0; i < 40027; i++) {
			spi.addRegister(new SimpleRegister(0));
		}
		// 23450 thousandths of a degree is the 23.45 checked below.
		spi.getRegister(40000).setValue(23450);
		// registers are signed: 0xFFF6 is -10, that is -0.01 degrees
		spi.getRegister(40001).setValue(0xFFF6);
		spi.getRegister(40010).setValue(30125);
		ModbusCoupler.getReference().setProcessImage(spi);
		ModbusTCPListener listener = new ModbusTCPListener(1, InetAddress.getByName("127.0.0.1"));
		listener.setPort(502);
		listener.start();

		TempSensorsPollServer cli = new TempSensorsPollServer("127.0.0.1", null);
		try {
			cli.start();
			// NaN means no poll has finished yet; the loop waits at most 100 × 50 ms = 5 s before
			// the asserts.
			for (int i = 0; i < 100 && Double.isNaN(cli.getTemperature0()); i++) {
				Thread.sleep(50);
			}
			assertEquals(23.45, cli.getTemperature0(), 1e-9);
			assertEquals(-0.01, cli.getTemperature1(), 1e-9);
			assertEquals(30.125, cli.getMaxTemperature0(), 1e-9);
		} finally {
			cli.stop();
			listener.stop();
		}
	}
}
