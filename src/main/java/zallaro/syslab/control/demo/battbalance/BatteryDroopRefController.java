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
* The battery AC power setpoint is changed in proportion to the deviation of the
* measured frequency from a fixed frequency reference, as long as that deviation
* exceeds the deadband. Changed measurements are logged to a daily CSV file and
* to the console.
*/
public class BatteryDroopRefController implements Runnable {
	// log every 50th loop iteration (and on every power change)
	private static final int OUTPUT_FREQUENCY = 50;
	private static final String HEADER = "epoch;Date;freq_last;P_setpoint;P_actual;soc;";
	private static final double MAX_BATT_POWER = 15.0;
	private static final double MIN_BATT_POWER = -15.0;
	private static final double DEFAULT_DROOP = 0.03;
	private static final double DEFAULT_DEADBAND = 0.05;

	private static final String BATTSERVER = "rt-lab-host.example";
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
	private double powerSign = 1.0; // -1 : droop, 1: anti-droop
	private double droop = Double.NaN;
	private double deadband = Double.NaN;
	/**
	 * Must be set through -f before start; while it is NaN every deviation is NaN and power is
	 * never changed.
	 */
	private double fRef = Double.NaN;

	/**
	* Creates a battery droop controller
	*
	* @param batUnit
	*           battery device name in RT lab model
	* @param batServer
	*           RT Lab host, where the RMI server runs
	* @param powerSign
	*           -1 : droop control, 1: anti-droop control
	*/
	private BatteryDroopRefController(String batUnit, String batServer, double powerSign) {
		this.powerSign = powerSign;

		// defaults:
		droop = DEFAULT_DROOP;
		deadband = DEFAULT_DEADBAND;

		try {
			Date now = new Date();
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			File oFile = new File("batt-droop-ref-" + df.format(now) + ".csv");
			oStream = new PrintStream(new FileOutputStream(oFile, true));
			System.out.println(HEADER);
			if (oFile.length() == 0) {
				oStream.println(HEADER);
			}
		} catch (FileNotFoundException e) {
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
		double frequency;
		double soc;
		double pba;
		double pbs;
		double deltaP;

		boolean output;
		String line;

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

		pbs = 0.0;
		deltaP = Double.NaN;

		int iter = 0;
		// Starts empty so the first output line never matches and is always printed.
		String lastDataLine = "";
		String dataLine;

		while (!Thread.interrupted()) {
			try {

				// attempt reconnect if batt is null
				if (batt == null) {
					connectToBattery();
				}

				frequency = batt.getACFrequency().value;
				soc = batt.getSOC().value;
				pba = batt.getACActivePower().value;
				// Unlike the delta controller, the deviation is always taken from the fixed fRef.
				deltaP = calculateDroopPower(fRef, frequency);

				iter++;

				output = (iter % OUTPUT_FREQUENCY) == 0;

				if (soc < 1.0) {
					// Below 1% SOC a fixed 0.5 kW charge is set instead of the droop value.
					pbs = MIN_BATT_POWER / 30.0;
					setBatteryPower(pbs);
				} else if (soc > 99.0) {
					pbs = 0.0;
					setBatteryPower(pbs);
				} else {

					if (!Double.isNaN(deltaP)) {
						// The deviation is taken from the fixed fRef, so the setpoint is the droop
						// power itself, not a correction to the measured power.
						pbs = getPowerSign() * deltaP;
						setBatteryPower(pbs);
						output = true;
					} else if (pbs != 0.0) {
						pbs = 0.0;
						setBatteryPower(pbs);
						output = true;
					}
				}

				if (output) {
					Date now = new Date();
					line = String.format("%d;%s;%.3f;%.2f;%.2f;%.2f;", now.getTime(), df.format(now), frequency, pbs, pba,
							soc);
					// Without timestamps this line holds only the measured values, so it can be
					// compared against the previous line to detect repeats.
					dataLine = String.format("%.3f;%.2f;%.2f;%.2f;", frequency, pbs, pba, soc);

					// do not output if data has not changed
					if (!lastDataLine.equals(dataLine)) {
						if (oStream != null) {
							oStream.println(line);
						}
						System.out.println(line);
						lastDataLine = dataLine;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				Thread.sleep(50L);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
		}
	}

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
	 * Unlike the other accessors this pair is not synchronized, although run reads fRef on the
	 * controller thread.
	 */
	public double getFrequencyReference() {
		return fRef;
	}

	public void setFrequencyReference(double fRef) {
		this.fRef = fRef;
	}

	public boolean parseArgs(String args[]) {
		PrintStream err = System.err;
		boolean simulate = false;
		double droop = Double.NaN;
		double deadband = Double.NaN;
		double fRef = Double.NaN;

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
			} else if (args[index].equals("-f")) {
				index++;
				if (index >= args.length) {
					err.println("-f needs an argument");
					return false;
				} else {
					try {
						fRef = Double.parseDouble(args[index]);
					} catch (NumberFormatException e) {
						err.println("-f needs a double argument");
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
		// fRef has no default; a missing -f stops startup before any thread begins.
		if (Double.isNaN(fRef)) {
			err.println("-f has to be given");
			return false;
		}
		setSimulate(simulate);
		if (!Double.isNaN(droop)) {
			setDroop(droop);
		}
		if (!Double.isNaN(deadband)) {
			setDeadband(deadband);
		}
		if (!Double.isNaN(fRef)) {
			setFrequencyReference(fRef);
		}
		return true;
	}

	private void printUsage() {
		PrintStream out = System.out;

		out.println("Usage: java " + BatteryDroopRefController.class.getName() + " params ");
		out.println("");
		out.println("-s        simulate droop, i.e. battery power output is not changed ");
		out.println("-f fref   set the frequency reference; this has to be given! ");
		out.println(
				"-d droop  set the droop in % per-unit; default is " + BatteryDroopRefController.DEFAULT_DROOP);
		out.println("-db db    set the deadband in Hz; default is " + BatteryDroopRefController.DEFAULT_DEADBAND);
	}

	/**
	* Starts the battery droop controller.
	*
	* @param args
	*           command line arguments
	*/
	public static void main(String[] args) {
		BatteryDroopRefController c = new BatteryDroopRefController(BATTUNIT, BATTSERVER,
				-1.0);
		if (!c.parseArgs(args)) {
			return;
		}
		c.start();
	}
}
