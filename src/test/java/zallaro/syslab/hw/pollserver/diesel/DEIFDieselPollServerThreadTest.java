/*
 * Tests private steps of the DEIF genset poll worker by reflection, without a serial line. Each
 * test builds a worker on a port name, opens a private method, and passes it a ModbusTransaction
 * made by java.lang.reflect.Proxy whose handler answers every call with null. One test checks that
 * an interrupt during a request reaches the caller. The other checks which register and raw value
 * a queued setpoint is written as.
 */
package zallaro.syslab.hw.pollserver.diesel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Stack;

import org.junit.Test;

import net.wimpi.modbus.io.ModbusTransaction;
import net.wimpi.modbus.msg.WriteMultipleRegistersRequest;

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
		// Every call on this transaction returns null, so the request gets no response.
		ModbusTransaction noAnswer = (ModbusTransaction) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ModbusTransaction.class }, (p, m, a) -> null);
		// Interrupting the current thread beforehand makes the first interruptible wait inside
		// doRequest throw at once.
		Thread.currentThread().interrupt();
		try {
			doRequest.invoke(worker, noAnswer, 3, new int[] { 4, 12 }, 3);
			fail("the interrupt was swallowed");
		} catch (InvocationTargetException e) {
			// Method.invoke wraps whatever doRequest throws in InvocationTargetException, so the
			// cause is checked.
			assertTrue(e.getCause() instanceof InterruptedException);
		} finally {
			// Clears the interrupt flag whatever the outcome, so later tests on this JUnit thread
			// start uninterrupted.
			Thread.interrupted();
		}
	}

	@Test
	public void setpointIsWrittenAsTheNearestRawValue() throws Exception {
		DEIFDieselPollServerThread worker = new DEIFDieselPollServerThread("/tmp/ttyDEIFNone", 9600);
		worker.insert10Command("FreqCtrlDB", 0.3);
		Field f = DEIFDieselPollServerThread.class.getDeclaredField("stack10");
		f.setAccessible(true);
		// Taking the queued command off the stack lets it be passed straight to sendCommand, with
		// no poll loop running.
		Object command = ((Stack<?>) f.get(worker)).remove(0);
		// The command's class is found through the object itself, since the test never names that
		// type.
		Method send = DEIFDieselPollServerThread.class.getDeclaredMethod("sendCommand", ModbusTransaction.class,
				int.class, command.getClass());
		send.setAccessible(true);
		WriteMultipleRegistersRequest[] sent = new WriteMultipleRegistersRequest[1];
		// Records the request handed to setRequest, so its register reference and value can be
		// read afterwards.
		ModbusTransaction recorder = (ModbusTransaction) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ModbusTransaction.class }, (p, m, a) -> {
					if (m.getName().equals("setRequest"))
						sent[0] = (WriteMultipleRegistersRequest) a[0];
					return null;
				});
		send.invoke(worker, recorder, 3, command);
		assertEquals(4101, sent[0].getReference());
		assertEquals(3, sent[0].getRegisterValue(0));
	}
}
