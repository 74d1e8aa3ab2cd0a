/*
 * Simulates the indoor temperatures of an eight-room house on a background thread and presents the
 * house as a purely resistive load whose power is the sum of its on/off 1 kW heaters. The
 * constructor sets up per-room state and starts `run`, which waits for a `MeteoClient` and then
 * advances the simulation once per timestep. Each step adds the current heater power to the energy
 * counter, integrates each room's heat balance against outdoor weather and the house's average
 * temperature, and optionally applies a hysteresis thermostat. After each room it rebuilds the
 * `FlexHouseState` snapshot. Heaters can also be switched externally through `setActuatorState`,
 * and `setDiff` shifts all setpoints.
 */
package zallaro.syslab.control.demo.simplevoltctrl;

import java.util.Arrays;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.comm.shared.FunctionNotSupportedException;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.hw.pollserver.flexhouse.FlexHouseRoom;
import zallaro.syslab.model.CompositeBoolean;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.devices.LoadOpMode;
import zallaro.syslab.model.flexhouse.AbstractActuator;
import zallaro.syslab.model.flexhouse.AbstractSensor;
import zallaro.syslab.model.flexhouse.FlexHouseState;
import zallaro.syslab.model.flexhouse.FlexhouseDeviceType;
import zallaro.syslab.model.flexhouse.SimpleActuator;
import zallaro.syslab.model.flexhouse.SimpleSensor;

/**
 * Implements the thermal house behavior.
 */
public class HouseSimulator implements AbstractHouseSimulator, Runnable
{

	private static final Logger log = LogManager.getLogger(HouseSimulator.class);
	
	private String name;
	/**
	 * Step length in milliseconds, rounded from the seconds passed to the constructor (0.5 becomes
	 * 500). It is used both as the sleep period and as the integration interval.
	 */
	private long timestep;
	
	// thermal data
	
	public static final double TRANSMIT_OUTSIDE = 1.3; //W/m^2/K
	public static final double TRANSMIT_INSIDE = 5; //W/m^2/K
	public static final double TRANSMIT_ROOF = 0.5; //W/m^2/K
	public static final double TRANSMIT_FLOOR = 1; //W/m^2/K
	public static final double HEATCAP_AIR = 0.001297; //MJ/m^3/K
	public static final double HEATCAP_WALL = 0.8; //MJ/m^2/K
	public static final double ROOMHEIGHT = 2.5; //m
	public static final double RATEDU = 400;
	public static final double RATEDF = 50;
	
	/**
	 * Current temperature of each room, indexed 0 to ROOMS-1. The area tables and HEATERNUM below
	 * use the same index.
	 */
	private double roomTemps[];
	
	private static final double UPPERSETPT = 27;
	private static final double LOWERSETPT = 25.5;
	/**
	 * Thermostat band per room. Every room starts at 25.5 to 27, and both bounds are moved
	 * together by setptshift.
	 */
	private double tempLowerSetpoints[];
	private double tempUpperSetpoints[];
	private static final double WINFACTOR = 0.1;

	private static final double OWALLAREA[] = new double[]{16.45, 8.85, 6.075, 15.325,
		16.45, 8.8250, 21.75, 21.35};
	private static final double OWINAREA[] = new double[]{2.3275, 1.14, 1.14, 1.14, 2.39,
		2.44, 2.28, 9.275};
	private static final double IWALLAREA[] = new double[]{16.45, 27.000, 24.225,
		15.325, 16.45, 21.375, 18.30, 82.7};
	private static final double FLOORAREA[] = new double[]{10.7085, 11.8242,
		8.8209, 9.0750, 10.7152, 8.8603,
		13.7547, 31.2478};
	
	public static final int ROOMS = 8;
	
	/**
	 * Heaters per room. Their sum (6×1 + 2×2 = 10) sizes heaterOn and gives numHtr.
	 */
	private static final int HEATERNUM[] = new int[]{1, 1, 1, 1, 1, 1, 2, 2};
	
	// heaters
	private static final double HEATERKW = 1;
	
	/**
	 * Flat on/off state of all heaters. Room i's heaters occupy heaterOn[heaterIdx[i]] to
	 * heaterIdx[i]+HEATERNUM[i]-1.
	 */
	private boolean heaterOn[];
	private int heaterIdx[];

	// actuator states
	private static final String OFFCMD = "0.0";
	private static final String ONCMD = "1.0";

	private volatile boolean running;
	private Thread thr;
	/**
	 * Offset in degrees added to both thermostat bounds. setDiff keeps it within -1..1 and sets it
	 * to 0 when the ratio is NaN.
	 */
	private double setptshift;
	private int numHtr;

