package zallaro.syslab.comm.shared;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import javax.net.ssl.SSLServerSocketFactory;

import org.apache.xmlrpc.webserver.WebServer;

/**
 * An XML-RPC web server that serves HTTPS. The server socket comes from the default
 * {@link SSLServerSocketFactory}, so the keystore is taken from the system properties
 * <code>javax.net.ssl.keyStore</code> and <code>javax.net.ssl.keyStorePassword</code>, which
 * must be set before the server is created.
 */
public class SSLWebServer extends WebServer {

	public SSLWebServer(int port, InetAddress addr) {
		super(port, addr);
	}

	@Override
	protected ServerSocket createServerSocket(int port, int backlog, InetAddress addr) throws IOException {
		// Only the server socket is replaced. Port, backlog and bind address are used as passed
		// in, and clients must connect with https.
		return SSLServerSocketFactory.getDefault().createServerSocket(port, backlog, addr);
	}
}
