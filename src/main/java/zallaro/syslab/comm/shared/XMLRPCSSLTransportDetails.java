/*
 * Passes host, port, interface and server name unchanged to the parent transport details.
 */
package zallaro.syslab.comm.shared;

public class XMLRPCSSLTransportDetails extends XMLRPCTransportDetails {

	public XMLRPCSSLTransportDetails(String host, int port, String interfaceName,
			String serverName) {
		super(host, port, interfaceName, serverName);
	}


}
