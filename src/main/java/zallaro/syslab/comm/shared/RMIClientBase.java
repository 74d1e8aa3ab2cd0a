package zallaro.syslab.comm.shared;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RemoteObjectInvocationHandler;
import java.rmi.server.RemoteRef;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.MissingResourceException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Base class of the RMI clients. It looks the server up in the registry named by an
 * {@link RMITransportDetails} under <code>interfaceName::serverURITail::serverName</code>, and
 * checks on every call that a server is held; at most every checkFrequency ms it also checks
 * that the registry still holds the name, and drops the server otherwise.
 */
public abstract class RMIClientBase implements AbstractClientAPI {

	private static final Logger log = LogManager.getLogger(RMIClientBase.class);

	/**
	 * Used as the key of the MissingResourceExceptions thrown by checkServer(); they name no
	 * resource key.
	 */
	private final static String NULLSTRING = "";

	protected String serverURITail;
	/**
	 * Minimum time in ms between registry checks. A negative value checks on every call.
	 */
	private final long checkFrequency;
	private long lastCheck;
	private final String childName;

	private Registry registry = null;
	private String bindName = null;
	private AbstractServerAPI server = null;

	protected RMIClientBase(String serverURITail, long checkFrequency, Class<?> child) {
		this.serverURITail = serverURITail;
		this.checkFrequency = checkFrequency;
		this.lastCheck = 0;
		this.childName = child.getName();
	}

	@Override
	public abstract void setTransportDetails(AbstractTransportDetails transportDetails) throws CommunicationException;

	/**
	 * Stops the client; implementations call {@link #stopImpl()} and drop their server.
	 */
	public abstract void stop() throws CommunicationException;

	/**
	 * Looks the server up and checks that it implements serverClass.
	 * 
	 * @return the server stub, also kept by this class
	 */
	protected AbstractServerAPI setTransportDetails(AbstractTransportDetails transportDetails,
			Class<? extends AbstractServerAPI> serverClass) throws CommunicationException {
		if (!(transportDetails instanceof RMITransportDetails)) {
			throw new IllegalArgumentException("Wrong type of TransportDetails.");
		}
		RMITransportDetails rmiDetails = (RMITransportDetails) transportDetails;
		String name = rmiDetails.getInterfaceName() + "::" + serverURITail + "::" + rmiDetails.getServerName();
		// Cleared before the lookup so that a failed lookup leaves no server held, and
		// checkServer() then throws.
		server = null;
		try {
			Registry r = LocateRegistry.getRegistry(rmiDetails.getHost(), rmiDetails.getPort());
			Remote stub = r.lookup(name);
			// Checked on the raw stub. The wrapper from callable() has the same interfaces, so the
			// cast below cannot fail.
			if (!serverClass.isInstance(stub)) {
				throw new CommunicationException("Server " + name + " does not implement " + serverClass.getName());
			}
			registry = r;
			bindName = name;
			server = serverClass.cast(callable(stub));
			// Starts the interval, so the first registry recheck comes more than checkFrequency ms
			// after this lookup.
			lastCheck = System.currentTimeMillis();
			return server;
		} catch (RemoteException | NotBoundException e) {
			log.debug(childName + ": lookup of " + name + " failed: " + e.getMessage());
			throw new CommunicationException("Could not look up " + name + " at "
					+ rmiDetails.getHost() + ":" + rmiDetails.getPort() + ": " + e.getMessage(), e);
		}
	}

	/**
	 * Drops the server and resets the check timer.
	 */
	protected void stopImpl() {
		server = null;
		lastCheck = 0;
	}

	/**
	 * Throws a MissingResourceException if no server is held. Every checkFrequency ms, it looks
	 * the server up again and drops it (and throws) if the registry no longer holds it.
	 */
	protected void checkServer() {
		if (server == null) {
			throw new MissingResourceException("Server not set", childName, NULLSTRING);
		}
		long t = System.currentTimeMillis();
		// Example: with checkFrequency 5000 and the last check at t=10000, calls up to t=15000
		// skip the lookup, and the first call after it looks the name up.
		if (t - lastCheck > checkFrequency) {
			lastCheck = t;
			try {
				// Only checks that the name is still bound. The held stub is kept, not replaced by
				// the result.
				registry.lookup(bindName);
			} catch (RemoteException | NotBoundException e) {
				server = null;
				throw new MissingResourceException("Server lost: " + e.getMessage(), childName, NULLSTRING);
			}
		}
	}

