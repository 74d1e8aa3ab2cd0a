/*
 * Drives the dumpload hardware from a 100 ms loop. It opens a data acquisition reader and a
 * parallel port driver, then on each pass writes the fan control, reads the fan status, samples
 * five analog channels and writes a step pattern for the setpoint. The poll server's commands
 * (setP, switchOn, switchOff, setOpMode) only change fields, and the loop applies them on its next
 * pass. Getters return the latest values the loop has stored. An interrupt ends the loop, after
 * which both devices are closed.
 */
package zallaro.syslab.hw.pollserver.load;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.comm.bcast.BroadcastLogSender;
import zallaro.syslab.config.device.SteppedDumploadConfig;
import zallaro.syslab.config.device.load.NIDAQConfig;
import zallaro.syslab.config.device.load.ParportDriverConfig;
import zallaro.syslab.model.CompositeBoolean;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.devices.LoadOpMode;

public class SolidStateDumploadPollServerThread implements Runnable {
	
	private static Logger logger = LogManager.getLogger(SolidStateDumploadPollServerThread.class);
	/**
	 * Power of each switchable element, smallest first; all eight together give 78.09, the most
	 * fixed-step mode can switch in.
	 */
	static final double STEPS[] = {0.42, 0.75, 1.45, 3.02, 6.0, 11.75, 23.4, 31.3};
	/**
	 * Each mask clears the single bit of 0xffff whose index matches its step (65534 clears bit 0,
	 * 65407 clears bit 7), so AND-ing masks builds an active-low pattern in the low byte.
	 */
	private static final int STEPVALS[] = {65534, 65533, 65531, 65527, 65519, 65503, 65471, 65407};
	
	private boolean running;
	private LoadOpMode opmode;
	private NIDAQReader daq;
	private boolean hasFeedback;
	
	private ParportDriver out;
	private ParportDriverConfig portconfig;
	
	/**
	 * Recomputed each pass: true only when switched on, the fan status bit is set and no fan I/O
	 * error has been seen.
	 */
	private boolean loadRunning;
	private double setpointP;
	private double ratedP;
	
	private CompositeMeasurement voltageMeasurement;
	private CompositeMeasurement currentMeasurement;
	private CompositeMeasurement frequencyMeasurement;
	private CompositeMeasurement powerMeasurement;
	private CompositeMeasurement temperatureMeasurement;
	private CompositeBoolean fanRunning;
	private CompositeBoolean fanError;
	
	/**
	 * On/off command set by switchOn/switchOff; the loop writes it to the control register every
	 * pass and folds it into loadRunning.
	 */
	private boolean fanControl;
	
	private static final String LOGID = "Dumpload";
	private BroadcastLogSender blog = new BroadcastLogSender(LOGID, new String[] { "SYSLAB" });
	/**
	 * Previous states, so that each transition is broadcast once rather than every pass.
	 */
	private boolean prevRunState;
	private boolean prevFanState;

	public SolidStateDumploadPollServerThread(SteppedDumploadConfig config, LoadOpMode lom) {
		opmode = lom;
		running = false;
		hasFeedback = true;
		voltageMeasurement = new CompositeMeasurement(Double.NaN);
		powerMeasurement = new CompositeMeasurement(Double.NaN);
		currentMeasurement = new CompositeMeasurement(Double.NaN);
		frequencyMeasurement = new CompositeMeasurement(Double.NaN);
		temperatureMeasurement = new CompositeMeasurement(Double.NaN);
		fanRunning = new CompositeBoolean(false);
		fanError = new CompositeBoolean(false);
		fanControl = false;
		daq = null;
		loadRunning = false;
		setpointP = 0;
		prevRunState = false;
		prevFanState = false;
		
		// Parse configuration data
		ratedP = config.getRatedACPower();
	}
	
	public void setOpMode(LoadOpMode l) {
		// Logs only when the mode number changes; setting the same mode again replaces the object
		// silently.
		if (l.getMode() != opmode.getMode()) {
			blog.send("Switching dumpload to '" + l.getModeName() + "' mode", 20);
		}
		opmode = l;
	}
	
	public LoadOpMode getOpMode() {
		return opmode;
	}

