/*
 * Runs a background Modbus poll thread for the temperature sensor and a second loop. Every 100 ms
 * that loop reads error and alarm words from the poll thread, packs them into one 64-bit value and
 * rebuilds the list of active alarms. start() must be called before any getter, because the
 * getters and the loop all read through the poll thread object it creates. The getters forward to
 * the poll thread by register name, so each returns NaN once that register's data is more than 15
 * seconds old.
 */
package test.edam;

import java.io.PrintWriter;
import java.util.Vector;

import test.siemensinverter.ALRM;

public class TempSensorsPollServer implements Runnable {
	
	private static final String REF_INV = "inv";
	
	/** Alarms, each mapped to one bit of the combined error/alarm word. */
	private static final ALRM _ALARMS[] = {
		new ALRM(1, "Data connection lost",REF_INV),
		new ALRM(2, "High temperature",REF_INV),
		new ALRM(3, "Low temperature",REF_INV)
	};
	
	private Thread myThreadObj;
	private Thread modThreadObj; 
	private TempSensorsModbusPollThread modThreadImpl;
	
	private boolean running;
	private boolean simulate;
	
	/** Currently active (created) alarms */
	private Vector<ALRM> activeAlarms = new Vector<ALRM>();
	
	private String ip;
	private PrintWriter outfile;
	
	public TempSensorsPollServer(String ip, PrintWriter outfile) {
		simulate = false;
		running = false;
		this.ip = ip;
		this.outfile = outfile;
	}
	
	public void start() {
		myThreadObj = new Thread(this);
		myThreadObj.start();
		
		// Any earlier poll thread is interrupted and dropped first, so the fields then point only
		// at the newly created one.
		if (!simulate) {
			if (modThreadObj != null) {
				// just in case
				if (modThreadObj.isAlive()) { modThreadObj.interrupt(); }
				
				modThreadObj = null;
				modThreadImpl = null;
			}
			
			// init modbus comm thread
			modThreadImpl = new TempSensorsModbusPollThread(ip, outfile);
			modThreadObj = new Thread(modThreadImpl);
			modThreadObj.start();
		}
	}
	
	/**
	 * Both threads end through interruption: their loops treat an InterruptedException during
	 * sleep as the signal to stop.
	 */
	public void stop() {
		if (modThreadObj != null) {
			modThreadObj.interrupt();
		}
		if (myThreadObj != null) {
			myThreadObj.interrupt();
		}
	}
	
	public void run() {
		running = true;
		
		long st = System.currentTimeMillis();
		while (running) {
			// process data read by modbus thread
			// Notice: No error analysis done here
			
			try {
				// getValue throws IllegalArgumentException for a name the poll thread doesn't map;
				// the catch below then skips the whole round, leaving the previous alarm list in
				// place.
				int err1 = (int) modThreadImpl.getValue("Error1");
				int err2 = (int) modThreadImpl.getValue("Error2");
				// reorder the 4 bytes backwards
				int err = (
						((err1 & 0xff00) >> 8) |
						((err1 & 0xff) << 8) |
						((err2 & 0xff00) << 8) |
						(err2 & 0xff) << 24
				);
				
				int alm1 = (int) modThreadImpl.getValue("Alarm1");
				int alm2 = (int) modThreadImpl.getValue("Alarm2");
				
				// reorder the 4 bytes backwards
				int alm = (
						((alm1 & 0xff00) >> 8) |
						((alm1 & 0xff) << 8) |
						((alm2 & 0xff00) << 8) |
						(alm2 & 0xff) << 24
				);
				
				// The error word fills the low 32 bits and the alarm word the high 32 bits.
				long erralm = err | ((long) alm << 32);
	
				// fetch currently active alarms 
				activeAlarms.clear();
				for (int i=0; i<_ALARMS.length; i++) {
					long mask = 1L << (_ALARMS[i].getAlarmID() - 1);
					if ( (erralm & mask) != 0 ) { // alarm is active
						activeAlarms.add(_ALARMS[i]);
					}
				}
			
				// clear timing if late
				if (System.currentTimeMillis() >= st) {
					st += 1000L;
				}
				
			
			} catch (Exception e) {
				// values not available, skip this round
			}

			try {		
				Thread.sleep(100);
				
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				running = false;
			}
		}
	}
	
	public double getTemperature0() { return modThreadImpl.getValue("Temp_RTD_0"); }
	public double getTemperature1() { return modThreadImpl.getValue("Temp_RTD_1"); }
	public double getTemperature2() { return modThreadImpl.getValue("Temp_RTD_2"); }
	public double getTemperature3() { return modThreadImpl.getValue("Temp_RTD_3"); }
	public double getTemperature4() { return modThreadImpl.getValue("Temp_RTD_4"); }
	public double getTemperature5() { return modThreadImpl.getValue("Temp_RTD_5"); }
	public double getTemperature6() { return modThreadImpl.getValue("Temp_RTD_6"); }
	public double getTemperatureAverage() { return modThreadImpl.getValue("Temp_Average"); }
	
	public double getMaxTemperature0() { return modThreadImpl.getValue("MAX_Temp_RTD_0"); }
	public double getMaxTemperature1() { return modThreadImpl.getValue("MAX_Temp_RTD_1"); }
	public double getMaxTemperature2() { return modThreadImpl.getValue("MAX_Temp_RTD_2"); }
	public double getMaxTemperature3() { return modThreadImpl.getValue("MAX_Temp_RTD_3"); }
	public double getMaxTemperature4() { return modThreadImpl.getValue("MAX_Temp_RTD_4"); }
	public double getMaxTemperature5() { return modThreadImpl.getValue("MAX_Temp_RTD_5"); }
	public double getMaxTemperature6() { return modThreadImpl.getValue("MAX_Temp_RTD_6"); }
	
	public double getMinTemperature0() { return modThreadImpl.getValue("MIN_Temp_RTD_0"); }
	public double getMinTemperature1() { return modThreadImpl.getValue("MIN_Temp_RTD_1"); }
	public double getMinTemperature2() { return modThreadImpl.getValue("MIN_Temp_RTD_2"); }
	public double getMinTemperature3() { return modThreadImpl.getValue("MIN_Temp_RTD_3"); }
	public double getMinTemperature4() { return modThreadImpl.getValue("MIN_Temp_RTD_4"); }
	public double getMinTemperature5() { return modThreadImpl.getValue("MIN_Temp_RTD_5"); }
	public double getMinTemperature6() { return modThreadImpl.getValue("MIN_Temp_RTD_6"); }

	/** Returns true if the modbus device is/appears connected */
	public boolean isSensorRunning() {
		return modThreadImpl.isSensorConnected();
	}
}
