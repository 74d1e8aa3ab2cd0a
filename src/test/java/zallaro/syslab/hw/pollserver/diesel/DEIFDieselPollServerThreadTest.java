package zallaro.syslab.hw.pollserver.diesel;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.Test;

import net.wimpi.modbus.io.ModbusTransaction;

/**
 * The DEIF genset's poll worker. DEIFDieselPollServer.stop() ends it by an interrupt, which
 * mostly reaches it in the pause after a transaction; the worker's run() ends on it.
 */
public class DEIFDieselPollServerThreadTest {

	@Test
	public void interruptInThePauseAfterARequestIsPassedOn() throws Exception {
		DEIFDieselPollServerThread worker = new DEIFDieselPollServerThread("/tmp/ttyDEIFNone", 9600);
		Method doRequest = DEIFDieselPollServerThread.class.getDeclaredMethod("doRequest", ModbusTransaction.class,
				int.class, int[].class, int.class);
		doRequest.setAccessible(true);
		ModbusTransaction noAnswer = (ModbusTransaction) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ModbusTransaction.class }, (p, m, a) -> null);
		Thread.currentThread().interrupt();
		try {
			doRequest.invoke(worker, noAnswer, 3, new int[] { 4, 12 }, 3);
			fail("the interrupt was swallowed");
		} catch (InvocationTargetException e) {
			assertTrue(e.getCause() instanceof InterruptedException);
		} finally {
			Thread.interrupted();
		}
	}
}
