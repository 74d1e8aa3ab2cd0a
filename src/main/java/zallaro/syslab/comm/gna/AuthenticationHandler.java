package zallaro.syslab.comm.gna;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.XmlRpcRequest;
import org.apache.xmlrpc.common.XmlRpcHttpRequestConfig;
import org.apache.xmlrpc.server.AbstractReflectiveHandlerMapping;

/**
 * Checks the HTTP basic authentication of each XML-RPC request against the ACL of the generic node
 * access server. A request whose user and password the server does not accept is refused before it
 * reaches the handler.
 */
public class AuthenticationHandler implements AbstractReflectiveHandlerMapping.AuthenticationHandler {

	private GenericNodeAccessXMLRPCServer server;

	public AuthenticationHandler(GenericNodeAccessXMLRPCServer server) {
		this.server = server;
	}

	@Override
	public boolean isAuthorized(XmlRpcRequest request) throws XmlRpcException {
		// Assumes an HTTP transport: the cast fails for a request config without basic
		// authentication fields.
		XmlRpcHttpRequestConfig config = (XmlRpcHttpRequestConfig) request.getConfig();
		String user = config.getBasicUserName();
		String password = config.getBasicPassword();
		// A request with no basic authentication is refused without asking the server.
		if (user == null || password == null) {
			return false;
		}
		// Decides for every request, so the credentials are checked again on each call.
		return server.authenticateForReal(user, password);
	}
}
