package zallaro.syslab.control.demo.battbalance;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.VRBBatteryRMIClient;

/**
 * Frequency droop controller for a battery, connected via RMI.
 *
 * The battery AC power setpoint is changed in proportion to the frequency
 * change since the last adjustment, as long as that change exceeds the deadband.
 * Each measurement is logged to a daily CSV file and to the console.
 */
public class BatteryDroopController implements Runnable {
	// log every 50th loop iteration (and on every power change)
	private static final int OUTPUT_FREQUENCY = 50;
	private static final String HEADER = "epoch;Date;freq_last;freq_current;P_setpoint;P_actual;soc;";
	private static final double MAX_BATT_POWER = 15.0;
	private static final double MIN_BATT_POWER = -15.0;
	private static final double DEFAULT_DROOP = 0.03;
	private static final double DEFAULT_DEADBAND = 0.05;

	private static final String BATTSERVER = System.getProperty("syslab.batt.host", "rt-lab-host.example");
	private static final String BATTUNIT = "batt1";

	// these constants need not be touched!
	private static final double NOMINAL_FREQUENCY = 50.0;
	private static final double POWER_RATING = 15.0;

	private Thread myThread;

	// details of RMI connection to Battery
	private RMITransportDetails tdBattery;

	private VRBBatteryRMIClient batt;
	private PrintStream oStream;
	private boolean simulate = false;
	private double powerSign; // -1 : droop, 1: anti-droop
	private double droop;
	private double deadband;

	/**
	 * Creates a battery droop controller
	 *
	 * @param batUnit
	 *            battery device name in RT lab model
	 * @param batServer
	 *            RT Lab host, where the RMI server runs
	 * @param powerSign
	 *            -1 : droop control, 1: anti-droop control
	 */
	private BatteryDroopController(String batUnit, String batServer, double powerSign) {
		this.powerSign = powerSign;

		// default values
		droop = DEFAULT_DROOP;
		deadband = DEFAULT_DEADBAND;

		try {
			Date now = new Date();
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			File oFile = new File("batt-droop-" + df.format(now) + ".csv");
			oStream = new PrintStream(new FileOutputStream(oFile, true));
			System.out.println(HEADER);
			// The header is written only to a new or empty file, because the stream appends and
			// the same daily file may be reopened.
			if (oFile.length() == 0) {
				oStream.println(HEADER);
			}
		} catch (FileNotFoundException e) {
			// With no file the controller still runs; logging then goes to the console only.
			oStream = null;
			e.printStackTrace();
		}

		tdBattery = new RMITransportDetails(batServer, 1099, "typebased_RMI_Battery", batUnit);
	}

	private void start() {
		connectToBattery();
		myThread = new Thread(this);
		myThread.start();
	}

	private void connectToBattery() {
		batt = new VRBBatteryRMIClient();
		try {
			batt.setTransportDetails(tdBattery);
		} catch (CommunicationException e) {
			e.printStackTrace();
			batt = null;
		}
	}

	private double calculateDroopPower(double lastFrequency, double currentFrequency) {
		double deltaFrequency = currentFrequency - lastFrequency;

		// NaN if within deadband
		if (Math.abs(deltaFrequency) < getDeadband()) {
			return Double.NaN;
		}

		// Droop gain in kW per Hz step: with droop 0.03 and rating 15, a 0.1 Hz change gives
		// (0.1/50)*(1/0.03)*15 = 1.0 kW. A droop of zero gives an infinite result, which the
		// clamps below cut to +/-15.
		double result = (deltaFrequency / NOMINAL_FREQUENCY) * (1.0 / getDroop()) * POWER_RATING;

		if (result > MAX_BATT_POWER) {
			result = MAX_BATT_POWER;
		}
		if (result < MIN_BATT_POWER) {
			result = MIN_BATT_POWER;
		}
		return result;
	}

