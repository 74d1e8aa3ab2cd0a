package test.cangateway;

import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import zallaro.syslab.model.CompositeMeasurement;

import test.bmscellreader.BMSCellLevelRMIClient;
import test.bmscellreader.BMSPollServer;

/**
 * Server that reads module voltages and temperatures
 * from the battery back end and serves up the values on
 * a TCP port (similar to the communication of the BMS
 * at the client command/data port).
 */
public class ModuleTestServer implements Runnable {

    private static PrintStream out = System.out;
    /**
     * Number of the LMU.
     */
    public static final int LMU = 1;
    /**
     * TCP/IP port to bind to.
     */
    public static final int PORT = 42213;
    /**
     * The maximum size of the TCP/IP serer socket listen socket.
     */
    public static final int BACKLOG = 10;
    /**
     * The host name or IP address for the battery gateway.
     */
    public static final String CELLSERVER = System.getProperty("cangateway.cellserver.host", "192.168.1.1");
    /**
     * The interval at which to purge values that have not been
     * updated.
     */
    public static final long PURGEINTERVAL = 5000L;
    /**
     * The interval in ms at which to poll the voltages and
     * temperatures from the cell readers.
     */
    public static final long POLLINTERVAL = 500;

    /**
     * The TCP/IP server socket.
     */
    private ServerSocket servsock;
    /**
     * Address to bind to.
     */
    private InetAddress bind;
    /**
     * Holds results of all ongoing measurements. 
     */
    private Hashtable<String, CompositeMeasurement> data = new Hashtable<String, CompositeMeasurement>();

    /**
     * Thread to poll module level voltages and temperatures.
     */
    private Thread pollThread;
    /**
     * Flag to indicate whether the polling thread sjould continue running.
     */
    private boolean running;

    /**
     * Constructor. Creates and binds resources and starts
     * polling thread.
     * @throws InterruptedException If interrupted while starting up.
     */
    private ModuleTestServer(String bindaddr) throws InterruptedException {
	new AnagateReader(data);
	new BMSPollServer(false, 1);
	
	// Polling starts before the address is resolved and the socket is bound. If either fails,
	// System.exit also ends this thread.
	pollThread = new Thread(this);
	running = true;
	pollThread.start();
	
	try {
	    bind = InetAddress.getByName(bindaddr);
	} catch (UnknownHostException e1) {
	    out.println("Could not bind to address '" + bindaddr + "'.");
	    e1.printStackTrace();
	    System.exit(1);
	}
	
	try {
	    servsock = new ServerSocket(PORT, BACKLOG, bind);
	} catch (IOException e) {
	    out.println("Could not create server socket on port " + PORT + ".");
	    e.printStackTrace();
	    System.exit(1);
	}
    }

    /**
     * Continuously accepts connections and delegates to
     * worker thread for handling queries.
     */
    private void runServer() {
	Socket s;
	ModuleTestServerThread thr;
	// This loop never returns. A failed accept is printed and listening continues.
	while (true) {
	    try {
		s = servsock.accept();
		// Every connection gets its own thread reading the same shared table.
		thr = new ModuleTestServerThread(s, data);
		thr.start();
	    } catch (IOException e) {
		e.printStackTrace();
	    }
	}
    }

    /**
     * The polling thread: Polls current values of voltages
     * and temperatures and inserts into hashtable for future
     * reference by worker threads.
     */
    public void run() {
	BMSCellLevelRMIClient rmic = null;
	// The schedule is kept on a fixed grid rather than "sleep 500 ms after work". If a pass
	// overruns, the sleep below drops to 0 and later passes run back-to-back until the grid is
	// caught up.
	long synctime = System.currentTimeMillis();
	while (running) {
	    synctime += POLLINTERVAL;
	    // Stored timestamps are in microseconds, so the 5 s cutoff is computed in milliseconds and
	    // then scaled. For example, now = 10,000 ms gives a cutoff of 5,000,000 µs.
	    purgeEntries((System.currentTimeMillis() - PURGEINTERVAL) * 1000L);
	    // A null client means it is not connected, so a reconnect is tried once per pass. Any
	    // failure here or during polling leaves it null.
	    if (rmic == null) {
		try {
		    rmic = new BMSCellLevelRMIClient(CELLSERVER, 1099);
		} catch (Exception e) {
		    rmic = null;
		}
	    }
	    if (rmic != null) {
		// All values from one poll share this single timestamp, so they are purged together.
		long tstamp = System.currentTimeMillis() * 1000L;
		try {
		    double[] volt = rmic.getVoltages(1);
		    for (int i = 0; i < volt.length; i++) {
			// Indices below 10 are zero-padded to two digits: 3 gives "Ucell_03" and 12 gives
			// "Ucell_12". Index 100 and above gets three digits.
			String vkey = "Ucell_" + (i < 10 ? "0" : "") + i;
			// Raw values are divided by 1000, so 3300 is stored as 3.3. Temperatures below are
			// divided by 10, so 251 becomes 25.1.
			data.put(vkey, new CompositeMeasurement(volt[i]/1000.0, tstamp));
		    }
		    double[] temp = rmic.getTemperatures();
		    for (int i = 0; i < temp.length; i++) {
			String vkey = "Tcell_" + (i < 10 ? "0" : "") + i;
			data.put(vkey, new CompositeMeasurement(temp[i]/10.0, tstamp));
		    }
		} catch (Exception e) {
		    rmic = null;
		}
	    }
	    try {
		Thread.sleep(Math.max(0, synctime - System.currentTimeMillis()));
	    } catch (InterruptedException e) {
		Thread.currentThread().interrupt();
		// An interrupt stops polling after the current pass.
		running = false;
	    }
	}
    }
	
    /**
     * Purges entries that have not been updated since timestamp
     * @param timestamp The time (in microseconds) that must have been
     * passed by for a value not to be updated.
     */
    private void purgeEntries(long timestamp) {
	// Keys are collected first and written afterwards, so the table is not changed while it is
	// being enumerated.
	Vector<String> remkeys = new Vector<String>();
	// Worker threads share this table. Holding its lock makes the scan and the replacement one
	// step as seen by other holders of the lock.
	synchronized(data) {
	Enumeration<String> en = data.keys();
	while (en.hasMoreElements()) {
	    String key = en.nextElement();
	    CompositeMeasurement cm = data.get(key);
	    if (cm.timestampMicros < timestamp) {
		remkeys.add(key);
	    }
	}
	Iterator<String> remit = remkeys.iterator();
	while (remit.hasNext()) {
	    // Stale keys are kept, with their value replaced by a zero measurement, rather than
	    // removed.
	    data.put(remit.next(), new CompositeMeasurement(0.0));
	}
	}
    }
    
    
    /**
     * Program entry point: Takes an argument containing the
     * IP address to bind to.
     * @param args Address to bind to ("0.0.0.0" if you want
     * all interfaces).
     */
    public static void main(String[] args) {
	ModuleTestServer mts;
	if (args.length != 1) {
	    out.println("Usage: ModuleTestServer <ipaddr>");
	    System.exit(1);
	}
	try {
	    mts = new ModuleTestServer(args[0]);
	    mts.runServer();
	} catch (InterruptedException e) {
	    Thread.currentThread().interrupt();
	}
    }

}
