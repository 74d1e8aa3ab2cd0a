package test.edam;

import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;

import net.wimpi.modbus.io.ModbusTCPTransaction;
import net.wimpi.modbus.msg.ReadMultipleRegistersRequest;
import net.wimpi.modbus.msg.ReadMultipleRegistersResponse;
import net.wimpi.modbus.net.TCPMasterConnection;

/*
 * Polls the temperature registers of an EDAM temperature sensor over Modbus TCP
 * and keeps the latest values with their timestamps.
 */
public class TempSensorsModbusPollThread implements Runnable {
	/** Delay before reconnecting when the sensor doesn't answer (ms) */
	private static final int RETRYDELAY = 3000;
	/** How often to poll the Modbus data (ms). */
	private static final int POLLCYCLE = 50;
	
	/** How long to wait before next frame */
	private static final int INTERFRAME = 50;
	
	/** Age in ms after which stored data is reported as NaN */
	private static final long _NANTIMEOUT = 15000L; // 15 secs 
	
	/**
	 * Names are indexed in parallel with the address and factor arrays; a null entry is a register
	 * that is stored but has no name, so getValue cannot return it.
	 */
	private static final String _READ03REGISTERNAMES[] = new String[] {
		"Temp_RTD_0", "Temp_RTD_1", "Temp_RTD_2", "Temp_RTD_3", "Temp_RTD_4", "Temp_RTD_5", "Temp_RTD_6",null,
		"Temp_Average", null, 
		"MAX_Temp_RTD_0", "MAX_Temp_RTD_1", "MAX_Temp_RTD_2", "MAX_Temp_RTD_3", "MAX_Temp_RTD_4", "MAX_Temp_RTD_5", "MAX_Temp_RTD_6", null, null, null,
		"MIN_Temp_RTD_0", "MIN_Temp_RTD_1", "MIN_Temp_RTD_2", "MIN_Temp_RTD_3", "MIN_Temp_RTD_4", "MIN_Temp_RTD_5", "MIN_Temp_RTD_6"
	};
	private static final int _READ03REGISTERADDRS[] = new int [] {
		0,1,2,3,4,5,6,7,8,9,
		10,11,12,13,14,15,16,17,18,19,
		20,21,22,23,24,25,26
	};

	/**
	 * A raw register value is multiplied by this factor, for example 23450 * 0.001 = 23.45.
	 */
	private static final double _READ03REGISTERFACTORS[] = new double [] {
		// temperatures
		0.001,0.001,0.001,0.001,0.001,0.001,0.001,1.0, 0.001, 1.0,
		0.001,0.001,0.001,0.001,0.001,0.001,0.001,1.0,1.0,1.0,
		0.001,0.001,0.001,0.001,0.001,0.001,0.001
	};

	/**
	 * These are request blocks (first addr, register count)
	 */
	private static final int _READ03REQUESTS[][] = 
		new int[][] {
			/* Get registers 0-26 at once */
			{0, 27}
	};

	/** Notice that this is a general data store for register types. Can be read in any order using raw data.*/
	private double data03Store[];
	private long   data03Timestamps[]; // unix time in ms for last modification time of the data

	private TCPMasterConnection connectionTCP = null;
	private InetAddress addr;
	private PrintWriter owr;
	private boolean running = false;
	private boolean connected = false;