	@Override
	public void run() {
		double currentFrequency;
		double lastFrequency;
		double currentSoc;
		double pbs;
		double deltaP = Double.NaN;
		boolean output;
		String line;

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		double pba;
		lastFrequency = Double.NaN;
		pbs = 0.0;

		int iter = 0;

		while (!Thread.interrupted()) {
			try {
				// attempt reconnect if batt is null
				if (batt == null) {
					connectToBattery();
				}

				// If the reconnect above failed, batt is still null here and the call throws; the
				// catch below logs it and the loop retries after the sleep.
				currentFrequency = batt.getACFrequency().value;
				currentSoc = batt.getSOC().value;
				pba = batt.getACActivePower().value;
				deltaP = calculateDroopPower(lastFrequency, currentFrequency);

				iter++;

				output = (iter % OUTPUT_FREQUENCY) == 0;

				// SOC bounds take priority over droop: below 1% a small fixed charge of 15/30 = 0.5
				// kW is set, above 99% power is set to zero, and the frequency reference is left
				// untouched.
				if (currentSoc < 1.0) {
					pbs = MIN_BATT_POWER / 30.0;
					setBatteryPower(pbs);
				} else if (currentSoc > 99.0) {
					pbs = 0.0;
					setBatteryPower(pbs);
				} else {

					// Seeds the reference on the first in-range pass so later passes have a
					// frequency to compare against.
					if (Double.isNaN(lastFrequency)) {
						lastFrequency = currentFrequency;
					}

					// The reference only moves when a step passes the deadband, so slow drifts add
					// up until they exceed it and then trigger one correction.
					if (!Double.isNaN(deltaP)) {
						lastFrequency = currentFrequency;
						// The step is added to the measured power, not the last setpoint, so the
						// new setpoint follows what the battery actually delivers.
						pbs = Math.max(MIN_BATT_POWER, Math.min(MAX_BATT_POWER, pba + getPowerSign() * deltaP));
						setBatteryPower(pbs);
						output = true;
					}
				}

				if (output) {
					Date now = new Date();
					line = String.format("%d;%s;%.3f;%.3f;%.2f;%.2f;%.2f;", now.getTime(), df.format(now),
							lastFrequency, currentFrequency, pbs, pba, currentSoc);
					if (oStream != null) {
						oStream.println(line);
					}

					System.out.println(line);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				Thread.sleep(50L);
			} catch (InterruptedException e) {
				// Restores the interrupt flag before leaving, since catching the exception clears
				// it.
				Thread.currentThread().interrupt();
				break;
			}
		}
	}

	/**
	 * With simulate set, the loop still computes and logs setpoints but never sends them.
	 */
	public synchronized void setBatteryPower(double pb) {
		if (simulate) {
			return;
		}

		// attempt reconnect if batt is null
		if (batt == null) {
			connectToBattery();
		}

		try {
			batt.setP(pb);
		} catch (InternalServerException e) {
			// Dropping the client makes the next call reconnect; the failed setpoint is not
			// resent.
			batt = null;
		} catch (CommunicationException e) {
			batt = null;
		}
	}

	public synchronized double getDroop() {
		return droop;
	}

	public synchronized void setDroop(double droop) {
		this.droop = droop;
	}

	public synchronized double getDeadband() {
		return deadband;
	}

	public synchronized void setDeadband(double deadband) {
		this.deadband = deadband;
	}

	public synchronized boolean isSimulate() {
		return simulate;
	}

	public synchronized void setSimulate(boolean simulate) {
		this.simulate = simulate;
	}

	public synchronized double getPowerSign() {
		return powerSign;
	}

	public synchronized void setPowerSign(double powerSign) {
		this.powerSign = powerSign;
	}

	/**
	 * Options are collected into locals first and applied only when all arguments parse, so a bad
	 * argument leaves the defaults in place.
	 */
	public boolean parseArgs(String args[]) {
		PrintStream err = System.err;
		boolean simulate = false;
		double droop = Double.NaN;
		double deadband = Double.NaN;

		for (int index = 0; index < args.length; ++index) {
			if (args[index].equals("-s")) {
				simulate = true;
			} else if (args[index].equals("-d")) {
				index++;
				if (index >= args.length) {
					err.println("-d needs an argument");
					return false;
				} else {
					try {
						droop = Double.parseDouble(args[index]);
					} catch (NumberFormatException e) {
						err.println("-d needs a double argument");
						return false;
					}
				}
			} else if (args[index].equals("-db")) {
				index++;
				if (index >= args.length) {
					err.println("-db needs an argument");
					return false;
				} else {
					try {
						deadband = Double.parseDouble(args[index]);
					} catch (NumberFormatException e) {
						err.println("-db needs a double argument");
						return false;
					}
				}
			} else {
				printUsage();
				return false;
			}
		}
		setSimulate(simulate);
		if (!Double.isNaN(droop)) {
			setDroop(droop);
		}
		if (!Double.isNaN(deadband)) {
			setDeadband(deadband);
		}
		return true;
	}

	private void printUsage() {
		PrintStream out = System.out;

		out.println("Usage: java " + BatteryDroopController.class.getName() + " params ");
		out.println("");
		out.println("-s        simulate droop, i.e. battery power output is not changed ");
		out.println(
				"-d droop  set the droop in % per-unit; default is " + BatteryDroopController.DEFAULT_DROOP);
		out.println("-db db    set the deadband in Hz; default is " + BatteryDroopController.DEFAULT_DEADBAND);
	}

	/**
	 * Starts the battery droop controller.
	 *
	 * @param args command line arguments
	 */
	public static void main(String[] args) {
		// Starts in droop mode (sign -1): a frequency rise lowers the power setpoint.
		BatteryDroopController c = new BatteryDroopController(BATTUNIT, BATTSERVER, -1.0);
		if (!c.parseArgs(args)) {
			return;
		}
		c.start();
	}
}
