package zallaro.syslab.hw.nativelib.modbus;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import net.wimpi.modbus.ModbusException;
import net.wimpi.modbus.ModbusIOException;
import net.wimpi.modbus.ModbusSlaveException;
import net.wimpi.modbus.io.ModbusSerialTransaction;
import net.wimpi.modbus.io.ModbusTCPTransaction;
import net.wimpi.modbus.io.ModbusTransaction;
import net.wimpi.modbus.msg.ReadMultipleRegistersRequest;
import net.wimpi.modbus.msg.ReadMultipleRegistersResponse;
import net.wimpi.modbus.msg.WriteMultipleRegistersRequest;
import net.wimpi.modbus.net.SerialConnection;
import net.wimpi.modbus.net.TCPMasterConnection;
import net.wimpi.modbus.procimg.Register;
import net.wimpi.modbus.procimg.SimpleRegister;
import net.wimpi.modbus.util.SerialParameters;

import zallaro.syslab.config.device.substation.PLC;

/**
 * This class manages the actual communication with the PLC. It sets up a Modbus RTU or
 * Modbus TCP transaction and provides abstractions for sending and receiving Modbus requests.
 * 
 * The constructor tries to open a port when given a PLC configuration (PLC).
 *
 */
public class ModbusHandler {
	// variables for serial setup
	// these settings should not vary
	private final int TCP_ERROR_TIMEOUT_MS = 300;
	/**
	 * Pause between executing a transaction and reading its response.
	 */
	private final long RESPONSE_WAIT_MS = 20;
	private final int TCP_PORT = 502;
	private final String SERIAL_ENCODING = "rtu";
	
	// this is the port that will (hopefully) be open
	private ModbusTransaction transaction;

	/**
	 * Creates a PLC handler. This will open the port and, if an error occurs,
	 * throw an IllegalStateException. A PLC that is neither RTU nor TCP leaves
	 * no transaction, so later calls throw a NullPointerException.
	 * 
	 * @param plc PLC specification
	 */
	public ModbusHandler(PLC plc) {
		// Modbus RTU over a serial port
		if (plc.isModbusRTU()) {
			String SERIAL_PORT = plc.getTTYPort();
			// The serial line is fixed at 9600 baud, 8 data bits, even parity, 1 stop bit, RTU
			// encoding; the PLC only supplies the port name.
			int SERIAL_BAUD = 9600; // DO NOT CHANGE
			int SERIAL_DATA_BITS = 8;
			int SERIAL_STOP_BITS = 1;
			String SERIAL_PARITY = "Even";
			
			SerialParameters params = new SerialParameters();
			params.setPortName(SERIAL_PORT);
			params.setBaudRate(SERIAL_BAUD);
			params.setParity(SERIAL_PARITY);
			params.setStopbits(SERIAL_STOP_BITS);
			params.setDatabits(SERIAL_DATA_BITS);
			params.setEncoding(SERIAL_ENCODING);
			params.setEcho(false);
			// RXTX reads this system property to decide which port names it accepts, so it is set
			// before the connection is opened.
			System.setProperty("gnu.io.rxtx.SerialPorts", SERIAL_PORT);
			
			SerialConnection con = new SerialConnection(params);
			
			try {
				con.open();
	            this.transaction = new ModbusSerialTransaction(con);
			} catch (Exception e) {
				throw new IllegalStateException("Could not open serial port " + SERIAL_PORT + ".", e);
			}
		}
		
		// Modbus TCP
		else if (plc.isModbusTCP()) {
            try {
    			InetAddress addr = InetAddress.getByName(plc.getIPAddress());
                TCPMasterConnection con = new TCPMasterConnection(addr);
                con.setPort(TCP_PORT);
                con.setTimeout(TCP_ERROR_TIMEOUT_MS);
                this.transaction = new ModbusTCPTransaction(con);
			} catch (UnknownHostException e) {
				throw new IllegalStateException("Unknown PLC host " + plc.getIPAddress() + ".", e);
			}
		}
	}
	
	/**
	 * Sends a command to the PLC over the opened Modbus port.
	 * 
	 * @param device Modbus device address
	 * @param address address of the word to address
	 * @param word word to write
	 */
	public void sendCommand(int device, int address, int word) {		
        try {
        	SimpleRegister regs[] = {new SimpleRegister(word)};
            WriteMultipleRegistersRequest req = new WriteMultipleRegistersRequest(address, regs);
            req.setUnitID(device);
            
            // Writes are attempted once, while grouped reads below allow 3 retries.
            this.transaction.setRetries(0);
            this.transaction.setRequest(req);
            this.transaction.execute();
        
            Thread.sleep(RESPONSE_WAIT_MS);
            // The response is fetched but not checked. Errors only appear as a printed
            // ModbusException, and interruption is silently ignored.
            this.transaction.getResponse();
        } catch (InterruptedException e) {
       } catch (ModbusException e) {
            e.printStackTrace();
        }
	}
	
	public ModbusResponse doRequest(int device, ModbusRequest request) {
		throw new UnsupportedOperationException("Not yet implemented");
	}
	
	public List<ModbusResponse> doRequest(int device, ModbusGroupedRequest groupedRequest) {
        try {
            // A single read covers the whole span from the first to the last address, including
            // addresses no member request asked for.
            ReadMultipleRegistersRequest req = new ReadMultipleRegistersRequest(groupedRequest.getAddress(), groupedRequest.getLength());
            req.setUnitID(device);
            
            this.transaction.setRetries(3);
            this.transaction.setRequest(req);
            this.transaction.execute();
        
            Thread.sleep(RESPONSE_WAIT_MS);
            ReadMultipleRegistersResponse response = (ReadMultipleRegistersResponse) this.transaction.getResponse();
            
            List<ModbusResponse> result = new LinkedList<ModbusResponse>();
            // addr counts up from the group start, so each response carries its register's
            // address, and gap addresses appear in the result as well.
            int addr = groupedRequest.getAddress();
            for (Register register : response.getRegisters()) {
            	result.add(new ModbusResponse(addr, register.getValue()));
            	addr++;
            }            
            return result;
        } catch (ModbusIOException e) {
            e.printStackTrace();
        } catch (ModbusSlaveException e) {
            e.printStackTrace();
        } catch (ModbusException e) {
            e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}  
        // Every failure path ends here, so an empty list is the only sign to callers that the read
        // failed.
        return new LinkedList<ModbusResponse>();
	}
	
	/**
	 * Test.
	 */
	private ModbusHandler() {
		// Sorted, these are 88, 89, 90, 95, 314, 316, 317. With grouping 30 this prints two
		// groups, "[88,89,90,95] 8@88" and "[314,316,317] 4@314", because 314 - 95 exceeds 30.
		ModbusRequest r1 = new ModbusRequest(316);
		ModbusRequest r2 = new ModbusRequest(88);
		ModbusRequest r3 = new ModbusRequest(89);
		ModbusRequest r4 = new ModbusRequest(314);
		ModbusRequest r5 = new ModbusRequest(90);
		ModbusRequest r6 = new ModbusRequest(95);
		ModbusRequest r7 = new ModbusRequest(317);
		
		LinkedList<ModbusRequest> requests = new LinkedList<ModbusRequest>(Arrays.asList(r1,r2,r3,r4,r5,r6,r7));
		List<ModbusGroupedRequest> groups = ModbusRequestUtils.groupRequests(requests, 30, 100);

		System.out.println("");
		System.out.println(String.format("Groups: %d", groups.size()));
		for (ModbusGroupedRequest group : groups) {
			System.out.println(group);
		}
	}
	
	public static void main(String args[]) {
		new ModbusHandler();
	}
}