	/**
	 * Since Java 8u241 the RMI stub refuses methods declared in interfaces that do not extend
	 * Remote, while the server APIs inherit their methods from the plain device interfaces.
	 * This wraps the stub in a proxy with the same interfaces that sends such calls through
	 * the stub's remote reference, as the stub did before.
	 */
	public static Remote callable(final Remote stub) {
		// Stubs that are not dynamic proxies with the standard RMI handler are returned unchanged.
		if (!Proxy.isProxyClass(stub.getClass())
				|| !(Proxy.getInvocationHandler(stub) instanceof RemoteObjectInvocationHandler)) {
			return stub;
		}
		final RemoteRef ref = ((RemoteObjectInvocationHandler) Proxy.getInvocationHandler(stub)).getRef();
		InvocationHandler h = new InvocationHandler() {
			@Override
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				// Object methods are handled locally: equals compares proxy identity, and hashCode
				// and toString go to the original stub.
				if (method.getDeclaringClass() == Object.class) {
					if (method.getName().equals("equals")) {
						return proxy == args[0];
					}
					return method.invoke(stub, args);
				}
				// Methods of Remote interfaces still go through the stub. Unwrapping
				// InvocationTargetException rethrows the method's own exception, such as a
				// RemoteException, instead of the reflection wrapper.
				if (Remote.class.isAssignableFrom(method.getDeclaringClass())) {
					try {
						return method.invoke(stub, args);
					} catch (InvocationTargetException e) {
						throw e.getCause();
					}
				}
				// The server identifies the method by this hash, so it must equal the hash
				// computed for the same method on the server side.
				return ref.invoke(stub, method, args, methodHash(method));
			}
		};
		// Uses the stub's class loader and interfaces, so the result can be cast to every server
		// API the stub implements.
		return (Remote) Proxy.newProxyInstance(stub.getClass().getClassLoader(), stub.getClass().getInterfaces(), h);
	}

	/**
	 * The RMI method hash: the first 8 bytes (little-endian) of the SHA-1 of the method name
	 * and descriptor written with writeUTF.
	 */
	private static long methodHash(Method m) throws IOException, NoSuchAlgorithmException {
		// Example: boolean authenticate(String, String) gives
		// "authenticate(Ljava/lang/String;Ljava/lang/String;)Z".
		StringBuilder sb = new StringBuilder(m.getName()).append('(');
		for (Class<?> p : m.getParameterTypes()) {
			sb.append(descriptor(p));
		}
		sb.append(')').append(descriptor(m.getReturnType()));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeUTF(sb.toString());
		out.flush();
		// "SHA" is SHA-1 in the standard providers.
		byte[] digest = MessageDigest.getInstance("SHA").digest(bytes.toByteArray());
		long hash = 0;
		for (int i = 0; i < Math.min(8, digest.length); i++) {
			// Byte 0 becomes the lowest byte of the hash. Adding equals OR-ing here because the
			// shifted bytes never overlap.
			hash += ((long) (digest[i] & 0xFF)) << (i * 8);
		}
		return hash;
	}

	private static String descriptor(Class<?> c) {
		if (c.isArray()) {
			// Array class names already have descriptor form. String[] is "[Ljava.lang.String;"
			// and becomes "[Ljava/lang/String;".
			return c.getName().replace('.', '/');
		}
		if (c == void.class) return "V";
		if (c == boolean.class) return "Z";
		if (c == byte.class) return "B";
		if (c == char.class) return "C";
		if (c == short.class) return "S";
		if (c == int.class) return "I";
		if (c == long.class) return "J";
		if (c == float.class) return "F";
		if (c == double.class) return "D";
		return "L" + c.getName().replace('.', '/') + ";";
	}

	@Override
	public boolean authenticate(String username, String password) throws InternalServerException, CommunicationException {
		// Throws the unchecked MissingResourceException when no server is held or it was lost.
		// That exception is not turned into a CommunicationException.
		checkServer();
		try {
			return server.authenticate(username, password);
		} catch (RemoteException e) {
			throw rethrow(e);
		}
	}

	@Override
	public boolean isAuthenticated() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.isAuthenticated();
		} catch (RemoteException e) {
			throw rethrow(e);
		}
	}

	@Override
	public void logout() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			server.logout();
		} catch (RemoteException e) {
			throw rethrow(e);
		}
	}

	/**
	 * Throws an InternalServerException if the server marked the failure as the device's,
	 * and returns a CommunicationException to throw otherwise.
	 */
	private CommunicationException rethrow(RemoteException e) throws InternalServerException {
		// Only the marker framed as ": marker;" counts. Any other RemoteException stays a
		// CommunicationException.
		if (e.getMessage() != null && e.getMessage().contains(": " + AbstractServerAPI.InternalServerExceptionMarker + ";")) {
			throw new InternalServerException(e.getMessage(), e);
		}
		// Returned rather than thrown, so callers write "throw rethrow(e)" and the compiler sees
		// that every path ends in a throw.
		return new CommunicationException(e.getMessage(), e);
	}
}
