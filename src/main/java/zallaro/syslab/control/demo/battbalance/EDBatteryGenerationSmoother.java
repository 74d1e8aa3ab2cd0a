package zallaro.syslab.control.demo.battbalance;

import java.io.PrintStream;
import java.util.Date;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.LithiumBatteryRMIClient;
import zallaro.syslab.comm.typebased.rmi.StandardSubstationRMIClient;
import zallaro.syslab.config.device.StandardSubstationConfig;
import zallaro.syslab.config.device.substation.Switchboard;

/**
 * Demonstrates how an energy storage unit can be used to smooth the renewable
 *   power generation
 * 
 */
public class EDBatteryGenerationSmoother implements Runnable {
	
	
	
	private static final double MAX_BATT_POWER = 15;		// the LiFePo battery has max power of 15 kW
	/**
	 * Sign convention: positive Pb discharges, negative charges.
	 */
	private static final double MIN_BATT_POWER = -15;		// negative is charge

	
	
	private static final int FLEXH_METER = 2;
	private static final int GAIA_METER = 3;
	private static final int SOLAR_METER = 4;
	
	private static final String SWB715SERVER = "syslab-09";				// the name / IP of the server holding the 715 switchboard
	private static final String SWB715CONFFILE = "conf/syslab09-conf.xml";	// where to find the configuration file for it
	private static final String SWB715UNIT = "715-2";					// which switchboard name should we connect to
	private static final String BATTSERVER = "syslab-22";				// the server holding the battery
	private static final String BATTUNIT = "edison1";					// the name of the battery
	
	private boolean running;		// are we running?
	private Thread myThread;		// reference to my thread
	//
	private StandardSubstationRMIClient substn;
	private LithiumBatteryRMIClient batt;
	private Switchboard swb;		// the switchboard to use
	//
	private boolean connected;		// did we connect to them?
	//
	private int units;				// which units to connect to
	
	
	
	/**
	 * Starts the control thread itself, so callers only need to construct it; exits the JVM if the
	 * connection flag is false.
	 */
	private EDBatteryGenerationSmoother(String swbConfigFile, String swbunit, String swbserver, String batunit, String batserver, int units) {
		
		// setup first
		this.units = units;
		swb = null;
		// Throws IllegalArgumentException before any connection is attempted if the switchboard
		// name is not in the file.
		readConfig(swbConfigFile,swbunit);
		
		// Substation //
		String interfaceName = "typebased_RMI_Substation";
		int port = 1099;
		String svrname = swbunit;
		RMITransportDetails rmiTrD = new RMITransportDetails(swbserver, port, interfaceName, svrname );
		substn = new StandardSubstationRMIClient();
		try {
			substn.setTransportDetails(rmiTrD);
			connected = true;
		} catch (CommunicationException e) {
			e.printStackTrace();
			connected = false;
		}
		
		// Battery //
		interfaceName = "typebased_RMI_LithiumBattery";
		svrname = batunit;
		rmiTrD = new RMITransportDetails(batserver, port, interfaceName, svrname );
		batt = new LithiumBatteryRMIClient();
		try {
			batt.setTransportDetails(rmiTrD);
			// Overwrites the result of the substation step, so only the battery outcome decides
			// the check below.
			connected = true;
		} catch (CommunicationException e) {
			e.printStackTrace();
			connected = false;
		}
		
		
		// Did we connect
		if ( !connected ) {
			System.out.println("No connection. Exiting.");
			System.exit(1);
		}
		
		System.out.println("Running.");
		
		// Setup thread
		running = true;
		myThread = new Thread(this);
		myThread.start();
	}
	
	
	
	private void readConfig(String configfile, String unit) {
		PrintStream out = System.out;
		
		StandardSubstationConfig configObj = StandardSubstationConfig.readConfig(configfile);
		
		// try the simple way
		for ( int i = 0; i < configObj.getNumSwitchboards(); i++ ) {
			Switchboard s = configObj.getSwitchboard(i);
			// Keeps the last match if several switchboards share the name.
			if ( s.getSwitchboardName().equals(unit) )
				swb = configObj.getSwitchboard(i);
		}
		
		// if still no then error
		if ( swb==null ) {
			throw new IllegalArgumentException("No switchboard named '" + unit + "'.");
		}
	}
	
	
	
