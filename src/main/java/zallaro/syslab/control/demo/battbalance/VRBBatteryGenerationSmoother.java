/*
 * Every 100 ms, reads active power from one substation meter or the sum of three, plus the battery
 * state of charge, over RMI. It then sends the battery a power command equal to the setpoint minus
 * that measured power, clamped to ±15. main picks the meter set from its first argument and the
 * setpoint from its second, then builds the object. The constructor loads the switchboard config,
 * binds both RMI clients, exits the JVM if either binding fails, and starts the control thread
 * itself. Near the state-of-charge limits the command switches to a fixed-sign value, with
 * hysteresis.
 */
package zallaro.syslab.control.demo.battbalance;

import java.util.Date;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.StandardSubstationRMIClient;
import zallaro.syslab.comm.typebased.rmi.VRBBatteryRMIClient;
import zallaro.syslab.config.device.StandardSubstationConfig;
import zallaro.syslab.config.device.substation.Switchboard;

public class VRBBatteryGenerationSmoother implements Runnable {

	private static final double MAX_BATT_POWER = 15;
	private static final double MIN_BATT_POWER = -15;
	
	private static final int FLEXH_METER = 2;
	private static final int GAIA_METER = 3;
	private static final int SOLAR_METER = 4;

	
	/**
	 * Host names come from the syslab.swb.host and syslab.batt.host system properties when set,
	 * else from these defaults.
	 */
	private static final String SWB715SERVER = System.getProperty("syslab.swb.host", "substation-host.example");
	private static final String SWB715CONFFILE = "conf/syslab09-conf.xml";
	private static final String SWB715UNIT = "715-2";
	
	private static final String BATTSERVER = System.getProperty("syslab.batt.host", "battery-host.example");
	private static final String BATTUNIT = "batt1";
	
	
	private boolean running;
	private Thread myThread;
	
	private StandardSubstationRMIClient substn;
	private VRBBatteryRMIClient batt;
	
	
	private Switchboard swb;
	
	private boolean connected;
	
	/**
	 * Meter selection set by main: 1 sums GAIA_METER, SOLAR_METER and FLEXH_METER, 2 reads
	 * SOLAR_METER only, 3 reads GAIA_METER only.
	 */
	private int units;
	private double setpoint;
	

