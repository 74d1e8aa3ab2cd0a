package zallaro.syslab.comm.flexcomm;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.MissingResourceException;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xmlrpc.webserver.WebServer;

import zallaro.syslab.comm.proxy.AbstractCommInterface;
import zallaro.syslab.comm.proxy.AbstractCommSubInterface;
import zallaro.syslab.comm.proxy.DeviceProxyImpl;
import zallaro.syslab.comm.proxy.DeviceProxyInternalAPI;
import zallaro.syslab.comm.shared.XMLRPCServerBase;
import zallaro.syslab.hw.virtualdevice.VirtualDevice;
import zallaro.syslab.platform.serviceLocator.ServiceLocator;

/**
 * Flexible communications interface implementation class.
 * <p>
 * One XML-RPC server is created per controlled device, using the server class
 * named at construction time.
 * <p>
 * This class has a "Data" class associated with it, describing
 * what a particular device proxy needs in order to communicate with what this
 * communication interface knows about: "FlexcommInterfaceData".
 *
 * @see FlexcommInterfaceData
 */
public class FlexcommInterface implements AbstractCommInterface {

	private static final Logger log = LogManager.getLogger(FlexcommInterface.class);

	/** RPC server instances. One for each of our FLEXCOMM-type devices. */
	private Vector<XMLRPCServerBase> rpcservers;
	/** FLEXCOMM-type devices that this particular interface implements communication capabilities for. */
	private Vector<VirtualDevice> devices;
	/** Name of this comm interface. */
	private String cifname;
	/**
	 * Fully qualified class name for Class.forName. The class must extend XMLRPCServerBase and
	 * have a public constructor (VirtualDevice, WebServer, String, String, int).
	 */
	private String serverClassArg;
	/**
	 * Instance of the HTTP web server. Stored here to let sub-interfaces register new servers with it.
	 * @see zallaro.syslab.comm.shared.XMLRPCServerBase#XMLRPCServerBase(VirtualDevice, WebServer, String, String, int) XMLRPCServerBase constructor
	 */
	private WebServer svr;
	/**
	 * Passed unchanged as the last constructor argument to every sub-server.
	 */
	private int wsPort;

	/** Reference to the device proxy. */
	private DeviceProxyInternalAPI dia = null;

	/** The comm type of this communications interface. */
	public static final String IFTYPE = "FLEXCOMM";

	/**
	 * Constructor for FlexcommInterface.
	 * Takes the name of the CIF.
	 * <p>
	 * Additionnal arguments are the devices we talk to, the RPC server class name,
	 * the web server, and the server port.
	 * @param name The name/ID string for this CIF.
	 * @param devices The devices controlled by this CIF.
	 * @param serverClassArg Canonical name of xmlrpc server class.
	 * @param ws Web server instance.
	 * @param wsPort Server port.
	 */
	public FlexcommInterface(String name, Vector<VirtualDevice> devices, String serverClassArg, WebServer ws, int wsPort)
	{
		//Save static data.
		this.devices = devices;
		// These fields must be set before setupSubServers runs, because it reads all of them when
		// building one server per device.
		this.wsPort = wsPort;
		cifname = name;
		this.serverClassArg = serverClassArg;
		svr = ws;

		//Launch the sub-interfaces.
		setupSubServers();

		//Register the interface with the device proxy.
		DeviceProxyInternalAPI deviceProxy = (DeviceProxyInternalAPI)ServiceLocator.GetInstance()
				.GetService(DeviceProxyImpl.class.getName());
		// Registration comes after setupSubServers, so the proxy sees the sub-interfaces already
		// filled in. When no proxy is found, the servers created above are not shut down here.
		if (deviceProxy == null)
			// No device proxy running!
			throw new MissingResourceException("No DeviceProxy available in the system. Cannot register.", null, null);
		dia = deviceProxy;
		dia.registerCommInterface(this);

	}

	/** Shutdown this CIF */
	@Override
	public void shutdown() {

		try
		{
			// If unregistering through the stored reference throws, the proxy is looked up again
			// and unregistration is retried once. A second failure is only printed and logged, and
			// the sub-servers are still shut down below.
			dia.unregisterCommInterface(this);
		}
		catch (Exception e)
		{
			//Try again once.
			try
			{
				DeviceProxyInternalAPI deviceProxy = (DeviceProxyInternalAPI)ServiceLocator.GetInstance()
						.GetService(DeviceProxyImpl.class.getName());
				if (deviceProxy == null)
					// No device proxy running!
					throw new MissingResourceException("No DeviceProxy available in the system. Cannot register.", null, null);
				dia = deviceProxy;
				dia.unregisterCommInterface(this);
			}
			catch (Exception e1)
			{
				e1.printStackTrace();
				log.error(e1.getMessage(), e1);
			}
		}

		//Kill the sub-interfaces.
		shutdownSubServers();

	}

