package test.statefulrmiwrapper;

import java.util.MissingResourceException;

import zallaro.syslab.comm.shared.RMITransportDetails;

/**
 * Polls the test value every 500 ms on its own thread. While disconnected, it retries the
 * connection with a growing back-off.
 */
public class StateTestCycle implements Runnable {

	private static final long MAX_BACKOFF = 60000; //60 seconds max period

	private StateTestInterface cli;
	
	private boolean running;
	private boolean connected;

	/** Timestamp of when we were last connected. */
	private long lastConnected;
	/** The timestamp of when a connection should next be attempted. */
	private long nextConnected;
	/** The current effective backoff step. */
	private long backOffStep;
	
	private RMITransportDetails rmiTrD;
	private StateTestClient rmiWTC;
	
	/** The name the server interface will be located under. */
	private static final String svrname = "c";

	/**
	 * Constructor.
	 */
	public StateTestCycle() {
		String interfaceName = "a";
		int port = 1099;
		
		rmiTrD = new RMITransportDetails("localhost", port, interfaceName, svrname);
		rmiWTC = new StateTestClient();

		try {
			rmiWTC.setTransportDetails(rmiTrD);
			connected = true;
			connectionError = "";
		} catch (MissingResourceException ex) {
			ex.printStackTrace();
			connected = false;
			connectionError = ex.getMessage();
			lastConnected = System.currentTimeMillis();
			backOffStep = 1000;
			nextConnected = lastConnected + backOffStep;
		} catch (Exception e) {
			e.printStackTrace();
		}
		cli = rmiWTC;		
		new Thread(this).start();
	}
	

	private String connectionError;

	/**
	 * Re-calculates the test cycle.
	 */
	public void recalculate() {
		if (connected==false) {
			if (System.currentTimeMillis()>=nextConnected) {
				try {
					rmiWTC.setTransportDetails(rmiTrD);
					connected = true;
					connectionError = "";
				} catch (MissingResourceException ex) {
					ex.printStackTrace();
					connectionError = ex.getMessage();

					// Each failed attempt grows the back-off by half, capped at 60000 ms: 1000,
					// 1500, 2250, 3375 ms and so on.
					backOffStep = Math.min(MAX_BACKOFF, backOffStep*3/2);
					// The next attempt counts from the previous scheduled time, not from now.
					nextConnected = nextConnected + backOffStep;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			try{
				try {
					int lastval = cli.getTestValue();
					System.out.println("got test value="+lastval);
				} catch (Exception ec) {
					ec.printStackTrace();
					// only a lost connection is passed on to mark us as disconnected
					if (ec instanceof MissingResourceException) {
						throw (MissingResourceException)ec;
					}
				}
			} catch (MissingResourceException ex) {
				ex.printStackTrace();
				connected = false;
				lastConnected = System.currentTimeMillis();
				backOffStep = 1000;
				nextConnected = lastConnected + backOffStep;					
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void run() {
		running = true;
		while (running) {
			recalculate();
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				// Restores the interrupt flag and ends the polling loop.
				Thread.currentThread().interrupt();
				running = false;
			}
		}
	}
	

	
    /**
     * Test it.
     * 
     * @param args command line arguments
     */
    public static void main(String[] args) {
    	// the constructor starts the polling thread
    	new StateTestCycle();
    }
}
