/*
 * Server side of the XML-RPC link: register exposes a handler object's methods on an Apache
 * WebServer under a name, either plain or built as interface__uriTail__serverName to match what
 * XMLRPCClientBase calls. All servers on one WebServer share a single PropertyHandlerMapping and
 * one XMLRPCServerHandler factory, which setupHandler creates on first use and reuses afterwards.
 * shutdown removes this server's methods by name prefix and clears its access data. The remaining
 * methods are argument checks and default answers for connection and authentication queries.
 */
package zallaro.syslab.comm.shared;

import java.util.Arrays;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.server.AbstractReflectiveHandlerMapping;
import org.apache.xmlrpc.server.PropertyHandlerMapping;
import org.apache.xmlrpc.webserver.WebServer;

import zallaro.syslab.comm.flexcomm.FlexcommInterfaceData;
import zallaro.syslab.comm.proxy.AbstractCommInterfaceData;
import zallaro.syslab.comm.proxy.AbstractCommSubInterface;
import zallaro.syslab.hw.virtualdevice.VirtualDevice;

public class XMLRPCServerBase implements AbstractCommSubInterface {

	private static final Logger log = LogManager
			.getLogger(XMLRPCServerBase.class);

	public static final String BINDNAME = "localhost"; //$NON-NLS-1$
	public static final String DEFAULTSUBTYPE = "default"; //$NON-NLS-1$

	private String serverURI = null;

	private WebServer server;

	private String canonicalName;

	private String serverName;

	private String serverURITail = null;

	private FlexcommInterfaceData ifdata;


	protected XMLRPCServerBase() {
		server = null;
	}

	/**
	 * Read only when setupHandler creates the shared mapping, so only the first server registered
	 * on a WebServer decides authentication.
	 */
	protected AbstractReflectiveHandlerMapping.AuthenticationHandler getAuthenticationHandler() {
		return null;
	}

	protected void register(WebServer server, String serverName,
			XMLRPCServerBase handler) {
		this.canonicalName = serverName;
		this.serverName = serverName;
		this.server = server;
		this.ifdata = null;
		try {
			setupHandler(server, serverName, handler);
		} catch (Exception e) {
			e.printStackTrace();
			log.error(e.getMessage(), e);
		}

	}

	protected void register(WebServer server, String cifname,
			String serverURITail, String serverName, int wsPort,
			XMLRPCServerBase handler) {
		// For example "ifc", "tail" and "srv" give "ifc__tail__srv", the prefix clients put before
		// ".methodName".
		this.canonicalName = cifname + "__" + serverURITail + "__" + serverName;
		this.serverName = serverName;
		this.ifdata = null;
		this.server = server;

		try {
			setupHandler(server, canonicalName, handler);
		} catch (Exception e) {
			e.printStackTrace();
			log.error(e.getMessage(), e);
		}

		// Set after setupHandler even if it failed, and cleared again by stopServerImpl.
		this.ifdata = new FlexcommInterfaceData(BINDNAME, canonicalName,
				wsPort);

	}

	/**
	 * Installs a handler mapping on the server if none exists and registers
	 * the handler under the given name.
	 */
	private void setupHandler(WebServer server, String serverName,
			XMLRPCServerBase handler) throws XmlRpcException {

		PropertyHandlerMapping mapping = (PropertyHandlerMapping) server
				.getXmlRpcServer().getHandlerMapping();

		if (mapping == null) {
			mapping = new PropertyHandlerMapping();
			AbstractReflectiveHandlerMapping.AuthenticationHandler authenticationHandler = getAuthenticationHandler();
			mapping.setAuthenticationHandler(authenticationHandler);
			server.getXmlRpcServer().setHandlerMapping(mapping);
		}
		XMLRPCServerHandler handlerFactory;

		// Reuses the factory left by an earlier server on the same WebServer, so it collects the
		// handler instances of all of them.
		if ((mapping.getRequestProcessorFactoryFactory() instanceof XMLRPCServerHandler)) {
			handlerFactory = (XMLRPCServerHandler) mapping
					.getRequestProcessorFactoryFactory();

		} else {
			handlerFactory = new XMLRPCServerHandler();
			mapping.setRequestProcessorFactoryFactory(handlerFactory);
		}
		handlerFactory.addHandler(handler);
		// Without this, handler methods returning void could not be called remotely.
		mapping.setVoidMethodEnabled(true);
		try {
			mapping.addHandler(serverName, handler.getClass());
			// Set only when addHandler succeeds, so stopServerImpl leaves the mapping alone for a
			// server that never registered.
			this.serverURI = serverName;
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
		}
	}

	protected void stopServerImpl() {
		if (serverURI != null) {
			try {
				// Remove handler from WebServer (removeHandler drops every method whose name
				// starts with the given text, so the dot keeps other servers' handlers)
				PropertyHandlerMapping mapping = (PropertyHandlerMapping) server
						.getXmlRpcServer().getHandlerMapping();
				mapping.removeHandler(this.serverURI + ".");
			} catch (Exception e) {
				e.printStackTrace();
				log.error(e.getMessage(), e);
			}
			// After shutdown getAccessInformation returns null.
			this.ifdata = null;
		}
	}

	// ensures the forwarding object is set and implements the target class
	protected VirtualDevice checkForward(VirtualDevice forward,
			Class<?> targetClass) {
		if (forward == null) {
			throw new IllegalArgumentException(
					"Call forwarding object may not be NULL."); //$NON-NLS-1$
		}

		// Returns forward unchanged once it is known to implement targetClass; otherwise the
		// exception names the required type.
		if (targetClass.isInstance(forward)) {
			return (forward);
		}
		throw new IllegalArgumentException("Call forwarding object must implement " //$NON-NLS-1$
				+ targetClass.getName() + "."); //$NON-NLS-1$
	}

	protected void assertInstance(String incoming, String[] allowed) {
		// An empty allowed array always throws; a null incoming never matches.
		for (String allowedValue : allowed) {
			if (allowedValue.equals(incoming)) {
				return;
			}
		}
		throw new IllegalArgumentException("Incorrect LN instance type: " //$NON-NLS-1$
				+ incoming);
	}

	public boolean checkConnection() {
		return true;
	}

	public boolean checkConnectionXMLRPC() {
		// Delegates so that a subclass overriding checkConnection also changes this answer.
		return checkConnection();
	}

	@Override
	public String getCanonicalName() {
		return canonicalName;
	}

	@Override
	public String getName() {
		return serverName;
	}

	@Override
	public AbstractCommInterfaceData getAccessInformation() {
		return ifdata;
	}

	@Override
	public String getCommSubType() {
		return DEFAULTSUBTYPE;
	}

	@Override
	public void shutdown() {
		stopServerImpl();
	}

	/**
	 * Default answers false and prints a reminder to standard error; subclasses are expected to
	 * override.
	 */
	public boolean authenticate(String username, String password) {
		
		System.err.println("Implement "+this.getClass().getName()+".authenticate()!!!");
		return false;
	}

	public boolean isAuthenticated() {
		System.err.println("Implement "+this.getClass().getName()+".isAuthenticated()!!!");
		return false;
	}

	public void logout() {
		System.err.println("Implement "+this.getClass().getName()+".logout()!!!");
	}

	protected <T> T[] convertToSpecificArray(Object[] array, T[] output) {
		// Fills output if it is long enough, otherwise returns a new array of output's runtime
		// type.
		return Arrays.asList(array).toArray(output);
	}

}
