/*
 * Polls a Modbus TCP device on port 502 from its own thread, keeping scaled copies of 30 holding
 * registers and writing queued register values back. run() connects, then repeatedly drains the
 * command queue through sendCommand, reads the register block through doRequest and stores it
 * through processData. Other threads fill the queue through the insertValueCommand overloads and
 * read stored values through getValue, which reports NaN for values not refreshed within 15
 * seconds. A failed read clears connected, which ends the inner loop so the outer loop closes the
 * connection and opens a new one.
 */
package test.siemensinverter;

import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Deque;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.LinkedBlockingDeque;

import net.wimpi.modbus.io.ModbusTCPTransaction;
import net.wimpi.modbus.msg.ReadMultipleRegistersRequest;
import net.wimpi.modbus.msg.ReadMultipleRegistersResponse;
import net.wimpi.modbus.msg.WriteSingleRegisterRequest;
import net.wimpi.modbus.net.TCPMasterConnection;
import net.wimpi.modbus.procimg.Register;
import net.wimpi.modbus.procimg.SimpleRegister;

public class SimoregModbusPollThread implements Runnable {

	/**
	 * Set by run() and cleared by stop() or an interrupt; volatile so that a stop() from another
	 * thread is seen by the poll loop.
	 */
	private volatile boolean running=false;
	/**
	 * Written only on the poll thread: set after a successful connect, cleared by a failed connect
	 * or by a failed read in doRequest.
	 */
	private boolean connected=false;

	/**
	 * Shared between callers of insertValueCommand and the poll thread; LinkedBlockingDeque is
	 * thread-safe, so commands can be added while run() drains it.
	 */
	private Deque<Battery10hCommand> cmdqueue=new LinkedBlockingDeque<Battery10hCommand>();

	/**
	 * Milliseconds to wait after a failed connect before the outer loop tries again.
	 */
	private static final int RETRYDELAY=3000;
	/**
	 * Pause in ms after each full pass over the read requests.
	 */
	private static final int POLLCYCLE=50;
	/**
	 * Pause in ms after each write batch and after each read, spacing consecutive frames.
	 */
	private static final int INTERFRAME=50;
	/**
	 * Age limit in ms for stored values; past it getValue returns NaN.
	 */
	private static final long _NANTIMEOUT=15000;
	
	/**
	 * Command bit definitions that SimoregPollServer combines into the Cmd1 word; doFlanking reads
	 * each one's enable map, inverted flag, exclusion maps and flank duration in ms through its
	 * getters.
	 */
	public static final BitMappedCommand CMD_START = new BitMappedCommand(0x0100,false,0x7400,0x200,1000);
	public static final BitMappedCommand CMD_STOP = new BitMappedCommand(0x0200,true,0x0100,0,1000);
	public static final BitMappedCommand CMD_CLRERR = new BitMappedCommand(0x0400,false,0,0,1500);
	public static final BitMappedCommand CMD_NEWDATA = new BitMappedCommand(0x0800,false,0,0,120);
	public static final BitMappedCommand CMD_BMSON = new BitMappedCommand(0x1000,false,0x6500,0x200,1000);
	public static final BitMappedCommand CMD_BMSOFF = new BitMappedCommand(0x2000,false,0x5500,0x200,1000);
	public static final BitMappedCommand CMD_CONFIRM = new BitMappedCommand(0x4000,false,0x3500,0x200,1000);

        /**
         * The static block scans this array to build ALLDISABLED.
         */
        public static final BitMappedCommand[] ALL_COMMANDS=new BitMappedCommand[]{CMD_START,CMD_STOP,CMD_CLRERR,CMD_NEWDATA,CMD_BMSON,CMD_BMSOFF,CMD_CONFIRM};

        /**
         * Cmd1 word with no command active: the OR of the enable maps of every inverted command,
         * because an inverted command's bits stay set while it is idle and are cleared to activate
         * it.
         */
        public static final int ALLDISABLED;
	
        static {
          int alldis=0;
          for (BitMappedCommand c: ALL_COMMANDS) {
            if (c.isInverted()) alldis|=c.getEnableMap();
          }
          ALLDISABLED=alldis;
        }
	
	/**
	 * Register names by index; the null entry at index 20 is still stored by processData but can
	 * never be found by getValue.
	 */
	private static final String[] _READ03REGISTERNAMES=new String[]{"P_dc","I_dc","U_dc_ex","U_dc_in","U_lim_b","I_lim_bc","I_lim_bd","U_lim_o","I_lim_o","U_dc_n","I_dc_n","U_dc_sp","I_dc_sp","Temp","Mode","NumAlm","Vmax","Vmin","Imax","Imin",null,"DQ","DI","CW","Error1","Error2","Error3","Alarm1","Alarm2","Alarm3"};
	/**
	 * Address for each name index; processData searches this to place each word of a response.
	 */
	private static final int[] _READ03REGISTERADDRS=new int[]{0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29};
	/**
	 * Multiplier applied to the signed raw word, e.g. raw 12 for P_dc gives 120 and raw 235 for
	 * U_dc_ex gives 23.5.
	 */
	private static final double[] _READ03REGISTERFACTORS=new double[]{10,0.1,0.1,0.1,0.1,0.1,0.1,0.1,0.1,0.1,0.1,0.1,0.1,1,1,1,0.1,0.1,0.1,0.1,1,1,1,1,1,1,1,1,1,1};
  
