/*
 * Serves several Modbus units on one TCP port, each answering from its own SimpleProcessImage.
 * unit() builds a coupler per unit, and start() puts them behind a listener on a port distinct to
 * each test. @After stops that listener. execute() sends one request over a fresh loopback
 * connection. The tests cover the project's test client, reads and writes routed by unit ID, and
 * exception responses for an unknown unit and for an address out of range.
 */
package zallaro.syslab.comm.modbus.jamodext;

import static org.junit.Assert.assertEquals;

import java.net.InetAddress;

import net.wimpi.modbus.Modbus;
import net.wimpi.modbus.ModbusSlaveException;
import net.wimpi.modbus.io.ModbusTCPTransaction;
import net.wimpi.modbus.msg.ModbusRequest;
import net.wimpi.modbus.msg.ModbusResponse;
import net.wimpi.modbus.msg.ReadInputRegistersRequest;
import net.wimpi.modbus.msg.ReadInputRegistersResponse;
import net.wimpi.modbus.msg.ReadMultipleRegistersRequest;
import net.wimpi.modbus.msg.ReadMultipleRegistersResponse;
import net.wimpi.modbus.msg.WriteMultipleRegistersRequest;
import net.wimpi.modbus.net.TCPMasterConnection;
import net.wimpi.modbus.procimg.Register;
import net.wimpi.modbus.procimg.SimpleInputRegister;
import net.wimpi.modbus.procimg.SimpleProcessImage;
import net.wimpi.modbus.procimg.SimpleRegister;

import org.junit.After;
import org.junit.Test;

import test.modbusserver.ModbusTestClient;

/**
 * One Modbus TCP port serving several units, each from its own process image.
 */
public class MultiUnitModbusTCPListenerTest {

	private MultiUnitModbusTCPListener listener;

	/** A slave unit with the given holding and input register values. */
	private static MultiUnitModbusCoupler unit(int unitId, int[] holding, int[] input) {
		// Registers are added in array order, so holding[i] sits at holding address i and input[i]
		// at input address i.
		SimpleProcessImage spi = new SimpleProcessImage();
		for (int v : holding) {
			spi.addRegister(new SimpleRegister(v));
		}
		for (int v : input) {
			spi.addInputRegister(new SimpleInputRegister(v));
		}
		MultiUnitModbusCoupler coupler = new MultiUnitModbusCoupler(spi);
		// Marks the coupler as the side that answers requests.
		coupler.setMaster(false);
		coupler.setUnitID(unitId);
		return coupler;
	}

	private void start(int port, MultiUnitModbusCoupler... couplers) throws Exception {
		listener = new MultiUnitModbusTCPListener(2, couplers);
		listener.setPort(port);
		listener.start();
	}

	@After
	public void stop() {
		if (listener != null) {
			listener.stop();
		}
	}

	/**
	 * Each call opens and closes its own connection, and the finally block closes it even when the
	 * transaction throws. An exception response reaches the caller as ModbusSlaveException, which
	 * exceptionCode relies on.
	 */
	private static ModbusResponse execute(int port, ModbusRequest request) throws Exception {
		TCPMasterConnection con = new TCPMasterConnection(InetAddress.getLoopbackAddress());
		con.setPort(port);
		con.connect();
		try {
			ModbusTCPTransaction trans = new ModbusTCPTransaction(con);
			trans.setRequest(request);
			trans.execute();
			return trans.getResponse();
		} finally {
			con.close();
		}
	}

	/** The project's test client (FC 4 to unit 11, FC 3 and 6 to unit 10) against two units. */
	@Test
	public void testClientReadsAndWritesTheUnitsItAddresses() throws Exception {
		// Unit 10 starts with 77 at holding address 0. Unit 11 gets 23 zeroed input registers so
		// the client's FC 4 read has addresses to cover.
		MultiUnitModbusCoupler unit10 = unit(10, new int[] { 77, 1, 2, 3, 4, 5, 6 }, new int[0]);
		MultiUnitModbusCoupler unit11 = unit(11, new int[] { 88 }, new int[23]);
		start(10502, unit10, unit11);

		// setProperty returns the previous value, which is restored or cleared afterwards so later
		// tests see the original setting.
		String old = System.setProperty("modbus.host", "127.0.0.1");
		try {
			ModbusTestClient.main(new String[0]);
		} finally {
			if (old == null) {
				System.clearProperty("modbus.host");
			} else {
				System.setProperty("modbus.host", old);
			}
		}

		// The client's write turned unit 10's register 0 from 77 into 0. Unit 11's 88 is
		// unchanged, so the write reached only the addressed unit.
		assertEquals(0, unit10.getProcessImage().getRegister(0).getValue());
		assertEquals(88, unit11.getProcessImage().getRegister(0).getValue());
	}

	@Test
	public void eachUnitIsAnsweredFromItsOwnImage() throws Exception {
		MultiUnitModbusCoupler unit15 = unit(15, new int[] { 0, 0, 0 }, new int[] { 150, 151 });
		MultiUnitModbusCoupler unit16 = unit(16, new int[] { 123 }, new int[] { 160, 161 });
		start(10512, unit15, unit16);

		ReadInputRegistersRequest fc4 = new ReadInputRegistersRequest(0, 2);
		fc4.setUnitID(16);
		ReadInputRegistersResponse in = (ReadInputRegistersResponse) execute(10512, fc4);
		assertEquals(16, in.getUnitID());
		assertEquals(160, in.getRegisterValue(0));
		assertEquals(161, in.getRegisterValue(1));

		// Writing 5 and 6 from address 1 fills registers 1 and 2 of unit 15, so register 2 reads
		// 6.
		WriteMultipleRegistersRequest fc16 = new WriteMultipleRegistersRequest(1, new Register[] { new SimpleRegister(5), new SimpleRegister(6) });
		fc16.setUnitID(15);
		execute(10512, fc16);
		assertEquals(6, unit15.getProcessImage().getRegister(2).getValue());
		// Unit 16 keeps its 123, so the write touched no other image.
		assertEquals(123, unit16.getProcessImage().getRegister(0).getValue());

		ReadMultipleRegistersRequest fc3 = new ReadMultipleRegistersRequest(0, 1);
		fc3.setUnitID(16);
		// An FC 3 read of unit 16 returns its own holding register 0.
		assertEquals(123, ((ReadMultipleRegistersResponse) execute(10512, fc3)).getRegisterValue(0));
	}

	@Test
	public void unknownUnitAndBadAddressGiveExceptionResponses() throws Exception {
		start(10513, unit(1, new int[] { 1 }, new int[] { 2 }));

		ReadInputRegistersRequest otherUnit = new ReadInputRegistersRequest(0, 1);
		otherUnit.setUnitID(2);
		// No coupler has unit ID 2, so the listener itself answers with the gateway-target-failed
		// code.
		assertEquals(MultiUnitModbusTCPListener.GATEWAY_TARGET_FAILED_EXCEPTION, exceptionCode(10513, otherUnit));

		// Reading 5 registers from address 0 where only one input register exists gives an
		// illegal-address response.
		ReadInputRegistersRequest beyond = new ReadInputRegistersRequest(0, 5);
		beyond.setUnitID(1);
		assertEquals(Modbus.ILLEGAL_ADDRESS_EXCEPTION, exceptionCode(10513, beyond));
	}

	private static int exceptionCode(int port, ModbusRequest request) throws Exception {
		try {
			execute(port, request);
		} catch (ModbusSlaveException e) {
			return e.getType();
		}
		// Reached only when the request got a normal answer; the AssertionError is not caught
		// here.
		throw new AssertionError("no exception response");
	}
}
