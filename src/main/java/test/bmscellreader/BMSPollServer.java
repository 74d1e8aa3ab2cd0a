package test.bmscellreader;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Arrays;

/**
 * Polling service that maintains an image of the latest voltages and temperatures
 * in the rack.
 *
 */
public class BMSPollServer implements Runnable {
	
	/**
	 * The simulate argument is not stored in this field.
	 */
	boolean simulate;
	
	boolean running;
	
	private Thread myThread; // The execution thread
	
	private BMSReceiver br;
	
	private double[][] voltages;
	private double[] temps;
	
	private int numModules;
	
	public static void main(String args[]) {
		new BMSPollServer(false, 12);
	}
	
	public BMSPollServer(boolean simulate, int numModules) {
		this.numModules = numModules;
		// Each module has 8 cell voltages, and NaN marks values not yet read.
		voltages = new double[numModules][8];
		temps = new double[numModules];
		for (int i=0; i<numModules; i++) Arrays.fill(voltages[i], Double.NaN);
		Arrays.fill(temps, Double.NaN);
		try {
			br = new BMSReceiver("/dev/ttyUSB0", 19200, 8, 1, 0);
		} catch (IOException e) {
			e.printStackTrace();
			System.exit(1);
		}
		myThread = new Thread(this);
		myThread.start();
	}

	public void run() {
		running = true;
		
		// Start RMI server
		try {
			new BMSCellLevelRMIServer(this);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		// Polls every module for voltages and then temperatures, with no pause between rounds.
		while (running) {
			for (int i=1; i<=numModules; i++) {
				// Wait for the init reply and discard it
				br.sendRequest(null, new BMSInitReply());
				// Modules are addressed from 1; a reply that times out leaves the previous value
				// in place.
				BMSReplyMessage r2 = br.sendRequest(new LMUVoltageRequestMessage(i), new LMUVoltageReplyMessage());
				if (r2 instanceof LMUVoltageReplyMessage) {
					voltages[i-1] = ((LMUVoltageReplyMessage)r2).getVoltages();
				}
			}
			for (int i=1; i<=numModules; i++) {
				// Wait for the init reply and discard it
				br.sendRequest(null, new BMSInitReply());
				BMSReplyMessage r2 = br.sendRequest(new LMUTempRequestMessage(i), new LMUTempReplyMessage());
				if (r2 instanceof LMUTempReplyMessage) {
					temps[i-1] = ((LMUTempReplyMessage)r2).getTemp();
				}
			}
		}
	}
	
	/**
	 * Returns the cell voltages of module lmu (1-offset).
	 * @param lmu
	 * @return Cell voltages of the module.
	 */
	public double[] getVoltages(int lmu) {
		// lmu is 1-based, so 0 or a value above numModules throws ArrayIndexOutOfBoundsException.
		return voltages[lmu-1];
	}
	
	/**
	 * Returns the temperatures. The array contains an element for each module.
	 * @return Temperatures.
	 */
	public double[] getTemperatures() {
		// Returns the live array, which the poll loop keeps overwriting.
		return temps;
	}
	
}
