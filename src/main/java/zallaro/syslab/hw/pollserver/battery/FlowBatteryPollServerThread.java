/*
 * Polls a battery controller over Modbus TCP on its own thread. It reads three blocks of input
 * registers with function code 04 and turns each known register into a scaled double with a
 * timestamp. getValue returns that double, or NaN once the data is older than the timeout. Other
 * threads queue coil or value commands on a shared stack. The poll loop sends at most one queued
 * command before each block read. When the connection fails, the loop closes it, waits, and
 * connects again until stop() is called.
 */
package zallaro.syslab.hw.pollserver.battery;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Stack;

import net.wimpi.modbus.io.ModbusTCPTransaction;
import net.wimpi.modbus.msg.ReadCoilsRequest;
import net.wimpi.modbus.msg.ReadCoilsResponse;
import net.wimpi.modbus.msg.ReadInputRegistersRequest;
import net.wimpi.modbus.msg.ReadInputRegistersResponse;
import net.wimpi.modbus.msg.WriteMultipleCoilsRequest;
import net.wimpi.modbus.net.TCPMasterConnection;
import net.wimpi.modbus.util.BitVector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * run() must run on its own thread. It alone owns the connection and the data arrays. Other
 * threads only call getValue, stop and the insert methods.
 */
public class FlowBatteryPollServerThread implements Runnable {

	private static final Logger log = LogManager.getLogger(FlowBatteryPollServerThread.class);

	/**
	 * Volatile so that a stop() call from another thread is seen by the loop checks in run().
	 */
	private volatile boolean running = false;
	/**
	 * Cleared by doRequest on any read failure, which ends the inner poll loop and leads to a
	 * reconnect.
	 */
	private boolean connected = false;
	/**
	 * Used as a FIFO queue: callers push on top, and run() removes index 0, which is the oldest
	 * command.
	 */
	private Stack<BatteryCommand> stack = new Stack<BatteryCommand>();

	private static final int RETRYDELAY = 3000; 
	/**
	 * One pass without commands takes at least 3 × 50 + 50 = 200 ms plus network time. Each queued
	 * command adds another 50 ms.
	 */
	private static final int POLLCYCLE = 50; //msec
	private static final int INTERFRAME = 50; //msec

	//Used to invalidate old data

	private static final long _NANTIMEOUT = 15000; //Time in msec from last valid frame where all values are set to NaN

	private static final byte[] _DEVICEID = {(byte)192,(byte)168,(byte)0,(byte)82}; //Modbus TCP

	//////////DATA- FUNCTION CODE04////////////
	//  Data input REGISTER names with their addresses, scaling factors and offsets
	private static final String[] _READ04REGISTERNAMES = {"UDC","IDC","Ucell","Mode30143","Mode30144","PCSStatus11","PCSStatus12","Mode30151","Mode30152","Mode30153","Mode30154","Mode30155","Mode30156","Mode30162","Mode30163","Mode30164","Mode30165","Mode30166","Mode30167","Mode30170","ManualP","ManualQ","UAdj","UDroop","fAdj","fDroop","UACavg","UACpha","UACphb","UACphc","IACavg","IACpha","IACphb","IACphc","P","S","Q","cosphi","f","AnaPSet","AnaQSet","AnaUSet","AnaFSet","tDrain","tFlood","tempPos","tempNeg","tAir","SOC","%SOC_WORD2"};
	/**
	 * Index i in the names, addresses, factors and offsets arrays describes the same register. For
	 * example, "UDC" is read from address 8.
	 */
	private static final int[] _READ04REGISTERADDRS = {8,6,7,142,143,144,145,150,151,152,153,154,155,161,162,163,164,165,166,169,174,175,176,177,178,179,189,190,191,192,193,194,195,196,197,198,199,200,201,215,216,217,218,220,221,222,223,225,226,227};
	private static final double[] _READ04REGISTERFACTORS = {0.0078125,0.015625,0.0001953125, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 10.0, 10.0, 1.0, 1.0, 1.0, 1.0, 0.1, 0.1, 0.1, 0.1, 0.01, 0.01, 0.01, 0.01, 0.01, 0.01, 0.01, 0.001, 0.01, 10.0, 10.0, 0.1, 0.01, 1.0, 1.0, 0.1, 0.1, 0.1, 1.0, 1.0};
	/**
	 * A stored value is (signed raw − offset) × factor. For example, UDC raw 12800 gives (12800 −
	 * 6400) × 0.0078125 = 50.0.
	 */
	private static final double[] _READ04REGISTEROFFSETS = {6400,19200,6400,
			0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,
			0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,
			0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,
			0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,
			0.0,0.0,0.0,0.0,0.0,0.0,0.0};
	
