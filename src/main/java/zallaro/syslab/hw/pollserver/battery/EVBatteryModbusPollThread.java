/*
 * Polls a battery device over Modbus TCP on port 502 from its own thread, and writes queued
 * register commands to it. run() reconnects for as long as the running flag is set. In each cycle
 * it first sends any queued writes, then reads one block of holding registers with function 0x03,
 * and processData scales those readings and timestamps them. Other threads enqueue writes through
 * insertValueCommand and read scaled values through getValue. stop() clears the flag so that both
 * loops end.
 */
package zallaro.syslab.hw.pollserver.battery;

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

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class EVBatteryModbusPollThread implements Runnable {
    private static final Logger log = LogManager.getLogger(EVBatteryModbusPollThread.class);
    /**
     * Volatile because stop() writes it from another thread while run() reads it.
     */
    private volatile boolean running = false;
    /**
     * Cleared by doRequest when a read fails, which ends the inner poll loop so the outer loop
     * opens a fresh connection.
     */
    private boolean connected = false;
    /**
     * Shared between callers of insertValueCommand, which append, and the poll thread, which alone
     * removes entries.
     */
    private Deque<Battery10hCommand> cmdqueue = new LinkedBlockingDeque<Battery10hCommand>();

    private static final int RETRYDELAY = 3000;
    private static final int POLLCYCLE = 50; // ms
    private static final int INTERFRAME = 50; // ms
    /**
     * Age in milliseconds after which getValue reports a stored reading as NaN.
     */
    private static final long _NANTIMEOUT = 15000L;
    /**
     * Four raw IPv4 address bytes that the constructor turns into an InetAddress.
     */
    private static final byte[] _DEVICEID = { (byte) 192, (byte) 168, (byte) 1, (byte) 20};

    public static final BitMappedCommand CMD_START = new BitMappedCommand(0x0100, false, 0x7400, 0x0200, 1000);
    public static final BitMappedCommand CMD_STOP  = new BitMappedCommand(0x0200, true,  0x0100, 0x0000, 1000);
    public static final BitMappedCommand CMD_CLRERR= new BitMappedCommand(0x0400, false, 0x0000, 0x0000, 1500);
    public static final BitMappedCommand CMD_NEWDATA=new BitMappedCommand(0x0800, false, 0x0000, 0x0000, 120);
    public static final BitMappedCommand CMD_BMSON = new BitMappedCommand(0x1000, false, 0x6500, 0x0200, 1000);
    public static final BitMappedCommand CMD_BMSOFF= new BitMappedCommand(0x2000, false, 0x5500, 0x0200, 1000);
    
    public static final BitMappedCommand CMD_CONFIRM=new BitMappedCommand(0x4000,false, 0x3500, 0x0200, 1000);

    public static final BitMappedCommand[] ALL_COMMANDS = new BitMappedCommand[] { CMD_START, CMD_STOP, CMD_CLRERR, CMD_NEWDATA, CMD_BMSON, CMD_BMSOFF, CMD_CONFIRM};
    /**
     * Bitwise OR of getEnableMap() over every entry of ALL_COMMANDS whose isInverted() is true,
     * computed once when the class loads.
     */
    public static final int ALLDISABLED;
    static {
        int alldis = 0;
        for (BitMappedCommand c:ALL_COMMANDS) {
            if (c.isInverted()) {
                alldis |= c.getEnableMap();
            }
        }
        ALLDISABLED = alldis;
    }

    /**
     * The three _READ03 arrays are parallel: index i gives the name, address and scale factor of
     * one read register. Index 20 has a null name, so its value is stored but getValue can never
     * return it.
     */
    private static final String[] _READ03REGISTERNAMES = 
        new String[]    { "P_dc",   "I_dc",  "U_dc_ex",  "U_dc_in",  "U_lim_b",  "I_lim_bc", "I_lim_bd", "U_lim_o",  "I_lim_o",  "U_dc_n",   "I_dc_n",   "U_dc_sp",  "I_dc_sp",  "Temp",     "Mode",     "NumAlm",   "Vmax",     "Vmin",     "Imax",     "Imin",     null,  "DQ",       "DI",       "CW",       "Error1",   "Error2",   "Error3",   "Alarm1",   "Alarm2",   "Alarm3" };

    private static final int    [] _READ03REGISTERADDRS = 
        new int[]       { 0,        1,       2,          3,          4,          5,          6,          7,          8,          9,          10,         11,         12,         13,         14,         15,         16,         17,         18,         19,         20,    21,         22,         23,         24,         25,         26,         27,         28,         29        };

    private static final double[] _READ03REGISTERFACTORS = 
        new double[]    { 10,       0.1,     0.1,        0.1,        0.1,        0.1,        0.1,        0.1,        0.1,        0.1,        0.1,        0.1,        0.1,        1.0,        1.0,        1.0,        0.1,        0.1,        0.1,        0.1,         1.0,   1.0,        1.0,        1.0,        1.0,        1.0,        1.0,        1.0,        1.0,        1.0};
    
    /**
     * Parallel write tables. Entries with a null name can never be matched by insertValueCommand.
     */
    private static final String[] _WRITE10REGISTERNAMES = 
        new String[]    { "U_dc_set", "I_dc_set", null,       null,       null,       "Cmd1" };

    private static final int    [] _WRITE10REGISTERADDRS = 
        new int[]       { 31,      32,         33,         34,         35,         36};
    
    private static final double[] _WRITE10REGISTERFACTORS = 
        new double[]    { 0.1,      0.1,        1.0,        1.0,        1.0,        1.0  };
    
    
    /**
     * Each entry is {start address, word count}; the single entry reads addresses 0 through 29 in
     * one transaction, covering all 30 read-table entries.
     */
    private static final int[][] _READ03REQUESTS = 
        new int[][]     { {0,30} };
    
    /**
     * Parallel to the read tables. Timestamps start at 0, so every value reads as NaN until the
     * first successful poll.
     */
    private double [] data03Store;
    private long   [] data03Timestamps;
    
    private TCPMasterConnection connection;
    private InetAddress addr;

    public EVBatteryModbusPollThread() {
        try {
            // If this fails, addr stays null and the error is only logged.
            this.addr=InetAddress.getByAddress(_DEVICEID);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            log.error(e.getMessage(), e);        
        }
        this.connection=null;
        this.data03Store = new double[_READ03REGISTERADDRS.length];
        this.data03Timestamps = new long[_READ03REGISTERADDRS.length];
    }
    
    /**
     * Linear search by name. An unknown name throws, while a known name with a stale or
     * never-polled value returns NaN instead.
     */
    public double getValue(String registername) {
       for (int i = 0; i < _READ03REGISTERNAMES.length; i++) { 
           if (_READ03REGISTERNAMES[i] != null && _READ03REGISTERNAMES[i].equals(registername)) {
               // For example, a value last updated at time t and read at t + 15001 ms gives NaN.
               if (data03Timestamps[i] + _NANTIMEOUT < System.currentTimeMillis()) {
                   return Double.NaN;
               }
               return data03Store[i];
           }
       }
       throw new IllegalArgumentException("No such data.");
    }

    @Override
    public void run() {
        running = true;
        try {
            while (running) {
                // A new connection object is built on every pass of the outer loop, including
                // after each failed connect.
                connection = new TCPMasterConnection(addr);
                connection.setPort(502);
                
                try {
                    connection.connect();
                    connected = true;
                } catch (Exception e) {
                    connected = false;
                    Thread.sleep(RETRYDELAY);
                }

                while (connected && running) {                
                    for (int request = 0; request < _READ03REQUESTS.length; request++) {
                        // Pending writes go out before each read request, so a command waits at
                        // most one read and poll cycle.
                        if (!cmdqueue.isEmpty()) {
                            // only the most recent queued command per register is sent
                            SortedMap<Integer, Battery10hCommand> lastCmds = new ConcurrentSkipListMap<Integer, Battery10hCommand>();
                            while (!cmdqueue.isEmpty()) {
                                Battery10hCommand bc = cmdqueue.removeFirst();
                                // The map is sorted by register key, so the surviving commands are
                                // written in ascending register order; for example, U_dc_set,
                                // Cmd1, U_dc_set yields one write per register.
                                lastCmds.put(bc.getRegister(), bc);
                            }

                            Iterator<Battery10hCommand> sendcol = lastCmds.values().iterator();
                            while (sendcol.hasNext()) {
                                sendCommand(connection, sendcol.next());
                            }
                            // Gap between the last write and the next read frame.
                            Thread.sleep(INTERFRAME);
                        }
                        
                        int[] data = doRequest(connection, _READ03REQUESTS[request], 0x03);
                        Thread.sleep(INTERFRAME);
                        // null means the transaction failed; an empty array means the function
                        // type was not handled.
                        if (data != null && data.length > 0) {
                            processData(data, request, 0x03);
                        }
                    } 
                    Thread.sleep(POLLCYCLE);
                }
                // Reached once the read failed or stop() was called; the outer loop then
                // reconnects or exits.
                connection.close();
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag before closing the connection and leaving run().
            Thread.currentThread().interrupt();
            try {
                connection.close();
                connected = false;
            } catch (Exception e1) {    
            }
            System.out.println("Interrupted Battery worker");
            running=false;
        } catch (Exception e) {
            e.printStackTrace();
            log.error(e.getMessage(), e);
        }
    }

    
    /**
     * Maps each returned word to its read-table index by address. If the response length differs
     * from the requested count, the whole response is discarded and old values and timestamps stay
     * unchanged.
     */
    private void processData(int[] data, int request, int type) {
        switch (type) {
        case 0x03:
            int startAddr = _READ03REQUESTS[request][0];
            int len = _READ03REQUESTS[request][1];
            if (len == data.length) {
                for (int i = 0; i < len; i++) {
                    int register = startAddr+i;
                    int registerIndex = -1;
                    for (int j = 0; j < _READ03REGISTERADDRS.length && registerIndex == -1; j++) {
                        if (_READ03REGISTERADDRS[j] == register) {
                            registerIndex = j;
                        }
                    }
                    // registers hold signed 16-bit values
                    short raw = (short)data[i];
                    if (registerIndex != -1) {
                        // For example, raw 0xFFF6 becomes the short -10, so I_dc stores -10 × 0.1
                        // = -1.0; P_dc raw 250 stores 250 × 10 = 2500.
                        this.data03Store[registerIndex] = ((double) raw) * _READ03REGISTERFACTORS[registerIndex];
                        this.data03Timestamps[registerIndex] = System.currentTimeMillis();
                    }
                }
            }
            break;
        }
    }

    /**
     * Only type 0x03 issues a transaction. Any other type returns an empty array, and any
     * exception returns null.
     */
    private int[] doRequest(TCPMasterConnection conn, int[] requestSpec, int type) {
        int[] retval = new int[0];
        try {
            int startAddr = requestSpec[0];
            int len = requestSpec[1];

            ModbusTCPTransaction transaction;
            switch (type) {
            case 0x03:
                transaction = new ModbusTCPTransaction(conn);
                ReadMultipleRegistersRequest req = new ReadMultipleRegistersRequest(
                        startAddr, len);
                transaction.setRequest(req);
                transaction.execute();
                ReadMultipleRegistersResponse res = (ReadMultipleRegistersResponse) transaction
                        .getResponse();
                // Copies the response words in order, so index i corresponds to address start + i.
                retval = new int[res.getWordCount()];
                for (int wordIndex = 0; wordIndex < retval.length; wordIndex++) {
                    retval[wordIndex] = res.getRegisterValue(wordIndex);
                }
                break;
            default:
            }
        } catch (Exception e) {
            e.printStackTrace();
            log.error(e.getMessage(), e);
            // Clearing connected makes run() leave the inner loop and reconnect.
            retval = null;
            this.connected=false;
        }
        return retval;
    }

    /**
     * Ends both loops after the current poll cycle.
     */
    public void stop() {
        running = false;
    }

    /**
     * Writes one register with a Modbus write-single-register request. Exceptions are logged and
     * swallowed, so a failed write neither drops the connection nor requeues the command.
     */
    private void sendCommand(TCPMasterConnection conn, Battery10hCommand command) {
        try {
            System.out.println("Send command: " + command.getRegister() + ", " + command.getCommandWord());
            ModbusTCPTransaction transaction = new ModbusTCPTransaction(conn);
            Register r = new SimpleRegister(command.getCommandWord());
            WriteSingleRegisterRequest req = new WriteSingleRegisterRequest(command.getRegister(), r);
            transaction.setRequest(req);
            transaction.execute();
            transaction.getResponse();
        } catch (Exception e) {
            e.printStackTrace();
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Scales the value by the register factor before queuing. A null paramName throws
     * NullPointerException, and an unknown name throws IllegalArgumentException.
     */
    public void insertValueCommand(String paramName, double value) {
        for (int i = 0; i < _WRITE10REGISTERNAMES.length; i++) {
            if (paramName.equals(_WRITE10REGISTERNAMES[i])) {
                // The double is divided by the register factor and rounded to the nearest step, e.g.
                // 48.37 / 0.1 gives 484; the int overload below sends its value unscaled.
                int scaled = (int)Math.round(value / _WRITE10REGISTERFACTORS[i]);
                // Only enqueues; the write is sent by the poll thread on its next cycle.
                cmdqueue.addLast(new Battery10hCommand(paramName, _WRITE10REGISTERNAMES, _WRITE10REGISTERADDRS, scaled));
                System.out.println("Stack: "+paramName);
                return;
            }
        }
        throw new IllegalArgumentException("No such command.");
    }

    /**
     * Queues the value as given, with no factor applied; same name matching and exceptions as the
     * double overload.
     */
    public void insertValueCommand(String paramName, int value) {
        for (int i = 0; i < _WRITE10REGISTERNAMES.length; i++) {
            if (paramName.equals(_WRITE10REGISTERNAMES[i])) {
                cmdqueue.addLast(new Battery10hCommand(paramName, _WRITE10REGISTERNAMES, _WRITE10REGISTERADDRS, value));
                return;
            }
        }
        throw new IllegalArgumentException("No such command.");
    }
}
