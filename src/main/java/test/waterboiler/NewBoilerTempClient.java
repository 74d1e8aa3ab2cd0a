package test.waterboiler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewBoilerTempClient {
	private static int DEFAULT_PORT = 44445;

	int port;
	Pattern regexp = Pattern
			.compile("^([0-9]+);(-?[0-9]+([.][0-9]+)?)\\s*;\\s*(-?[0-9]+([.][0-9]+)?)$");
	public double t_top;
	public double t_bottom;
	NewBoilerTempServer.ErrorCode lastError;

	/**
	 * Returns if the last update was successful.
	 */
	public boolean isOk() {
		return lastError.ordinal() == 0;
	}

	/**
	 * Constructs the client with the default port. Default TCP port is {@link NewBoilerTempClient#DEFAULT_PORT}.
	 */
	public NewBoilerTempClient() {
		this(DEFAULT_PORT);
	}

	/**
	 * Constructs the client with a port of your choice.
	 */
	public NewBoilerTempClient(int _port) {
		port = _port;
	}

	/** Reading the values from the socket. */
	public void updateValue() {
		// Both temperatures start at -1000, the same sentinel the server sends on error, so a
		// reply with no matching line leaves them there.
		t_top = -1000;
		t_bottom = -1000;
		lastError = NewBoilerTempServer.ErrorCode.CLIENT_CANT_READ_SOCKET;

		try {
			Socket socket = new Socket("boiler-host.example", port);
			BufferedReader in = new BufferedReader(new InputStreamReader(
					socket.getInputStream()));

			String line = in.readLine();
			while (line != null) {
				Matcher m = regexp.matcher(line);
				// Only the data line matches; the "Hi!" and "Bye." lines fall through and are
				// skipped.
				if (m.matches()) {
					t_top = Double.parseDouble(m.group(2));
					t_bottom = Double.parseDouble(m.group(4));
					// TODO: check error code is not out of range.
					lastError = NewBoilerTempServer.ErrorCode.values()[Integer
							.parseInt(m.group(1))];
				}
				line = in.readLine();
			}

			socket.close();

		} catch (UnknownHostException e) {
			lastError = NewBoilerTempServer.ErrorCode.CLIENT_UNKNOWN_HOST;
		} catch (IOException e) {
			lastError = NewBoilerTempServer.ErrorCode.CLIENT_CANT_READ_SOCKET;
		}
	}

	/**
	 * Prints the value to the standard output. It technically triggers a
	 * measurement too.
	 */
	public void printTemperature() {
		updateValue();
		PrintStream out = System.out;
		// Ordinal 0 is OK, so any other code is printed instead of the temperatures.
		if (lastError.ordinal() > 0) {
			out.println(lastError.toString());
		} else {
			out.println(t_top + ", " + t_bottom);
		}
	}

	/** Starts a simple client. Testing/demo purposes. */
	public static void main(String[] argv) {
		// Checking if a port was suggested.
		int TCP_port = 0;
		if (argv.length > 0)
			try {
				TCP_port = Integer.parseInt(argv[0]);
			} catch (NumberFormatException e) {
				TCP_port = 0;
			}

		NewBoilerTempClient client = TCP_port > 0 ? new NewBoilerTempClient(
				TCP_port) : new NewBoilerTempClient();

		client.printTemperature();

	}
}