	private static final String[] _WRITE10REGISTERNAMES = {"OutUofs","OutUdrp","OutFofs","OutFdrp"};
	private static final int[] _WRITE10REGISTERADDRS = {40301,40302,40303,40304};
	private static final String[] _WRITE0FREGISTERNAMES = {"ModeAuto","ModeOff","ModeAuto1","ModeAuto2","ModeAuto3","ModeAuto4","ModeAutoOff","AlarmAck","Reset","PCSManual","Start","Stop","AnalogStrobe"};
	/**
	 * Parallel to the coil names, so "ModeAuto" writes coil 7600 and "AnalogStrobe" writes coil
	 * 7615.
	 */
	private static final int[] _WRITE0FREGISTERADDRS = {7600,7601,7602,7603,7604,7605,7606,7607,7608,7609,7610,7611,7615};

	//Start register in first place, then number of registers to read
	private static final int[][] _READ04REQUESTS = {{0,20},{142,38},{189,39}};
		                                        
	//Read storages
	//  DATA_04
	private double[] data04Store;
	/**
	 * Holds the time in ms of the last update per register. Initial zeros make getValue return NaN
	 * until the first successful read.
	 */
	private long[] data04Timestamps;

	private TCPMasterConnection connection;
	private InetAddress addr;

	/**
	 * The constructor only builds the address. No connection is made until run() starts.
	 */
	public FlowBatteryPollServerThread() {
		try {
			addr = InetAddress.getByAddress(_DEVICEID);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			log.error(e.getMessage(), e);
		}
		connection = null;
		
		//  DATA 04
		data04Store = new double[_READ04REGISTERADDRS.length];
		// Both arrays are indexed the same way as _READ04REGISTERADDRS.
		data04Timestamps = new long[_READ04REGISTERADDRS.length];
	}

	// Simple C-style get method
	public double getValue(String registername) {
		// find register's number
		for (int i = 0; i < _READ04REGISTERNAMES.length; i++) {
			// Looks up the name linearly. An unknown name ends up at the IllegalArgumentException
			// below.
			if (_READ04REGISTERNAMES[i].equals(registername)) {
				// Found the right register
				if (data04Timestamps[i]+_NANTIMEOUT<System.currentTimeMillis()) {
					// Stale means more than 15000 ms old. A value updated at t is still returned
					// at t+15000 and becomes NaN at t+15001.
					return Double.NaN;
				} else {
					return data04Store[i];
				}
			}
		}
		throw new IllegalArgumentException("No such data.");
	}

	public void run() {
		running = true;

		try {
				while (running) {
			    	// 
			    	// Try to reconnect
					connection = new TCPMasterConnection(addr);
					// 502 is the standard Modbus TCP port. A fresh connection object is built on
					// each outer pass.
					connection.setPort(502);
					
					try {
						connection.connect();
						connected = true;
					} catch (Exception e) {
						connected = false;
					    // After the wait, the outer loop tries again with a new connection, unless
					    // stop() was called.
					    Thread.sleep(RETRYDELAY);
					}
				    //
			    	// Poll the REGISTERer
			    	//
					while (connected && running) {
			    		// The 3 must match the row count of _READ04REQUESTS. The blocks cover
			    		// addresses 0–19, 142–179 and 189–227, which include every entry in
			    		// _READ04REGISTERADDRS.
			    		for (int request = 0; request < 3; request++) {
    						// At most one queued command goes out before each read. Commands are
    						// taken from the bottom, so the oldest command is sent first.
    						if (!stack.empty()) {
    							// Send helper commands
    							sendCommand(connection, (Battery0fCommand)stack.remove(0));
							    Thread.sleep(INTERFRAME);
    						}
	    					// Type 4 selects Read Input Registers, which is function code 04.
	    					int[] data = doRequest(connection,_READ04REQUESTS[request],4);
  						    Thread.sleep(INTERFRAME);
    						// Null means the read failed and connected is now false. The remaining
    						// requests of this pass still run before the inner loop exits.
    						if (data != null) {
    							if (data.length > 0) {
    								processData(data,request,4);
    							}
    						}
			    		} //Requests done 
					    Thread.sleep(POLLCYCLE);
					}
					// Reached after a failure or after stop(). The connection is closed before the
					// outer loop rebuilds it.
					connection.close();
				}
					
		} catch (InterruptedException e) {
			// Restores the interrupt flag. Close errors are swallowed because the thread is ending
			// anyway.
			Thread.currentThread().interrupt();
			try {
				connection.close();
				connected = false;
			} catch (Exception e1) {		}
			System.out.println("Interrupted Battery worker");
			running = false;
		} catch (Exception e) {
			e.printStackTrace();
			log.error(e.getMessage(), e);
		}
	}