	// meteorology data
	
	private static final long MET_SLEEP = 1000;
	private static final long MET_TIMEOUT = 60000;
	private double airtemp, windspeed, winddir, irrad;
	/**
	 * Weather values that getTemperatureUpdate actually uses. They are refreshed only when the
	 * live reading is not NaN, so a NaN from the station reuses the previous value.
	 */
	private double lastValidAirtemp, lastValidIrrad;
	
	// energy counter
	
	private double kwhcounter;

	// bus voltage
	
	private double busvoltage;
	
	// FlexHouse state
	
	private FlexHouseState fhstate;
	
	private MeteoClient mcli;

	private boolean doThermoCtrl;

	/**
	 * initTemps must hold at least ROOMS entries; a shorter array throws during construction.
	 */
	public HouseSimulator(String name, double timestep, double[] initTemps, boolean doThermoCtrl)
	{		
		//save house name
		this.name = name;
		this.setptshift = 0.0d;
		this.doThermoCtrl = doThermoCtrl;
		
		//save time stepping
		this.timestep = Math.round(timestep*1000);
		
		//init thermal data
		
		roomTemps = new double[ROOMS];
		heaterIdx = new int[ROOMS];
		tempLowerSetpoints =  new double[ROOMS];
		tempUpperSetpoints =  new double[ROOMS];
		numHtr = 0;
		// Builds the cumulative heater offsets: rooms 0–5 get 0–5, room 6 gets 6 (heaters 6, 7)
		// and room 7 gets 8 (heaters 8, 9), ending with numHtr = 10.
		for(int i = 0; i < ROOMS; i++)
		{
			heaterIdx[i] = numHtr;
			numHtr += HEATERNUM[i];
		}
		heaterOn = new boolean[numHtr];
		Arrays.fill(heaterOn, false);
		
		// set initial temperatures
		
		for(int i = 0; i < ROOMS; i++)
		{
			roomTemps[i] = initTemps[i];
			tempLowerSetpoints[i] = LOWERSETPT;
			tempUpperSetpoints[i] = UPPERSETPT;
		}
		
		airtemp = 5d;
		windspeed = 5d;
		winddir = 270d;
		irrad = 150d;
		
		lastValidAirtemp = airtemp;
		lastValidIrrad = irrad;
		
		kwhcounter = 0d;
		
		busvoltage = RATEDU;

		// The snapshot is built before the thread starts, so getFlexhouseState returns a valid
		// state from the start.
		this.fhstate = fillFlexHouseState();
		
		//connect to meteo station
		mcli = new MeteoClient();
		
		// The simulation thread starts only after every field is set, because run reads them
		// immediately.
		running = true;
		thr = new Thread(this);
		thr.start();
	}
	
	/**
	 * Creates a new state object from the current arrays, with rooms named "Room<i>" and heaters
	 * "Heater_R<i>,<j>". setActuatorState matches these same heater names.
	 */
	private FlexHouseState fillFlexHouseState() {
		FlexHouseState rv = new FlexHouseState();
		for(int i = 0; i < ROOMS; i++)
		{
			FlexHouseRoom fhr = new FlexHouseRoom("Room"+i);
			rv.addRoom(fhr);
			for(int j = 0; j < HEATERNUM[i]; j++)
			{
				AbstractActuator aa = new SimpleActuator("Heater_R"+i+","+j, FlexhouseDeviceType.HeaterActuator, new CompositeMeasurement(heaterOn[heaterIdx[i]+j] ? 1d : 0d));
				AbstractSensor as = new SimpleSensor("Temp_R"+i, FlexhouseDeviceType.IndoorTemperatureSensor, new CompositeMeasurement(roomTemps[i]));
				fhr.addActuator(aa);
				fhr.addSensor(as);
			}
		}
		return rv;
	}