	/**
	 * Create sub-interfaces to each of the devices. This physical communication interface
	 * has access to all devices at once, so we create sub-interfaces that are one-to-one to
	 * the devices. This method uses reflection to instantiate objects of class serverClassName
	 * passing arguments to the constructor appropriately.
	 */
	private void setupSubServers() {

		//Initialize the RPC server vector.
		rpcservers = new Vector<XMLRPCServerBase>();

		//Instantiate servers for each device.
		boolean error = false;
		String errStr = "";
		StackTraceElement[] trace = null;
		try
		{

			//Get reference to the class named in serverClassArg.
			Class<? extends XMLRPCServerBase> serverClass = (Class<? extends XMLRPCServerBase>)Class.forName(serverClassArg);

			//Get reference to the correct constructor.
			Constructor<? extends XMLRPCServerBase> serverConstructor = serverClass.getConstructor(VirtualDevice.class, WebServer.class, String.class, String.class, int.class);

			//Iterate over the devices and spawn new RPC servers.
			for (VirtualDevice vd : devices) {

				//Spawn a server for this device.
				XMLRPCServerBase rpcserver = serverConstructor.newInstance(vd, svr, cifname, vd.getDeviceID(), wsPort);
				// If a later device fails, servers already created for earlier devices stay in the
				// list.
				rpcservers.add(rpcserver);

			}

		}
		catch (ClassNotFoundException e)
		{
			error = true;
			errStr = "serverClass: Class '" + serverClassArg + "' not found.";
			trace = e.getStackTrace();
		}
		catch (SecurityException e)
		{
			error = true;
			errStr = "serverClass: Insufficient permissions to execute constructor in class '" + serverClassArg + "'.";
			trace = e.getStackTrace();
		}
		catch (NoSuchMethodException e)
		{
			//No constructor with the requested signature.
			error = true;
			errStr = "serverClass: Class '" + serverClassArg + "' does not have a constructor(AbstractAccessAPI a, String interfaceName, String serverName).";
			trace = e.getStackTrace();
		}
		catch (InstantiationException e)
		{
			error = true;
			errStr = "serverClass: Class '" + serverClassArg + "' could not be instantiated.";
			trace = e.getStackTrace();
		}
		catch (IllegalAccessException e)
		{
			error = true;
			errStr = "serverClass: Insufficient permissions to execute constructor in class '" + serverClassArg + "'.";
			trace = e.getStackTrace();
		}
		catch (InvocationTargetException e)
		{
			String causeMsg = "unknown exception.";
			// The message comes from the cause of the target exception, two levels below e. If
			// that cause is null, "unknown exception." is kept.
			Throwable th = e.getTargetException().getCause();
			if (th != null)
				causeMsg = th.getMessage();
			error = true;
			errStr = "serverClass: Exception occurred in constructor of class '" + serverClassArg + "': " + causeMsg;
			trace = e.getStackTrace();
		}
		catch (Exception e)
		{
			error = true;
			errStr = "serverClass: " + e.getMessage() + ".";
			trace = e.getStackTrace();
		}

		if (error) {
			Exception ex = new Exception(errStr);
			ex.setStackTrace(trace);
			log.error(errStr, ex);
		}

	}

	/**
	 * Kill the sub-interfaces.
	 */
	private void shutdownSubServers()
	{

		// For each created server, shut it down.
		for (XMLRPCServerBase svr : rpcservers) {
			// After shutdown the list is cleared, so the count methods return 0 and a repeated
			// shutdown does nothing.
			svr.shutdown();
		}

		// Reset the list.
		rpcservers.clear();

	}

	/** Return the name of this CIF. */
	@Override
	public String getCIFName(){ return cifname; }

	/** Return number of subinterfaces this CIF has. */
	@Override
	public int getNumSubInterfaces() { return rpcservers.size(); }

	/** Return the name of the sub-interface at the specified position.
	 * Throws ArrayIndexOutOfBoundsException if the sub-interface does not exist. */
	public String getSubInterface(int index){ return rpcservers.elementAt(index).getCanonicalName(); }

	@Override
	public AbstractCommSubInterface[] getSubInterfaces() {
		// The array is sized to the list, so toArray fills and returns this same array.
		AbstractCommSubInterface[] rv = new AbstractCommSubInterface[rpcservers.size()];
		rv = rpcservers.toArray(rv);
		return rv;
	}

	/** Return the type of the communcations interface. */
	@Override
	public String getCIFType(){ return IFTYPE; }

	/** Return DER subtypes supported by this interface; none are reported. */
	@Override
	public String[] getVDSubtypes() {
		// Returns null rather than an empty array.
		return null;
	}

	/** Return the type of virtual devices this CIF manages. */
	@Override
	public String getVDType() {
		String rv = null;
		// The type comes from the first device only. Null is returned when the device list is null
		// or empty.
		if ( (devices != null) && (devices.size() != 0) ) {
			VirtualDevice vd = devices.elementAt(0);
			return vd.getDeviceType();
		}
		return rv;
	}

	/** Get number of subinterfaces to a particular device.
	 * @param vd Device for which to get the count. */
	@Override
	public int getNumSubInterfaces(VirtualDevice vd) {
		int rv = 0;
		for (int i = 0; i < rpcservers.size(); i++) {
			// Counts servers named after this device. With one server per device, the result is 0
			// or 1.
			if ( rpcservers.elementAt(i).getName().equals(vd.getDeviceID()) )
				rv++;
		}
		return rv;
	}

	/** Get sub-interfaces assigned to a particular device.
	 * @param vd Device for which to get the sub-interfaces. */
	@Override
	public AbstractCommSubInterface[] getSubInterfaces(VirtualDevice vd) {
		Vector<AbstractCommSubInterface> rv = new Vector<AbstractCommSubInterface>();
		for (int i = 0; i < rpcservers.size(); i++) {
			if ( rpcservers.elementAt(i).getName().equals(vd.getDeviceID()) )
				rv.add(rpcservers.elementAt(i));
		}
		AbstractCommSubInterface[] ra = new AbstractCommSubInterface[rv.size()];
		return rv.toArray(ra);
	}

}
