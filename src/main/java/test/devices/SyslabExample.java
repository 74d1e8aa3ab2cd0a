/*
 * Connects over RMI to a substation switchboard and a PV system and prints the switchboard's bay
 * names once. It then prints the first bay's active power and the PV DC power every second until
 * an exception ends the loop.
 */
package test.devices;

import java.io.PrintStream;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.typebased.rmi.PVSystemRMIClient;
import zallaro.syslab.comm.typebased.rmi.StandardSubstationRMIClient;
import zallaro.syslab.labs.syslab.SyslabComponent;
import zallaro.syslab.labs.syslab.SyslabRMI;

public class SyslabExample {
	private static PrintStream out = System.out;
	private StandardSubstationRMIClient swb776_1;
	private PVSystemRMIClient pv117;

	public SyslabExample() {
		SyslabRMI syslab = new SyslabRMI();

		// Connection errors are only printed here, so a failed connect leaves the client fields
		// null and run() then stops at its first read with a printed exception.
		try {
			this.swb776_1 = syslab.connectToSubstation(SyslabComponent.SwitchBoard776_1);
			this.pv117 = (PVSystemRMIClient) syslab.connectTo(SyslabComponent.PV117);
			
			int numBays = swb776_1.getNumBays();
			for (int i=0; i<numBays; i++) {
				out.println(swb776_1.getBayName(i));
			}
		} catch (CommunicationException e) {
			e.printStackTrace();
		} catch (InternalServerException e) {
			e.printStackTrace();
		}
	}

	public void run() {
		try {
			while (true) {
				out.println("776-1:  P   = " + swb776_1.getActivePower(0).value);
				out.println("PV-117: Pdc = " + pv117.getDCPower().value);
				out.println("");
				
				Thread.sleep(1000);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) {
		new SyslabExample().run();
	}
}
