/*
 * Carries the location of one XML-RPC server: host, port and names are final and fixed at
 * construction, while the two credentials are its only mutable state and can be set later.
 */
package zallaro.syslab.comm.shared;

/**
 * Where an XML-RPC server is found: host, port, the interface (URL path) and server names,
 * and optional basic-auth credentials.
 */
public class XMLRPCTransportDetails extends AbstractTransportDetails {

	private final String host;
	private final int port;
	private final String interfaceName;
	private final String serverName;
	/**
	 * Both credentials start null and stay null until their setter is called; neither setter
	 * checks its argument, so either can also be set back to null.
	 */
	private String username = null;
	private String password = null;

	public XMLRPCTransportDetails(String host, int port, String interfaceName, String serverName) {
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

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
