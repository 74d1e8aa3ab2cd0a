package test.waterboiler;

import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.MissingResourceException;

import zallaro.syslab.hw.nativelib.labjack.LabjackNative;

/**
 * Socket server on port 44444 that answers each connection with one line: error code, first
 * temperature, second temperature.
 */
public class BoilerTempReader implements Runnable {
	private static PrintStream out = System.out;

	// Fixed parameters for the boiler specific
	// model

	// Our reference voltage is 5 v
	private final static double VS = 5;
	// Resistor in series with NTC
	private final static double R1 = 10000;
	// Below follows the datasheet values for the resistance
	// values
	private final static double BETA = 4000;
	/**
	 * Thermistor resistance at 25 °C, the reference point of the beta equation.
	 */
	private final static double R0 = 10000;
	private final static double KELVIN = 273.15;

	// Access the Labjack
	private LabjackNative ljack = new LabjackNative(false);

	/* BoilerTempReader implements a simple socket server providing
	 * the labjack temperature values when asked for. 
	 * On request, it returns a line (terminated by \n) 
	 * that contains an integer error code, the 
	 * first temperature and the second one, separated by semicolon 
	 * "2;98.65;2.87"
	 */
	
	
	private ServerSocket ssock;

	// Start a thread for being able to react in a sane
	// fashion to external events. 
	
	private Thread myThread = new Thread(this);
	
	private boolean running;

	public BoilerTempReader() {
		myThread.start();
	}

	@Override
	/* Server loop */
	public void run() {
		running = true;
		while (running) {
			try {
				out.println("Binding server socket to port 44444");
				// The server socket is opened and closed once per client, so only one request is
				// served at a time.
				ssock = new ServerSocket(44444);
			} catch (IOException e) {
				out.println("Could not listen on port: 44444. Port must be in use (you probably have another instance of this code running already!)");
				// Any bind failure ends the process, since no other instance can then serve the
				// port.
				System.exit(-1);
			}

			Socket sock = null;
			try {
				sock = ssock.accept();
			} catch (IOException e) {
				out.println("Accept failed: 44444");
				System.exit(-1);
			}

			try {
				// client connection, send temps
				PrintWriter sout = new PrintWriter(sock.getOutputStream(),
						true);

				double[] ts = getValues();
				out.println("Sending values " + ts[0] + ", " + ts[1]);
				// Field order must match the parsing in BoilerTempClient.getTemps.
				sout.println(((int)ts[2]) + ";" + ts[0] + ";" + ts[1]);
				sout.close();
				sock.close();
				// Closing the listening socket here is why each loop pass binds again.
				ssock.close();

			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	// Translate voltage on the resistor to resistance value
	private double voltageToResistance(double u) {
		// Voltage divider with R1, plus a linear correction in u for the input's leakage current.
		double R2 = u
				/ ((VS - u) / R1 - 8.181e-06 * u + 1.167e-05);
		return R2;
	}

	// Calculate temperature value from the resistance
	// using the datasheet for the thermistor
	private double resistanceToTemp(double r) {
		// Beta equation: 1/T = 1/(25 °C in kelvin) + ln(R/R0)/BETA, converted back to °C. At r =
		// R0 it gives exactly 25.
		double T1 = 1 / (1 / (KELVIN + 25) + Math.log(r / R0) / BETA)
				- KELVIN;
		return T1;
	}

	// Access the labjack, read the voltage measurements of the
	// thermistors, do calculations, and return a value array
	// with the temperatures in place 0 and 1 and the error code
	// in place 2. 
	private double[] getValues() {

		boolean isConnected = false;

		double[] rv = new double[3];
		int errc = BoilerTempClient.ERR_OK;
		
		try {
			// An ArrayIndexOutOfBoundsException from open() is taken to mean that no device is
			// attached.
			ljack.open();
			isConnected = true;
		} catch (ArrayIndexOutOfBoundsException e) {
			out.println("No LabJack device connected.");
			errc = BoilerTempClient.ERR_NOHARDWARE;
			isConnected = false;
		} catch (IOException e) {
			errc = BoilerTempClient.ERR_IOERRORWHILEOPENING;
			isConnected = false;
		}

		if (isConnected) {
			try {
				double[] aiv = ljack.readSingleAIs03();
				rv[0] = resistanceToTemp(voltageToResistance(aiv[0]));
				rv[1] = resistanceToTemp(voltageToResistance(aiv[1]));
			} catch (MissingResourceException e) {
				errc = BoilerTempClient.ERR_CANTREADVALUES;
				isConnected = false;
			}

		}

		try {
			// Closed on every path; close errors are ignored so that the readings are still
			// returned.
			ljack.close();
		} catch (Exception e) {
			// swallow
		}

		// Any open or read failure reports both temperatures as NaN, with the error code in [2].
		if (!isConnected) {
			rv[0] = Double.NaN;
			rv[1] = Double.NaN;
		}

		rv[2] = errc;
		
		return rv;

	}

	/**
	 * Starts the server and keeps the process alive.
	 */
	public static void main(String args[]) {

		new BoilerTempReader();
		try {
			while (true) {
				Thread.sleep(10000);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}

	}

}
