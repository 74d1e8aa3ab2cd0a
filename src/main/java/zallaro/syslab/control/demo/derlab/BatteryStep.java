/*
 * Interactive console tool that sets one battery's output power by hand. main builds the object
 * from fixed constants. The constructor finds the switchboard in the config file, sets RMI
 * transport details for a substation client and a battery client, and starts a thread on run().
 * run() reads numbers from standard input, clamps each to the power limits and sends it to the
 * battery; 'q' or end of input exits the process.
 */
package zallaro.syslab.control.demo.derlab;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.StandardSubstationRMIClient;
import zallaro.syslab.comm.typebased.rmi.VRBBatteryRMIClient;
import zallaro.syslab.config.device.StandardSubstationConfig;
import zallaro.syslab.config.device.substation.Switchboard;

public class BatteryStep implements Runnable {

	/**
	 * run() clamps every setpoint to [-15, 15], so negative values are passed on: 20 is sent as 15
	 * and -20 as -15.
	 */
	private static final double MAX_BATT_POWER = 15;
	private static final double MIN_BATT_POWER = -15;
	
	private static final String SWB319SERVER = "switchboard-host.example";
	private static final String SWB319CONFFILE = "conf/syslab01-conf.xml";
	private static final String SWB319UNIT = "319-2";
	private static final String BATTSERVER = "battery-host.example";
	private static final String BATTUNIT = "batt1";

	private boolean running;
	private Thread myThread;
	private StandardSubstationRMIClient substn;
	private VRBBatteryRMIClient batt;
	private Switchboard swb = null;
	private boolean connected;

	/**
	 * Order matters: readConfig throws IllegalArgumentException for an unknown unit before any
	 * transport is set up, and the thread starts last so run() finds both clients assigned.
	 */
	private BatteryStep(String swbConfigFile, String swbunit, String swbserver, String batunit, String battserver) {
		readConfig(swbConfigFile, swbunit);
		String interfaceName = "typebased_RMI_Substation";
		int port = 1099;
		String svrname = swbunit;
		RMITransportDetails rmiTrD = new RMITransportDetails(swbserver, port, interfaceName, svrname);
		substn = new StandardSubstationRMIClient();
		try {
			substn.setTransportDetails(rmiTrD);
			connected =true;
		} catch (CommunicationException e1) {
			e1.printStackTrace();
			connected = false;
		}	
		
		
		interfaceName = "typebased_RMI_Battery";
		svrname = batunit;
		rmiTrD = new RMITransportDetails(battserver, port, interfaceName, svrname);
		batt = new VRBBatteryRMIClient();
		try {
			batt.setTransportDetails(rmiTrD);
			connected = true;
		} catch (CommunicationException e1) {
			e1.printStackTrace();
			connected = false;
		}
		// If this check fails, the JVM exits with status 1 and no thread is started.
		if (!connected) {
			System.out.println("No connection. Exiting.");
			System.exit(1);
		}
		
		running = true;
		// main returns right after construction, and this non-daemon thread keeps the process
		// alive.
		myThread = new Thread(this);
		myThread.start();		
	}

	/**
	 * Scans every switchboard without breaking, so if several share the name the last match is
	 * kept.
	 */
	private void readConfig(String configfile, String unit) {
		StandardSubstationConfig configObj = StandardSubstationConfig.readConfig(configfile);
		for (int i = 0; i < configObj.getNumSwitchboards(); i++) {
			Switchboard s = configObj.getSwitchboard(i);
			if (s.getSwitchboardName().equals(unit)) {
				swb = configObj.getSwitchboard(i);
			}
		}
		if (swb == null) {
			throw new IllegalArgumentException("No switchboard named '" + unit + "'.");
		}
	}

	@Override
	public void run() {
		while (running) {
			double Pb = 0;
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
				String input = "";
				System.out.println("Enter bp:");
				while(!input.equals("q")) {
					// End of input ends the tool as 'q' does.
					input = reader.readLine();
					if (input == null) input = "q";
					
					try{
						Pb = Double.parseDouble(input);
					} catch (NumberFormatException e) {
						// Text that is neither a number nor 'q' is reported and skipped, and
						// nothing is sent to the battery.
						if (!input.equals("q")){
							System.err.println("Unable to parse input. Enter 'q' to quit");
							continue;
						} else {
							// 'q' exits the whole JVM here, so the while condition never ends the
							// loop by itself.
							System.exit(0);
						}
					}
					
					if (Pb > MAX_BATT_POWER) {
						Pb = MAX_BATT_POWER;
					} else if (Pb < MIN_BATT_POWER) {
						Pb = MIN_BATT_POWER;
					}
					batt.setP(Pb);
				
					System.out.println("Battery output set to: " + Pb);
				}

			} catch (InternalServerException e) {
				e.printStackTrace();
			} catch (CommunicationException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void main(String[] args) {
		new BatteryStep(SWB319CONFFILE, SWB319UNIT, SWB319SERVER, BATTUNIT, BATTSERVER);
	}
	

}