	@Override
	public void run()
	{
		// wait until meteo data is available
		
		long mettimeout = System.currentTimeMillis();
		// Checks for meteorology data once per second, for up to 60 s, before starting the steps.
		// If none arrives, the constructor's defaults (5 °C, 150 irradiance) stay in use.
		while(running && !mcli.hasData() && (System.currentTimeMillis()-mettimeout) < MET_TIMEOUT)
		{
			try
			{
				Thread.sleep(MET_SLEEP);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
				log.error(e.getMessage(), e);
			}	
		}
		
		if(!mcli.hasData()) {
			System.out.println("No meteorology data available. Running on constant outside temperature.");
		}
		
		// get start time for time stepping control
		
		long starttime = System.currentTimeMillis();
		// Deadlines are absolute (start + k·timestep), so time spent computing a step does not add
		// up as drift.
		long nexttime = starttime + timestep;
		
		while(running)
		{
			if(mcli.hasData())
			{
				// Before the first successful station read the client's measurements are null. The
				// exception skips the update and keeps the previous weather values.
				try
				{
					airtemp = mcli.getAirTemperature().value;
					irrad = mcli.getInsolation().value;				
					windspeed = mcli.getWindSpeed().value;
					winddir = mcli.getWindDirection().value;
				}
				catch (NullPointerException e)
				{ // doesn't get value, so leave them as they are
				}
			}
			
			// update energy counter
			
			kwhcounter += (getTotalkW() * (timestep/1000d/3600d));
			
			// get current average of room temperatures
			
			double avgTemp = 0;
			// The average is taken before any room is updated. All rooms in one step therefore
			// exchange heat with the same inside reference, whatever order they are updated in.
			for(int i = 0; i < ROOMS; i++)
			{
				avgTemp += roomTemps[i];
			}
			avgTemp /= ROOMS;
			
			System.out.println("house '"+name+"': avgTemp="+avgTemp);
			
			// thermodynamics step for every room
			
			for(int i = 0; i < ROOMS; i++)
			{
				// Each room is integrated and then thermostatted before the next room. A heater
				// switched here affects power only from the next step's energy count and
				// temperature update onward.
				roomTemps[i] = getTemperatureUpdate(i, avgTemp, timestep);
				if(doThermoCtrl) {
					doThermostaticControl(i);
				}
				// The snapshot is replaced after each room, so readers see a fresh object rather
				// than one that changes in place.
				fhstate = fillFlexHouseState();
			}
			
			// time stepping control
			
			long deltatime = Math.max(0l, nexttime - System.currentTimeMillis());
			try
			{
				Thread.sleep(deltatime);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
				log.error(e.getMessage(), e);
			}
			// If a step overran, the sleep above was 0. The deadline still advances by one
			// timestep, so later steps run without sleeping until they catch up.
			nexttime = nexttime + timestep;
		}
	}
	
	/**
	 * Returns the room's next temperature by explicit Euler: ΔT = (heater + solar − losses) ·
	 * dt[s] / heat capacity. Losses go to outside air through the walls, roof and floor terms, and
	 * to the house average through the inner walls. dt is in milliseconds.
	 */
	private double getTemperatureUpdate(int roomIdx, double avgTemp, double dt)
	{
		if(!Double.isNaN(airtemp))
		{	
			lastValidAirtemp = airtemp;
		}
		
		if(!Double.isNaN(irrad))
		{	
			lastValidIrrad = irrad;
		}
		
		// heat loss per area outside wall
		// heat gain per area from inside
		// heat loss per area from roof
		// heat loss per area from floor

		double heatExchange = OWALLAREA[roomIdx] * (roomTemps[roomIdx] - lastValidAirtemp) * TRANSMIT_OUTSIDE + 
			IWALLAREA[roomIdx] * (roomTemps[roomIdx] - avgTemp) * TRANSMIT_INSIDE + 
			FLOORAREA[roomIdx] * (roomTemps[roomIdx] - lastValidAirtemp) * TRANSMIT_ROOF +
			FLOORAREA[roomIdx] * (roomTemps[roomIdx] - lastValidAirtemp) * TRANSMIT_FLOOR;
			
		// irradiance through windows
		
		double irradiation = OWINAREA[roomIdx] * lastValidIrrad * 1000 * WINFACTOR;
		
		// active heaters
	
		double heaterPower = 0;
		// Each heater that is on adds 1000 W (HEATERKW × 1000).
		for(int i = 0; i < HEATERNUM[roomIdx]; i++)
		{
			heaterPower += heaterOn[heaterIdx[roomIdx]+ i] ? 1000 * HEATERKW : 0;
		}

		// Heat capacity in J/K, from the room's air volume plus its wall and two floor-sized
		// surfaces. For room 0: 1e6·(2.5·10.7085·0.001297 + (16.45+16.45+2·10.7085)·0.8) ≈
		// 43.49e6, so one heater alone for 1 s raises it about 2.3e-5 K.
		double heatCapacity = 1e6 * (ROOMHEIGHT * FLOORAREA[roomIdx] * HEATCAP_AIR + (OWALLAREA[roomIdx] + IWALLAREA[roomIdx] 
		                            	                + 2 * FLOORAREA[roomIdx]) * HEATCAP_WALL);
		
		// in W*timestep/J = K/s
		
		double deltaTemp = (heaterPower + irradiation - heatExchange) * (dt / 1000d) / heatCapacity;
		return roomTemps[roomIdx] + deltaTemp;
	}
	
