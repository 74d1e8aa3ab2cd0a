/*
 * Turns each demand signal received from the aggregator into a measurement window over the
 * Flexhouse's active power. run starts a CDHelper thread to publish and subscribe this object,
 * connects to the Flexhouse over RMI, and then polls every 5 seconds. setControllableDemandSignal
 * opens a window of the signal's duration; while the window is open, each poll adds one power
 * sample and prints the running average and energy. startMonitoring and continueMonitoring share
 * the window fields under this object's lock.
 */
package zallaro.syslab.control.controllabledemand;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.FlexHouseRMIClient;

public class CDEnergyConsumptionMonitor implements ControllableDemandAPIPlain, Runnable {

	private String rmiName;
	private String aggregatorAddress;
	private FlexHouseRMIClient rmiFlexHouseClient;
	private boolean isMonitoring = false;
	private long startOfMonitoringTimestamp;
	private long endOfMonitoringTimestamp;
	private double sumOfMeasurements;
	private int numberOfMeasurements;
	
	public CDEnergyConsumptionMonitor(String rmiName, String aggregatorAddress) {
		this.rmiName = rmiName;
		this.aggregatorAddress = aggregatorAddress;
	}
	
	/**
	 * Reports zero expected, maximum and minimum consumption, stamped with the current time rather
	 * than the request's, so this node adds nothing to the aggregate bounds.
	 */
	public ControllableDemandData getControllableDemandData(ControllableDemandDataRequest cddr) {
		long timestamp = System.currentTimeMillis();
		return new ControllableDemandData(timestamp, cddr.getDuration(), 0, 0, 0, false, 0, 0, 0, 0);
	}

	public void setControllableDemandSignal(ControllableDemandSignal cds) {
		startMonitoring(cds.getDuration());
	}
	
	/**
	 * A new signal restarts the window even if one is still open, discarding the samples gathered
	 * so far. duration is in seconds, so 300 ends the window 300000 ms after now.
	 */
	private synchronized void startMonitoring(int duration) {
		System.out.println("CDEnergyConsumptionMonitor: New measurement period started");
		startOfMonitoringTimestamp = System.currentTimeMillis();
		endOfMonitoringTimestamp = startOfMonitoringTimestamp + duration*1000;
		sumOfMeasurements = 0;
		numberOfMeasurements = 0;
		isMonitoring = true;
	}
	
	/**
	 * A failed read returns before counting a sample, so that poll neither changes the average nor
	 * checks whether the window has ended.
	 */
	private synchronized void continueMonitoring() {
		double activePower = 0;
		try {
			activePower = rmiFlexHouseClient.getActivePower().value;
		} catch (InternalServerException e1) {
			System.out.println("CDEnergyConsumptionMonitor: Can't access power measurement - " + e1.getMessage());
			return;
		} catch (CommunicationException e1) {
			System.out.println("CDEnergyConsumptionMonitor: Can't access power measurement - " + e1.getMessage());
			return;
		}
		sumOfMeasurements += activePower;
		numberOfMeasurements++;		
		
		long timestamp = System.currentTimeMillis();
		// Energy is the average of the samples times the hours elapsed since the window opened: an
		// average of -1500 W after 20 minutes gives -1500 * 1/3 = -500 Wh, printed as 500 Wh
		// because the output negates all three figures.
		double averageActivePower = sumOfMeasurements/numberOfMeasurements;
		double energyConsumption = averageActivePower*((timestamp - startOfMonitoringTimestamp)/(1000.0*60.0*60.0));
		
		System.out.println("CDEnergyConsumptionMonitor:\n" 
				+ "\tcurrent Flexhouse power consumption is " + (-1*activePower) + " W\n"
				+ "\taverage Flexhouse power consumption over measurement period is " + (-1*averageActivePower) + " W\n"
				+ "\ttotal energy consumption over measurement period so far is " + (-1*energyConsumption) + " Wh");
		
		// The window closes on the first successful sample at or after its end, so the last sample
		// can fall up to one poll past it.
		if (timestamp >= endOfMonitoringTimestamp) {
			System.out.println("CDEnergyConsumptionMonitor: measurement period ended");
			isMonitoring = false;
		} 

	}
	
	public void run() {
		CDHelper cdHelper = new CDHelper(this, rmiName, aggregatorAddress);
		new Thread(cdHelper).start();
		
		String interfaceName = "typebased_RMI_Flexhouse";
		String serverName = "house1";
		RMITransportDetails rmiTransportDetails = new RMITransportDetails("rmi-host-a.example", 1099, interfaceName, serverName);
		rmiFlexHouseClient = new FlexHouseRMIClient();
		try {
			rmiFlexHouseClient.setTransportDetails(rmiTransportDetails);
		} catch (CommunicationException e1) {
			e1.printStackTrace();
		}
		
		try {
			while (true) {
				// Samples are taken on this fixed 5 s tick only while a window is open, so a
				// window's first sample comes at the next tick after the signal.
				Thread.sleep(5000);
				if (isMonitoring) {
					continueMonitoring();
				}
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
	
	public static void main(String[] args) {
		if (args.length != 2) {
			System.out.println("Usage: CDEnergyConsumptionMonitor <rmi name> <aggregator rmi name>");
			System.exit(1);
		}

		CDEnergyConsumptionMonitor monitor = new CDEnergyConsumptionMonitor(args[0], args[1]);
		new Thread(monitor).start();
	}
	
}
