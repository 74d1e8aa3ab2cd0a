package test.waterboiler;

import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.MissingResourceException;

import zallaro.syslab.hw.nativelib.labjack.LabjackNative;

/**
 * Reads two thermistor temperatures through a LabJack and serves them over TCP, one line of data
 * per connection.
 */
public class NewBoilerTempServer {
	private static PrintStream out = System.out;

	public static enum ErrorCode {
		OK, UNKNOWN, NO_HW, ERROR_WHILE_OPENING, CANT_READ_VALUES, CLIENT_UNKNOWN_HOST, CLIENT_CANT_READ_SOCKET, CLIENT_CANT_READ
	};

	/**
	 * A class responsible for holding the physical interface to get the data
	 * from.
	 */
	private class TempReader {
		// Circuit parameters.
		private final static double VS = 5.; // voltage source
		private final static double R1 = 10000.; // resistor in our circuit
		private final static double BETA = 4000.; // parameter for the
													// thermistor
		private final static double R0 = 10000.; // thermistor's resistance at
													// T_0
		private final static double KELVIN = 273.15;

		private LabjackNative ljack = new LabjackNative(false);

		/** Constructor. */
		public TempReader() {
		}

		private double voltageToResistance(double u) {
			// This finds the thermistor resistance in a divider with R1; the two small constants
			// correct for the input's own current draw. For example, at u = 2.5 V this gives about
			// 2.5 / (0.00025 - 0.00000878) ≈ 10364 ohms.
			double R2 = u
					/ ((VS - u) / R1 - 0.0000081810 * u + 0.0000116700);
			return R2;
		}

		private double correctValues(double r) {
			return r; // for now.
		}

		private double resistanceToTemp(double r) {
			// C
			double T1 = 1 / (1 / (25 + KELVIN) + Math.log(r / R0)
					/ BETA)
					- KELVIN;
			return correctValues(T1);
		}

		/**
		 * Returns the values from the temperature sensor device (from the 4
		 * inputs AI0-AI3 LabJack). Measurements are returning two values, one
		 * corresponding to each sensor. Values are rounded to 2 decimal points.
		 * 
		 * @return Array containing one code representing the status of the
		 *         connection and hardware, followed by two values of the
		 *         temperature in Celsius corresponding to each of the sensors.
		 *         On error, the values will be -1000.
		 * 
		 */
		public double[] getValues() {
			return getValues(1);
		}

		/**
		 * Returns the values from the temperature sensor device (from the 4
		 * inputs AI0-AI3 LabJack). Measurements are returning two values, one
		 * corresponding to each sensor. Values are rounded to 2 decimal points.
		 * If desired, an average from a specified number of measurements is
		 * returned.
		 * 
		 * @param avg
		 *            Number of measurements to average over. 1 for no
		 *            averaging.
		 * 
		 * @return Array containing one code representing the status of the
		 *         connection and hardware, followed by two values of the
		 *         temperature in Celsius corresponding to each of the sensors.
		 *         On error, the values will be -1000.
		 * 
		 */
		public double[] getValues(int avg) {
			// Slot 0 holds the error code and slots 1 and 2 hold the two temperatures; both stay
			// at -1000 unless a read succeeds.
			double rv[] = new double[] { 0, -1000, -1000 };

			double[] aiv;
			ErrorCode errc = null;

			try { // connecting to the device.
				ljack.open();
			} catch (ArrayIndexOutOfBoundsException e) {
				out.println("No LabJack device connected.");
				errc = ErrorCode.NO_HW;
			} catch (IOException e) {
				errc = ErrorCode.ERROR_WHILE_OPENING;
			}

			// Reading is tried only if open() raised nothing; otherwise errc already holds the
			// failure.
			if (errc == null) { // no error previously occured.
				try { // on-the-fly averaging. Assuming continuous measurements
						// require the same time,
						// giving an equally-weighted sum.
					rv[1] = rv[2] = 0.;
					for (int i = 0; i < avg; i++) {
						aiv = ljack.readSingleAIs03(); // reading AI0 and AI1.

						// This is a running mean: the new sample is weighted 1 and the previous
						// mean is weighted i. For example, with samples 20 and 22 the mean goes
						// 20, then (22 + 1*20) / 2 = 21. Each step is rounded to 2 decimals.
						rv[1] = roundToDecimal(
								(roundToDecimal(
										resistanceToTemp(voltageToResistance(aiv[0])),
										2) + i * rv[1])
										/ (i + 1), 2);
						rv[2] = roundToDecimal(
								(roundToDecimal(
										resistanceToTemp(voltageToResistance(aiv[1])),
										2) + i * rv[2])
										/ (i + 1), 2);
					}

					errc = ErrorCode.OK;
				} catch (MissingResourceException e) {
					errc = ErrorCode.CANT_READ_VALUES;
				}

			}

			// The code is sent as a double in slot 0; the client turns it back into an int
			// ordinal.
			rv[0] = errc.ordinal();
			try {
				ljack.close();
			} catch (Exception e) {
			}
			return rv;
		}

