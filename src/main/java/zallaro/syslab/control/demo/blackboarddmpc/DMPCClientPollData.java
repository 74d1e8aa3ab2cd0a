/*
 * Starts its own thread in the constructor that, every 30 seconds, adds one DMPCExternalData of
 * two zero-filled 24-element arrays to the shared queue, waking the state machine's ready state.
 */
package zallaro.syslab.control.demo.blackboarddmpc;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Empty data polling class.
 */
public class DMPCClientPollData implements Runnable {
	
	public static final long 		POLLCYCLE = 30000L;
	private LinkedBlockingQueue<DMPCExternalData>	dataQueue;
	private Thread 					thr;
	
	public DMPCClientPollData(String clientname, LinkedBlockingQueue<DMPCExternalData> dataQueue) {
		this.dataQueue	 = dataQueue;
		thr	 = new Thread(this);
		thr.start();
	}
	
	public void run() {
		long wakeup = System.currentTimeMillis()+POLLCYCLE;
		while(!Thread.interrupted()) {
			double[] forec = new double[24];
			double[] price = new double[24];
			DMPCExternalData dex = new DMPCExternalData(forec, price);
			dataQueue.add(dex);
			try {
				Thread.sleep(Math.max(0, wakeup-System.currentTimeMillis()));
			} catch (InterruptedException e) {
				
			}
			// The next wakeup is set from the previous target, not the time sleep ended, so cycles
			// don't drift; a late pass sleeps zero.
			wakeup += POLLCYCLE;
		}
	}
}
