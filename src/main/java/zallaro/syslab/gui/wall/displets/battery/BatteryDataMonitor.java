package zallaro.syslab.gui.wall.displets.battery;

import java.io.IOException;
import java.util.MissingResourceException;

import org.rrd4j.ConsolFun;
import org.rrd4j.DsType;
import org.rrd4j.core.RrdDb;
import org.rrd4j.core.RrdDef;
import org.rrd4j.core.Sample;
import org.rrd4j.core.Util;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.VRBBatteryRMIClient;
import zallaro.syslab.model.devices.FlowBatteryPumpState;

/*
 * This thread handles RMI calls to the battery server and contains methods to retrieve
 * the latest battery statistics/data. By having a single thread monitor and buffer battery
 * data, the overhead of many separate parallel connections is avoided and we don't need to
 * worry about concurrency.  
 * 
 * Note: Multiple clients can freely call getDataMonitor and get a shared data monitor instance.
 * The method is accessed in a non-synchronized manner, but the static field hasBeenInitialized 
 * ensures that variables initialized in init() (which is called by getDataMonitor) won't be
 * shared/displayed before the contructor is _done_ executing. 
 */
public class BatteryDataMonitor implements Runnable {
	
	// Constants that define the battery pump states
	public static final int PUMPS_RAMPING = -1;
	public static final int PUMPS_STOPPED = 0;
	public static final int PUMPS_AT_FLOOD_SPEED = 1;
	public static final int PUMPS_AT_LOW_SPEED = 2;
	public static final int PUMPS_AT_HIGH_SPEED = 3;
	
	private static long updateTime;
	
	private boolean running = true;
	
	// Variables that hold the latest data from the battery server
	private int currentPumpSpeed;
	private double currentDCVoltage;

	// Variables holding latest simulator values
	double _soc;
	double _pac;
	double _posTemp;
	double _negTemp;
	double _ambTemp;
	
	// RMI transport details
	private static RMITransportDetails rmiBatteryTransportDetails;
	private static VRBBatteryRMIClient rmiBatteryClient;
	
	// Single-ton pattern support
	private static BatteryDataMonitor staticBatteryMonitor;
	private static boolean hasBeenInitialized;
	
	// Time between RMI updates in battery monitor thread
	private static final int SECONDSBETWEENUPDATES = 2;
	//rrd data
	public static final String DBFILENAME="battery_vis.rrd";

	// Connection status
	private boolean connected;
	private long lastConnected;
	private long nextConnected;
	private long backOffStep;
	
