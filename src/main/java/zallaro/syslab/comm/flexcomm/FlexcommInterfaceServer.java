package zallaro.syslab.comm.flexcomm;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.UnknownHostException;

import org.apache.xmlrpc.webserver.WebServer;

/**
 * Adapter class connecting the XML RPC server to the rest of
 * the system.
 *
 */
public class FlexcommInterfaceServer {

	private WebServer svr;

	/**
	 * Constructor. Creates the web server on all IPv4 interfaces.
	 */
	public FlexcommInterfaceServer() throws UnknownHostException {

		// Port 0 lets the operating system pick a free port.
		int port = 0; // Auto-assign

		svr = new WebServer(port, Inet4Address.getByName("0.0.0.0"));

	}

	/**
	 * Fire up the web server.
	 */
	public void startServer() throws IOException {

		svr.start();

	}

	public void stopServer()
	{
		svr.shutdown();
	}

}
