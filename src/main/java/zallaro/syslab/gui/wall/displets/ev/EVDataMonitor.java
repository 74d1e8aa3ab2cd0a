/*
 * Samples an EV model controller every 2 s on a background thread. It caches speed, acceleration,
 * power, energy and SOC for the getters and writes the first four into an RRD file. getDataMonitor
 * hands out a static instance and runs init on the first call only. init opens ev2.rrd or creates
 * it from a definition whose datasource limits come from YMIN and YMAX, then starts the sampling
 * thread. Until the first update, the getters return NaN.
 */
package zallaro.syslab.gui.wall.displets.ev;

import java.io.File;
import java.io.IOException;
import java.util.MissingResourceException;

import org.rrd4j.ConsolFun;
import org.rrd4j.DsType;
import org.rrd4j.core.RrdDb;
import org.rrd4j.core.RrdDef;
import org.rrd4j.core.Sample;
import org.rrd4j.core.Util;

import test.siemensinverter.evmodel.EVModelBatteryController;

public class EVDataMonitor implements Runnable 
{

	/**
	 * Matches the 2-second RRD step set from SECONDSBETWEENUPDATES.
	 */
	private static long updateTime = 2000L;
	private boolean running = true;

	/**
	 * Indices line up with the datasources speed, acceleration, power and energy. RRD stores
	 * values outside these limits as unknown.
	 */
	private static final int[] YMIN = new int[]{0, -5, -50, 0};
	private static final int[] YMAX = new int[]{140, 5, 50, 20};
	                 
	double _speed;                     
	double _accel;                     
	double _power;                     
	double _energy;    
	double _soc;

	/**
	 * Folder of the EV model's parameter and driving-pattern files.
	 */
	private static final String DRIVINGDIR = System.getProperty("ev.driving.dir", "/home/labuser/Driving/");

	private final EVModelBatteryController ctrllr = new EVModelBatteryController(1, 
			new File(DRIVINGDIR, "IONParameters.csv").getPath(),
			new File(DRIVINGDIR, "AKTA_data/Akta_Round_1_NoXY_3.csv").getPath());

	
	
	private static EVDataMonitor staticEVMonitor = new EVDataMonitor();          
	private static boolean hasBeenInitialized = false;           
	private static final int SECONDSBETWEENUPDATES = 2;          
	public static final String DBFILENAME = "ev2.rrd";           
	
	private boolean connected;                       
	private String connectionError;                  
	private long lastConnected;                      //Time of last connection/query
	private long nextConnected;                      //Time of next connection
	private long backOffStep;                        //Time backed off
	
	private RrdDb db;
	                                
	                                                 
	public static EVDataMonitor getDataMonitor() {   
		if(!hasBeenInitialized) {
			staticEVMonitor.init();
			hasBeenInitialized = true;
		}

		return staticEVMonitor;
	}
	
	private void init() 
	{                               
		// Used only when no existing file can be opened. An opened file keeps its own definition.
		RrdDef rdef = new RrdDef(DBFILENAME);       
		// One second back, so a sample in the second the file is created comes after its start.
		rdef.setStartTime(Util.getTimestamp() - 1);   
		// Heartbeat 4 is two steps. If no sample arrives within 4 s, that interval is stored as
		// unknown.
		rdef.setStep(SECONDSBETWEENUPDATES); 


		rdef.addDatasource("speed", DsType.GAUGE, 4, 
				EVDataMonitor.YMIN[0], EVDataMonitor.YMAX[0]);
		rdef.addDatasource("acceleration", DsType.GAUGE, 4, 
				EVDataMonitor.YMIN[1], EVDataMonitor.YMAX[1]);
		rdef.addDatasource("power", DsType.GAUGE, 4, 
				EVDataMonitor.YMIN[2], EVDataMonitor.YMAX[2]);
		rdef.addDatasource("energy", DsType.GAUGE, 4, 
				EVDataMonitor.YMIN[3], EVDataMonitor.YMAX[3]);

		// Step 2 s × 1 × 1800 rows = 1 hour. An xff of 0.5 makes a consolidated row unknown when
		// more than half of its steps are unknown.
		rdef.addArchive(ConsolFun.LAST, 0.5, 1, 1800); // The last hour, every sample
		rdef.addArchive(ConsolFun.AVERAGE, 0.5, 1, 1800); // The last hour, averaged over input
		rdef.addArchive(ConsolFun.AVERAGE, 0.5, 10, 1080); // The last 6 hours, averaged per 20 seconds
		rdef.addArchive(ConsolFun.AVERAGE, 0.5, 30, 1440); // The last 24 hours, averaged per minute
		rdef.addArchive(ConsolFun.AVERAGE, 0.5, 300, 1440); // The last 10 days, averaged per 10 minutes

		db = null;
		try 
		{
				// An IOException falls back to creating the file. If that also fails, db stays
				// null and update skips storage.
				db = new RrdDb(DBFILENAME);
		} 
		catch (IOException ioexcp) 
		{
			try 
			{
				db = new RrdDb(rdef);
			} catch (IOException ioexcp2) {
				db = null;
			}
		}
	
		_soc = Double.NaN;
		_speed = Double.NaN;
		_accel = Double.NaN;
		_power = Double.NaN;
		_energy = Double.NaN;
	
		new Thread(this).start();      
	}
	
	public double getLatestSpeed(){
		return _speed;
	}

	public double getLatestAcceleration(){
		return _accel;
	}

	public double getLatestPower(){
		return _power;
	}

	public double getLatestEnergy(){                 
		return _energy;                              
	}

	public double getLatestSOC(){                 
		return _soc;                              
	}                                                

	public RrdDb getDB(){                            
		return db;                                   
	}                                                
			
	public void kill()
	{
		// The loop sees this only after its current update and sleep have finished.
		running = false;
	}
	
	private void update()
	{
		try
		{	
			_speed = ctrllr.getSpeed();
			_accel = ctrllr.getAcceleration();
			_power = ctrllr.getPower();
			_energy = ctrllr.getEnergyUsed();
			_soc = ctrllr.getSOC();
			
			// Put data into data storage file
	          try{

	                  if(db != null){

		                  // Timestamps are whole seconds from Util.getTimestamp.
		                  Sample sample = db.createSample();
		                  sample.setTime(Util.getTimestamp());
		                  if (_speed != Double.NaN) 
		                	  sample.setValue("speed", _speed);
		                  if (_accel != Double.NaN) 
		                	  sample.setValue("acceleration", _accel);
		                  if (_power != Double.NaN) 
		                	  sample.setValue("power", _power);
		                  if (_energy != Double.NaN) 
		                	  sample.setValue("energy", _energy);

		                  // IOExceptions from storing are ignored, and the cached fields keep the
		                  // new readings.
		                  sample.update();

	                  }

			  } catch (IOException ioexcp1){                               

	          }

		} 
		catch(MissingResourceException ex1)
		{
			// Readings taken before the exception keep their new values. This records the failure
			// time and sets the next connection one 1000 ms back-off step later.
			connected = false;
			lastConnected = System.currentTimeMillis();
			backOffStep = 1000L;
			nextConnected = lastConnected + backOffStep;
		}
	} 
	
	@Override
	public void run() 
	{
		running = true;
		while (running) 
		{
			update();
			try 
			{
				// The period is 2 s plus the time update takes.
				Thread.sleep(updateTime);
			} catch (InterruptedException e) 
			{
				Thread.currentThread().interrupt();
				running = false;
				break;
			}
		}
		
	}

}
