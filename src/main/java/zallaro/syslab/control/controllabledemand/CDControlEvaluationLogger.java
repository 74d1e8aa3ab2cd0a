/*
 * Drives a repeating test of a demand aggregator reached over RMI and prints a tab-separated log
 * of it to standard output. main builds the list of data sources for an experiment and starts run
 * on its own thread. run prints one header row built from each source's getHeader and then loops
 * forever. Each pass of the loop is one slot: on scheduled slots run asks the aggregator for its
 * consumption bounds and sends it a random goal inside them. It then prints duration/5 rows, one
 * every 5 seconds, each made of the sources' getDataChunk results in list order. A failed remote
 * call in run or in any source ends run with CDControlEvaluationLoggerException.
 */
package zallaro.syslab.control.controllabledemand;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.FlexHouseRMIClient;
import zallaro.syslab.comm.typebased.rmi.StandardSubstationRMIClient;
import zallaro.syslab.model.flexhouse.AbstractSensor;
import zallaro.syslab.model.flexhouse.FlexhouseDeviceType;
import zallaro.syslab.model.flexhouse.SensorGroup;

public class CDControlEvaluationLogger implements Runnable {

	/**
	 * RMI name looked up at the start of run; goals are sent to the object found under it.
	 */
	private String aggregatorAddress;
	/**
	 * Slot length in seconds: used as the duration of each data request and signal, and divided by
	 * 5 to get the number of rows printed per slot.
	 */
	private int duration;
	/**
	 * Sources in column order; the list stays empty until setEvaluationDataSources is called, and
	 * with no sources each row holds only timestamp, slot and goal.
	 */
	private List<EvaluationDataSource> dataSources;
	
	public CDControlEvaluationLogger(String aggregatorAddress, int duration) {
		this.aggregatorAddress = aggregatorAddress;	
		this.duration = duration;
		dataSources = new ArrayList<EvaluationDataSource>();
	}
	
	/**
	 * Stores the given list itself rather than a copy, so it must be set before run prints the
	 * header, which fixes the set of columns.
	 */
	public void setEvaluationDataSources(List<EvaluationDataSource> dataSources) {
		this.dataSources = dataSources;
	}
	
	public void run() {
		// Set up access to the aggregator
		ControllableDemandAPI controllableDemand = (ControllableDemandAPI)CDUtils.lookupObjectWithRetry(aggregatorAddress);
		
		// Set up the test sequence
		int[] schedule = new int[] {0,0,0,0,0,1};
		
		try {
			// Then just make requests and data signals at regular intervals
			int timeBetweenCommands = 5000;
			Random rand = new Random();
			double goal = 0;
			StringBuilder header = new StringBuilder("timestamp\tslot\t");
			for (EvaluationDataSource dataSource : dataSources) {
				header.append(dataSource.getHeader());
			}
			header.append("goal\t");
			System.out.println(header.toString());
			
			for (int i = 0; true; i++) {
				if (schedule[i%schedule.length] == 1) {
					ControllableDemandDataRequest cddr = new ControllableDemandDataRequest(System.currentTimeMillis(), duration);
					ControllableDemandData ccd = controllableDemand.getControllableDemandData(cddr);
					// Make a random, reasonable consumption goal
					double range = ccd.getMaximumEnergyConsumption() - ccd.getMinimumEnergyConsumption();
					// The goal is drawn uniformly from [min, max) of the reported bounds; for
					// example min 20 and max 100 with nextDouble 0.25 give 20 + 0.25 * 80 = 40.
					goal = (ccd.getMinimumEnergyConsumption() + rand.nextDouble()*range);
					ControllableDemandSignal cds = new ControllableDemandSignal(goal, System.currentTimeMillis(), duration);
					controllableDemand.setControllableDemandSignal(cds);
				}
				// duration/5 rows at 5000 ms each make a slot last about duration seconds plus the
				// time spent in remote reads, so duration 300 gives 60 rows over 5 minutes. With
				// integer division, a duration under 5 prints no rows and the slots follow each
				// other without pause.
				for (int j = 0; j< duration/5; j++) {
					// Print out the data
					StringBuilder dataChunk = new StringBuilder(System.currentTimeMillis() + "\t" + i + "\t");
					for (EvaluationDataSource dataSource : dataSources) {
						dataChunk.append(dataSource.getDataChunk());
					}
					// The current goal is repeated on every row of a goal slot; other slots get a
					// placeholder so the column count stays the same.
					if (schedule[i%schedule.length] == 1) {
						dataChunk.append(String.format("%.4f\t", goal));
					} else {
						dataChunk.append("-\t");
					}
					System.out.println(dataChunk.toString());
					
					// Wait a little
					try {
						Thread.sleep(timeBetweenCommands);
					} catch (InterruptedException e) {
						// Restores the interrupt flag that sleep cleared, so later code can still
						// see the interrupt.
						Thread.currentThread().interrupt();
						break;
					}
				}
			}
			
		} catch (RemoteException e) {
			// Wraps the checked RMI failure of the aggregator calls, because run cannot throw
			// checked exceptions.
			throw new CDControlEvaluationLoggerException(e);
		}
		
	}
	
