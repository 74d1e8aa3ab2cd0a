/*
 * Connects over RMI to the Flexhouse smart building and prints the outside temperature probe
 * reading once a second until any exception, which prints its stack trace and ends the loop.
 */
package test.devices;

import java.io.PrintStream;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.typebased.rmi.SmartBuildingRMIClient;
import zallaro.syslab.labs.syslab.SyslabComponent;
import zallaro.syslab.labs.syslab.SyslabRMI;

public class FlexhouseExample {
	private static PrintStream out = System.out;
	private SmartBuildingRMIClient smartbuilding;
	
	public FlexhouseExample() throws CommunicationException {
		SyslabRMI syslab = new SyslabRMI();
		// A failed connection propagates as CommunicationException, so main never reaches run()
		// without a client.
		smartbuilding = syslab.connectToSmartBuilding(SyslabComponent.Flexhouse);
	}

	public void run() {
		try {
			while (true) {
				out.println("temp = " + smartbuilding.getValueBySensorName("Outside.Temperature_probe"));
				
				Thread.sleep(1000);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) throws CommunicationException {
		new FlexhouseExample().run();
	}
}