	/**
	 * Two-point hysteresis: a heater that is on turns off at or above the upper bound, and one
	 * that is off turns on at or below the lower bound. Between the bounds each heater keeps its
	 * state, and every heater in the room is checked on its own.
	 */
	private void doThermostaticControl(int roomIdx)
	{
		for(int i = 0; i < HEATERNUM[roomIdx]; i++)
		{
			if(heaterOn[heaterIdx[roomIdx]+i]) // heater is on
			{
				if(roomTemps[roomIdx] >= (tempUpperSetpoints[roomIdx] + setptshift))
				{	// turn heater off
					heaterOn[heaterIdx[roomIdx]+i] = false;
				}
			}
			else // heater is off
			{
				if(roomTemps[roomIdx] <= (tempLowerSetpoints[roomIdx] + setptshift))
				{	// turn heater on
					heaterOn[heaterIdx[roomIdx]+i] = true;
				}
			}
		}
	}
	
	/**
	 * Returns the number of heaters currently on times 1 kW. The energy counter, power readings
	 * and setDiff use this value.
	 */
	private double getTotalkW()
	{
		double psum = 0;
		for(int i = 0; i < ROOMS; i++)
		{			
			for(int j = 0; j < HEATERNUM[i]; j++)
			{
				if(heaterOn[heaterIdx[i]+j])
				{
					psum += HEATERKW;
				}
			}
		}
		return psum;
	}

	
	// interfaces
	
	@Override
	public LoadOpMode getActiveOperatingMode()
	{
		return LoadOpMode.FIXEDVALUE;
	}

	@Override
	public CommonDeviceConfig getConfig()
	{
		return null;
	}

	@Override
	public LoadOpMode[] getOperatingModes()
	{
		return new LoadOpMode[] {LoadOpMode.FIXEDVALUE};
	}

	@Override
	public CompositeMeasurement getPFeedback()
	{
		return new CompositeMeasurement(getTotalkW());
	}

	@Override
	public double getPResponseTime()
	{
		return timestep / 1e3;
	}

	@Override
	public CompositeMeasurement getPSetpoint()
	{
		return null;
	}

	@Override
	public double getPStep()
	{
		return 0;
	}

	@Override
	public CompositeMeasurement getQFeedback()
	{
		return new CompositeMeasurement(0);
	}

	@Override
	public double getQResponseTime()
	{
		// Reactive-power queries and setQ throw, while the Q feedback readings return 0.
		throw new FunctionNotSupportedException("This load is purely resistive.");
	}

	@Override
	public CompositeMeasurement getQSetpoint()
	{
		throw new FunctionNotSupportedException("This load is purely resistive.");
	}

	@Override
	public double getQStep()
	{
		throw new FunctionNotSupportedException("This load is purely resistive.");
	}

	/**
	 * Always 10 kW with the current tables (10 heaters × 1 kW).
	 */
	@Override
	public double getRatedP()
	{
		double psum = 0;
		for(int i = 0; i < ROOMS; i++)
		{
			psum += HEATERNUM[i] * HEATERKW;
		}
		return psum;
	}

	@Override
	public double getRatedQ()
	{
		return 0;
	}

	@Override
	public double getRatedS()
	{
		return getRatedP();
	}

	@Override
	public double getRatedU()
	{
		return RATEDU;
	}

	@Override
	public double getRatedf()
	{
		return RATEDF;
	}

	@Override
	public boolean hasFan()
	{
		return false;
	}

	@Override
	public boolean hasPFeedback()
	{
		return true;
	}

	@Override
	public boolean hasQFeedback()
	{
		return true;
	}

	@Override
	public boolean isPControllable()
	{
		return false;
	}

	@Override
	public boolean isPStepped()
	{
		return false;
	}

	@Override
	public boolean isQControllable()
	{
		return false;
	}

	@Override
	public boolean isQStepped()
	{
		return false;
	}

	@Override
	public boolean isReactiveLoad()
	{
		return false;
	}

	@Override
	public boolean isResistiveLoad()
	{
		return true;
	}

	@Override
	public CompositeBoolean isRunning()
	{
		return null;
	}

	@Override
	public boolean setActiveOperatingMode(LoadOpMode l)
	{
		return false;
	}

	@Override
	public void setP(double p)
	{
	}

	@Override
	public void setQ(double q)
	{
		throw new FunctionNotSupportedException("This load is purely resistive.");
	}

	@Override
	public void stop()
	{	
		running = false;
	}