	public static void main(String[] args) {
		// Exactly one argument is required; any value other than "1" passes this check but starts
		// nothing.
		if (args.length != 1) {
			System.out.println("Usage: CDControlEvaluationLogger <experiment number>");
			System.out.println("  experiment 1: simulated EVs + Flexhouse");
			System.exit(1);
		}
		
		if (args[0].equals("1")) {
			int duration = 300; // 5 minutes
			// The logger and the first control point use the same RMI name "aggregator", so the
			// "all" columns describe the same object that receives the goals.
			CDControlEvaluationLogger ce = new CDControlEvaluationLogger("aggregator", duration);
			
			List<EvaluationDataSource> dataSources = new ArrayList<EvaluationDataSource>();
			// Only the Flexhouse and battery sources throw CommunicationException here, from
			// setTransportDetails; if any of them fails, the program exits before logging starts.
			try {
				// Aggregated virtual power plant data
				dataSources.add(ce.new ControlPointEvaluationDataSource("all", "aggregator", duration));
				dataSources.add(ce.new ControlPointEvaluationDataSource("ev", "ev_aggregator", duration));
				
				// Temperature measurements
				dataSources.add(ce.new FlexhouseTemperatureEvaluationDataSource("room1"));
				dataSources.add(ce.new FlexhouseTemperatureEvaluationDataSource("room2"));
				dataSources.add(ce.new FlexhouseTemperatureEvaluationDataSource("room3"));
				dataSources.add(ce.new FlexhouseTemperatureEvaluationDataSource("room4"));
				
				// Flexhouse active power measurements
				dataSources.add(ce.new FlexhousePowerEvaluationDataSource());
				
				// The vanadium redox battery
				dataSources.add(ce.new VanadiumBatteryEvaluationDataSource());
				
			} catch (CommunicationException e) {
				e.printStackTrace();
				System.exit(1);
			}
			ce.setEvaluationDataSources(dataSources);

			// Start logger as a separate thread
			new Thread(ce).start();
		}	
	}
	
	/**
	 * Reports the bounds of one aggregator as four columns named after prefix. Each row makes a
	 * fresh remote request for a window that starts now and lasts duration seconds, and range is
	 * max minus min: max 200 and min 25 print range 175.0000.
	 */
	private class ControlPointEvaluationDataSource implements EvaluationDataSource {

		private ControllableDemandAPI controllableDemand;
		private String prefix;
		private int duration;

		public ControlPointEvaluationDataSource(String prefix, String aggregatorAddress, int duration) {
			this.prefix = prefix;
			this.duration = duration;
			// The lookup runs when the source is built, in main, before the logger thread exists.
			controllableDemand = (ControllableDemandAPI)CDUtils.lookupObjectWithRetry(aggregatorAddress);
		}
		
		public String getHeader() {
			return String.format("%s_max\t%s_exp\t%s_min\t%s_range\t", prefix, prefix, prefix, prefix);
		}

		public String getDataChunk() {
			try {
				ControllableDemandDataRequest cddr = new ControllableDemandDataRequest(System.currentTimeMillis(), duration);
				ControllableDemandData ccd = controllableDemand.getControllableDemandData(cddr);

				// Compute the range
				double range = ccd.getMaximumEnergyConsumption() - ccd.getMinimumEnergyConsumption();
				
				return String.format("%.4f\t%.4f\t%.4f\t%.4f\t", ccd.getMaximumEnergyConsumption(), ccd.getExpectedEnergyConsumption(), ccd.getMinimumEnergyConsumption(), range);
			} catch (RemoteException e) {
				throw new CDControlEvaluationLoggerException(e);
			}
		}
		
	}
	
	/**
	 * Reports the Flexhouse active power as one column, read over RMI on every row and printed
	 * with 4 decimals; the fixed host, port, interface and server name select the endpoint.
	 */
	private class FlexhousePowerEvaluationDataSource implements EvaluationDataSource {

		private static final String HOST = "rmi-host-a.example";
		private static final int PORT = 1099;
		private static final String INTERFACE_NAME = "typebased_RMI_Flexhouse";
		private static final String SERVER_NAME = "house1";
		private FlexHouseRMIClient rmiFlexHouseClient;
		