	private RrdDb db;
	// Returns the single BatteryDataMonitor instance. 
	public static BatteryDataMonitor getDataMonitor(){
		// The check and the set are not atomic, so two first callers on different threads can both
		// run init(), opening the database twice and starting two monitor threads.
		if (!hasBeenInitialized){
			// The instance is created in the static block, so it is never null here; only init()
			// is deferred to the first call.
			staticBatteryMonitor.init();
			hasBeenInitialized = true;
		}
		return staticBatteryMonitor;
	}
	static{//static initializations
		// Two seconds between updates; the data source heartbeat of 4 seconds relies on this
		// staying below it.
		updateTime=2000;//enforce connection every 2 sec
		staticBatteryMonitor = new BatteryDataMonitor();
		hasBeenInitialized = false;

	}
	// Singleton method accesses this
	private void init(){
		RrdDef rdef=new RrdDef(DBFILENAME);
		
		// Starting at the current time means samples stamped earlier than creation would be
		// rejected by rrd4j.
		rdef.setStartTime(Util.getTimestamp());
		rdef.setStep(1);
		// Here the DSs are defined
		int heartBeatInSec=4;//4 secs to be more than updateTime (2 sec), ie, "no news is trouble"
		// GAUGE stores each value as given; values outside the min/max range are recorded as
		// unknown, so a SoC of 160 is lost.
		rdef.addDatasource("soc",DsType.GAUGE,heartBeatInSec,-50 , 150);
		rdef.addDatasource("postemp", DsType.GAUGE, heartBeatInSec, -30,100);
		rdef.addDatasource("negtemp", DsType.GAUGE, heartBeatInSec, -30,100);
		rdef.addDatasource("ambtemp", DsType.GAUGE, heartBeatInSec, -30,100);
		// AC power shares the -30..100 range of the temperatures, so any sample below -30 is
		// stored as unknown.
		rdef.addDatasource("p_ac", DsType.GAUGE, heartBeatInSec, -30,100);
		
		//define an archive
		double xff=0.5; //min fraction of nonUnknown datapoints, otherwise unknown
		int sec=1; //numb of steps in a single datapoint
		int numbRows=1800; //numb of datapoints in the archive
		// One step per point over 1800 rows keeps the last 30 minutes at full resolution, with the
		// one-second step.
		rdef.addArchive(	ConsolFun.AVERAGE,xff,sec,numbRows);
		sec=10;
		
		numbRows=1080;
		// 10 steps x 1080 rows keeps 3 hours.
		rdef.addArchive(	ConsolFun.AVERAGE,xff,sec,numbRows);
		sec=30;//define an archive of 30 steps per datapoint
		numbRows=1440;
		// 30 steps x 1440 rows keeps 12 hours; MAX and MIN are kept too so the AC power band can
		// be drawn.
		rdef.addArchive(	ConsolFun.AVERAGE,xff,sec,numbRows);
		rdef.addArchive(	ConsolFun.MAX,xff,sec,numbRows);
		rdef.addArchive(	ConsolFun.MIN,xff,sec,numbRows);
		sec=300;//define an archive of 300 steps per datapoint
		numbRows=1440;
		// 300 steps x 1440 rows keeps 5 days, enough to cover the one-day plot horizon.
		rdef.addArchive(	ConsolFun.AVERAGE,xff,sec,numbRows);
		rdef.addArchive(	ConsolFun.MAX,xff,sec,numbRows);
		rdef.addArchive(	ConsolFun.MIN,xff,sec,numbRows);
		
		db=null;		
		try {
			// An existing file is reopened and keeps its old layout; rdef is only used when
			// opening fails.
			db = new RrdDb(DBFILENAME);
		} catch (IOException e) {
			try {
				db = new RrdDb(rdef);
			} catch (IOException e1) {
				// With no database, sampling is skipped and the plots have no file to read.
				db=null;
			}
		}
		
		// Initializing the default state (0 when not running for pump values and NaN for simulator)
		currentPumpSpeed = PUMPS_STOPPED;
		_soc = Double.NaN;
		_pac = Double.NaN;
		_posTemp = Double.NaN;
		_negTemp = Double.NaN;
		_ambTemp = Double.NaN;
		
		// The hardcoded RMI transport details
		String server = "battery-host.example";
		int port = 1099;
		String cifname = "typebased_RMI_Battery";
		String svrname = "batt1";
		
		//FIXME the design should be reviewed because these values are hard coded here
		rmiBatteryTransportDetails = new RMITransportDetails(server, port, cifname, svrname);
		rmiBatteryClient = new VRBBatteryRMIClient();
	
		// Try to set the transport details
		try {
			rmiBatteryClient.setTransportDetails(rmiBatteryTransportDetails);
			// Setting the transport only records details, so "connected" here does not prove the
			// server answers; the first failing call in update() resets it.
			connected = true;
		} catch (CommunicationException e){
			connected = false; // Couldn't set transport details for some reason
			lastConnected = System.currentTimeMillis();
			backOffStep = 1000L;
			// The first retry comes one second after the failure.
			nextConnected = lastConnected + backOffStep; // Back-off time used in the timer loop
		}
		
		// Lastly, start the monitor thread
		(new Thread(this)).start();
	}

	//Simulator functionality
	
	public double getLatestStateOfCharge(){
		return _soc;
	}
	
	//TODO, which of the two temps should be used in the time dep diagram?
	public double getLatestNegativeBatteryTemperature(){
		return _negTemp;
	}
	public double getLatestPositiveBatteryTemperature(){
		return _posTemp;
	}	
	public double getLatestAmbientTemperature(){
		return _ambTemp;
	}
	
	public double getLatestACPower(){
		return _pac;
	}
	
	
	//VRBandLabview functionality
	public int getLatestPumpSpeed(){
		return currentPumpSpeed;
	}
	public double getLatestDCVoltage(){
		return currentDCVoltage;
	}
	
	public RrdDb getDB(){
		return db;
	}
	
	public void kill(){
		running=false;
	}
	
