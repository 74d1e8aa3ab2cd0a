package zallaro.syslab.platform.serviceLocator;

import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * In-process registry of the services running on this platform instance
 * (e.g. the DeviceProxyImpl and the virtual devices), looked up by class name.
 */
public class ServiceLocator
{
	private static final Logger logger = LogManager.getLogger(ServiceLocator.class);

	private static ServiceLocator instance = null;

	private String currentServerId = null;
	private final Vector<Object> services = new Vector<Object>();

	private ServiceLocator() {}

	/** Returns the single instance of the service locator. */
	public static synchronized ServiceLocator GetInstance() {
		// Created lazily; the synchronized method makes concurrent first calls get the same
		// instance.
		if (instance == null)
			instance = new ServiceLocator();
		return instance;
	}

	/** Sets the id of the platform instance (server) the services belong to. */
	public void SetCurrentServerId(String serverId) {
		currentServerId = serverId;
	}

	/** Registers a service object; registering the same object twice has no effect. */
	public synchronized void RegisterService(Object service) {
		// contains uses equals, so an object equal to one already registered is not added either.
		if (!services.contains(service)) {
			services.add(service);
			logger.debug("Registered service " + service.getClass().getName() + " on server " + currentServerId);
		}
	}

	/**
	 * Returns the first registered service that is an instance of the named class, or null if none.
	 */
	public synchronized Object GetService(String className) {
		Class<?> cls = loadClass(className);
		for (Object service : services) {
			// If the class cannot be loaded, only an exact class-name match is found, so
			// subclasses and interfaces are not matched.
			if (cls != null ? cls.isInstance(service) : service.getClass().getName().equals(className))
				return service;
		}
		return null;
	}

	/**
	 * Returns all registered services that are instances of the named class (which may be a
	 * superclass or interface) and of the given type.
	 */
	public synchronized <T> Vector<T> GetServicesInheritingFrom(String className, Class<T> type) {
		Vector<T> result = new Vector<T>();
		Class<?> cls = loadClass(className);
		// An unknown class name gives an empty vector, not null.
		if (cls == null)
			return result;
		for (Object service : services) {
			if (cls.isInstance(service) && type.isInstance(service))
				result.add(type.cast(service));
		}
		return result;
	}

	private static Class<?> loadClass(String className) {
		try {
			// Class.forName resolves the name with this class's class loader.
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			logger.warn("Unknown service class '" + className + "'.");
			return null;
		}
	}
}
