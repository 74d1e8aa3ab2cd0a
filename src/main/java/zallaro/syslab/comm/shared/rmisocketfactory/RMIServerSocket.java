package zallaro.syslab.comm.shared.rmisocketfactory;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * An RMI server-side socket whose accepted connections are {@link RMIServerClientSocket}s,
 * which read the session ID the client sends first.
 * @see RMISocketFactory
 */
public class RMIServerSocket extends ServerSocket {

	public RMIServerSocket(int port) throws IOException {
		super(port);
	}

	@Override
	public Socket accept() throws IOException {
		if (isClosed()) {
			throw new IOException("Socket is closed");
		}
		// implAccept connects this new unconnected socket, so each accepted connection is an
		// RMIServerClientSocket, not a plain Socket.
		Socket s = new RMIServerClientSocket();
		implAccept(s);
		return s;
	}
}