	private int getPumpState() throws InternalServerException, CommunicationException, MissingResourceException{
		// Status codes other than 4, 6 and 8 on a running pump are reported as PUMPS_RAMPING (-1).
		int result = PUMPS_STOPPED; // If pumps are stopped or throughout most of the ramp-up phase this would be 0
		FlowBatteryPumpState state = rmiBatteryClient.getCurrentPumpState();
		if (!state.isRunning()){	
			return result;
		} else {
			switch (state.getStatus().status) {
			case 4: // Flooding speed
				result = PUMPS_AT_FLOOD_SPEED;
				break;
			case 6: // Low speed
				result = PUMPS_AT_LOW_SPEED;
				break;
			case 8: // High speed
				result = PUMPS_AT_HIGH_SPEED;
				break;
			default: // Unknown state
				result = PUMPS_RAMPING;
				break;
			}
			return result;
		}
	}

	// Using the RMI client to update the pump state of the battery server (every updateTime milliseconds)
	private void update(){
		// Are we connected?
		if (!connected){
			// Is it time to test connectivity again?
			if (System.currentTimeMillis() >= nextConnected){
				// Try to connect again
				try {
					// Retries happen only on loop ticks, so the real wait is rounded up to the
					// next 2-second update.
					rmiBatteryClient.setTransportDetails(rmiBatteryTransportDetails);
					connected = true;
				} catch (CommunicationException e){
					// Attempt to back off further
					backOffStep = 5000L;
					// After the first failure each further failure adds 5 seconds, so retries fall
					// at 1, 6, 11 s after the drop rather than growing.
					nextConnected += backOffStep;
				}
			}
		} else {
			// Try to update pump state alongside simulated data (catch missing values)
			// We don't, for now, concern ourselves with partial pump state data or simulator data.
			// They are either all good or all bad for a single server
			try {
				// Simulator values
				_soc = rmiBatteryClient.getSOC().value;
				//TODO, which of the two temps should be used in the time dep diagram?
				_negTemp = rmiBatteryClient.getNegTankTemperature().value;
				_posTemp = rmiBatteryClient.getPosTankTemperature().value; 
				_ambTemp = rmiBatteryClient.getAmbientTemperature().value;
				_pac = rmiBatteryClient.getACActivePower().value;
				
				
				// Logging to rrd
				try {
					// Each NaN value is left unset, so rrd4j records it as unknown for this
					// sample.
					if (db!=null){
						Sample sample = db.createSample();
			            sample.setTime(Util.getTimestamp());
						if (!Double.isNaN(_soc))
							sample.setValue("soc", _soc);
						if (!Double.isNaN(_posTemp))
							sample.setValue("postemp", _posTemp);
						if (!Double.isNaN(_negTemp))
							sample.setValue("negtemp", _negTemp);
						if (!Double.isNaN(_ambTemp))
							sample.setValue("ambtemp", _ambTemp);
						if (!Double.isNaN(_pac))
							sample.setValue("p_ac", _pac);
						// rrd4j rejects a sample whose timestamp is not later than the last one;
						// that IOException is swallowed, so the sample is silently dropped.
						sample.update();
					}
				} catch (IOException e) {
				}
				
				// VRBandLabview values
				currentDCVoltage = rmiBatteryClient.getDCVoltage().value;
				
				// A failure here leaves the simulator values and voltage already updated in this
				// pass.
				currentPumpSpeed = getPumpState();
			} catch (MissingResourceException e) {
				// RMI transport broke down
				connected = false;
				lastConnected = System.currentTimeMillis();
				backOffStep = 1000L;
				// Any RMI failure restarts the back-off at one second from now.
				nextConnected = lastConnected + backOffStep;
			} catch (InternalServerException e) {
				connected = false;
				lastConnected = System.currentTimeMillis();
				backOffStep = 1000L;
				nextConnected = lastConnected + backOffStep;
			} catch (CommunicationException e) {
				connected = false;
				lastConnected = System.currentTimeMillis();
				backOffStep = 1000L;
				nextConnected = lastConnected + backOffStep;
			}
		}
	}

	@Override
	public void run(){
		// Setting running to true here undoes a kill() that came before the thread started.
		running=true;
		while (running){
			update();
			try {
				Thread.sleep(updateTime);
			} catch (InterruptedException ex){
				Thread.currentThread().interrupt();
				// Interruption ends the loop for good; the monitor does not restart itself.
				running=false;
				break;
			}
		}
	}


}
