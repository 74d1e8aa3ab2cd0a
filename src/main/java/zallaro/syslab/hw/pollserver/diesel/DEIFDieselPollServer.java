/*
 * Exposes a diesel genset controller as readings, mode flags, commands and set points, taken
 * either from a worker thread on a serial port or from local simulated values. The constructor
 * reads the configuration. In live mode it keeps the TTY port and 9600 baud; in simulation it
 * seeds the frequency set point and its controller values. Live getters ask the worker for named
 * values of the single device "Genset01", and commands pass fixed names to it. Voltage, reactive
 * power, frequency and fixed power set points are scaled to percentages of rated values and
 * clamped before they are queued. In live mode start must run before any getter or command, since
 * only start assigns the worker and stop clears it.
 */
package zallaro.syslab.hw.pollserver.diesel;

import zallaro.syslab.config.device.DeifDieselGensetConfig;
import zallaro.syslab.config.device.DieselServerConfig;
import zallaro.syslab.hw.pollserver.AbstractPollServer;
import zallaro.syslab.hw.virtualdevice.DieselVirtualDevice;
import zallaro.syslab.util.RichStatus;

/**
 * PollServer implementation for the Diesel Genset with DEIF controller.
 * 
 * This PollServer runs in simulation mode if the configuration provides
 * simulated data, otherwise it communicates over the configured TTY port.
 * 
 *
 */