	/** Drives the battery power towards the setpoint minus the measured generation,
	 *    while keeping cell voltages and DC voltage within limits.
	 */
	@Override
	public void run() {
		
		long iter = 0;
		// Battery power is steered so that generation plus battery power approaches this value.
		double setpoint = MAX_BATT_POWER;	// one full unit
		double Idcset = 0;
		double Udcset = 0;
		// Trip limits; each is tightened once crossed and restored only when every reading is back
		// inside, giving hysteresis.
		double cVupperlim = 3.5;
		double cVlowerlim = 2.1;
		double Udcupperlim = 345;
		double Udclowerlim = 225;
		double Pgen = 0, Pb = 0;
		double lim = 0;
		int run = 0;
		
		// loop...
		while (running) {
			// commands the battery to produce the desired power
			try {
		
				// get data
				if (units == 1 ) {
					double Pw = substn.getActivePower(GAIA_METER).value;
					double Ps = substn.getActivePower(SOLAR_METER).value;
					// The all-units case adds the active power of all three meters.
					double Pf = substn.getActivePower(FLEXH_METER).value;
					Pgen = Pw + Ps + Pf;
				}
				if (units == 2 ) {
					double Ps = substn.getActivePower(SOLAR_METER).value;
					Pgen = Ps;				
				}
				if (units == 3 ) {
					double Pw = substn.getActivePower(GAIA_METER).value;
					Pgen = Pw;				
				}
			
				double cVmin = batt.getMinCellVoltage().value;
				double cVmax = batt.getMaxCellVoltage().value;
				double Udc = batt.getDCVoltage().value;
				
				// the first values are not valid - they are from when we were not running
				
				// get past first value so we can diff
				iter++;	// it starts at 0, and after first iteration of while-loop it has to be 1, so this step has to be after get-then-store
				// The first pass only reads values; commands start from the second pass, 200 ms
				// later.
				if ( iter>1 ) {
		
					if ( cVmin <= cVlowerlim ) {	// we are very low
						cVlowerlim = 2.3;	// go up a bit, and start to power off the batteries
						Pb = MIN_BATT_POWER;
					}
					
					// Checks run in order, so a high reading later in the list wins over a low one
					// set earlier.
					if ( cVmax >= cVupperlim ) {	// very high
						cVupperlim = 3.3;	// go down a bit, and start to power off the batteries
						Pb = MAX_BATT_POWER;
					}
					
					if( Udc <= Udclowerlim ) {	// very low
						Udclowerlim = 235;	// go up a bit, and start to power off the batteries
						Pb = MIN_BATT_POWER;
					}
					
					if( Udc >= Udcupperlim ) {	// very high
						Udcupperlim = 335;	// go down a bit, and start to power off the batteries
						Pb = MAX_BATT_POWER;
					} else if ( Udc > Udclowerlim && Udc < Udcupperlim && cVmin > cVlowerlim && cVmax < cVupperlim) {	// back within limits: reset bounds and follow the setpoint
						cVupperlim = 3.5;
						cVlowerlim = 2.1;
						Udcupperlim = 345;
						Udclowerlim = 225;
						Pb = setpoint - Pgen;
					}
					
					// overrule if we are about to crash battery because of too high voltage VERY(!) badly controlled, so stop and await central SoC update
					if ( Udc > 350 ) {
						Pb = 0;	// turn off generator (for now)
						lim = 1;
					}
					
					// overrule if we are about to crash battery because of too low voltage VERY(!) badly controlled, so stop and await central SoC update
					if ( Udc < 220 ) {
						Pb = 0;	// turn off generator (for now)
						lim = 2;
					}
					
					if ( cVmax > 3.6 ) {
						Pb = 0;	// turn off generator (for now)
						lim = 3;
					}
					
					if ( cVmin < 2 ) {
						Pb = 0;	// turn off generator (for now)
						lim = 4;
					}
					
					// make sure we can not demand more than the battery can handle
					if ( Pb > MAX_BATT_POWER )
						Pb = MAX_BATT_POWER;
					else if ( Pb < MIN_BATT_POWER )
						Pb = MIN_BATT_POWER;
					
					// go between 340 and 230
					if ( Pb > 0 ) {
						// The DC voltage target follows the power sign; at Pb = 0 the previous
						// target stays.
						batt.setUdc(230.0);
						Udcset = 230;
					} else if ( Pb < 0 ) {
						batt.setUdc(340.0);
						Udcset = 340;
					}
					
					// status
					run++;
					// At 200 ms per pass, status prints about every 10 s.
					if ( run >= 50 ) {
						run = 0;
						System.out.println(String.format("%s: Pgen=%.2f Pb=%.2f Udc=%.2f Udcset=%.2f Idcset=%.2f lim=%.2f setup nr.=%03d", new Date().toString(),Pgen,Pb,Udc,Udcset,Idcset,lim,units));
					}
					
					// send command
					batt.setIdc( -Pb*3 );
					Idcset = -Pb*3;
					
				} // end iter > 1
				// do nothing if iteration is the first one
				
			} catch (InternalServerException e1) {
				e1.printStackTrace();
			} catch (CommunicationException e1) {
				e1.printStackTrace();
			}
			
			// sleep before repeating
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				// Clears the flag and keeps the interrupt status so the loop ends cleanly.
				running = false;
				break;
			}
		} // end while
		
	} // end run()
	
	
	
	public static void main(String[] args) {

		// start only the selected parts
		{
			boolean useall = false, usesolar = false, usegaia = false;
			// No argument means all units; an unknown argument only prints usage and starts
			// nothing.
			if ( args.length==0 || args[0].equalsIgnoreCase("all") )
				useall = true;
			else if ( args.length>0 && args[0].equalsIgnoreCase("Sunny") )
				usesolar = true;
			else if ( args.length>0 && args[0].equalsIgnoreCase("Windy") )
				usegaia = true;
			
			if ( useall ) {
				new EDBatteryGenerationSmoother(SWB715CONFFILE,SWB715UNIT,SWB715SERVER,BATTUNIT,BATTSERVER,1);
				
			} else if ( usesolar ) {
				new EDBatteryGenerationSmoother(SWB715CONFFILE,SWB715UNIT,SWB715SERVER,BATTUNIT,BATTSERVER,2);
					
			} else if ( usegaia ) {
				new EDBatteryGenerationSmoother(SWB715CONFFILE,SWB715UNIT,SWB715SERVER,BATTUNIT,BATTSERVER,3);
					
			} else {
				PrintStream out = System.out;
				out.println("Usage: java " + EDBatteryGenerationSmoother.class.getName() + " (All|Sunny|Windy)");
				out.println();

				out.println("Starts the battery to smooth the production output of the Gaia, the PV panels or both.");
				out.println("??");
			}
		}
		
	} // end main()
	
} // end class EDBatteryGenerationSmoother
