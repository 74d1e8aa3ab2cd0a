/*
 * Presents the solid state dumpload as a purely resistive load that either drives the real
 * hardware through a SolidStateDumploadPollServerThread or produces simulated readings with its
 * own 100 ms loop. The constructor reads the configuration and fixes which of the two paths is
 * used. start() then launches the worker thread or this class's run(). In hardware mode most
 * getters and commands forward to the worker, so start() must come first. In simulation, setP,
 * switchOn and switchOff write fields that run() and the getters read from other threads.
 * Reactive-power queries report zero, false or throw FunctionNotSupportedException.
 */
package zallaro.syslab.hw.pollserver.load;

import zallaro.syslab.comm.shared.FunctionNotSupportedException;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.config.device.SteppedDumploadConfig;
import zallaro.syslab.hw.pollserver.AbstractPollServer;
import zallaro.syslab.hw.virtualdevice.SolidStateDumploadVirtualDevice;
import zallaro.syslab.model.CompositeBoolean;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.devices.LoadOpMode;
import zallaro.syslab.util.RichStatus;

/**
 * Poll server for the solid state dumpload. Runs its own simulation when the
 * configuration asks for simulated data.
 */

public class SolidStateDumploadPollServer extends AbstractPollServer implements GenericLoadPollServer, Runnable {
	
	/**
	 * Created only by start() when not simulating, so it stays null in simulation and before
	 * start(); every hardware-mode call that uses it needs start() to have run.
	 */
	private SolidStateDumploadPollServerThread thread;
	private Thread threadObj;
	private SteppedDumploadConfig configObj;
	
	/**
	 * Read once from the configuration; for each measurement and command it decides between the
	 * simulation fields and the hardware thread.
	 */
	private boolean simulate;
	private boolean running;
	private SolidStateDumploadVirtualDevice virtualdev;

	/**
	 * The only modes setActiveOperatingMode accepts; index 0, FIXEDSTEP, is the starting mode.
	 */
	private static final LoadOpMode[] opmodes = { LoadOpMode.FIXEDSTEP, LoadOpMode.TIMESERIES };
	private static final double RESPONSE_TIME = 0.01;  // seconds
	private LoadOpMode current_opmode;
	
	/**
	 * Simulated setpoint, which setP keeps between 0 and the rated AC power; in hardware mode the
	 * setpoint lives in the thread instead.
	 */
	private double pSetPoint;
	
	// Simulation parameters
	private boolean _active;
	/**
	 * Last values drawn by runFixedModeStep; they are 0.0 until the first step and keep their last
	 * value while the mode is not FIXEDSTEP.
	 */
	private double simPFeedback;
	private double simfFeedback;
	private double simUFeedback;
	private double simIFeedback;
	private double simTFeedback;
	
	/**
	 * Mode numbers cached so the simulation loop can compare ints.
	 */
	private int FIXEDMODE;
	private int TIMESERIESMODE;


	public SolidStateDumploadPollServer(String configfile){
		configObj = SteppedDumploadConfig.readConfig(configfile);

		simulate = configObj.hasSimulatedData();
		
		// Create the virtual device this poll server controls.
		virtualdev = new SolidStateDumploadVirtualDevice(this, configObj.getLoadName(), 0);
		
		current_opmode = opmodes[0];
		
		FIXEDMODE = LoadOpMode.FIXEDSTEP.getMode();
		TIMESERIESMODE = LoadOpMode.TIMESERIES.getMode();
	}

	public void start() {
		pSetPoint = 0.0;
		// The simulated load always begins switched off; set before the loop runs, so a switchOn
		// right after start() is kept.
		_active = false;
		if (!simulate) {
			// The thread receives the current mode at creation; later changes reach it through
			// setActiveOperatingMode.
			thread = new SolidStateDumploadPollServerThread(configObj, current_opmode);
			threadObj = new Thread(thread);
			threadObj.start();
		}
		// In simulation, run the thread inside the poll server.
		else {
			threadObj = new Thread(this);
			threadObj.start();
		}
	}
	
