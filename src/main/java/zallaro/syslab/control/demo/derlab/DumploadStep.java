/*
 * Interactive console tool that sets the power drawn by one load by hand. main builds the object
 * from fixed constants. The constructor finds the switchboard in the config file, sets RMI
 * transport details for a substation client and a load client, and starts a thread on run(). run()
 * starts the load, then reads numbers from standard input, clamps each and sends it as a constant
 * power; 'q' or end of input exits the process.
 */
package zallaro.syslab.control.demo.derlab;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.GenericLoadRMIClient;
import zallaro.syslab.comm.typebased.rmi.StandardSubstationRMIClient;
import zallaro.syslab.config.device.StandardSubstationConfig;
import zallaro.syslab.config.device.substation.Switchboard;

public class DumploadStep implements Runnable {

	/**
	 * Setpoints are clamped to [0, 15]: -3 is sent as 0 and 18 as 15.
	 */
	private static final double MAX_LOAD_POWER = 15;
	private static final double MIN_LOAD_POWER = 0;
	
	private static final String SWB319SERVER = "switchboard-host.example";
	private static final String SWB319CONFFILE = "conf/syslab01-conf.xml";
	private static final String SWB319UNIT = "319-2";
	private static final String LOADSERVER = "load-host.example";
	private static final String LOADUNIT = "load1";

	private boolean running;
	private Thread myThread;
	private StandardSubstationRMIClient substn;
	private GenericLoadRMIClient load;
	private Switchboard swb = null;
	private boolean connected;

	/**
	 * readConfig runs first, so an unknown unit throws IllegalArgumentException before any
	 * transport is set up; the thread starts last, once both clients exist.
	 */
	private DumploadStep(String swbConfigFile, String swbunit, String swbserver, String loadunit, String loadserver) {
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
		
		
		interfaceName = "typebased_RMI_Load";
		svrname = loadunit;
		rmiTrD = new RMITransportDetails(loadserver, port, interfaceName, svrname);
		load = new GenericLoadRMIClient();
		try {
			load.setTransportDetails(rmiTrD);
			connected = true;
		} catch (CommunicationException e1) {
			e1.printStackTrace();
			connected = false;
		}
		if (!connected) {
			System.out.println("No connection. Exiting.");
			System.exit(1);
		}
		
		running = true;
		myThread = new Thread(this);
		myThread.start();		
	}

	/**
	 * Keeps the last switchboard whose name matches, since the loop scans them all.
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
				// The load is started at the top of each outer pass, so after a caught failure it
				// is started again before the next prompt.
				load.startLoad();
				BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
				String input = "";
				System.out.println("Enter Load P:");
				while(!input.equals("q")) {
					// End of input ends the tool as 'q' does.
					input = reader.readLine();
					if (input == null) input = "q";
					
					try{
						Pb = Double.parseDouble(input);
					} catch (NumberFormatException e) {
						// Other unparsable text is reported and skipped, and no setpoint is sent.
						if (!input.equals("q")){
							System.err.println("Unable to parse input. Enter 'q' to quit");
							continue;
						} else {
							// 'q', or end of input mapped to 'q', exits the JVM here.
							System.exit(0);
						}
					}
					
					if (Pb > MAX_LOAD_POWER) {
						Pb = MAX_LOAD_POWER;
					} else if (Pb < MIN_LOAD_POWER) {
						Pb = MIN_LOAD_POWER;
					}
					load.setConstantP(Pb);
				
					System.out.println("Load output set to: " + Pb);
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
		new DumploadStep(SWB319CONFFILE, SWB319UNIT, SWB319SERVER, LOADUNIT, LOADSERVER);
	}
}
