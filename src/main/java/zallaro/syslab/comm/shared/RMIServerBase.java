package zallaro.syslab.comm.shared;

import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.comm.proxy.AbstractCommInterfaceData;
import zallaro.syslab.comm.proxy.AbstractCommSubInterface;
import zallaro.syslab.comm.shared.rmisocketfactory.RMIServerClientSocket;
import zallaro.syslab.comm.shared.rmisocketfactory.RMISocketFactory;
import zallaro.syslab.comm.typebased.TypeBasedCommInterfaceData;
import zallaro.syslab.hw.virtualdevice.VirtualDevice;

/**
 * Base class of the RMI servers that expose a virtual device. The server is exported with the
 * session socket factory, binds itself in the registry on the bind port under
 * <code>cif::serverURITail::serverName</code> and forwards the authentication calls to its
 * device with the session ID of the calling connection.
 */
public abstract class RMIServerBase extends UnicastRemoteObject implements AbstractCommSubInterface, AbstractServerAPI {

	private static final long serialVersionUID = -3381925738471520846L;

	private static final Logger log = LogManager.getLogger(RMIServerBase.class);

	/**
	 * Host of the registry this server binds in. It is also the host put into the access
	 * information.
	 */
	public static final String BINDNAME = "localhost"; //$NON-NLS-1$

	/** The device the calls are forwarded to. */
	private final transient VirtualDevice forward;

	private transient Registry registry = null;
	private String canonicalName = null;
	private String serverName = null;
	private transient AbstractCommInterfaceData ifdata = null;

	protected RMIServerBase(VirtualDevice fwd) throws RemoteException {
		// Port 0 exports the object on any free port.
		super(0, new RMISocketFactory(), new RMISocketFactory());
		this.forward = fwd;
	}

	/**
	 * Ensures the forwarding object is set and implements the target class, and returns it as
	 * that class.
	 */
	protected <T> T checkForward(VirtualDevice fwd, Class<T> targetClass) {
		if (fwd == null) {
			throw new IllegalArgumentException("Call forwarding object may not be NULL."); //$NON-NLS-1$
		}
		if (targetClass.isInstance(fwd)) {
			return targetClass.cast(fwd);
		}
		throw new IllegalArgumentException("Call forwarding object must implement " //$NON-NLS-1$
				+ targetClass.getName() + "."); //$NON-NLS-1$
	}

	/**
	 * Binds this server in the registry on bindPort (creating the registry if there is none)
	 * under <code>cif::serverURITail::serverName</code>.
	 */
	protected void register(int bindPort, String cif, String serverURITail, String serverName) throws RemoteException {
		this.serverName = serverName;
		this.canonicalName = cif + "::" + serverURITail + "::" + serverName;
		registry = getOrCreateRegistry(bindPort);
		// rebind replaces a server already bound under the same name instead of failing.
		registry.rebind(canonicalName, this);
		ifdata = new TypeBasedCommInterfaceData(BINDNAME, canonicalName, bindPort);
		log.info("Bound " + canonicalName + " on port " + bindPort);
	}

	private static Registry getOrCreateRegistry(int port) throws RemoteException {
		// getRegistry only builds a stub and contacts nobody. list() is what checks that a
		// registry answers on the port.
		Registry r = LocateRegistry.getRegistry(BINDNAME, port);
		try {
			r.list();
			return r;
		} catch (RemoteException e) {
			// no registry answers on this port yet
			return LocateRegistry.createRegistry(port);
		}
	}

	/**
	 * Unbinds this server from the registry and unexports it.
	 */
	protected void stopServerImpl() {
		if (registry != null && canonicalName != null) {
			try {
				registry.unbind(canonicalName);
			} catch (RemoteException | NotBoundException e) {
				log.warn("Could not unbind " + canonicalName + ": " + e.getMessage());
			}
		}
		try {
			// With force set to true, the object is unexported even while calls are in progress.
			UnicastRemoteObject.unexportObject(this, true);
		} catch (RemoteException e) {
			log.warn("Could not unexport " + canonicalName + ": " + e.getMessage());
		}
		// Cleared so that getAccessInformation() returns null once stopped. canonicalName is kept.
		registry = null;
		ifdata = null;
	}

	@Override
	public String getName() {
		return serverName;
	}

	@Override
	public String getCanonicalName() {
		return canonicalName;
	}

	@Override
	public AbstractCommInterfaceData getAccessInformation() {
		return ifdata;
	}

	@Override
	public void shutdown() {
		stopServerImpl();
	}

	@Override
	public boolean authenticate(String username, String password) {
		// The user is kept per connection session, so clients of the same server authenticate
		// independently.
		return forward.authenticate(RMIServerClientSocket.getSessionId(), username, password);
	}

	@Override
	public boolean isAuthenticated() {
		return forward.isAuthenticated(RMIServerClientSocket.getSessionId());
	}

	@Override
	public void logout() {
		forward.logout(RMIServerClientSocket.getSessionId());
	}
}