public class DEIFDieselPollServer extends AbstractPollServer implements
		DieselPollServer,Runnable {

	/**
	 * The only entry here; every live getValue call passes it as the device name.
	 */
	private static final String[] _DEVICENAMES = { "Genset01" };
	private DEIFDieselPollServerThread threadImpl;
	private Thread threadObj;
	private boolean simulate;
	private DeifDieselGensetConfig configObj;
	/**
	 * Used only in simulation: setFreqSetpoint stores an absolute frequency here and
	 * getFreqSetpoint returns it.
	 */
	private double fn;

	private double fixedp;
	
	private String port;
	private int baud;
	private static final int _BAUD = 9600;
	private DieselVirtualDevice virtualdev;
	/**
	 * These power-control values are used only in simulation and keep Java's default 0.0 until
	 * their setters write them.
	 */
	private double pdb;
	private double pki;
	private double pkp;
	private double kp;
	private double ki;
	private double db;
	/**
	 * C'tor, reads the configuration and sets up the TTY port settings or the
	 * simulated controller values.
	 * 
	 * 
	 */
	public DEIFDieselPollServer(String configFile) {
		

		configObj = DeifDieselGensetConfig.readConfig(configFile);
		this.simulate = configObj.hasSimulatedData();

		virtualdev = new DieselVirtualDevice(this,configObj.getGensetName(),0);
		
		if (!simulate){
			port = configObj.getTTYPort();
			baud = _BAUD;
		}else{
			// Seeds the simulation so that getFreqSetpoint, getFreqKp, getFreqKi and getFreqDB
			// return 50.0, 10.0, 10.0 and 1.0 before any setter runs. In live mode these fields
			// stay unused and the values come from the worker.
			fn = 50.0;
			kp = 10.0;
			ki = 10.0;
			db = 1.0;
						
		}
	}

	
	/**
	 * Does nothing in simulation. In live mode it discards any earlier worker references and
	 * starts a fresh worker on the stored port and baud.
	 */
	public void start() {
		if (!simulate) {
			if (threadObj != null) {
				if (threadObj.isAlive()) {
				}
				threadObj = null;
				threadImpl = null;
			}
			threadImpl = new DEIFDieselPollServerThread(port,baud);
			threadObj = new Thread(threadImpl);
			threadObj.start();
			
		}
	}

	
	/**
	 * After this, live getters and commands have no worker to reach until start runs again.
	 */
	public void stop() {

		if (threadObj != null) {
			threadObj.interrupt();
		}

		threadObj = null;
		threadImpl = null;

	}

	
	/**
	 * Simulated values are fresh uniform draws on each call; for example, 48.0 + [0,1) * 4.0 falls
	 * from 48.0 up to, but not including, 52.0. Live mode reads the worker's "fgen" value.
	 */
	public double getFrequency() {
		if (simulate)
			return 48.0 + Math.random() * 4.0;
		else
			return threadImpl.getValue(_DEVICENAMES[0], "fgen");
		
	}

	public double getRPM() {
		if (simulate)
			return 1350.0 + Math.random() * 300.0;
		else
			return threadImpl.getValue(_DEVICENAMES[0],"RPM");		
			
	}
	public double getP() {
		if (simulate)
			return 20.0 + Math.random() * 10.0;
		else
			return threadImpl.getValue(_DEVICENAMES[0],"P");
	}

	public double getQ() {
		if (simulate)
			return 5.0 + Math.random() * 10.0;
		else
			return threadImpl.getValue(_DEVICENAMES[0],"Q");	
	}

	public double getCosPhi() {
		if (simulate)
			return -1.0 + 2.0 * Math.random();
		else
			return threadImpl.getValue(_DEVICENAMES[0],"cosphi");	
	}

	public double getPhiDiff() {
		if (simulate)
			return -0.1 + 0.2 * Math.random();
		else
			return threadImpl.getValue(_DEVICENAMES[0],"phidiff");	
	}

	public double getUSupply() {
		if (simulate)
			//230V L-N
			return 220 + 20.0 * Math.random();
		else
			return threadImpl.getValue(_DEVICENAMES[0],"Usupply");	
	}

	/**
	 * A value counts as true whenever it differs from 0.0. Under Java's comparison rules a NaN
	 * also differs from 0.0 and so reads as true.
	 */
	public boolean isMBClosed() {
		if (simulate)
			return true;
		else
			return threadImpl.getValue(_DEVICENAMES[0],"MBpos") != 0.0;
	}

	public boolean isGBClosed() {
		if (simulate)
			return true;
		else
			return threadImpl.getValue(_DEVICENAMES[0],"GBpos") != 0.0;
	}

	public boolean isGensetRunning() {
		if (simulate)
			return true;
		else
			return threadImpl.getValue(_DEVICENAMES[0],"Running") != 0.0;
	}

	/**
	 * Simulation reports a fixed picture: semi-auto and island mode true; auto, block, test,
	 * manual and fixed-power mode false; both breakers closed and the genset running.
	 */
	public boolean isAutoMode() {
		if (simulate)
			return false;
		else
			return threadImpl.getValue(_DEVICENAMES[0],"modeAuto") != 0.0;
	}

	public boolean isSemiAutoMode() {
		if (simulate)
			return true;
		else
			return threadImpl.getValue(_DEVICENAMES[0],"modeSemi") != 0.0;
	}

	public boolean isBlockMode() {
		if (simulate)
			return false;
		else
			return threadImpl.getValue(_DEVICENAMES[0],"modeBlock") != 0.0;
	}

	public boolean isTestMode() {
		if (simulate)
			return false;
		else
			return threadImpl.getValue(_DEVICENAMES[0],"modeTest") != 0.0;
	}

	public boolean isManualMode() {
		if (simulate)
			return false;
		else
			return threadImpl.getValue(_DEVICENAMES[0],"modeManual") != 0.0;
	}

	public boolean isIslandOpMode() {
		if (simulate)
			return true;
		else
			return threadImpl.getValue(_DEVICENAMES[0],"modeIsl") != 0.0;
	}

	public boolean isFixedPOpMode() {
		if (simulate)
			return false;
		else {
			return threadImpl.getValue(_DEVICENAMES[0], "modeFixedP") != 0.0;
		}	
	}

	/**
	 * The live value is floored before the cast, so 1234.9 becomes 1234. Simulation rounds a
	 * random draw to a whole number from 0 to 100000.
	 */
	public long getEngineRuntime() {
		if (simulate)
			return Math.round(Math.random() * 100000.0);
		else
			return (long) Math.floor(threadImpl.getValue(_DEVICENAMES[0],"runtime"));
	}

	public double getBusbarFrequency() {
		if (simulate)
			return 48.0 + Math.random() * 4.0;
		else
			return threadImpl.getValue(_DEVICENAMES[0],"fBB");
	}

	public double getU1n() {
		if (simulate)
			return 215.0 + Math.random() * 30.0;
		else
			
			return threadImpl.getValue(_DEVICENAMES[0],"UL1n");
	}

	public double getU2n() {
		if (simulate)
			return 215.0 + Math.random() * 30.0;
		else
			
			return threadImpl.getValue(_DEVICENAMES[0],"UL2n");
	}

	public double getU3n() {
		if (simulate)
			return 215.0 + Math.random() * 30.0;
		else
			
			return threadImpl.getValue(_DEVICENAMES[0],"UL3n");
	}

	public double getUbb1n() {
		if (simulate)
			return 215.0 + Math.random() * 30.0;
		else
			
			return threadImpl.getValue(_DEVICENAMES[0],"UbbL1n");
			
	}

	public double getUbb2n() {
		if (simulate)
			return 215.0 + Math.random() * 30.0;
		else
			
			return threadImpl.getValue(_DEVICENAMES[0],"UbbL2n");
	}

	public double getUbb3n() {
		if (simulate)
			return 215.0 + Math.random() * 30.0;
		else
			
			return threadImpl.getValue(_DEVICENAMES[0],"UbbL3n");
	}

	public double getIL1() {
		if (simulate)
			return 20.0 + Math.random() * 10.0;
		else
			return threadImpl.getValue(_DEVICENAMES[0],"IL1");
	}

	public double getIL2() {
		if (simulate)
			return 20.0 + Math.random() * 10.0;
		else
			return threadImpl.getValue(_DEVICENAMES[0],"IL2");
	}

	public double getIL3() {
		if (simulate)
			return 20.0 + Math.random() * 10.0;
		else
			return threadImpl.getValue(_DEVICENAMES[0],"IL3");
	}

	/**
	 * Each command method queues its fixed name only in live mode. In simulation it does nothing,
	 * and the simulated flags and readings stay unchanged.
	 */
	public void startGenset() {
		if (!simulate) {
			threadImpl.insert0fCommand("cmdStart");
			
		}
		
	}

	public void stopGenset() {
		if (!simulate) {
			threadImpl.insert0fCommand("cmdStop");
			
		}
		
	}

	public void openGB() {
		if (!simulate) {
			threadImpl.insert0fCommand("cmdGBOFF");
			
		}
		
	}

	public void closeGB() {
		if (!simulate) {
			threadImpl.insert0fCommand("cmdGBON");
			
		}
		
	}

	public void openMB() {
		if (!simulate) {
			threadImpl.insert0fCommand("cmdMBOFF");
			
		}
		
	}

	public void closeMB() {
		if (!simulate) {
			threadImpl.insert0fCommand("cmdMBON");
			
		}

		
	}
	
	/**
	 * set deif to island mode
	 */
	public void setIslandMode() {
		if (!simulate){
			
			threadImpl.insert0fCommand("modeIsland");
			
		}	
		
	}
	
	public void setFixedPMode() {
		if (!simulate){
			
			threadImpl.insert0fCommand("modeFixedPwr");
			
		}	
		
	}
	/**
	 * set deif to auto mode
	 */
	public void setAutoMode() {
		if (!simulate){
			
			threadImpl.insert0fCommand("modeAuto");
			
		}
		
		
	}

	public void setSemiAutoMode() {
		if (!simulate){
			
			threadImpl.insert0fCommand("modeSemiAuto");
		}
	}

	/**
	 * The value is clamped to [0.6, 1.0], so 0.5 is sent as 0.6 and 1.2 as 1.0. In simulation the
	 * call has no effect.
	 */
	public void setPFSetpoint(double pf) {
		if (!simulate) {
			double value = pf;
			
			if (value < 0.6)
				value = 0.6;
			else if (value > 1.0)
				value = 1.0;
				
			threadImpl.insert10Command("PFSetpoint",value);

		}
		
		
	}

	public void setVoltageSetpoint(double v) {
		if (!simulate) {
			// deviation from rated voltage in percent
			double value = (v - configObj.getRatedU())/configObj.getRatedU()*100.0;
			
			// With a rated voltage of 230, v = 241.5 gives (241.5 - 230) / 230 * 100 = 5.0, while
			// v = 260 gives about 13.0 and is clamped to 10.0.
			if (value < -10.0)
				value = -10.0;
			else if (value > 10.0)
				value = 10.0;
				
			threadImpl.insert10Command("VoltSetpoint",value);

		}
	}

	public void setReactivePowerSetpoint(double q) {
		if (!simulate) {
			// reactive power in percent of rated power
			double value = q/configObj.getRatedP()*100.0;
			
			// With a rated power of 60, q = 30 gives 50.0, and q = 200 gives about 333.3, which is
			// clamped to 250.0. Negative q keeps its sign, down to -250.0.
			if (value < -250.0)
				value = -250.0;
			else if (value > 250.0)
				value = 250.0;
				
			threadImpl.insert10Command("FixedQ",value);

		}
	}
	
	/**
	 * Simulation stores the absolute frequency, while live mode sends the percent deviation from
	 * rated. With a rated frequency of 50.0, fn = 51.0 gives 2.0, and fn = 80.0 gives 60.0, which
	 * is clamped to 50.0.
	 */
	public void setFreqSetpoint(double fn) {
		if (simulate)
			this.fn = fn;
		else {
			double value = (fn - configObj.getRatedf())/configObj.getRatedf() * 100.0;
			if (value < -50.0)
				value = -50.0;
			else if (value > 50.0)
				value = 50.0;
			
			threadImpl.insert10Command("FreqSetpoint",value);
		}
	}


	/**
	 * Unlike the set points above, gains and deadbands go to the worker unscaled and unclamped. In
	 * simulation they only update the local field.
	 */
	public void setFreqKp(double kp) {
		if (simulate)
			this.kp = kp;
		else
			threadImpl.insert10Command("FreqCtrlKp",kp);
		
	}


	public void setFreqKi(double ki) {
		if (simulate)
			this.ki = ki;
		else
			threadImpl.insert10Command("FreqCtrlKi",ki);
		
	}


	public void setFreqDB(double db) {
		if (simulate)
			this.db = db;
		else
			threadImpl.insert10Command("FreqCtrlDB",db);
		
	}


	/**
	 * Live mode sends p as a percentage of rated power, clamped to [0, 100]. With a rated power of
	 * 60, p = 45 sends 75.0, p = -5 sends 0.0 and p = 90 sends 150.0 clamped to 100.0. Simulation
	 * stores p itself.
	 */
	public void setFixedPower(double p) {
		
		if (simulate)
			this.fixedp = p;
		else {
			double value = p / configObj.getRatedP() * 100.0;
			
			if (value < 0.0)
				value = 0.0;
			else if (value > 100.0)
				value = 100.0;
			
			threadImpl.insert10Command("FixedP",value);
		}
		
	}

	
	public double getFixedPower() {
		if (simulate)
			return this.fixedp;
		else
			return threadImpl.getValue(_DEVICENAMES[0],"FixedP");
	}


	public double getFreqSetpoint() {
		if (simulate)
			return fn;
		else
			return threadImpl.getValue(_DEVICENAMES[0],"FreqSetpoint");
	}


	public double getFreqKi() {
		if (simulate)
			return ki;
		else
			return threadImpl.getValue(_DEVICENAMES[0],"FreqCtrlKi");
	}


	public double getFreqKp() {
		if (simulate)
			return kp;
		else
			return threadImpl.getValue(_DEVICENAMES[0],"FreqCtrlKp");
	}


	public double getFreqDB() {
		if (simulate)
			return db;
		else
			return threadImpl.getValue(_DEVICENAMES[0],"FreqCtrlDB");
	}
	


	/**
	 * The int cast truncates toward zero, so 2.9 reads as 2. Simulation always reports 0.
	 */
	public int getNumberOfAlarms() {
		if (simulate)
			return 0;
		else
			return (int)threadImpl.getValue(_DEVICENAMES[0],"numAlarm");
	}



	public int getNumberOfUnacknowledgedAlarms() {
		if (simulate)
			return 0;
		else
			return (int)threadImpl.getValue(_DEVICENAMES[0],"numUnack");
	}


	/**
	 * The live value passes through an int cast before it is returned as a double, so 63.8 comes
	 * back as 63.0. Simulation returns 0.
	 */
	public double getFuelLevel() {
		if (simulate)
			return 0;
		else
			return (int)threadImpl.getValue(_DEVICENAMES[0],"Fuel");
	}
	

	@Override
	public DieselServerConfig getConfig(){
		return configObj;
	}
	

	@Override
	public void run() {
		
	}


	
	/**
	 * set Power Control DB
	 */
	public void setPowerDB(double db) {
		if (simulate)
			this.pdb = db;
		else
			threadImpl.insert10Command("PwrCtrlDB",db);
		
		
	}


	public void setPowerKi(double ki) {
		if (simulate)
			this.pki = ki;
		else
			threadImpl.insert10Command("PwrCtrlKi",ki);
		
		
	}

	public void setPowerKp(double kp) {
		if (simulate)
			this.pkp = kp;
		else
			threadImpl.insert10Command("PwrCtrlKp",kp);
		
	}


	/**
	 * The live value is cast to int and widened back, so a controller value of 2.7 is returned as
	 * 2.0. Simulation returns the stored field.
	 */
	public double getPowerDB() {
		if (simulate)
			return this.pdb;
		else
			return (int)threadImpl.getValue(_DEVICENAMES[0],"PwrCtrlDB");
	}

	public double getPowerKi() {
		if (simulate)
			return this.pki;
		else
			return (int)threadImpl.getValue(_DEVICENAMES[0],"PwrCtrlKi");
	}

	public double getPowerKp() {
		if (simulate)
			return this.pkp;
		else
			return (int)threadImpl.getValue(_DEVICENAMES[0],"PwrCtrlKp");
	}


	/**
	 * This hook and the status and name hooks below return null, so this class provides no DER
	 * names, DER states or server status through them.
	 */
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