	private VRBBatteryGenerationSmoother(String swbConfigFile, String swbunit, String swbserver, 
								   String batunit, String batserver, int units, double setpoint) {

		this.units = units;
		this.setpoint = setpoint;
		
		swb = null;
		// Runs before any connection, so an unknown switchboard name ends construction with
		// IllegalArgumentException and no client is bound.
		readConfig(swbConfigFile,swbunit);
		
		String interfaceName;
		String svrname;
		int port;
		RMITransportDetails rmiTrD;

		//Connect to switchboard
		interfaceName = "typebased_RMI_Substation";		
		port = 1099;
		svrname = swbunit;
		
		rmiTrD = new RMITransportDetails(swbserver, port, interfaceName, svrname);
		substn = new StandardSubstationRMIClient();
		
		try {
			substn.setTransportDetails(rmiTrD);
			// Only the substation binding sets connected to true, and the battery binding can only
			// clear it, so both must succeed to pass the check below.
			connected = true;
		} catch (CommunicationException e1) {
			e1.printStackTrace();
			connected = false;
		}
		
		//Connect to battery
		interfaceName = "typebased_RMI_Battery";
		svrname = batunit;
		
		rmiTrD = new RMITransportDetails(batserver, port, interfaceName, svrname);
		batt = new VRBBatteryRMIClient();
		
		
		try {
			batt.setTransportDetails(rmiTrD);
		} catch (CommunicationException e) {
			e.printStackTrace();
			connected = false;
		}
		
		//Exit 
		if (!connected) {
			System.out.println("No connection. Exiting.");
			// Exits the whole JVM from inside the constructor, so main never gets an object back
			// on failure.
			System.exit(1);
		}
		
		System.out.println("Running.");
		
		running = true;
		myThread = new Thread(this);
		myThread.start();
	}
	
	
	private void readConfig(String configfile, String unit) {
		int i;
		StandardSubstationConfig configObj = StandardSubstationConfig.readConfig(configfile);				
		// Scans every switchboard without breaking, so if two share the name the last one is kept.
		for (i=0; i<configObj.getNumSwitchboards(); i++) {
			Switchboard s = configObj.getSwitchboard(i);
			if (s.getSwitchboardName().equals(unit)) {
				this.swb = configObj.getSwitchboard(i);
			}
		}
		
		if (this.swb == null) {
			throw new IllegalArgumentException("No switchboard named '"+unit+"'.");
		}
	}
		
	
	public void run() {
		
		double Pw;
		double Ps;
		double Pf;
		// Pb keeps its value across iterations, which the SoC logic relies on when no branch
		// assigns it.
		double Pgen = 0.0;
		double soc;
		double Pb = 0.0;
		
		int run = 0;

		double upperlim = 95;
		double lowerlim = 5;
		
		while (running) {			
			try {
				// Wind + irradiance + flex load
				if (units == 1) {
					Pw = substn.getActivePower(GAIA_METER).value;
					Ps = substn.getActivePower(SOLAR_METER).value;
					Pf = substn.getActivePower(FLEXH_METER).value;
					Pgen = Pw + Ps + Pf;
				}
				
				if (units == 2) {
					Ps = substn.getActivePower(SOLAR_METER).value;
					Pgen = Ps;
				}
				
				if (units == 3) {
					Pw = substn.getActivePower(GAIA_METER).value;
					Pgen = Pw;
				}
				
				soc = batt.getSOC().value;
				
				// Example with setpoint 5 and Pgen 12: SoC 4 sets lowerlim to 10 and Pb to
				// -|5-12|-2 = -9. While SoC stays in (5, 10] no branch assigns Pb, so -9 is resent
				// until SoC rises above 10 and the limits return to 5 and 95.
				if (soc <= lowerlim) {
					lowerlim = 10;
					Pb = ((-1)*Math.abs(setpoint-Pgen)-2); 
				}
				
				// Mirror case: SoC 96 with the same numbers gives Pb = 9 and upperlim 90, held
				// until SoC drops below 90.
				if (soc >= upperlim) {
					upperlim = 90;
					Pb = (Math.abs(setpoint-Pgen)+2); 
				} else if (soc > lowerlim && soc < upperlim) {
					upperlim = 95;
					lowerlim = 5;	 
					// In-band example: setpoint 5 and Pgen 12 give -7; Pgen -20 gives 25, which
					// the clamp below cuts to 15.
					Pb = setpoint - Pgen;
				} 

				//Saturation
				if (Pb > MAX_BATT_POWER)
					Pb = MAX_BATT_POWER;
				else if (Pb < MIN_BATT_POWER)
					Pb = MIN_BATT_POWER;
			
				//Print something (every 60 iterations)
				if (++run >= 60) {
					run = 0;
					System.out.println(String.format("%s: Pgen=%.2f Pb=%.2f SoC=%.2f SoCupperlimit=%.2f SoClowerlimit=%.2f setup nr.=%03d", 
							new Date().toString(),
							Pgen, Pb, soc, upperlim, lowerlim, units));
				}

				//Set power on VRB
				batt.setP(Pb);			
			} catch (InternalServerException e) {
				// Errors are only logged; the loop goes on and retries on the next cycle.
				e.printStackTrace();
			} catch (CommunicationException e) {
				e.printStackTrace();
			}
			
	
						
			try {
				//Sleep for 100 ms
				Thread.sleep(100);
			} catch (InterruptedException e) {
				// Restores the interrupt flag and ends the loop after this cycle.
				Thread.currentThread().interrupt();
				running = false;
			}
		}	
	}

	public static void main(String[] args) {
		
		// No argument or "all" selects mode 1, "Sunny" mode 2, "Windy" mode 3, compared
		// case-insensitively; anything else prints the usage text.
		boolean useall = (args.length == 0) || (args[0].equalsIgnoreCase("all"));
		boolean usesolar = (args.length > 0) && (args[0].equalsIgnoreCase("Sunny"));
		boolean usegaia = (args.length > 0) && (args[0].equalsIgnoreCase("Windy"));
		
		double setpoint = 5;
		// A non-numeric second argument makes parseDouble throw NumberFormatException before
		// anything connects.
		if (args.length > 1)
			setpoint = Double.parseDouble(args[1]);
		
		if (useall) {
			// The object is not kept; its constructor starts the control thread, which keeps the
			// JVM running after main returns.
			new VRBBatteryGenerationSmoother(SWB715CONFFILE, SWB715UNIT, SWB715SERVER, BATTUNIT, BATTSERVER, 1, setpoint);
		} else {		
			if (usesolar) {
				new VRBBatteryGenerationSmoother(SWB715CONFFILE, SWB715UNIT, SWB715SERVER, BATTUNIT, BATTSERVER, 2, setpoint);				
			} else {
				if (usegaia) {
					new VRBBatteryGenerationSmoother(SWB715CONFFILE, SWB715UNIT, SWB715SERVER, BATTUNIT, BATTSERVER, 3, setpoint);				
				} else {
					System.out.println("Usage: java " + VRBBatteryGenerationSmoother.class.getName() + " (All|Sunny|Windy) Setpoint");
					System.out.println();
					System.out.println("Starts the battery to smooth the production output of the Gaia, the PV panels or both.");
					System.out.println("The setpoint does not have to be given; the default is 5.0.");
				}
			}
		}
	}

}
