package zallaro.syslab.comm.shared;

/**
 * Where an RMI server is found: the registry host and port, and the interface and server
 * names that, with the client's URI tail, make up the bind name
 * <code>interfaceName::serverURITail::serverName</code>.
 */
public class RMITransportDetails extends AbstractTransportDetails {

	private final String host;
	private final int port;
	private final String interfaceName;
	private final String serverName;

	/**
	 * interfaceName and serverName must match the cif and serverName the server registered with,
	 * and the client's URI tail must match its serverURITail, or lookup fails.
	 */
	public RMITransportDetails(String host, int port, String interfaceName, String serverName) {
		this.host = host;
		this.port = port;
		this.interfaceName = interfaceName;
		this.serverName = serverName;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public String getInterfaceName() {
		return interfaceName;
	}

	public String getServerName() {
		return serverName;
	}
}
