package zallaro.syslab.hw.pollserver.pv;

import java.util.Vector;

import zallaro.syslab.config.device.PowerLynxSolarConfig;
import zallaro.syslab.config.device.SolarServerConfig;
import zallaro.syslab.hw.pollserver.AbstractPollServer;
import zallaro.syslab.hw.virtualdevice.PVVirtualDevice;
import zallaro.syslab.model.devices.PVInverterState;
import zallaro.syslab.model.devices.PVOpMode;
import zallaro.syslab.util.RichStatus;

/**
 * Instances of this class represent the real or simulated
 * physical power hardware device - namely a PowerLynx PowerMaster inverter.
 * If you initialize this class then a virtual device will be 
 * created for each of the inverters stated in the configfile. 
 * This class presents an API for accessing measurements (any method with
 * 'GET' prefix) but also for setting setpoints (any method with 'SET' prefix) if 
 * the inverter supports that.
 */
public class PowerLynxPVPollServer 
extends AbstractPollServer 
implements PVPollServer, Runnable
{
    private Vector<String> _DEVICENAMES;
    /**
     * Register names read for display; _DISPLAYINDICES picks which of them are shown and in what
     * order.
     */
    private final static String[] _REGISTERNAMES = {
    	"P", "Etotal", "Eday", "Runtime"
    };
    private final static int[] _DISPLAYINDICES = {0,1,2,3};

    private PowerLynxPVVis[] visuals;
    private PVVirtualDevice[] virtualdevs;
    private PowerLynxPVPollServerThread thread = null;
    private Thread javaThread = null;
    private boolean simulate; // value initialized on startup
    private PowerLynxSolarConfig configObj;
    
	//----- <variables for simulated operation>-----
    private double[] s_maxP;
    private double[] s_currentP;
    private double[] s_currentRT; // run time in hours
    private double[] s_energyTot;
    private double[] s_energyDay;
    private double s_allP;
    private final static long SIMSTEP = 500L; // msecs
	//----- </variables for simulated operation>-----

	private boolean running;
	
    public PowerLynxPVPollServer(String configFile)
    {
    	configObj = PowerLynxSolarConfig.readConfig(configFile);

    	/* ---- <SIMULATION MODE INITIALIZATION> ---- */
    	simulate = configObj.hasSimulatedData();
		int numInv = configObj.getNumInverters();
		_DEVICENAMES = new Vector<String>();
		virtualdevs = new PVVirtualDevice[numInv];
		
		for(int i=0; i<numInv; i++)
		{
			// Initialize abstract and virtual device object
			String inverterName = configObj.getInverterName(i);
			// Inverter index i is used both for the virtual device and for the position in
			// _DEVICENAMES, so the getters' inverter argument follows the order in the config
			// file.
			virtualdevs[i] = new PVVirtualDevice(this, inverterName, i);

			_DEVICENAMES.add(inverterName);
		}

		if(simulate)
			initSimulation();
		/* ---- </SIMULATION MODE INITIALIZATION> ---- */
    }

    public void start() {
    	if(simulate == false) {
			// In live mode the data comes from a separate poll thread; in simulation this object's
			// own run loop produces it.
			thread = new PowerLynxPVPollServerThread(configObj);
			javaThread = new Thread(thread);
			javaThread.start();
    	} else { // init simulation
			javaThread = new Thread(this);
			javaThread.start();
    	}
    }

    @Override
    public void stop() {
    	// The simulation loop checks this flag; the interrupt also wakes it from sleep straight
    	// away.
    	running = false;
    	if(javaThread != null) {
			javaThread.interrupt(); // thread exits inside next 'run' loop
			// After stop, live-mode getters use a null thread and throw NullPointerException until
			// start is called again.
			javaThread = null;
			thread = null;
    	}
    }

    /*
     * This will return the configuration object of the PowerLynx.
     */
	@Override
    public SolarServerConfig getConfig() 
    {
		return configObj;
	}

    private void display()
    {
		for(int i=0; i<_DEVICENAMES.size(); i++) {
			for(int j=0; j<_DISPLAYINDICES.length; j++) {
				// Get the raw data and send to the visuals
				double d = thread.getValue(_DEVICENAMES.elementAt(i),
										   _REGISTERNAMES[
										       _DISPLAYINDICES[j]
										   ]);
				// Expects visuals to hold one panel per device name, each taking one data slot per
				// display index.
				visuals[i].setData(j, d);
			}
			visuals[i].repaint();
		} // end for

		try{Thread.sleep(200);}catch(Exception e) {}
    } // end display

	/* ----- <SIMULATION OPERATION thread and functions> ----- */

	public void run() 
	{
		running = true;
		while(running) 
		{
			// Take pause to register "simulation action"
			try{Thread.sleep(SIMSTEP);}catch(Exception e) {}
			
			/* ---- DEFINITION OF ACTUAL SIMULATION IS HERE ------ */

			// Current behaviour is that the simulation system will move slowly
			// towards varying output corresponding to the modifier parameter.
			// A simpler interpretation is that the fraction is the nominal
			// percentage of output power from the rated power (ie. of a typical
			// PV system this depends a lot on irradiation, etc).
			s_allP = 
				s_allP + 
				( 1.0 * (Math.random()-0.5) -
				  (0.1*s_allP-0.05) )/10;
			
			for(int i=0; i<configObj.getNumInverters(); i++) {
				// Calculate the amount of time between two simulation steps
				double time_in_hours = SIMSTEP/1000.0/3600.0;
				
				// The five following lines determine the response of the simulation
				// to user input. It also adds a little randomness per inverter.
				s_currentRT[i] = s_currentRT[i] + time_in_hours;
				// Energy is integrated with the power from the previous step, before the power is
				// updated below.
				s_energyTot[i] = s_energyTot[i] + s_currentP[i] * time_in_hours;
				s_energyDay[i] = s_energyDay[i] + s_currentP[i] * time_in_hours;
				// Each inverter moves 10 percent of the way toward its share of s_allP, plus noise
				// of up to 2.5 percent of rated power in either direction.
				double s_diff = s_allP*s_maxP[i] - s_currentP[i];
				s_currentP[i] = s_currentP[i] + 1.0 * .1 * s_diff + .05 * (Math.random()-0.5) * s_maxP[i];
				
				// Make sure we dont reach (theoretically) negative or over-sized values
				s_currentP[i] = Math.max(0, Math.min(s_maxP[i], s_currentP[i]));
			}
		}
	}

	private void initSimulation() {
		int num = configObj.getNumInverters();
		s_maxP = new double[num];
		s_currentP = new double[num];
		s_currentRT = new double[num];
		s_energyTot = new double[num];
		s_energyDay = new double[num];
		// Starting at 0.5 matches the point the random walk drifts back toward.
		s_allP = 0.5;

    	for(int i=0; i<num; i++) {
			s_maxP[i] = configObj.getRatedACPower(i);
			s_currentP[i] = s_maxP[i] * s_allP;
			s_currentRT[i] = 0.0;
			s_energyTot[i] = 0.0;
			s_energyDay[i] = 0.0;
    	}
	}

	/* ----- </SIMULATION OPERATION thread and functions> ----- */
    
    /** Below follows the actual implementation of the PollServer API */

	/* (non-Javadoc)
	 * @see zallaro.syslab.hw.pollserver.pv.PVPollServer#getACActivePower(int)
	 */
	@Override
	public double getACActivePower(int inverter) 
	{
		if(simulate)
			return s_currentP[inverter];
		
		// Live values are looked up by inverter name and register name from the poll thread.
		return thread.getValue(_DEVICENAMES.elementAt(inverter),"P_ac");
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.hw.pollserver.pv.PVPollServer#getACActivePower(int, int)
	 */
	@Override
	public double getACActivePower(int inverter, int phase) 
	{
		// Only phases 1 to 3 exist; the phase number becomes part of the register name, for
		// example "P2_grid".
		if(phase < 1 || phase > 3)
			throw new UnsupportedOperationException();
	
		// Simulation has no per-phase split, so every phase returns the whole inverter power.
		if(simulate)
			return s_currentP[inverter];
		
		return thread.getValue(
			_DEVICENAMES.elementAt(inverter),"P"+phase+"_grid");
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.hw.pollserver.pv.PVPollServer#getACApparentPower(int)
	 */
	@Override
	public double getACApparentPower(int inverter) 
	{
		throw new UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.hw.pollserver.pv.PVPollServer#getACApparentPower(int, int)
	 */
	@Override
	public double getACApparentPower(int inverter, int phase) 
	{
		throw new UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.hw.pollserver.pv.PVPollServer#getACCurrent(int)
	 */
	@Override
	public double getACCurrent(int inverter) 
	{
		throw new UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.hw.pollserver.pv.PVPollServer#getACCurrent(int, int)
	 */
	@Override
	public double getACCurrent(int inverter, int phase) 
	{
		throw new UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.hw.pollserver.pv.PVPollServer#getACFrequency(int)
	 */
	@Override
	public double getACFrequency(int inverter) 
	{
		if(simulate)
			throw new UnsupportedOperationException();
		
		double f1 = thread.getValue(
				_DEVICENAMES.elementAt(inverter),"f1_grid");
		double f2 = thread.getValue(
				_DEVICENAMES.elementAt(inverter),"f2_grid");
		double f3 = thread.getValue(
				_DEVICENAMES.elementAt(inverter),"f3_grid");
		// The plain mean of the three per-phase frequencies.
		return (f1+f2+f3)/3;
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.hw.pollserver.pv.PVPollServer#getACPowerFactor(int)
	 */
	@Override
	public double getACPowerFactor(int inverter) 
	{
		throw new UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.hw.pollserver.pv.PVPollServer#getACPowerFactor(int, int)
	 */
	@Override
	public double getACPowerFactor(int inverter, int phase) 
	{
		throw new UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.hw.pollserver.pv.PVPollServer#getACReactivePower(int)
	 */
	@Override
	public double getACReactivePower(int inverter) 
	{
		throw new UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.hw.pollserver.pv.PVPollServer#getACReactivePower(int, int)
	 */
	@Override
	public double getACReactivePower(int inverter, int phase) 
	{
		throw new UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.hw.pollserver.pv.PVPollServer#getACVoltage(int)
	 */
	@Override
	public double getACVoltage(int inverter) 
	{
		if(simulate)
			throw new UnsupportedOperationException();
		
		return thread.getValue(_DEVICENAMES.elementAt(inverter),"U_ac");
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.hw.pollserver.pv.PVPollServer#getACVoltage(int, int)
	 */
	@Override
	public double getACVoltage(int inverter, int phase) 
	{
		if(phase < 1 || phase > 3)
			throw new UnsupportedOperationException();

		if(simulate)
			throw new UnsupportedOperationException();
		
		return thread.getValue(
				_DEVICENAMES.elementAt(inverter),"U"+phase+"_grid");
	}

	@Override
	public double getActivePowerLimit(int inverter) 
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public double getDCCurrent(int inverter, int string) {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getDCPower(int inverter, int string) {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getDCPower(int inverter) {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getDCVoltage(int inverter, int string) {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getDaykWh(int inverter) 
	{
		if(simulate)
			return s_energyDay[inverter];
		
		return thread.getValue(_DEVICENAMES.elementAt(inverter),"Eday_ac");
	}

	@Override
	public double getFaultCurrent(int inverter) {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getFeedInTime(int inverter) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getGridRelayStatus(int inverter) {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getIsolationResistance(int inverter) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getNumberOfGridSwitchOns(int inverter) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getNumberOfInverters() {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getNumberOfStrings(int inverter) {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getOperatingTime(int inverter) 
	{
		if(simulate)
			return s_currentRT[inverter];
		
		return thread.getValue(
				_DEVICENAMES.elementAt(inverter),"Runtime_ac");
	}

	@Override
	public double getTotalkWh(int inverter) 
	{
		if(simulate)
			return s_energyTot[inverter];
		
		return thread.getValue(_DEVICENAMES.elementAt(inverter),"Etotal_ac");
	}

	@Override
	public PVOpMode getOpMode() {
		return null;
	}
	
	@Override
	public PVInverterState getInverterState(int inverter) 
	{
		if(simulate)
			throw new UnsupportedOperationException();
		
		int opmode = (int)thread.getValue(
				_DEVICENAMES.elementAt(inverter),"opmode");
		// Inverter opmode ranges map to PVInverterState codes; values outside every listed range,
		// including 90 and above, give state 0.
		if(opmode >= 0 && opmode <= 9)
			return new PVInverterState(16);
		if(opmode >= 10 && opmode <= 59)
			return new PVInverterState(1024);
		if(opmode >= 60 && opmode <= 69)
			return new PVInverterState(2);
		if(opmode >= 70 && opmode <= 79)
			return new PVInverterState(32);
		if(opmode >= 80 && opmode <= 89)
			return new PVInverterState(16);
		
		return new PVInverterState(0);
	}

	@Override
	public void setPacLimit(double pu) {
		
	}

	@Override
	public void setFixedQ(double pu) {
		
	}

	@Override
	public double getPacLimit(int inverter) {
		return 0;
	}

	@Override
	public double getQSetpoint(int inverter) {
		return 0;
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
