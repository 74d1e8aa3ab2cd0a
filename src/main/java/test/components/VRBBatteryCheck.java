/*
 * Console logger for a battery reached over RMI. The constructor binds a client to server batt1 on
 * a fixed host. logData then reads AC active power, DC power, AC reactive power and average phase
 * voltage every 50 ms, and prints a timestamped line only when one of them changes. main runs the
 * constructor and then logData, so the output can be redirected to a file.
 */
package test.components;

import java.io.PrintStream;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.VRBBatteryRMIClient;

/** test harness for voltage low ride through tests on battery. */
public class VRBBatteryCheck {
	/** client. */
	private VRBBatteryRMIClient client;
	/** output. */
	private PrintStream out = System.out;

	/** Constructor. */
	public VRBBatteryCheck() {
		String cifname = "typebased_RMI_Battery";
		String svrname = "batt1";
		RMITransportDetails td = new RMITransportDetails("node-12.example", 1099,
				cifname, svrname);
		
		client = new VRBBatteryRMIClient();
		try {
			// A CommunicationException here is swallowed, so logging still starts, just without
			// the "Connected" line.
			client.setTransportDetails(td);
			out.println("Connected");
		} catch (CommunicationException e) {
		}
	}

	/** open logging and print changes. */
	private void logData() {
		// The values start as NaN, and NaN is never equal to anything, so the first successful
		// poll always prints.
		double lastAcPower = Double.NaN;
		double lastDcPower = Double.NaN;
		double lastAcQPower = Double.NaN;
		double lastVoltage = Double.NaN;

		while (true) {
			try {
				double acPower = client.getACActivePower().value;
				double dcPower = client.getDCPower().value;
				double acQPower = client.getACReactivePower().value;
				double voltage = client.getACVoltages().getPhaseAverage().value;
				if (lastAcPower != acPower ||
					lastDcPower != dcPower ||
					lastAcQPower != acQPower ||
					lastVoltage != voltage) {
					long ts = System.currentTimeMillis();
					
					// Each line holds epoch millis, then voltage, AC power, DC power and reactive
					// power, each to two decimals.
					out.println(String.format(
						"%d %.2f %.2f %.2f %.2f",
						ts, voltage, acPower, dcPower, acQPower));
				}
				
				lastAcPower = acPower;
				lastAcQPower = acQPower;
				lastDcPower = dcPower;
				lastVoltage = voltage;
				
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					// Interruption is the only way out of the loop.
					Thread.currentThread().interrupt();
					break;
				}
			} catch (CommunicationException e) {
				// After a failed read the error is printed and polling resumes at once, without
				// the 50 ms sleep.
				e.printStackTrace();
			} catch (InternalServerException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * console log data (for logging redirection to files).
	 * @param args none
	 */
	public static void main(String[] args) {
		VRBBatteryCheck c = new VRBBatteryCheck();
		c.logData();
	}
}
