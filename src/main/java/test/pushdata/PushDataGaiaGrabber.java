/*
 * Polls a wind turbine over RMI on its own thread and pushes active power and wind speed into two
 * averaging channels of a target record. A listener is notified after each successful poll. When
 * the connection fails, it retries with an exponential back-off. run() sets up the connection on
 * the worker thread and then calls doGrab() on fixed absolute deadlines spaced pollInterval apart.
 */
package test.pushdata;

import java.util.MissingResourceException;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.api.GaiaWindTurbineAccessAPI;
import zallaro.syslab.comm.typebased.rmi.GaiaWindTurbineRMIClient;

public class PushDataGaiaGrabber implements PushDataSpecificGrabber {
	private boolean connected;
	private String connectionError;
	private long lastConnected;
	private long nextConnected;
	/**
	 * Current retry delay in ms. It starts at 1000 after a failure and grows by half on each
	 * failed retry, up to MAX_BACKOFF.
	 */
	private long backOffStep;
	
	private RMITransportDetails rmiTrD;
	private GaiaWindTurbineRMIClient rmiWTC;
	private GaiaWindTurbineAccessAPI cli;
	
	private final static String svrname = "gaia1";
	private static final long MAX_BACKOFF = 60000;
	
	private double gaiaP = Double.NaN;
	private double gaiaV = Double.NaN;
	
    private long t0;
    private long t1;
    private long td;
    private PushDataRecord record;
    private ChangeListener callback;
	/**
	 * Milliseconds between polls. This is separate from the averaging window that startGrab
	 * receives.
	 */
	private long pollInterval;
    private boolean running;
    private Thread myThread;
    private String server;
    
    public PushDataGaiaGrabber(String server, long pollInterval) {
    	this.server = server;
    	this.pollInterval = pollInterval;
		running  = false;
    }
    
	@Override
	public void startGrab(PushDataRecord target, ChangeListener callback, long interval) {
		this.callback = callback;
		record = target;
		record.addAveragingChannel("Pwind", interval);
		record.addAveragingChannel("vwind", interval);
		myThread = new Thread(this);
		myThread.start();
	}
	
	private void setupGrab() {
		String interfaceName = "typebased_RMI_WTGS";
		int port = 1099;
		// Connects to port 1099 on the given host.
		rmiTrD = new RMITransportDetails(server, port, interfaceName, svrname);
		rmiWTC = new GaiaWindTurbineRMIClient();
		try {
			rmiWTC.setTransportDetails(rmiTrD);
			connected = true;
			connectionError = "";
		} catch (CommunicationException e) {
			connected = false;
			connectionError = e.getMessage();
			lastConnected = System.currentTimeMillis();
			backOffStep = 1000;
			// The first retry is allowed 1000 ms after the failure.
			nextConnected = lastConnected + backOffStep;
		}
		cli = rmiWTC;
	}
	
	public void doGrab() {
		if (!connected) {
			// Before the retry time nothing happens. The method returns, and the next poll checks
			// again.
			if (System.currentTimeMillis() >= nextConnected)
				try {
					rmiWTC.setTransportDetails(rmiTrD);
					connected = true;
					connectionError = "";
				} catch (CommunicationException e) {
					connectionError = e.getMessage();
					// Integer arithmetic gives 1000, 1500, 2250, 3375 and so on, capped at 60000.
					// Adding the delay to the previous retry time, not to the current time, keeps
					// the schedule anchored.
					backOffStep = Math.min(MAX_BACKOFF, backOffStep * 3 / 2);
					nextConnected += backOffStep;
				}
		} else {
			try {
				try {
					gaiaP = cli.getActivePower().value;
	            	gaiaV = cli.getWindspeedOutsideNacelle().value;
	            	// Both channels receive the same timestamp, so their windows prune together.
	            	long timestamp = System.currentTimeMillis();
	            	record.getChannel("Pwind").addElement(gaiaP, timestamp);
	            	record.getChannel("vwind").addElement(gaiaV, timestamp);
	            	// The event source is the updated record.
	            	callback.stateChanged(new ChangeEvent(record));
				} catch (Exception ec) {
					ec.printStackTrace();
					// Only MissingResourceException is passed on to mark the link as down. Any
					// other failure is printed, and polling continues while still connected.
					if (ec instanceof MissingResourceException) throw (MissingResourceException)ec;
				}
			} catch (MissingResourceException e) {
				// Resets the back-off so that the first reconnect is tried 1000 ms from now.
				connected = false;
				lastConnected = System.currentTimeMillis();
				backOffStep = 1000;
				nextConnected = lastConnected + backOffStep;			
			}
		}
	}
	
	@Override
	public void run() {
		running = true;
    	// Connecting happens here on the worker thread, so startGrab returns without blocking on
    	// RMI.
    	setupGrab();
    	t0 = System.currentTimeMillis();
	    td = t0 + pollInterval;
	    t1 = t0;
		
	    while (running) {
        	t1 = System.currentTimeMillis();
        	while ((td > t1)) {
				try {
			        Thread.sleep(td>t1?(td-t1):0);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					running = false;
					break;
				}
        		t1 = System.currentTimeMillis();
        	}
        	doGrab();
        	td += pollInterval;
	    }
	}
}