	@Override
	public void switchOff()
	{	
	}

	@Override
	public void switchOn()
	{		
	}

	@Override
	public CompositeMeasurement getPower()
	{
		return new CompositeMeasurement(getTotalkW());
	}

	@Override
	public CompositeMeasurement getP1()
	{
		// Total power is split evenly across the three phases.
		return new CompositeMeasurement(getTotalkW()/3d);
	}

	@Override
	public CompositeMeasurement getP2()
	{
		return new CompositeMeasurement(getTotalkW()/3d);
	}

	@Override
	public CompositeMeasurement getP3()
	{
		return new CompositeMeasurement(getTotalkW()/3d);
	}

	@Override
	public CompositeMeasurement getQ1()
	{
		return new CompositeMeasurement(0d);
	}

	@Override
	public CompositeMeasurement getQ2()
	{
		return new CompositeMeasurement(0d);
	}

	@Override
	public CompositeMeasurement getQ3()
	{
		return new CompositeMeasurement(0d);
	}

	@Override
	public CompositeMeasurement getBusFrequency()
	{
		return new CompositeMeasurement(RATEDF);
	}

	@Override
	public CompositeMeasurement getReactivePower()
	{
		return new CompositeMeasurement(0d);
	}

	@Override
	public CompositeMeasurement getBusVoltage()
	{
		return new CompositeMeasurement(busvoltage);
	}

	@Override
	public CompositeMeasurement getCurrent()
	{
		// Converts the line voltage to phase voltage (400/√3 ≈ 230.9 V), then divides the total
		// power by three phases. For example, 3 kW gives 3000/692.8 ≈ 4.33 A.
		double phasevolt = busvoltage / Math.sqrt(3);
		return new CompositeMeasurement(getTotalkW()*1e3/(3*phasevolt));
	}

	@Override
	public CompositeMeasurement getExportPowerCounter()
	{
		return new CompositeMeasurement(0d);
	}

	@Override
	public CompositeMeasurement getImportPowerCounter()
	{
		// kWh accumulated by run: each step adds kW × timestep/3.6e6. With a 1000 ms step and 3
		// heaters on, that is 3/3600 ≈ 0.00083 kWh.
		return new CompositeMeasurement(kwhcounter);
	}

	@Override
	public double getAirTemperature()
	{
		return airtemp;
	}

	@Override
	public double getSolarIrradiation()
	{
		return irrad;
	}

	@Override
	public double getWindDirection()
	{
		return winddir;
	}

	@Override
	public double getWindSpeed()
	{
		return windspeed;
	}

	@Override
	public int getNumberOfRooms()
	{
		return ROOMS;
	}

	/**
	 * Finds the heater whose name matches "Heater_R<i>,<j>" and applies "0.0" or "1.0". Any other
	 * state string leaves that heater unchanged, and an unmatched name changes nothing.
	 */
	@Override
	public void setActuatorState(AbstractActuator a, String newState)
	{
		for(int i = 0; i < ROOMS; i++)
		{
			for(int j = 0; j < HEATERNUM[i]; j++)
			{
				if(a.getName().equals("Heater_R"+i+","+j))
				{
					if(newState.equals(OFFCMD))
					{
						heaterOn[heaterIdx[i]+j] = false;
					}
					else if(newState.equals(ONCMD))
					{
						heaterOn[heaterIdx[i]+j] = true;
					}
					return;
				}
			}
		}
	}

	@Override
	public FlexHouseState getFlexhouseState()
	{
		return fhstate;
	}

	public String getName() {
		return this.name;
	}

	/**
	 * Maps a power change d to a setpoint shift. A negative d divides by the headroom of heaters
	 * still off, and a positive d divides by the power currently on; the result is clipped to ±1
	 * and negated. With 4 of 10 kW on, d=-3 gives 3/6 = 0.5, and d=2 gives -2/4 = -0.5.
	 */
	public void setDiff(double d) {
		double pt = getTotalkW();
		double pmax = numHtr * HEATERKW;
		double upreg = pmax - pt;
		double downreg = pt;
		if(d < 0d) {
			this.setptshift = Math.min(1d, (-d) / upreg);
		} else {
			this.setptshift = Math.max(-1d, (-d) / downreg);
		}
		// A 0/0 division (d=0 with no headroom, or no heaters on) yields NaN; the shift is reset
		// to 0. A nonzero d over zero gives ±infinity, which the clip turns into ±1.
		if(Double.isNaN(setptshift)) {
			setptshift = 0d;
		}
		System.out.println("setptshift="+this.setptshift);
	}
	
}
