/*
 * Runs a scripted experiment: it publishes itself, sends four fixed regulation intents to two DER
 * units, checks that the returned permissions match the expected pattern, then prints a
 * tab-separated power trace read from a house over RMI until the experiment window ends. main also
 * starts two PredefinedSchedule agents whose intents cover the first and second halves of the
 * window. Permissions arrive on RMI threads through setPermission and reach the run thread through
 * a blocking queue, which run drains in arrival order.
 */
package zallaro.syslab.control.arbitrator.scenarios;

import java.io.PrintStream;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.FlexHouseRMIClient;
import zallaro.syslab.control.arbitrator.api.BRECommunicationAPI;
import zallaro.syslab.control.arbitrator.api.DERServiceCommunicationAPI;
import zallaro.syslab.control.arbitrator.common.Utils;
import zallaro.syslab.control.arbitrator.data.RegulationIntent;
import zallaro.syslab.control.arbitrator.data.RegulationPermission;

public class SimpleFlexhouseBRE implements BRECommunicationAPI, Runnable {

	public class SimpleFlexhouseBREException extends RuntimeException {

		private static final long serialVersionUID = 4128747138456010593L;

		public SimpleFlexhouseBREException(String message) {
			super(message);
		}

		public SimpleFlexhouseBREException(Throwable cause) {
			super(cause);
		}

	}

	private static Logger logger = LogManager.getLogger(SimpleFlexhouseBRE.class);

	/**
	 * With ELM at 10, the 30 slots used below make a 300-second experiment.
	 */
	private static int ELM = 10; // length of elementary time slot in seconds
	
	private String rmiName;
	private String derUnitAddress1;
	private String derUnitAddress2;

	/**
	 * Capacity 32; once full, setPermission blocks the sender's RMI call until run takes an item.
	 */
	private BlockingQueue<RegulationPermission> permissionQueue = new ArrayBlockingQueue<RegulationPermission>(32);

	public SimpleFlexhouseBRE(String rmiName, String derUnitAddress1, String derUnitAddress2) {
		this.rmiName = rmiName;
		this.derUnitAddress1 = derUnitAddress1;
		this.derUnitAddress2 = derUnitAddress2;
	}

	@Override
	public void setPermission(RegulationPermission regulationPermission) throws RemoteException {
		try {
			permissionQueue.put(regulationPermission);
		} catch (InterruptedException e) {
			throw new SimpleFlexhouseBREException(e);
		}
	}

	@Override
	public void run() {
		publishMyself();
		// Each lookup blocks until the DER unit's name is bound in the registry.
		DERServiceCommunicationAPI derUnit1 = (DERServiceCommunicationAPI) Utils.lookupObjectWithRetry(derUnitAddress1);
		DERServiceCommunicationAPI derUnit2 = (DERServiceCommunicationAPI) Utils.lookupObjectWithRetry(derUnitAddress2);
		
		// Requests for ELMs 1-9
		RegulationIntent ri1, ri3;
		// Requests for ELMs 19-27
		RegulationIntent ri2, ri4;

		long timestampStart = System.currentTimeMillis();
		// With ELM 10, half is start+150000 ms and stop is start+300000 ms.
		long timestampHalf = timestampStart + 15*ELM*1000; // for data output
		long timestampStop = timestampStart + 30*ELM*1000; // for data output

		// ri1 runs on unit 1 from 10 s to 100 s (slots 1 to 9) at 1000 W; ri3 on unit 2 covers 40
		// s to 70 s, inside ri1's window. ri2 (190 s to 280 s) and ri4 (220 s to 250 s) repeat the
		// same pattern 18 slots later.
		ri1 = new RegulationIntent(1, timestampStart + 1*ELM*1000, 9*ELM, 1000);
		ri2 = new RegulationIntent(2, timestampStart + 19*ELM*1000, 9*ELM, 1000);
		ri3 = new RegulationIntent(3, timestampStart + 4*ELM*1000, 3*ELM, 1000);
		ri4 = new RegulationIntent(4, timestampStart + 22*ELM*1000, 3*ELM, 1000);

		try {
			derUnit1.activateRegulation(ri1);
			// If interrupted during a pause, run restores the flag and returns early, skipping the
			// permission check and the data output.
			try { Thread.sleep(50); } catch (InterruptedException e)
			{Thread.currentThread().interrupt();return;}
			derUnit1.activateRegulation(ri2);
			try { Thread.sleep(50); } catch (InterruptedException e)
			{Thread.currentThread().interrupt();return;}
			derUnit2.activateRegulation(ri3);
			try { Thread.sleep(50); } catch (InterruptedException e)
			{Thread.currentThread().interrupt();return;}
			derUnit2.activateRegulation(ri4);
		} catch (RemoteException e) {
			throw new SimpleFlexhouseBREException(e);
		}

		
		try {
			// Exactly four permissions are expected; take has no timeout, so a missing reply
			// blocks this thread indefinitely.
			for(int i=1; i<=4; i++) {
				RegulationPermission rp = permissionQueue.take();
				// The i-th permission taken must be granted for i from 1 to 3 and refused for i =
				// 4; any other pattern throws. Arrival order alone decides which check applies,
				// since the regulation ID is never compared.
				if ((rp.isPermissionGranted() && i<4) || (!rp.isPermissionGranted() && i==4)) {
					logger.info("As expected: request " + i + " was " + (rp.isPermissionGranted()?"granted":"not granted"));
				} else
					throw new SimpleFlexhouseBREException("Experiment setup failed");
			}
		} catch (InterruptedException e) {
			throw new SimpleFlexhouseBREException(e);
		}

		
		try {
			// Reached only after all four permission checks pass.
			outputExperimentData(timestampHalf, timestampStop, ri1, ri2, ri3, ri4);
		} catch (InternalServerException e) {
			throw new SimpleFlexhouseBREException(e);
		} catch (CommunicationException e) {
			throw new SimpleFlexhouseBREException(e);
		} catch (InterruptedException e) {
			throw new SimpleFlexhouseBREException(e);
		}
	}