	public void stop(){
		// Either loop sees the interrupt at its next 100 ms sleep and leaves; the hardware thread
		// then closes its devices.
		if (threadObj != null) {
            threadObj.interrupt();
        }
	}

	/**
	 * Simulation thread
	 */
	@Override
	public void run() {
		running = true;

		if (simulate) {
			while (running) {
				try {
					// Only FIXEDSTEP produces new readings; in TIMESERIES the loop just sleeps and
					// the feedback fields keep their last values.
					if (current_opmode.getMode() == FIXEDMODE) {
						runFixedModeStep();
					}
					
					Thread.sleep(100);
				}
				catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					running = false;
					return;
				}
			}
		}
	}

	/**
	 * Draws noisy readings around the setpoint: power within ±0.5 of it, temperature between 35
	 * and 45, frequency within ±0.05 of rated, and current within ±2.5 of rated power over rated
	 * voltage. Voltage sits 5 above rated with ±1.5 noise and falls linearly with load: at half
	 * the rated power it loses 5 and centres on the rated voltage. Readings are drawn whether or
	 * not the load is switched on.
	 */
	private void runFixedModeStep() {
		simPFeedback = pSetPoint + (Math.random() - 0.5);
		simTFeedback = 40.0 + 10 * (Math.random() - 0.5);
		simfFeedback = configObj.getRatedACFrequency() + 0.1 * (Math.random() - 0.5);
		simUFeedback = configObj.getRatedACVoltage() + 5.0 + 3 * (Math.random() - 0.5) - 10 * (pSetPoint / configObj.getRatedACPower());
		simIFeedback = (configObj.getRatedACPower() / configObj.getRatedACVoltage()) + 5 * Math.random() - 2.5;
	}

	public LoadOpMode[] getOperatingModes() {
		return opmodes;
	}
	
	public LoadOpMode getActiveOperatingMode() {
		return current_opmode;
	}
	
	public boolean setActiveOperatingMode(LoadOpMode l) {
		// Compares by identity against the supported modes; any other mode leaves the current one
		// unchanged and returns false.
		for (int i = 0; i < opmodes.length; i++) {
			if (l == opmodes[i]) {
				current_opmode = l;
				// There is no hardware thread in simulation or before start()
				if (thread != null) {
					thread.setOpMode(l);
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * In simulation each call wraps the latest field in a new object; in hardware mode the
	 * thread's current measurement object is returned.
	 */
	public CompositeMeasurement getPFeedback() {
		if (simulate) {
			return new CompositeMeasurement(simPFeedback);
		}
		else {
			return thread.getPFeedback();
		}
	}
	
	public CompositeMeasurement getTemperature() {
		if (simulate) {
			return new CompositeMeasurement(simTFeedback);
		}
		else {
			return thread.getTemperature();
		}
	}

	/**
	 * Return the response time offered by the poll server, expressed in seconds.
	 * @return  the response time
	 */
	public double getPResponseTime() {
		return RESPONSE_TIME;
	}

	public CompositeMeasurement getPSetpoint() {
		if (simulate) {
			return new CompositeMeasurement(pSetPoint);
		} else {
			return thread.getPSetpoint();
		}
	}

	public double getPStep() {
		if (simulate) {
			// The simulated load has the smallest step of the hardware.
			return SolidStateDumploadPollServerThread.STEPS[0];
		} else {
			return thread.getPStep();
		}

	}

	public CompositeMeasurement getQFeedback() {
		return new CompositeMeasurement(0);
	}

	public double getQResponseTime() {
		// Reactive power cannot be controlled, so the largest double is reported as its response
		// time.
		return Double.MAX_VALUE;
	}

	public CompositeMeasurement getQSetpoint() {
		return new CompositeMeasurement(0);
	}

	public double getQStep() {
		return 0;
	}

	public double getRatedP() {
		if (simulate) {
			return configObj.getRatedACPower();
		} else {
			return thread.getRatedP();
		}
	}

	public double getRatedQ() {
		return 0;
	}
	
	public int getRawQMaxValue() {
		throw new FunctionNotSupportedException("This load is purely resistive.");
	}
	
	public int getRawQMinValue() {
		throw new FunctionNotSupportedException("This load is purely resistive.");
	}

	public boolean hasPFeedback() {
		return true;
	}

	public boolean hasQFeedback() {
		return false;
	}
	
	public boolean hasTemperatureMeasurement() {
		return true;
	}

	public boolean isPControllable() {
		return true;
	}

	public boolean isPStepped() {
		return true;
	}

	public boolean isQControllable() {
		return false;
	}

	public boolean isQStepped() {
		return false;
	}

	public boolean isReactiveLoad() {
		return false;
	}

	public boolean isResistiveLoad() {
		return true;
	}

	public void setP(double p) {
		if (!simulate) {
			// Passed on unclamped; the thread only ever switches in steps that fit below the
			// setpoint.
			thread.setP(p);
		} else {
			// Clamps to 0..rated power, e.g. with a rating of 100, setP(150) stores 100 and
			// setP(-3) stores 0.
			if(p<0) p=0;
			if(p>configObj.getRatedACPower()) p=configObj.getRatedACPower();
			pSetPoint = p;
		}
	}

	public void setQ(double q) {
		throw new FunctionNotSupportedException("This load is purely resistive.");
	}
	
	public void setQRaw(int q) {
		throw new FunctionNotSupportedException("This load is purely resistive.");
	}

	public CommonDeviceConfig getConfig() {
		return configObj;
	}

	public double getRatedS() {
		return configObj.getRatedACPower();
	}

	public double getRatedU() {
		return configObj.getRatedACVoltage();
	}

	public double getRatedf() {
		return configObj.getRatedACFrequency();
	}

	public CompositeBoolean isRunning() {
		// The simulated load counts as running exactly when it has been switched on; the hardware
		// thread also requires the fan to report running.
		if (simulate) {
			return new CompositeBoolean(_active);
		}
		else {
			return new CompositeBoolean(thread.isRunning());
		}
	}

	@Override
	public void switchOff() {
		if (simulate) {
			_active = false;
		}
		else {
			thread.switchOff();
		}
	}

	@Override
	public void switchOn() {
		if (simulate) {
			// In simulation this only sets the flag that isRunning and isFanRunning report; the
			// simulated readings do not depend on it.
			_active = true;
		}
		else {
			thread.switchOn();
		}	
	}
	
	public CompositeMeasurement getfFeedback() {
		if (simulate) {
			return new CompositeMeasurement(simfFeedback);
		}
		else {
			return thread.getfFeedback();
		}
	}
	
	public CompositeMeasurement getUFeedback() {
		if (simulate) {				
			return new CompositeMeasurement(simUFeedback);
		}
		else {
			return thread.getUFeedback();
		}
	}
		
	public CompositeMeasurement getIFeedback() {
		if (simulate) {
			return new CompositeMeasurement(simIFeedback);
		}
		else {
			return thread.getIFeedback();
		}
	}

	public boolean hasFan() {
		return true;
	}
	
	public CompositeBoolean isFanRunning() {
		if (simulate) {
			// The simulated fan follows the on/off switch; the hardware thread reads it from the
			// port status bit.
			return new CompositeBoolean(_active);
		}
		else {
			return new CompositeBoolean(thread.isFanRunning());
		}
	}

	@Override
	public String getDERName(int i) {
		// Not implemented
		return null;
	}

	@Override
	public RichStatus[] getDERState() {
		// Not implemented
		return null;
	}

	@Override
	public String getPollServerName() {
		// Not implemented
		return null;
	}

	@Override
	public RichStatus getPollServerState() {
		// Not implemented
		return null;
	}
}