		private double roundToDecimal(double val, int digit) {
			// The result is limited to the precision that 10^digit allows; digit = 2 gives steps
			// of 0.01.
			int m = (int) Math.pow(10, digit);
			double rounded = Math.round(val * m);
			return rounded / m;
		}
		
	}

	/**
	 * ServeClient implements a Runnable Thread handling the reception of the
	 * incoming TCP connections from the clients. A simple ASCII line
	 * communication based on the to-the-point protocol is established: <br>
	 * 1. First message: Hi!<br>
	 * 2. Second one: ERROR_CODE;temp1;temp2<br>
	 * 3. Last one: Bye.<br>
	 * See the NewBoilerTempClient source code for more information about the
	 * protocol.
	 * */
	private class ServeClient implements Runnable {
		/** Socket open with the client - read. */
		Socket clientSocket;
		TempReader tempReader;

		public ServeClient(Socket _clientSocket, TempReader _tempReader) {
			clientSocket = _clientSocket;
			tempReader = _tempReader;

			Thread myThread = new Thread(this);
			myThread.start(); // start the thread
		}

		public void run() {
			// Locking on the shared TempReader makes concurrent clients take turns on the one
			// LabJack handle.
			synchronized (tempReader) {
				PrintWriter out;
				try {
					out = new PrintWriter(clientSocket.getOutputStream(), true);

					/* Transmitting values. */
					out.println("Hi!");
					// Each client triggers a fresh average over 15 reads, so the lock is held for
					// the whole measurement.
					double[] ts = tempReader.getValues(15);
					String datagram = "";
					// The output looks like "0;21.5;19.25" and must match the client's regex: an
					// integer code, then two decimals.
					datagram += (int) ts[0] + ";" + ts[1] + ";" + ts[2];
					out.println(datagram);
					out.println("Bye.");
					out.close();

					out.print(datagram);
				} catch (IOException e) {
					NewBoilerTempServer.out.println("Problem with writing on the socket!");
				}
				try {
					clientSocket.close();
				} catch (IOException e) {
				}
			}

			out.println("\tA client has been served!");
		}
	}

	// Server variables
	private static int DEFAULT_PORT = 44445;
	private TempReader tempReader;
	private boolean running;
	private int port;

	/**
	 * Constructs a procedure with the default port. Default TCP port is
	 * {@link NewBoilerTempServer#DEFAULT_PORT}.
	 */
	public NewBoilerTempServer() {
		this(DEFAULT_PORT);
	}

	/**
	 * Constructs a procedure with a port of your choice.
	 */
	public NewBoilerTempServer(int _port) {
		port = _port;
		tempReader = new TempReader();
	}

	/** Starting the server (buy-local-roasted-coffee style!) */
	public void startServer() {
		running = true;

		ServerSocket serverSocket = null;
		try {
			serverSocket = new ServerSocket(port);
		} catch (IOException e) {
			out.println("Cannot bind the server to port " + port
					+ ". Check the code is not running somewhere.");
			System.exit(-1);
		}

		out.println("Server is listening on port " + port + ".");

		// Each accepted connection gets its own thread from the ServeClient constructor. An accept
		// failure ends the process.
		while (running) {
			Socket clientSocket = null;
			try {
				clientSocket = serverSocket.accept();

				// Primitive client handling:
				new ServeClient(clientSocket, tempReader);
			} catch (IOException e) {
				out.println("Accept failed: " + port);
				System.exit(-1);
			}
		}

		try {
			serverSocket.close();
		} catch (IOException e) {
		}
	}

	/** Starts a simple server. */
	public static void main(String[] argv) {
		// Checking if a port was suggested.
		int TCP_port = 0;
		if (argv.length > 0)
			try {
				TCP_port = Integer.parseInt(argv[0]);
			} catch (NumberFormatException e) {
				TCP_port = 0;
			}

		NewBoilerTempServer server = TCP_port > 0 ? new NewBoilerTempServer(
				TCP_port) : new NewBoilerTempServer();

		server.startServer();
	}
}
