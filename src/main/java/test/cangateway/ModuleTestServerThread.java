package test.cangateway;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Hashtable;

import zallaro.syslab.model.CompositeMeasurement;

/**
 * Serves one client of the ModuleTestServer: answers each request line with the reply of a
 * ModuleTestProtocol over the shared measurements, and closes the connection at end of stream.
 */
public class ModuleTestServerThread extends Thread {

	private Socket socket;
	private Hashtable<String, CompositeMeasurement> data;

	public ModuleTestServerThread(Socket socket, Hashtable<String, CompositeMeasurement> data) {
		super("ModuleTestServerThread");
		this.socket = socket;
		this.data = data;
	}

	public void run() {
		// One protocol per connection; all connections share the same measurements table.
		ModuleTestProtocol protocol = new ModuleTestProtocol(data);
		try {
			PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			String line;
			while ((line = in.readLine()) != null) {
				String reply = protocol.processInput(line);
				// data replies end with a line separator, the error message does not
				out.print(reply.endsWith("\n") ? reply : reply + "\n");
				// Autoflush acts only on println, printf and format. Print therefore needs this
				// flush before the client sees the reply.
				out.flush();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// Closing the socket also closes both streams. This runs after end of stream and
				// after an I/O error alike.
				socket.close();
			} catch (IOException e) {
			}
		}
	}
}