		public FlexhousePowerEvaluationDataSource() throws CommunicationException {
			RMITransportDetails rmiTransportDetails = new RMITransportDetails(HOST, PORT, INTERFACE_NAME, SERVER_NAME);
			rmiFlexHouseClient = new FlexHouseRMIClient();
			rmiFlexHouseClient.setTransportDetails(rmiTransportDetails);		
		}
		
		public String getHeader() {
			return "active_power_flexhouse\t";
		}

		public String getDataChunk() {
			try {
				double activePower = rmiFlexHouseClient.getActivePower().value;
				return String.format("%.4f\t", activePower);
			} catch (InternalServerException e) {
				throw new CDControlEvaluationLoggerException(e);
			} catch (CommunicationException e) {
				throw new CDControlEvaluationLoggerException(e);
			}
		}
		
	}

	/**
	 * Reports one room's temperature. If several indoor temperature sensors are present, the last
	 * one met while iterating the group wins; if there is none, the column shows 0.0000.
	 */
	private class FlexhouseTemperatureEvaluationDataSource implements EvaluationDataSource {

		private static final String HOST = "rmi-host-a.example";
		private static final int PORT = 1099;
		private static final String INTERFACE_NAME = "typebased_RMI_Flexhouse";
		private static final String SERVER_NAME = "house1";
		private String roomName;
		private FlexHouseRMIClient rmiFlexHouseClient;
		
		public FlexhouseTemperatureEvaluationDataSource(String roomName) throws CommunicationException {
			this.roomName = roomName;
			RMITransportDetails rmiTransportDetails = new RMITransportDetails(HOST, PORT, INTERFACE_NAME, SERVER_NAME);
			rmiFlexHouseClient = new FlexHouseRMIClient();
			rmiFlexHouseClient.setTransportDetails(rmiTransportDetails);		
		}
		
		public String getHeader() {
			return "temperature_" + roomName + "\t";
		}

		public String getDataChunk() {
			try {
				double temperature = 0;
				SensorGroup sensors = rmiFlexHouseClient.getRoomSensorState(roomName);
				for (AbstractSensor sensor : sensors.values()) {
					if (sensor.getType() == FlexhouseDeviceType.IndoorTemperatureSensor) {
						temperature = sensor.getValue().value;
					}
				}
				
				return String.format("%.4f\t", temperature);
			} catch (InternalServerException e) {
				throw new CDControlEvaluationLoggerException(e);
			} catch (CommunicationException e) {
				throw new CDControlEvaluationLoggerException(e);
			}
		}
		
	}

	/**
	 * Reports the active power of instrument 1 of a substation server as one column.
	 */
	private class VanadiumBatteryEvaluationDataSource implements EvaluationDataSource {

		private static final String HOST = "rmi-host-b.example";
		private static final int PORT = 1099;
		private static final String INTERFACE_NAME = "typebased_RMI_Substation";
		private static final String SERVER_NAME = "117-2";
		private static final int BATTERY_INSTRUMENT = 1;
		
		private StandardSubstationRMIClient substationRMIClient;
		
		public VanadiumBatteryEvaluationDataSource() throws CommunicationException {
			RMITransportDetails rmiTransportDetails = new RMITransportDetails(HOST, PORT, INTERFACE_NAME, SERVER_NAME);
			substationRMIClient = new StandardSubstationRMIClient();
			substationRMIClient.setTransportDetails(rmiTransportDetails);		
		}
		public String getHeader() {
			return "active_power_vanadium_battery\t";
		}

		public String getDataChunk() {
			try {
				double activePower = substationRMIClient.getActivePower(BATTERY_INSTRUMENT).value;
				return String.format("%.4f\t", activePower);
			} catch (InternalServerException e) {
				throw new CDControlEvaluationLoggerException(e);
			} catch (CommunicationException e) {
				throw new CDControlEvaluationLoggerException(e);
			}
		}
		
	}

	
	/**
	 * Each header and data chunk ends with a tab, so joining them in list order keeps every value
	 * under its column name; a source with several columns must return the same count from both
	 * methods.
	 */
	private interface EvaluationDataSource {
		String getHeader();
		String getDataChunk();
	}
	
	/**
	 * Unchecked wrapper used by run and by every source to carry RMI and communication failures
	 * out of methods that declare no checked exceptions.
	 */
	public class CDControlEvaluationLoggerException extends RuntimeException {

		private static final long serialVersionUID = 738725695197443202L;

		public CDControlEvaluationLoggerException(Throwable cause) {
			super(cause);
		}
		
	}
	
}
