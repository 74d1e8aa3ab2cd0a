/*
 * Calibrates a mobile load against a switchboard meter by sweeping active-power setpoints. For
 * each setpoint it averages 50 readings from the load and 50 from the switchboard. The constructor
 * runs the whole sweep, then writes two mapping sections to a timestamped file: the load's own
 * reading to the switchboard reading, and the switchboard reading to the setpoint. If any
 * exception occurs, the load is set to zero and stopped.
 */
package zallaro.syslab.control.calibrate;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.stream.Collectors;

import zallaro.syslab.comm.typebased.rmi.GenericLoadRMIClient;
import zallaro.syslab.comm.typebased.rmi.StandardSubstationRMIClient;
import zallaro.syslab.labs.syslab.SyslabComponent;
import zallaro.syslab.labs.syslab.SyslabRMI;

public class MobileLoadCalibration {

	/**
	 * When true, switchboard readings are negated before averaging, so the two meters can be
	 * compared with the same sign.
	 */
	private static final Boolean reverseActivePowerMeasurementForSwitchboard = true;
	private static final Double minSetpoint = 0D;
	private static final Double maxSetpoint = 5D;
	/**
	 * Because 0.125 is exact in binary, repeated addition reaches 5.0 exactly, so the sweep covers
	 * 41 setpoints (0, 0.125, …, 5.0).
	 */
	private static final Double stepSizeForSetpoint = 0.125D;
	private static final Integer sleepTimeBetweenMeasurements = 500;
	/**
	 * 50 samples at 500 ms each take at least 25 s per setpoint, which is roughly 17 minutes over
	 * the 41 setpoints.
	 */
	private static final Integer measurementsPerSetpoint = 50;

	private PrintWriter file_out;
	private GenericLoadRMIClient client;
	private StandardSubstationRMIClient secondaryClient;
	private int switchboardIndex;
	/**
	 * Keyed by setpoint; each setpoint in the sweep is a distinct key.
	 */
	private Hashtable<Double, Double> setScaling = new Hashtable<Double, Double>();
	/**
	 * Keyed by the rounded load reading; if two setpoints average to the same rounded value, the
	 * later one overwrites the earlier.
	 */
	private Hashtable<Double, Double> getScaling = new Hashtable<Double, Double>();

	public MobileLoadCalibration() throws Exception {
		client = new SyslabRMI().connectToLoad(SyslabComponent.Mobile18);
		secondaryClient = new SyslabRMI().connectToSubstation(SyslabComponent.SwitchBoard716_2);
		// Switchboard instrument index 0 is the only one sampled.
		switchboardIndex = 0;
		// The file name carries the current millisecond time, and it is opened in append mode.
		file_out = new PrintWriter(new BufferedWriter(new FileWriter("MOBILE_LOAD_CALIBRATE_" + System.currentTimeMillis() + ".txt", true)));
		try {
			client.startLoad();
			// Holds the load at zero for about five seconds before the sweep starts.
			for (int i = 0; i < 5; i++) {
				client.setConstantP(0D);
				Thread.sleep(1000);
			}
			for (double setpoint = minSetpoint; setpoint <= maxSetpoint; setpoint = setpoint + stepSizeForSetpoint) {
				getAverageActivePowerForSetpoint(setpoint, measurementsPerSetpoint);
			}
			file_out.println("<activePowerMeasurementMapping>");
			// Sorts keys ascending; the comparator never returns 0, which is harmless because the
			// set's keys are distinct.
			for (double key : getScaling.keySet().stream().sorted((k1, k2) -> k1 < k2 ? -1 : 1).collect(Collectors.toList())) {
				file_out.println("  <mapping from=\"" + key + "\" to=\"" + getScaling.get(key) + "\"/>");
			}
			file_out.println("</activePowerMeasurementMapping>");
			file_out.println("<activePowerSetpointMapping>");
			for (double key : setScaling.keySet().stream().sorted((k1, k2) -> k1 < k2 ? -1 : 1).collect(Collectors.toList())) {
				// From and to are swapped relative to the map: the switchboard reading is written
				// as the source and the setpoint as the target.
				file_out.println("  <mapping from=\"" + setScaling.get(key) + "\" to=\"" + key + "\"/>");
			}
			file_out.println("</activePowerSetpointMapping>");
			file_out.flush();
			client.setConstantP(0D);
			client.stopLoad();
		} catch (Exception e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
			client.setConstantP(0D);
			client.stopLoad();
		}
	}

	/**
	 * Sets the load, samples both meters in turn, then stores the rounded averages in the two maps
	 * instead of returning them.
	 */
	private void getAverageActivePowerForSetpoint(double setpoint, int numberOfMeasurements) throws Exception {
		client.setConstantP(setpoint);
		List<Double> primarySourceMeasurements = new ArrayList<Double>();
		List<Double> secondarySourceMeasurements = new ArrayList<Double>();
		for (int i = 0; i < numberOfMeasurements; i++) {
			primarySourceMeasurements.add(client.getActivePower().value);
			double activePower = (reverseActivePowerMeasurementForSwitchboard ? -1 : 1) * secondaryClient.getActivePower(switchboardIndex).value;
			secondarySourceMeasurements.add(activePower);
			Thread.sleep(sleepTimeBetweenMeasurements);
		}
		// orElseThrow is reached only when numberOfMeasurements is 0 and the list is empty.
		double primarySourceMeasurement = primarySourceMeasurements.stream().mapToDouble(x -> x).average().orElseThrow(() -> new Exception("Could not take average"));
		// Rounds to three decimals, for example 2.12349 becomes 2123.49, then 2123, then 2.123.
		primarySourceMeasurement = Math.round(primarySourceMeasurement * 1000D) / 1000D;
		double secondarySourceMeasurement = secondarySourceMeasurements.stream().mapToDouble(x -> x).average().orElseThrow(() -> new Exception("Could not take average"));
		secondarySourceMeasurement = Math.round(secondarySourceMeasurement * 1000D) / 1000D;
		getScaling.put(primarySourceMeasurement, secondarySourceMeasurement);
		setScaling.put(setpoint, secondarySourceMeasurement);
		System.out.println("Measurements: [setpoint: " + setpoint + ", active power (mobile load): " + primarySourceMeasurement + ", active power (switchboard): " + secondarySourceMeasurement + "]");
	}

	public static void main(String[] args) throws Exception {
		new MobileLoadCalibration();
	}
}
