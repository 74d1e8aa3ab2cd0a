package zallaro.syslab.hw.pollserver.load.deprecated;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.config.device.SteppedDumploadConfig;
import zallaro.syslab.hw.nativelib.printerport.JNILibLpt;

/**
 * The polling thread of the <code>DumploadPollServer</code>. 
 * Runs in separate thread, opens JNILib connection to the resistive load
 * and regulates the active power.
 *  
 */
@Deprecated
public class DumploadPollServerThread implements Runnable {

	/**
	 * Log4j interface.
	 */
	private static final Logger log = LogManager
			.getLogger(DumploadPollServerThread.class);

	/**
	 * Printer port name.
	 */
	private static final String _PORT = "/dev/parport1";

	/**
	 * The active power real register name.
	 */
	private static final String _REG_P = "P";
	
	/**
	 * The rated active power real register name.
	 */
	private static final String _REG_Pr = "Pr";	
	
	/**
	 * The active power step real register name.
	 */
	private static final String _REG_Pst = "Pst";		
	
	/**
	 * The active power step value of the dumpload.
	 */
	private static final double _POWERSTEP = 600.0;
	
	/**
	 * Rated active power of the dumpload.
	 */
	private static final double _RATEDP = 76200.0;
	
	/**
	 * The JNI library provides access to the printer port.
	 */
	private JNILibLpt myLibInstance;

	/**
	 * Flag indicating whether the thread is alive.
	 */
	private boolean running = false;

	/**
	 * The measured active power, read back from the printer port.
	 */
	private double measuredP;

	/**
	 * The setpoint for the active power.
	 */
	private int setpointP;

	/**
	 * Creates the thread to poll.
	 * 
	 * @param configObj
	 *            The configuration object for the module.
	 */
	public DumploadPollServerThread(SteppedDumploadConfig configObj) {
		// Only builds the port object; the port is opened in run(), so the config argument is not
		// used.
		myLibInstance = new JNILibLpt(_PORT, false);
		measuredP = 0.0;

	}

	/**
	 * Returns the value of a given real register.
	 * 
	 * @param registername
	 *            The name of the real register: P, Pr or Pst.
	 * @return The value of the real register.
	 */
	public double getValue(String registername) {
		// Register names are matched case-sensitively; any other name throws.
		if (registername.equals(_REG_P)) {
			return measuredP;
		} else if (registername.equals(_REG_Pr)) {
			return _RATEDP;
		} else if (registername.equals(_REG_Pst)) {
			return _POWERSTEP;
		} else {
			throw new IllegalArgumentException("No such data.");
		}
	}

	@Override
	public void run() {
		// setpointP is reset to zero on every run, so a setpoint inserted before start is dropped.
		running = true;
		setpointP = 0;
		try {
			myLibInstance.open();
			// The port carries the inverted value: setpoint 0 is written as 255, and 127 (full
			// scale) as 128.
			myLibInstance.setPortValue(255 - setpointP);
			while (running) {
				int portP = myLibInstance.getPortValue();
				// The read-back is inverted the same way and scaled by 127 counts per full scale,
				// e.g. port 191 gives 76200 * 64 / 127, about 38400 W; port 128 gives full rated
				// power.
				measuredP = _RATEDP * (255 - portP) / 127.0;
				myLibInstance.setPortValue(255 - setpointP);
				try {
					Thread.sleep(50L);
				} catch (InterruptedException e) {
					// Restores the interrupt flag and ends the loop, so stop() on the owning
					// thread closes the port.
					Thread.currentThread().interrupt();
					running = false;
				}
			}
			// This close is skipped when an exception leaves the loop early.
			myLibInstance.close();
		} catch (Exception e) {
			e.printStackTrace();
			log.error(e.getMessage(), e);
		}
	}

	/**
	  * Inserts a setpoint value for the dumpload. This is not the actual
	  * value. A setpoint request outside the full scale is clamped to it.
	  * 
	  */
	public void insertSetPoint(String registername, double power) {
		// Setpoints for any register other than P are ignored without error.
		if (registername.equals(_REG_P)) {
			//Set the setpoint to the fullscale, between 0 and 1.
			double unitP = Math.max(0, Math.min(1, power / _RATEDP));
			//Set the setpoint as the percentage of the fullscale.
			setpointP = (int) (127 * unitP);
		}
	}

}
