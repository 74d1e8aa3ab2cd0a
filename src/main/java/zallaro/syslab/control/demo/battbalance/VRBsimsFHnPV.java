/*
 * Every 500 ms, reads solar and flex-house active power and the battery state of charge over RMI.
 * It keeps a 120-sample history of the solar reading and a 3600-sample history of the flex-house
 * reading, then sends the battery the sum of the oldest sample in each, clamped to ±15. No command
 * is sent until more than 120 cycles have run. Near the SoC limits the command becomes a fixed ±5,
 * with hysteresis. The constructor loads the switchboard config, binds both clients, exits on
 * failure and starts the thread. main chooses the mode from its first argument.
 */
package zallaro.syslab.control.demo.battbalance;

import java.util.Arrays;
import java.util.Date;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.StandardSubstationRMIClient;
import zallaro.syslab.comm.typebased.rmi.VRBBatteryRMIClient;
import zallaro.syslab.config.device.StandardSubstationConfig;
import zallaro.syslab.config.device.substation.Switchboard;

public class VRBsimsFHnPV implements Runnable {

	/**
	 * Buffer length sets the delay: the value fed back is the reading from BUFFER_SIZE-1 cycles
	 * earlier, 119 cycles (about 59.5 s) for solar and 3599 (about 30 min) for flex house.
	 */
	private static final int BUFFER1_SIZE = 120;	//60 sec. at 0.5 sec per sample
	private static final int BUFFER2_SIZE = 3600;	//30 min. at 0.5 sec per sample
	

	private static final double MAX_BATT_POWER = 15;
	private static final double MIN_BATT_POWER = -15;
	
	private static final int FLEXH_METER = 2;
	private static final int GAIA_METER = 3;
	private static final int SOLAR_METER = 4;

	
	private static final String SWB715SERVER = "substation-host.example";
	private static final String SWB715CONFFILE = "conf/syslab09-conf.xml";
	private static final String SWB715UNIT = "715-2";
	
	private static final String BATTSERVER = "battery-host.example";
	private static final String BATTUNIT = "batt1";
	
	
	private boolean running;
	private Thread myThread;
	
	private StandardSubstationRMIClient substn;
	private VRBBatteryRMIClient batt;
	
	
	private Switchboard swb;
	
	private boolean connected;
	
	/**
	 * Set by main: 1 reads SOLAR_METER and FLEXH_METER into the histories; 2 and 3 read one meter
	 * each.
	 */
	private int units;