	private void outputExperimentData(long timestampHalf, long timestampStop, RegulationIntent ri1, RegulationIntent ri2, RegulationIntent ri3, RegulationIntent ri4) throws InterruptedException, InternalServerException, CommunicationException {
		// Communicate with the house and grab active power data
		// interface setup
		final String HOST = "house-host.example";
		final int PORT = 1099;
		final String INTERFACE_NAME = "typebased_RMI_Flexhouse";
		final String SERVER_NAME = "house1";
		RMITransportDetails rmiTransportDetails = new RMITransportDetails(HOST, PORT, INTERFACE_NAME, SERVER_NAME);
		FlexHouseRMIClient rmiFlexHouseClient = new FlexHouseRMIClient();
		rmiFlexHouseClient.setTransportDetails(rmiTransportDetails);
		System.out.println("# timestamp\tlimits\taccepted\tnot accepted\tpower trace");
		// The clock is read again on each pass, so a row prints roughly once per second until
		// timestampStop; if stop has already passed, only the header is printed.
		for(long timestamp=System.currentTimeMillis(); timestamp<timestampStop; timestamp=System.currentTimeMillis()) {
			double activePower = rmiFlexHouseClient.getActivePower().value;
			// timestamp, limits, accepted, not accepted, power trace
			System.out.printf("%d\t%f\t%f\t%f\t%f\n", timestamp, timestamp<timestampHalf?3600.0:1800.0, getPowerAtTimestamp(ri1, timestamp)+getPowerAtTimestamp(ri2, timestamp)+getPowerAtTimestamp(ri3, timestamp), getPowerAtTimestamp(ri1, timestamp)+getPowerAtTimestamp(ri2, timestamp)+getPowerAtTimestamp(ri3, timestamp)+getPowerAtTimestamp(ri4, timestamp), activePower*-1.0);
			Thread.sleep(1000);
		}
	}

	private double getPowerAtTimestamp(RegulationIntent ri, long timestamp) {
		// Half-open window [start, start+duration*1000): ri3 counts from start+40000 ms inclusive
		// up to start+70000 ms exclusive.
		if(timestamp>=ri.getTimestamp() && timestamp<ri.getTimestamp()+ri.getDuration()*1000)
			return ri.getPowerDelta();
		else
			return 0.0;
	}

	private void publishMyself() {
		try {
			// A failure here ends the whole process, whereas PredefinedSchedule throws instead.
			Remote stub = UnicastRemoteObject.exportObject(this, 0);
			Utils.publishObjectWithRetry(rmiName, stub);
		} catch (RemoteException e) {
			logger.error("Problem publishing " + rmiName + ": " + e.getMessage());
			System.exit(1);
		}
	}

	public static void main(String[] args) {
		if(args.length!=3) {
			PrintStream out = System.out;
			out.println("Usage: BREAgent <rmi name> <DER1 rmi name> <DER2 rmi name>");
			System.exit(1);
		}

		// predefined schedules for the two halves of the experiment
		long now = System.currentTimeMillis();
		// ri1 covers the first 150 s at 6400 W and ri2 the next 150 s at 8200 W; this now is taken
		// slightly before run's own timestampStart, so the two timelines are close but not
		// identical.
		RegulationIntent ri1 = new RegulationIntent(100, now, 15*ELM, 6400);
		RegulationIntent ri2 = new RegulationIntent(101, now+15*ELM*1000, 15*ELM, 8200);
		// This process never creates the registry, so every binding and lookup goes to one already
		// running on the local host at the fixed port.
		PredefinedSchedule pds1 = new PredefinedSchedule("PDS1", "SubstationDirectory1", ri1);
		PredefinedSchedule pds2 = new PredefinedSchedule("PDS2", "SubstationDirectory1", ri2);
		new Thread(pds1).start();
		new Thread(pds2).start();
		
		SimpleFlexhouseBRE sfBRE = new SimpleFlexhouseBRE(args[0], args[1], args[2]);
		new Thread(sfBRE).start();
	}


}