	/**
	 * Word i of a block belongs to address start+i. For request 0, word 8 is address 8, which maps
	 * to index 0 (UDC). Words with no table entry are skipped. A block whose length differs from
	 * the requested count is dropped whole.
	 */
	private void processData(int[] data, int request, int type) {
		short rawValue;
		switch (type) {
			case 4:	//Requested a number of REGISTERers
				int startAddr = _READ04REQUESTS[request][0];
				int len = _READ04REQUESTS[request][1];
				if (len == data.length) {
					for (int i=0; i < len; i++) {
						int register = startAddr+i;
						int registerIndex = -1;
						for (int j=0; j < _READ04REGISTERADDRS.length && registerIndex == -1; j++) {
							if (_READ04REGISTERADDRS[j]==register) {
								registerIndex = j;
							}
						}
						// The short cast makes the value signed, so 65535 becomes −1 before offset
						// and scaling.
						rawValue = (short)data[i];
						if (registerIndex != -1) {
							data04Store[registerIndex] = ((double)rawValue - _READ04REGISTEROFFSETS[registerIndex]) * _READ04REGISTERFACTORS[registerIndex];
							data04Timestamps[registerIndex] = System.currentTimeMillis();
						}						
					}
				}
			break;
		}
	}

	///////////MODBUS QUERIES////////////////
	private int[] doRequest(TCPMasterConnection conn, int[] requestSpec, int type) {
		// Type 1 reads coils as 0/1 values and type 4 reads registers. Any other type returns an
		// empty array. On exception it returns null and clears connected.
		ModbusTCPTransaction transaction;
		int[] retval = new int[0];
		try {
			int startAddr = requestSpec[0];
			int len = requestSpec[1];
				switch (type) {
					case 1:
						//Read coils
						transaction = new ModbusTCPTransaction(conn);
						ReadCoilsRequest req1 = new ReadCoilsRequest(startAddr, len);
						transaction.setRequest(req1);
						transaction.execute();
						ReadCoilsResponse res1 = (ReadCoilsResponse) transaction.getResponse();
						retval = new int[res1.getBitCount()];
						for (int i = 0; i < retval.length; i++) {
							retval[i] = res1.getCoilStatus(i) ? 1 : 0;
						}
						break;
					case 4: 
						//Read REGISTER
						transaction = new ModbusTCPTransaction(conn);
						ReadInputRegistersRequest req4 = new ReadInputRegistersRequest(startAddr, len);
						transaction.setRequest(req4);
						transaction.execute();
						ReadInputRegistersResponse res4 = (ReadInputRegistersResponse) transaction.getResponse();
						retval = new int[res4.getWordCount()];
						for (int i = 0; i < retval.length; i++) {
							retval[i] = res4.getRegisterValue(i);
						}
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				log.error(e.getMessage(), e);
			retval = null;
			connected = false;
		} 
		return retval;
	}
			
	private void sendCommand(TCPMasterConnection conn, Battery0fCommand command) {
		try {
			BitVector bv = new BitVector(1);
	        // Writes one coil at the command's register. The coil is set true when the command
	        // word is nonzero. Failures are only logged and leave connected unchanged.
	        bv.setBit(0, (command.getCommandWord() != 0));
			System.out.println("Send command: "+command.getRegister() + ", " + "1");
			ModbusTCPTransaction transaction = new ModbusTCPTransaction(conn);
			WriteMultipleCoilsRequest req = new WriteMultipleCoilsRequest(command.getRegister(), bv);
			transaction.setRequest(req);
			transaction.execute();
		} catch (Exception e) {
			e.printStackTrace();
			log.error(e.getMessage(), e);
		}
	}

	/**
	 * Takes effect at the next loop check, so the thread may still finish a pass or a retry wait
	 * first.
	 */
	public void stop() {
		running = false;
	}
	
	/**
	 * Checks the name against the coil names before queueing. An unknown name throws and queues
	 * nothing.
	 */
	public void insertCoilCommand(String paramName) {
		for (int i = 0; i < _WRITE0FREGISTERNAMES.length; i++) {
    		if (paramName.equals(_WRITE0FREGISTERNAMES[i])) {
    			stack.push(new Battery0fCommand(paramName,_WRITE0FREGISTERNAMES,_WRITE0FREGISTERADDRS));
    			System.out.println("Stack: "+paramName);
    			return;
    		}
    	}
		throw new IllegalArgumentException("No such command.");		
	}

	/**
	 * Checks the name against the value-register names and queues it with its value. An unknown
	 * name throws and queues nothing.
	 */
	public void insertValueCommand(String paramName, int value) {
		for (int i = 0; i < _WRITE10REGISTERNAMES.length; i++) {
    		if (paramName.equals(_WRITE10REGISTERNAMES[i])) {
    			stack.push(new Battery10Command(paramName,_WRITE10REGISTERNAMES,_WRITE10REGISTERADDRS,value));
    			System.out.println("Stack: "+paramName);
    			return;
    		}
    	}
		throw new IllegalArgumentException("No such command.");		
	}
}