	private VRBsimsFHnPV(String swbConfigFile, String swbunit, String swbserver, 
								   String batunit, String batserver, int units) {

		this.units = units;
		swb = null;
		// Runs before any connection, so an unknown switchboard name ends construction with
		// IllegalArgumentException.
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
			// Only this binding sets connected to true; a battery binding failure clears it, so
			// both must succeed.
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
		
		double Ppv = 0.0;
		double Pfh = 0.0;
		double soc;
		double Pb = 0.0;
		// The band starts at 10..90. Hitting a limit narrows it to 15..85 until SoC is back
		// inside; between the old and new limit no branch assigns Pb, so the last command is
		// resent.
		double upperlim = 90;
		double lowerlim = 10;
		// Counts successful read cycles; control starts only once it exceeds 120, when buf1 has
		// filled.
		long iter = 0;
		
		int run = 0;
		double[] buf1 = new double[BUFFER1_SIZE];
		// Zero-filled, so a buffer's oldest slot reads 0.0 until it wraps: Pfh30 stays 0.0 for the
		// first 3599 cycles, making the command the delayed solar value alone until then.
		Arrays.fill(buf1,0.0);
		double Ppv1;
		
		double[] buf2 = new double[BUFFER2_SIZE];
		Arrays.fill(buf2,0.0);
		double Pfh30;
		
		while (running) {
			
			try {
				// PV + flex house
				if (units == 1) {
					Ppv = substn.getActivePower(SOLAR_METER).value;
					Pfh = substn.getActivePower(FLEXH_METER).value;
				}
				
				// Readings are taken but not used
				if (units == 2) {
					// Ppv and Pfh keep 0.0 in this mode and in mode 3, so both histories hold
					// zeros and the in-band command is 0.
					double value = substn.getActivePower(SOLAR_METER).value;
				}
				
				if (units == 3) {
					double value = substn.getActivePower(GAIA_METER).value;
				}
				
				soc = batt.getSOC().value;
				
				// Calculate statistics
				// PV
				System.arraycopy(buf1, 0, buf1, 1, buf1.length - 1);
				buf1[0] = Ppv;
				Ppv1 = buf1[BUFFER1_SIZE-1];
				
				// Flex house
				System.arraycopy(buf2, 0, buf2, 1, buf2.length - 1);
				buf2[0] = Pfh;
				Pfh30 = buf2[BUFFER2_SIZE-1];
				
				iter++;			
				if (iter > BUFFER1_SIZE) {
					
					// Example: SoC 9 sets lowerlim to 15 and sends -5, resent each cycle until SoC
					// exceeds 15 and the limits return to 10 and 90.
					if (soc <= lowerlim) {
						lowerlim = 15;
						Pb = -5;
					}
					
					if (soc >= upperlim) {
						upperlim = 85;
						Pb = 5;
					} else if (soc > lowerlim && soc < upperlim) {
						upperlim = 90;
						lowerlim = 10;
						// Example: a delayed solar reading of -8 and a delayed flex-house reading
						// of 3 give Pb = -5, while a sum of 20 is clamped to 15. Only this branch
						// can reach the clamp, since the other two send ±5.
						Pb = Pfh30+Ppv1;	 
					} 

					//Saturation
					if (Pb > MAX_BATT_POWER)
						Pb = MAX_BATT_POWER;
					else if (Pb < MIN_BATT_POWER)
						Pb = MIN_BATT_POWER;

					//Print something (every 60 iterations)
					if (++run >= 60) {
						run = 0;
						System.out.println(String.format("%s: Pb=%.2f SoC=%.2f Ppv=%.2f Ppv1=%.2f Pfh=%.2f Pfh30=%.2f setup nr.=%03d", 
								new Date().toString(),
								Pb, soc, Ppv, Ppv1, Pfh, Pfh30, units));
					}

					//Set power on VRB
					batt.setP(Pb);			
				}
			} catch (InternalServerException e) {
				e.printStackTrace();
			} catch (CommunicationException e) {
				e.printStackTrace();
			}
			
						
			try {
				//Sleep for 0.5 sec
				Thread.sleep(500);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				// Restores the interrupt flag and ends the loop after this cycle.
				running = false;
			}
		}	
	}

	public static void main(String[] args) {
		
		// No argument or "all" selects mode 1, "Sunny" mode 2, "Windy" mode 3, compared
		// case-insensitively; no setpoint argument is read.
		boolean useall = (args.length == 0) || (args[0].equalsIgnoreCase("all"));
		boolean usesolar = (args.length > 0) && (args[0].equalsIgnoreCase("Sunny"));
		boolean usegaia = (args.length > 0) && (args[0].equalsIgnoreCase("Windy"));
		
		if (useall) {
			// The object is not kept; its constructor starts the control thread, which keeps the
			// JVM running after main returns.
			new VRBsimsFHnPV(SWB715CONFFILE, SWB715UNIT, SWB715SERVER, BATTUNIT, BATTSERVER, 1);
		} else {		
			if (usesolar) {
				new VRBsimsFHnPV(SWB715CONFFILE, SWB715UNIT, SWB715SERVER, BATTUNIT, BATTSERVER, 2);				
			} else {
				if (usegaia) {
					new VRBsimsFHnPV(SWB715CONFFILE, SWB715UNIT, SWB715SERVER, BATTUNIT, BATTSERVER, 3);				
				} else {
					System.out.println("Usage: java " + VRBsimsFHnPV.class.getName() + " (All|Sunny|Windy)");
					System.out.println();
					System.out.println("Starts the battery to smooth the production output of the Gaia, the PV panels or both.");
					System.out.println("??");
				}
			}
		}
	}

}