	public void run() {
		logger.info("Starting server thread.");
		
		// Open the NIDAQ device
		if (hasFeedback) {
			try {
				NIDAQConfig ncq = new NIDAQConfig("/dev/comedi0");
				ncq.addChannel(new NIDAQConfig.Channel("f", 1, 2.0, 0, 45.3));
				ncq.addChannel(new NIDAQConfig.Channel("P", 2, -9.09, -1.899, 0)); 
				ncq.addChannel(new NIDAQConfig.Channel("U", 0, 50.98, 0, 0.85)); 
				ncq.addChannel(new NIDAQConfig.Channel("I", 3, 20.0, 0, 0));
				ncq.addChannel(new NIDAQConfig.Channel("T", 4, 30.0, 0, 0));
				daq = new NIDAQReader(ncq);
				daq.open();
				logger.info("Opened data acquisition device.");
			}
			catch (Exception e) {
				logger.info("Error while opening data acquisition device: " + e.getMessage());
				// If the reader was built but open() failed, daq is non-null and the loop still
				// runs; only a failure before the reader exists ends the thread.
				if (daq == null) {
					running = false;
					return;
				}
			}
		}
		
		// Open the ParportDriver device
		try {
			out = new ParportDriver(portconfig);
			out.open();
			logger.info("Opened load controller port.");
			// All ones, which under the active-low scheme leaves every step switched out.
			out.writePort(255);
		}
		catch (IOException e) {
			logger.info("Error while opening load controller port: " + e.getMessage());
			running = false;
			return;
		}
		
		// Start the thread proper
		running = true;
		
		// Initialise the previous fan state with what is read back
		try {
			int st = out.getStatus();
			prevFanState = ((st & 0x80) != 0);
		}
		catch (IOException e) {
			prevFanState = false;
		}
		// Seeding both previous states with the current values means the loop logs only later
		// changes, not the starting state.
		prevRunState = fanControl;
		
		while (running) {
			
			// Send output to fan
			int ctrlval = fanControl ? 0x2 : 0x0;
			try {
				out.writeControl(ctrlval);
				
				// Read back the status register
				int st = out.getStatus();
			
				fanRunning = new CompositeBoolean((st & 0x80) != 0);
				if (fanRunning.value != prevFanState) {
					prevFanState = fanRunning.value;
					if (prevFanState == false) {
						blog.send("Dumpload cooled down - fan stopping", 20);
					}
				}
				if (fanControl != prevRunState) {
					prevRunState = fanControl;
					if (prevRunState == false) {
						blog.send("Switching dumpload off - cooling down heating elements", 20);
					}
					else {
						blog.send("Starting dumpload in '" + opmode.getModeName() + "' mode", 20);
					}
				}
			}
			catch (IOException e) {
				// Nothing in this class clears fanError, so after one port failure loadRunning
				// stays false for the rest of this run.
				fanRunning = new CompositeBoolean(false);
				fanError = new CompositeBoolean(true);
				e.printStackTrace();
			}
			
			// Determine if the device is running
			loadRunning = fanControl && fanRunning.value && !fanError.value;
			
			
			// Read from the DAQ inputs
			try {
				daq.read("f", frequencyMeasurement);
				daq.read("U", voltageMeasurement);
				daq.read("I", currentMeasurement);
				daq.read("P", powerMeasurement);
				daq.read("T", temperatureMeasurement);
			}
			catch (IOException e) {
				// Any failed read replaces all five values with NaN, so a failed cycle never
				// reports a partial set.
				voltageMeasurement = new CompositeMeasurement(Double.NaN);
				powerMeasurement = new CompositeMeasurement(Double.NaN);
				currentMeasurement = new CompositeMeasurement(Double.NaN);
				frequencyMeasurement = new CompositeMeasurement(Double.NaN);
				temperatureMeasurement = new CompositeMeasurement(Double.NaN);
			}
			
			// Apply the setpoint according to the operating mode
			switch (opmode.getMode()) {
			case 1:
				runFixedStep();
				break;
			case 2:
				runFixedPower();
				break;
			case 3:
				runDroop();
				break;
			}
			
			// Take a breather ...
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				running = false;
				break;
			}
		}
		
		out.close();
		daq.close();
	}

	/**
	 * Walks from the largest step down and switches in each step that still fits under the
	 * remaining setpoint. For a setpoint of 5.0, 3.02, 1.45 and 0.42 are chosen (4.89 in total),
	 * giving 0xFFF2, and 0xF2 (242) is written. When the load is not running, 0xffff is kept, and
	 * 0xff switches every step out.
	 */
	private void runFixedStep() {
		double sumpwr = 0;
		int rawval = 0xffff;
		
		if (loadRunning) {
			// Switch in the largest steps that still fit under the setpoint (active low bits)
			for (int i=STEPS.length - 1; i >= 0; i--) {
				if (STEPS[i] <= (setpointP - sumpwr)) {
					rawval &= STEPVALS[i];
					sumpwr += STEPS[i];
				}
			}
		}
		try {
			// Only the low byte is written, since every mask differs from 0xffff only there.
			out.writePort(rawval & 0x00ff);
		} catch (IOException e) { }
	}


	private void runFixedPower() {
	}
	
	private void runDroop() {
	}
	
	public double getRatedP() {
		return ratedP;
	}
	
	public void setP(double p) {
		System.out.format("Pollserver: %f\n",p);
		// Stored unclamped and applied by runFixedStep on the next pass.
		setpointP = p;
	}
	
	public CompositeMeasurement getPSetpoint() {
		return new CompositeMeasurement(setpointP);
	}
	
	public CompositeMeasurement getPFeedback() {
		// Returns the object the loop currently holds; a failed read replaces it with a new NaN
		// measurement.
		return this.powerMeasurement;
	}
	
	public boolean isRunning() {
		// Reflects the last completed pass of the loop, so it may lag a switchOn by up to one
		// cycle.
		return loadRunning;
	}
	
	public void switchOff() {
		fanControl = false;
	}
	
	public void switchOn() {
		fanControl = true;
	}
	
	public CompositeMeasurement getfFeedback(){
		return frequencyMeasurement;
	}
	
	public CompositeMeasurement getUFeedback(){
		return voltageMeasurement;
	}
	
	public CompositeMeasurement getIFeedback(){
		return currentMeasurement;
	}
	
	public CompositeMeasurement getTemperature(){
		return temperatureMeasurement;
	}

	public double getPStep(){
		return STEPS[0]; // smallest step
	}

	public boolean isFanRunning() {
		return (fanRunning.value);
	}
}