        /**
         * Writable register names; the insertValueCommand overloads never match a null entry
         * because equals(null) is false.
         */
        private static final String[] _WRITE10REGISTERNAMES=new String[]{"U_dc_set","I_dc_set",null,null,null,"Cmd1"};
	private static final int[] _WRITE10REGISTERADDRS=new int[]{31,32,33,34,35,36};
	/**
	 * Divisor the double overload of insertValueCommand uses to turn a physical value into a raw
	 * word.
	 */
	private static final double[] _WRITE10REGISTERFACTORS=new double[]{0.1,0.1,1,1,1,1};

	/**
	 * With this single row, each poll pass issues one read covering addresses 0 to 29.
	 */
	private static final int[][] _READ03REQUESTS=new int[][]{{0,30}}; // start address, num registers
	
	/**
	 * Latest scaled value per name index and the ms time it was stored; written by the poll thread
	 * and read by getValue without locking.
	 */
	private double[] data03Store;
	private long[] data03Timestamps;
	private TCPMasterConnection connection; //the connection
	private InetAddress addr;
	private PrintWriter owr=null;

	/**
	 * Resolves the host once; on failure the trace is printed and addr stays null, and the
	 * connection itself is only created in run().
	 */
	public SimoregModbusPollThread(String ip, PrintWriter owr) {
		this.owr=owr;
		try {
			addr=InetAddress.getByName(ip);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		connection=null;
		data03Store=new double[_READ03REGISTERADDRS.length];
		data03Timestamps=new long[_READ03REGISTERADDRS.length];
	}
	
	/**
	 * Linear search by name. Timestamps start at 0, so before the first successful read every
	 * lookup returns NaN; an unknown name throws IllegalArgumentException.
	 */
	public double getValue(String registername) {
		for (int i=0; i<_READ03REGISTERNAMES.length; i++) {
			if (_READ03REGISTERNAMES[i]!=null && _READ03REGISTERNAMES[i].equals(registername)) {
				// For example, a value stored at t=100000 ms is returned up to t=115000 and gives
				// NaN from t=115001.
				if (data03Timestamps[i]+_NANTIMEOUT < System.currentTimeMillis()) {
					return Double.NaN; // data is too old
				} else return data03Store[i]; 
			}
		}
		throw new IllegalArgumentException("No such data.");
	}
	
	public void run() {
		running=true;
		try {
			while (running) {
				// A fresh connection object is built on every outer pass, after the previous one
				// was closed.
				connection = new TCPMasterConnection(addr);
				connection.setPort(502);
				try {
					connection.connect();
					connected=true;
				} catch (Exception e) {
					connected=false;
					// After a failed connect the inner loop is skipped and the outer loop retries
					// after this pause.
					Thread.sleep(RETRYDELAY);
				}
				while (connected) {
					for (int request=0;request<_READ03REQUESTS.length;request++) {
						// Queued writes go out before each read, so the read reflects the commands
						// sent just before it.
						if (!cmdqueue.isEmpty()) {
							// Keyed by register, so when several commands target the same register
							// only the last queued one is sent, and the batch goes out in
							// ascending register order.
							SortedMap<Integer,Battery10hCommand> lastCmds=new ConcurrentSkipListMap<Integer,Battery10hCommand>();
							while (!cmdqueue.isEmpty()) {
								Battery10hCommand bc=cmdqueue.removeFirst();
								lastCmds.put(bc.getRegister(), bc);
							}
							Iterator<Battery10hCommand> sendcol=lastCmds.values().iterator();
							while (sendcol.hasNext()) sendCommand(connection,sendcol.next());
							Thread.sleep(INTERFRAME);
						}
						// A failed read returns null and clears connected, ending this inner loop
						// after the current pass.
						int[] data=doRequest(connection, _READ03REQUESTS[request],03);
						Thread.sleep(INTERFRAME);
						if (data!=null && data.length>0) processData(data,request,03);
					}
					Thread.sleep(POLLCYCLE);
				}
				// Reached once connected was cleared; closing here lets the outer loop open a new
				// connection.
				connection.close();
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			try {
				connection.close();
				connected=false;
			} catch (Exception e2) {}
			System.out.println("Interrupted Battery worker");
			running=false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each word is cast to short so it is read as signed 16-bit before scaling: raw 0xFFF6 becomes
	 * -10, and with factor 0.1 gives -1.0. A response whose length differs from the request stores
	 * nothing, so those values age towards NaN.
	 */
	private void processData(int[] data, int request, int type) {
		switch (type) {
		  case 3:
		    int startAddr=_READ03REQUESTS[request][0];
		    int len=_READ03REQUESTS[request][1];
			if (len == data.length) {
				for (int i = 0; i < len; i++) {
			          int register=startAddr+i;
			          int registerIndex=-1;
			          // Maps the address to its name index; addresses absent from the table are
			          // skipped.
			          for (int j=0;j<_READ03REGISTERADDRS.length && registerIndex==-1;j++) {
			            if (_READ03REGISTERADDRS[j]==register) registerIndex=j;
			          }
			          short rawValue=(short)data[i];
				  if (registerIndex!=-1) {
					data03Store[registerIndex]=rawValue*_READ03REGISTERFACTORS[registerIndex];
					data03Timestamps[registerIndex]=System.currentTimeMillis();
				  }
				}
			}			
	                break;
		}
	}
	/**
	 * Runs one Modbus read and returns the raw words, or null after any failure, which also clears
	 * connected so run() reconnects. Only type 3 is handled; any other type returns an empty
	 * array.
	 */
	private int[] doRequest(TCPMasterConnection conn, int[] requestSpec, int type) {
          int[] retval=new int[]{};
          try {
            int startAddr=requestSpec[0];
            int len=requestSpec[1];
            switch(type) {
              case 3: {
                ModbusTCPTransaction transaction=new ModbusTCPTransaction( conn );
                ReadMultipleRegistersRequest req=new ReadMultipleRegistersRequest(startAddr,len);
  		transaction.setRequest(req);
		transaction.execute();
                ReadMultipleRegistersResponse res=(ReadMultipleRegistersResponse)transaction.getResponse();
                retval=new int[res.getWordCount()];
  		for (int z=0;z<retval.length;z++) {
  		  retval[z]=res.getRegisterValue(z);
  		}
  		break;
              }
            }
          } catch (Exception e) {
            e.printStackTrace();
            retval=null;
            connected=false;
          }
          return retval;

	}
	
	/**
	 * Only clears the flag, which run() checks at the top of its outer loop.
	 */
	public void stop() {
		running=false;
	}
	
	/**
	 * Writes one register and waits for the reply; errors are printed and swallowed, so a failed
	 * write is not retried and does not mark the connection as lost.
	 */
	private void sendCommand(TCPMasterConnection conn, Battery10hCommand command) {
          try {
            System.out.println(" -- Modbus: Send command: Set register "+command.getRegister()+" to " + command.getCommandWord());
            if (owr!=null) {
              owr.println(" -- Modbus: Send command: Set register "+command.getRegister()+" to " + command.getCommandWord());
              owr.flush();
            }
            ModbusTCPTransaction transaction=new ModbusTCPTransaction( conn );
            Register r=new SimpleRegister(command.getCommandWord());
            WriteSingleRegisterRequest req=new WriteSingleRegisterRequest(command.getRegister(),r);
            transaction.setRequest(req);
            transaction.execute();
            transaction.getResponse();
          } catch (Exception e) {
            e.printStackTrace();
          }
	}
	
	/**
	 * Queues a scaled write for a writable register; unknown names throw IllegalArgumentException.
	 */
	public void insertValueCommand(String paramName, double value) {
	  for (int i=0;i<_WRITE10REGISTERNAMES.length;i++) {
	    if (paramName.equals(_WRITE10REGISTERNAMES[i])) {
	      // The value is divided by the factor and rounded to the nearest step. For example, 52.37
	      // with factor 0.1 gives 524.
	      int scaled=(int)Math.round(value/_WRITE10REGISTERFACTORS[i]);
	      cmdqueue.addLast(new Battery10hCommand(paramName,_WRITE10REGISTERNAMES,_WRITE10REGISTERADDRS,scaled));
	      System.out.println("Stack: "+paramName);
	      return;
	    }
	  }
	  throw new IllegalArgumentException("No such command.");
	}

	/**
	 * Queues a raw word without scaling; SimoregPollServer uses this overload for the Cmd1 bit
	 * word.
	 */
	public void insertValueCommand(String paramName, int value) {
	  for (int i=0;i<_WRITE10REGISTERNAMES.length;i++) {
	    if (paramName.equals(_WRITE10REGISTERNAMES[i])) {
	      cmdqueue.addLast(new Battery10hCommand(paramName,_WRITE10REGISTERNAMES,_WRITE10REGISTERADDRS,value));
	      return;
	    }
	  }
	  throw new IllegalArgumentException("No such command.");
	}
}
