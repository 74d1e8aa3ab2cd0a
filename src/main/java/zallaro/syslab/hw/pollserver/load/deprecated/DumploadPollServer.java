package zallaro.syslab.hw.pollserver.load.deprecated;

import zallaro.syslab.comm.shared.FunctionNotSupportedException;
import zallaro.syslab.config.device.LoadServerConfig;
import zallaro.syslab.config.device.SteppedDumploadConfig;
import zallaro.syslab.hw.pollserver.AbstractPollServer;
import zallaro.syslab.hw.pollserver.load.GenericLoadPollServer;
import zallaro.syslab.model.CompositeBoolean;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.devices.LoadOpMode;
import zallaro.syslab.util.RichStatus;

/** 
 * Deprecated poll server for the stepped dumpload. Constructing it always
 * fails; SolidStateDumploadPollServer is to be used instead.
 * 
 */
@Deprecated
public class DumploadPollServer 
extends AbstractPollServer 
implements GenericLoadPollServer, Runnable {

	/**
	 * The thread in which the polling to the module takes place.
	 */
	private DumploadPollServerThread thread;
	/**
	 * The thread object used to start the polling.
	 */
	private Thread threadObj;

	/**
	 * Configuration object for the module.
	 */
    private SteppedDumploadConfig configObj;
    
	/**
	 * Whether the configuration asks for simulated data.
	 */
    private boolean simulate;  

    /**
     * The constructor of the module polling.
     * 
     * @param configfile the name of the configuration file.
     */
	public DumploadPollServer(String configfile) {
		super();
		configObj = SteppedDumploadConfig.readConfig(configfile);
    	simulate  = configObj.hasSimulatedData();
    	// Reading the config before throwing means a missing or unreadable config file surfaces as
    	// that error first; with a readable file, construction never completes, so start() and the
    	// rest are never reached on a built instance.
    	throw new FunctionNotSupportedException("Please use SolidStateDumploadPollServer!");
	}

	@Override
	public void start() {
        	// Only the non-simulated branch creates the polling thread; the simulated branch runs
        	// run(), which does nothing, so thread stays null and the power getters would throw a
        	// NullPointerException.
        	if (!simulate) {
        		thread = new DumploadPollServerThread(configObj);
	        	threadObj = new Thread(thread);
	        	threadObj.start();
        	} else {
        		threadObj = new Thread(this);
        		threadObj.start();
        	}    
	}

	@Override
	public void stop() {
        	// threadObj is null until start() has run, so stop() before start() does nothing.
        	if (threadObj!=null) {
        		threadObj.interrupt();
        	}    
	}
	
	/**
	 * Returns the measured active power in W.
	 * 
	 * @return Active power.
	 */
	public double getActivePower() {
		// Reads the last value cached by the polling loop, not a fresh read of the port.
		return thread.getValue("P");
	}
	
	/**
	 * Sets the active power to a new value.
	 * 
	 * @param power in W.
	 */
	public void setActivePower(double power) {
		// The setpoint is clamped and quantised by the thread and applied on its next loop pass,
		// within about 50 ms.
		thread.insertSetPoint("P", power);
	}
	
	/**
	 * Returns the rated active power of the module.
	 * 
	 * @return Rated active power.
	 */
	@Override
	public double getRatedP() {
		return thread.getValue("Pr");
	}

	@Override
	public double getPStep() {
		return thread.getValue("Pst");
	}

	@Override
	public double getQStep() {
		// The dumpload has no reactive part, so the reactive step and rating are reported as zero.
		return 0.0;
	}

	@Override
	public double getRatedQ() {
		return 0.0;
	}
	
	@Override
	public LoadServerConfig getConfig() {
		// Callers must handle a null config here, unlike the stepped config held in configObj.
		return null;
	}
	
	@Override
	public void run() {
	// Simulation is not supported.
	};
	@Override
	public LoadOpMode getActiveOperatingMode() {
		throw new FunctionNotSupportedException();
	}

	@Override
	public LoadOpMode[] getOperatingModes() {
		throw new FunctionNotSupportedException();
	}

	@Override
	public CompositeMeasurement getPFeedback() {
		throw new FunctionNotSupportedException();
	}

	@Override
	public double getPResponseTime() {
		throw new FunctionNotSupportedException();
	}

	@Override
	public CompositeMeasurement getPSetpoint() {
		throw new FunctionNotSupportedException();
	}

	@Override
	public CompositeMeasurement getQFeedback() {
		throw new FunctionNotSupportedException();
	}

	@Override
	public double getQResponseTime() {
		throw new FunctionNotSupportedException();
	}

	@Override
	public CompositeMeasurement getQSetpoint() {
		throw new FunctionNotSupportedException();
	}

	@Override
	public double getRatedS() {
		throw new FunctionNotSupportedException();
	}

	@Override
	public double getRatedU() {
		throw new FunctionNotSupportedException();
	}

	@Override
	public double getRatedf() {
		throw new FunctionNotSupportedException();
	}

	@Override
	public boolean hasPFeedback() {
		throw new FunctionNotSupportedException();
	}

	@Override
	public boolean hasQFeedback() {
		throw new FunctionNotSupportedException();
	}

	@Override
	public boolean isPControllable() {
		throw new FunctionNotSupportedException();
	}

	@Override
	public boolean isPStepped() {
		throw new FunctionNotSupportedException();
	}

	@Override
	public boolean isQControllable() {
		throw new FunctionNotSupportedException();
	}

	@Override
	public boolean isQStepped() {
		throw new FunctionNotSupportedException();
	}

	@Override
	public boolean isReactiveLoad() {
		throw new FunctionNotSupportedException();
	}

	@Override
	public boolean isResistiveLoad() {
		throw new FunctionNotSupportedException();
	}

	@Override
	public boolean setActiveOperatingMode(LoadOpMode mode) {
		throw new FunctionNotSupportedException();
	}

	@Override
	public void setP(double p) {
		// Delegates to setActivePower, so it has the same clamping and the same need for a started
		// polling thread.
		this.setActivePower(p);
	}

	@Override
	public void setQ(double q) {
		throw new FunctionNotSupportedException();
	}

	@Override
	public CompositeBoolean isRunning() {
		return null;
	}

	@Override
	public void switchOff() {
		
	}

	@Override
	public void switchOn() {
		
	}

	@Override
	public boolean hasFan() {
		return false;
	}

	@Override
	public String getDERName(int i) {
		return null;
	}

	@Override
	public RichStatus[] getDERState() {
		return null;
	}

	@Override
	public String getPollServerName() {
		return null;
	}

	@Override
	public RichStatus getPollServerState() {
		return null;
	}
}