	/**
	 * An unknown host only prints a trace and leaves addr null, so the connection attempt in run()
	 * fails.
	 */
	public TempSensorsModbusPollThread(String ip, PrintWriter owr) {
		this.owr = owr;
		try {
			addr = InetAddress.getByName(ip);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		connectionTCP = null;
		
		data03Store = new double[_READ03REGISTERADDRS.length]; 
		data03Timestamps = new long[_READ03REGISTERADDRS.length]; 
	}
	
	/**
	 * Returns NaN when the last update is older than 15 s, including a register that was never
	 * read, because its timestamp starts at 0; an unknown or unnamed register throws
	 * IllegalArgumentException.
	 */
	public double getValue(String registername) {
		for (int i=0; i<_READ03REGISTERNAMES.length; i++) {
			if ( 
					(_READ03REGISTERNAMES[i] != null) && 
					(_READ03REGISTERNAMES[i].equals(registername))
				) {
				
				if (data03Timestamps[i] + _NANTIMEOUT < System.currentTimeMillis()) { // data too old
					return Double.NaN;
				}
			
				return data03Store[i];
			}
		}
		throw new IllegalArgumentException("No such data.");
	}
	
	public boolean isSensorConnected() {
		return connected;
	}
	
	@Override
	public void run() {
		running = true;
		
		try {
			connectionTCP = new TCPMasterConnection(addr);
			// Port 502 is the standard Modbus TCP port.
			connectionTCP.setPort(502);
			while (running) {
				// try connecting
				if (!connected) {
					try {
						connectionTCP.connect();
						connected = true;
						System.out.println("TEMP sensor connected");
					} catch (Exception e) {
						connected = false;
						Thread.sleep(RETRYDELAY); // wait a while
						System.out.println("TEMP sensor NOT connected");
					}
				}
				
				// doRequest clears connected on any failure, which ends this inner loop and leads
				// back to a reconnect attempt.
				while (connected) {
					for (int request=0; request < _READ03REQUESTS.length; request++) {
						// fetch data from First holding register range
						int[] data = doRequest(
								connectionTCP,
								_READ03REQUESTS[request],
								3
								);
						// Sleeps even after a failed request, so the next frame is always spaced
						// out.
						Thread.sleep(INTERFRAME);
						if ( (data != null) && (data.length > 0) ) {
							processData(data, request, 3);
						}
					}

					Thread.sleep(POLLCYCLE);
				}
			}
			connectionTCP.close();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			try { connectionTCP.close(); connected=false; } catch (Exception e2) {}
			System.out.println("Interrupted Battery worker");
			running = false;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 3 = Fetch data a-la function code 3 (read registers)
	private int[] doRequest(TCPMasterConnection conn, int[] requestSpec, int type) {
		int[] retval = new int[0];
		try {
			// A request address of 0 becomes 40000 before it is sent.
			int startAddr = 40000 + requestSpec[0];
			int len = requestSpec[1];

			// 3) read multiple registers
			switch (type) {
			case 3:
				ModbusTCPTransaction transaction = new ModbusTCPTransaction(conn);
				ReadMultipleRegistersRequest req = new ReadMultipleRegistersRequest(
						startAddr, len);
				transaction.setRequest(req);
				transaction.execute();
				ReadMultipleRegistersResponse res = (ReadMultipleRegistersResponse) transaction
						.getResponse();

				retval = new int[res.getWordCount()];
				
				// copy received data to client side
				for (int z = 0; z < retval.length; z++) {
					retval[z] = res.getRegisterValue(z);
				}
				
				break;
			default:
				break;
			}
		} catch (Exception e) {
			
			e.printStackTrace();
			// A null return tells run() to skip processing; connected = false forces a reconnect.
			retval = null;
			connected = false;
		}
		return retval;
	}

	private void processData(int[] data, int request, int type) {
		switch (type) {
		case 3:
			int startAddr = _READ03REQUESTS[request][0];
			int len = _READ03REQUESTS[request][1];

			// A response of a different length is dropped as a whole, so stored values keep their
			// old timestamps and go stale.
			if (len == data.length) { // otherwise wrong frame
				
				for (int i=0; i<len; i++) {
					int register = startAddr+i;
					int registerIndex = -1;
					for (int j=0; j<_READ03REGISTERADDRS.length && registerIndex == -1; j++) {
						if (_READ03REGISTERADDRS[j] == register) {
							registerIndex = j;
						}
					}
					// The cast reads the 16-bit word as signed, so 0xFFF6 becomes -10 and, scaled,
					// -0.01 degrees.
					short raw = (short)data[i];
					if (registerIndex != -1) {
						data03Store[registerIndex] = raw * _READ03REGISTERFACTORS[registerIndex];
						data03Timestamps[registerIndex] = System.currentTimeMillis();
					}
				}
			}
		default:
			break;
		}
	}

	/**
	 * Only clears the flags; a thread blocked in a sleep or connect finishes that call first.
	 */
	public void stop() {
		connected=false;
		running = false;
	}
}
