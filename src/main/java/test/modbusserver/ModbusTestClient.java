package test.modbusserver;

import java.net.Inet4Address;
import java.net.InetAddress;

import net.wimpi.modbus.ModbusException;
import net.wimpi.modbus.io.ModbusTCPTransaction;
import net.wimpi.modbus.msg.ReadInputRegistersRequest;
import net.wimpi.modbus.msg.ReadInputRegistersResponse;
import net.wimpi.modbus.msg.ReadMultipleRegistersRequest;
import net.wimpi.modbus.msg.ReadMultipleRegistersResponse;
import net.wimpi.modbus.msg.WriteSingleRegisterRequest;
import net.wimpi.modbus.net.TCPMasterConnection;
import net.wimpi.modbus.procimg.SimpleRegister;

/*
 * add jars in jamodext and jamod and jsr80 to the XB_build_path
 */
public class ModbusTestClient {

	/**
	 * Reads 23 input registers from unit 11, then reads 7 holding registers from unit 10. It
	 * writes 0 to holding register 0 and reads them again to show the change.
	 */
	public static void main(String[] args) {
		TCPMasterConnection con = null; // the connection
		ModbusTCPTransaction trans = null; // the transaction
		ReadInputRegistersRequest req = null; // the request
		ReadInputRegistersResponse res = null; // the response

		// 2. Open the connection
		InetAddress addr;
		try {
			addr = Inet4Address.getByName(System.getProperty("modbus.host", "10.59.19.97"));
			int port = 10502;
			int ref = 0; // register (or coil) reference number
			int count = 23; // number of registers (or coils) to access
			// The do-while runs at least once, even when repeat is 0 or less.
			int repeat = 1;

			con = new TCPMasterConnection(addr);
			con.setPort(port);
			con.connect();

			// 3.1 Prepare the request
			req = new ReadInputRegistersRequest(ref, count);
			req.setUnitID(11);

			// 3.2 Prepare the transaction
			trans = new ModbusTCPTransaction(con);
			trans.setRequest(req);

			// 4. Execute the transaction repeat times
			int k = 0;
			do {
				trans.execute();
				// The cast assumes the reply matches the request type; any other reply throws
				// ClassCastException.
				res = (ReadInputRegistersResponse) trans.getResponse();

				System.out.println("Input register status=");
				for (int v = 0; v < res.getWordCount(); v++) {
					System.out.println(v + ":" + res.getRegisterValue(v));
				}
				
			} while (++k < repeat);
			// opposite... read holding registers 
			readHoldingRegs(con);
			System.out.println("---------------------------");
			// overwrite 1st holding register (i.e. addr 0) with 0
			WriteSingleRegisterRequest req3=new WriteSingleRegisterRequest(0, new SimpleRegister(0));
			req3.setUnitID(10);
			// A new transaction is needed because the old one is bound to the input-register
			// request.
			trans=new ModbusTCPTransaction(con);
			trans.setRequest(req3);
			trans.execute();
			System.out.println(trans.getResponse());
			readHoldingRegs(con);
			System.out.println("---------------------------");
			// 5. Close the connection
			con.close();

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Reads holding registers 0 to 6 of unit 10 once and prints them. Modbus errors go to the
	 * caller.
	 */
	private static void readHoldingRegs(TCPMasterConnection con) throws ModbusException {
		// opposite... read holding registers
		
		int ref = 0; // register (or coil) reference number
		int count = 7; // number of registers (or coils) to access
		ReadMultipleRegistersRequest req2 = null; // the request
		ReadMultipleRegistersResponse res2 = null; // the response

		// 3.1 Prapare the request
		req2= new ReadMultipleRegistersRequest(ref,count);
		req2.setUnitID(10);

		// 3.2 Prepare the transaction
		ModbusTCPTransaction trans = new ModbusTCPTransaction(con);
		trans.setRequest(req2);

		// 4. Execute the transaction once
		int k = 0;
		do {
			trans.execute();
			res2 = (ReadMultipleRegistersResponse) trans.getResponse();

			System.out.println("Holding register status=");
			for (int v = 0; v < res2.getWordCount(); v++) {
				System.out
						.println(v + ":" + res2.getRegisterValue(v));
			}

		} while (++k < 1);
	}

}
