/*
 * Runs a charge-then-discharge cycle on the battery in 10% state-of-charge steps. The constructor
 * matches the switchboard in the configuration file, sets up RMI clients for the substation and
 * the battery, and starts run on its own thread. run polls the charge about once a second and
 * holds a setpoint in kW that changes only when the charge is on the wrong side of the target. It
 * pauses ten minutes at zero output whenever a target is reached. The charging flag, rate and
 * target carry it from charging at -5 to discharging at +15.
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

public class BatteryScheduleDerri2 implements Runnable {
	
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
		new BatteryScheduleDerri2(SWB715CONFFILE, SWB715UNIT, SWB715SERVER, BATTUNIT, BATTSERVER);
	}
	
	private BatteryScheduleDerri2(String swbConfigFile, String swbunit, String swbserver, String batunit, String batserver) {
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
	 * The last matching name wins; with no match it throws before the constructor creates any
	 * client.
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
	 * The program charges the battery in SoC steps of SOCincr, pausing ten minutes each time
	 * the target is reached. Once the target passes 100%, it discharges the battery in the
	 * same steps at a higher rate.
	 * 
	 */
	@Override
	public void run() {
		// Pb starts at zero and keeps that value until the first comparison against the target
		// assigns it.
		double SOC, Pb=0, chargerate = 5, SOCincr = 10;
		double SOCtarget = 100;
		int run = 0;
		boolean charging = true, started = false;
		while (running) {
			try {
				SOC = batt.getSOC().value;

				if ( SOC > SOCtarget && !charging) {
					Pb = chargerate;
					started = true;
				}
				if ( SOC < SOCtarget && charging) {
					Pb = -chargerate;
					started = true;
				}
				// Discharging counterpart: at or below the target it pauses ten minutes and lowers
				// the target by SOCincr, from 100 to 90 and so on.
				if ( (SOC <= SOCtarget) && started && !charging ){
					batt.setP(0.0);
					Thread.sleep(10*60*1000);
					SOCtarget = SOCtarget - SOCincr;
				}
				// In the charging phase, reaching the target pauses output and raises the target
				// by SOCincr, for example from 100 to 110.
				if ( (SOC >= SOCtarget) && started && charging ){
					batt.setP(0.0);
					Thread.sleep(10*60*1000);
					SOCtarget = SOCtarget + SOCincr;
				}
				else if (SOCtarget > 103){
					charging = false;
					chargerate = 15;
					SOCtarget = 100;
				}
				if (Pb > MAX_BATT_POWER) 
					Pb = MAX_BATT_POWER;
				else if (Pb < MIN_BATT_POWER)
					Pb = MIN_BATT_POWER;

				// Logs the full state about once a minute, every 60 one-second passes.
				run++;
				if (run >= 60) {
					run = 0;
					System.out.println(String.format("%s: Pb=%.2f SoC=%.2f SoCtarget=%.2f charging=%b started=%b", 
							new Date().toString(), Pb, SOC, SOCtarget, charging, started));
				}
				
				batt.setP(Pb);
				
			} catch (InternalServerException e) {
				e.printStackTrace();
			} catch (CommunicationException e) {
				e.printStackTrace();
			} catch (InterruptedException e1) {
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
