/*
 * Keeps the interphase voltage at one substation meter near a fixed reference by setting a
 * battery's reactive power. The constructor finds the switchboard in the config file, sets up RMI
 * clients for the substation and the battery, and then starts a thread in run. Every 500 ms that
 * thread reads the voltage, computes a proportional setpoint, clamps it and sends it to the
 * battery. main only builds the object; the control thread then keeps the process alive.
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

public class VRBreactiveBalance implements Runnable {
	/**
	 * Clamp bounds for every setpoint run sends; a result outside them is cut to the nearest
	 * bound.
	 */
	private static final double MAX_BATT_Q=10.0;
	private static final double MIN_BATT_Q=-10.0;
	private static final int BATT_METER=1;
	
	private static final String SWB117SERVER="switchboard-host.example";
	private static final String SWB117CONFFILE="conf/syslab11-conf.xml";
	private static final String SWB117UNIT="117-2";
	
	private static final String BATTSERVER="battery-host.example";
	private static final String BATTUNIT="batt1";

	private boolean running;
	private Thread myThread;
	private StandardSubstationRMIClient substn;
	private VRBBatteryRMIClient batt;
	private Switchboard swb=null;
	private boolean connected;

	/**
	 * The order matters: readConfig runs first and throws IllegalArgumentException for an unknown
	 * unit before any connection is tried, and the thread starts only after both clients have
	 * transport details.
	 */
	private VRBreactiveBalance(String swbConfigFile, String swbunit, String swbserver, String batunit, String batserver) {
		//Read switchboard config file
		readConfig(swbConfigFile,swbunit);

		//Make RMI connection object
		String interfaceName="typebased_RMI_Substation";
		int port=1099;
		String svrname=swbunit;
		RMITransportDetails rmiTrD= new RMITransportDetails(swbserver, port, interfaceName,svrname);
		substn=new StandardSubstationRMIClient();
		try {
			substn.setTransportDetails(rmiTrD);
			connected=true;//set valid
		} catch(CommunicationException e) {
			e.printStackTrace();
			connected=false;//set invalid
		}

		//Make battery RMI connection object
		interfaceName="typebased_RMI_Battery";
		svrname=batunit;
		rmiTrD= new RMITransportDetails(batserver, port, interfaceName,svrname);
		batt=new VRBBatteryRMIClient();
		try {
			batt.setTransportDetails(rmiTrD);
			// connected is overwritten here, so the exit check below sees only the outcome of the
			// battery setup.
			connected=true;
		} catch(CommunicationException e) {
			e.printStackTrace();
			connected=false;//set invalid
		}

		if(!connected) {
			System.out.println("No connection. Exiting.");
			System.exit(1);
		}

		System.out.println("Running.");
		running=true;

		//Start measurements and controlling
		myThread=new Thread(this);
		myThread.start();
	}

	/**
	 * Scans every switchboard without stopping at a match, so with duplicate names the last one
	 * wins; when none matches, swb stays null and the exception follows.
	 */
	private void readConfig(String configfile, String unit) {
		//Read switchboard config file
		StandardSubstationConfig configObj=StandardSubstationConfig.readConfig(configfile);
		for(int i=0;i<configObj.getNumSwitchboards();i++) {
			Switchboard s=configObj.getSwitchboard(i);
			//Pick the switchboard whose name matches the unit
			if(s.getSwitchboardName().equals(unit))
				swb=configObj.getSwitchboard(i);
		}
		if(swb==null)
			throw new IllegalArgumentException("No switchboard named '"+unit+"'.");
	}

	@Override
	public void run() {
		double Verror=0.0, Vref=400.0;//setpoint
		double Vactual=400.0;
		double Qactual=0.0;
		double Qset=0.0;
		// sleep is the loop period in ms; displayCycle is how many iterations pass between status
		// lines, so 1 prints every iteration.
		int sleep=500;
		int displayCycle=1;
		int run=0;
		
		while(running) {
			try {
				Vactual=substn.getInterphaseVoltages(BATT_METER).getPhaseAB().value;
				Qactual=batt.getACReactivePower().value;
				
				//Control
				Verror=Vref-Vactual;			
				// Proportional control with gain 1: Vactual=395 gives Verror=5 and Qset=5, while
				// Vactual=385 gives 15, which the clamp cuts to 10.
				Qset=1*(Verror);
				//Only setpoints within the battery range are sent
				if(Qset>MAX_BATT_Q) Qset=MAX_BATT_Q;
				else if(Qset<MIN_BATT_Q) Qset=MIN_BATT_Q;
				batt.setQ(Qset);

				if(++run >= displayCycle) {
					run=0;
					System.out.println(
							String.format("%s: Voltage=%.2f Vdiff=%.2f Qsetpoint=%.2f Qactual=%.2f",
									new Date().toString(),
									Vactual, Verror, Qset, Qactual)
							);
				}
			} catch(InternalServerException e2) {
				// Errors from either RMI call are printed and the loop carries on, so a failed
				// cycle only skips that cycle's setpoint.
				e2.printStackTrace();
			} catch(CommunicationException e) {
				e.printStackTrace();
			}

			try {
				//sleep 'sleep'
				Thread.sleep(sleep);
			} catch (InterruptedException e) {
				// This is the only place running is cleared, so an interrupt during the sleep is
				// what ends the loop.
				Thread.currentThread().interrupt();
				running=false;
			}
		}
	}

	public static void main(String[] args) {
		new VRBreactiveBalance(
				SWB117CONFFILE, SWB117UNIT, SWB117SERVER,
				BATTUNIT, BATTSERVER
				);
	}
}
