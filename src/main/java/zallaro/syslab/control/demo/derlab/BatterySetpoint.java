/*
 * Connects to the battery over RMI and sends a single zero-power setpoint. The constructor exits
 * with status 1 if the transport cannot be set up and otherwise calls run itself, so constructing
 * the object is what sends the command. Errors from setP are printed, not thrown.
 */
package zallaro.syslab.control.demo.derlab;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.VRBBatteryRMIClient;

public class BatterySetpoint {
	
	private final static String BATTSERVER = "battery-host.example";
	private final static String BATTUNIT = "batt1";
	private VRBBatteryRMIClient batt;
	private boolean connected;

	public static void main(String[] args) {
		new BatterySetpoint(BATTUNIT, BATTSERVER);
	}
	
	public BatterySetpoint(String batunit, String battserver) {
		int port = 1099;
		String interfaceName = "typebased_RMI_Battery";
		RMITransportDetails rmiTrD = new RMITransportDetails(battserver, port, interfaceName, batunit);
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
		run();
	}
	
	public void run() {
		try {
			batt.setP(0.0);
		} catch (InternalServerException e) {
			e.printStackTrace();
		} catch (CommunicationException e) {
			e.printStackTrace();
		}
	}

}
