package zallaro.syslab.comm.shared.rmisocketfactory;

import java.io.IOException;
import java.io.Serializable;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;

/**
 * A socket factory used as both the RMI client-side and server-side 
 * socket factory. 
 * @see RMIClientSocketFactory
 * @see RMIServerSocketFactory
 * @see RMIClientSocket
 * @see RMIServerSocket
 */
public class RMISocketFactory implements RMIClientSocketFactory, RMIServerSocketFactory, Serializable {

	/**
	 * RMI serializes the client factory with the remote stub, so this value must match on both
	 * ends.
	 */
	private static final long serialVersionUID = -1642788505637692728L;

	/**
	 * Clients get sockets that send the session ID first, which the server side reads before any
	 * other data.
	 */
	@Override
	public Socket createSocket(String host, int port) throws IOException {
		return new RMIClientSocket(host, port);
	}

	@Override
	public ServerSocket createServerSocket(int port) throws IOException {
		return new RMIServerSocket(port);
	}
}
