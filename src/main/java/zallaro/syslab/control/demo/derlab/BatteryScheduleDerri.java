/*
 * Drives the battery through a fixed charging schedule. The constructor finds the switchboard in
 * the configuration file, sets up RMI clients for the substation and the battery, and then starts
 * run on its own thread. run polls the state of charge about once a second and sends a power
 * setpoint in kW. It sends +15 until the charge drops below the target, then sends -15 with a
 * ten-minute zero-output pause at each 10% step.
 */
package zallaro.syslab.control.demo.derlab;

import java.util.Date;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.StandardSubstationRMIClient;
import zallaro.syslab.comm.typebased.rmi.VRBBatteryRMIClient;
import zallaro.syslab.config.device.StandardSubstationConfig;
import zallaro.syslab.config.device.substation.Switchboard;

public class BatteryScheduleDerri implements Runnable {
	
	private final static double MAX_BATT_POWER = 15;
	private final static double MIN_BATT_POWER = -15;
	private final static String BATTSERVER = "battery-host.example";
	private final static String BATTUNIT = "batt1";
	private final static String SWB715SERVER = "switchboard-host.example";
	private final static String SWB715CONFFILE = "conf/syslab09-conf.xml";
	private final static String SWB715UNIT = "715-2";
	private boolean running;
	private Thread myThread;
	private StandardSubstationRMIClient substn;
	private VRBBatteryRMIClient batt;
	private Switchboard swb = null;
	private boolean connected;

	public static void main(String[] args) {
		new BatteryScheduleDerri(SWB715CONFFILE, SWB715UNIT, SWB715SERVER, BATTUNIT, BATTSERVER);
	}
	
	private BatteryScheduleDerri(String swbConfigFile, String swbunit, String swbserver, String batunit, String batserver) {
		readConfig(swbConfigFile, swbunit);
		String interfaceName = "typebased_RMI_Substation";
		int port = 1099;
		String svrname = swbunit;
		RMITransportDetails rmiTrD = new RMITransportDetails(swbserver, port, interfaceName, svrname);
		substn = new StandardSubstationRMIClient();
		try {
			substn.setTransportDetails(rmiTrD);
			connected = true;
		} catch (CommunicationException e) {
			e.printStackTrace();
			connected = false;
		}
		interfaceName = "typebased_RMI_Battery";
		svrname = batunit;
		rmiTrD = new RMITransportDetails(batserver, port, interfaceName, svrname);
		batt = new VRBBatteryRMIClient();
		try {
			batt.setTransportDetails(rmiTrD);
			connected = true;
		} catch (CommunicationException e) {
			e.printStackTrace();
			connected = false;
		}
		if (!connected) {
			System.out.println("No connection. Exiting.");
			System.exit(1);
		}
		System.out.println("Running.");
		running = true;
		myThread = new Thread(this);
		myThread.start();
	}
	
	/**
	 * Keeps the last switchboard whose name matches, so a duplicate name resolves to the later
	 * entry; with no match it throws before the constructor creates any RMI client.
	 */
	private void readConfig(String configfile, String unit) {
		StandardSubstationConfig configObj = StandardSubstationConfig.readConfig(configfile);
	    for (int i=0; i<configObj.getNumSwitchboards();i++) {
	        Switchboard s = configObj.getSwitchboard(i);
	        if (s.getSwitchboardName().equals(unit)) {
	            swb=configObj.getSwitchboard(i);
	        }
	    }
	    if (swb==null)
	        throw new IllegalArgumentException("No switchboard named '" + unit +"'.");
	}
	
	/**
	 * 
	 * The program starts at MAX_BATT_POWER until the SoC drops below the target of 0%.
	 * Then it switches to MIN_BATT_POWER and raises the target in steps of 10%,
	 * pausing ten minutes each time a target is reached.
	 * 
	 */
	@Override
	public void run() {
		// Pb is the setpoint in kW carried across iterations; started records that the charge once
		// fell below the target, which arms the pause branch.
		double SOC, Pb = MAX_BATT_POWER, SOCtarget = 0;
		int run = 0;
		boolean started = false;
		while (running) {
			try {
				SOC = batt.getSOC().value;

				if ( SOC < SOCtarget) {
					Pb = MIN_BATT_POWER;
					started = true;
				}
				// Each time the charge reaches the target, output drops to zero for ten minutes
				// and the target rises by 10 (0 to 10 to 20); Pb stays -15, so charging resumes
				// later in the same iteration.
				if ( (SOC >= SOCtarget) && started ){
					batt.setP(0.0);
					Thread.sleep(10*60*1000);
					SOCtarget = SOCtarget + 10;
				}
				else if (SOC > 100 && SOC < 0){
					Pb = 0;
				}
				if (Pb > MAX_BATT_POWER) 
					Pb = MAX_BATT_POWER;
				else if (Pb < MIN_BATT_POWER)
					Pb = MIN_BATT_POWER;

				// Each pass sleeps one second, so 60 passes log roughly once a minute.
				run++;
				if (run >= 60) {
					run = 0;
					System.out.println(String.format("%s: Pb=%.2f SoC=%.2f ", 
							new Date().toString(), Pb, SOC));
				}
				
				batt.setP(Pb);
				
			} catch (InternalServerException e) {
				e.printStackTrace();
			} catch (CommunicationException e) {
				e.printStackTrace();
			} catch (InterruptedException e1) {
				// An interrupt during either sleep restores the interrupt flag and ends the loop.
				Thread.currentThread().interrupt();
				running = false;
				break;
			}
			
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				running = false;
				break;
			}
		}
	}

}
