package zallaro.syslab.comm.rolebased;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.MissingResourceException;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.comm.proxy.AbstractCommInterface;
import zallaro.syslab.comm.proxy.AbstractCommSubInterface;
import zallaro.syslab.comm.proxy.DeviceProxyImpl;
import zallaro.syslab.comm.proxy.DeviceProxyInternalAPI;
import zallaro.syslab.comm.shared.RMIServerBase;
import zallaro.syslab.hw.virtualdevice.VirtualDevice;
import zallaro.syslab.platform.HostedAppRole;
import zallaro.syslab.platform.serviceLocator.ServiceLocator;
import zallaro.syslab.util.xml.XmlError;

/**
 * Class implementing the entire communication interface for the
 * the new role based interface model. The primary purpose is to tie the
 * different virtual devices to the subcomponents required to expose
 * services for each of the roles that they can fulfill. Fulfills both the
 * role of the AbstractCommInterface and the CommInterface Manager
 * 
 */
public class RoleBasedRMICommInterface implements AbstractCommInterface {

	/**
	 * the logger
	 */
	private final static Logger log =
			LogManager.getLogger(RoleBasedRMICommInterface.class);

	/**
	 * Collection of subcomponents registered in this CIF.
	 */
	private Vector<RMIServerBase> rmiservers;
	
	/**
	 * Collection of devices registered in this CIF.
	 */
	private Vector<VirtualDevice> devices;
	
	/**
	 * Name of this communication interface.
	 */
	private String cifname;
	
	
	/**
	 * Port number from which the servers are to serve.
	 */
	private int bindPort;
	
	
	/**
	 * Holds the virtual device proxy internal API, looked up as
	 * {@link DeviceProxyImpl}.
	 */
	private DeviceProxyInternalAPI dia=null;
	
	/**
	 * Errors met while setting up the servers; a failed role or device does not stop the others.
	 */
	private XmlError setupError = new XmlError();
	
	
	/**
	 * Interface type, constant RMI-ROLE
	 */
	public static final String IFTYPE = "RMI-ROLE";
	
	/**
	 * Constructor of the class that sets up the internal components of the 
	 * interface and initializes access to the device proxy interface.
	 * 
	 * @param ifName is the network interface or name as entered by the user
	 * @param myDevices set of device that we are serving from this interface
	 * @param roles is the internal view of the roles that we are to take on
	 * @param bindPort is the port number from which we are to serve
	 * 
	 */
	public RoleBasedRMICommInterface(String ifName, Vector<VirtualDevice> myDevices, 
									 Vector<HostedAppRole> roles, int bindPort) {
		// The device vector is kept as given, and later servers are built from its contents.
		this.devices=myDevices;
		this.cifname = ifName;
		this.bindPort = bindPort;

		//Instantiate the server classes
		setupSubServers(roles);		
		DeviceProxyInternalAPI deviceProxy =
				(DeviceProxyInternalAPI)ServiceLocator.GetInstance().
							GetService(DeviceProxyImpl.class.getName());
		if(deviceProxy!= null) {
			dia=deviceProxy;
			this.dia.registerCommInterface(this);
		} else {
			// At this point the sub servers have already been constructed.
			throw new MissingResourceException("No DeviceProxy available in the system. " +
					"Cannot register.", null, null);
		}
	}
	
	/**
	 * Parses all the information about the roles ({@link HostedAppRole}) and
	 * creates a server instance of the role's server class for every device.
	 * Failures are recorded in {@link #getSetupError()} but do not stop the
	 * remaining roles and devices.
	 * 
	 */
	private void setupSubServers(Vector<HostedAppRole> roleParse) {
		// This is replaced, not cleared, so calling it again drops any earlier server list.
		this.rmiservers	= new Vector<RMIServerBase>();

		//iterate over all the applicable roles
		for(HostedAppRole aen: roleParse) {
			System.out.println(aen.getName());
			try {
				@SuppressWarnings("unchecked")
				Class<? extends RMIServerBase> serverClass =
				(Class<? extends RMIServerBase>)Class.forName(aen.getServerClass());
				// Every server class must declare a public constructor taking (VirtualDevice,
				// String, String, int).
				Constructor<? extends RMIServerBase> serverConstructor =
						serverClass.getConstructor(VirtualDevice.class, 
								String.class, String.class, int.class);
				//for all the roles we have to register, create a separate
				//server instance for every device
				for(VirtualDevice vd: this.devices) {
					// There is one server per role and device, all on the same bind port. For
					// example, 3 roles and 2 devices give 6 servers, and the device ID becomes the
					// server name. A device that fails, e.g. one without the role, gets no
					// server for this role; the other devices still do.
					try {
						RMIServerBase asa =  
								serverConstructor.newInstance(
									vd,
									this.cifname,
									vd.getDeviceID(),
									this.bindPort);
						this.rmiservers.add(asa);
					} catch (InvocationTargetException e) {
						setupError.setError("serverClass: Exception occurred in constructor of " +
									"class '"+aen.getServerClass()+"' for device '" +
									vd.getDeviceID()+"': " + e.getTargetException().getMessage(), e);
					}
				}
			} catch (ClassNotFoundException e) {
				setupError.setError("serverClass: Class '"+aen.getServerClass()+"' not found.", e);
			} catch (SecurityException e) {
				setupError.setError("serverClass: Insufficient permissions to execute " +
							"constructor in class '"+aen.getServerClass()+"'.", e);
			} catch (NoSuchMethodException e) {
				setupError.setError("serverClass: Class '"+aen.getServerClass()+"' does " +
							"not have a constructor(AbstractAccessAPI a, String " +
							"interfaceName, String serverName).", e);
			} catch (InstantiationException e) {
				setupError.setError("serverClass: Class '"+aen.getServerClass()+"' " +
							"could not be instantiated.", e);
			} catch (IllegalAccessException e) {
				setupError.setError("serverClass: Insufficient permissions to execute " +
							"constructor in class '"+aen.getServerClass()+"'.", e);
			} catch (Exception e) {
				setupError.setError("serverClass: " + e.getMessage() + ".", e);
			}
		}
	}
	
	/**
	 * Shuts down all of the components of the proxy class, that is all the 
	 * subcomponents.
	 * 
	 */
	private void shutdownSubServers(){
		
		//shut down all the individual servers
		for(RMIServerBase svr:this.rmiservers) {
			svr.shutdown();
		}
		
		//Remove all servers
		this.rmiservers.clear();
		
	}
	
	/**
	 * This method shuts down the entire interface, that is 
	 * it unregisters it with the device proxy interface and 
	 * removes all the subservers
	 */
	@Override
	public void shutdown() {
		
		// Unregistering is tried first with the cached proxy. On any failure, the proxy is looked
		// up again and unregistering is tried once more. Errors from that retry are only logged,
		// and the sub servers are shut down in every case.
		try {
			dia.unregisterCommInterface(this);
		} catch (Exception e) {
			try {
				DeviceProxyInternalAPI dp =
					        (DeviceProxyInternalAPI)ServiceLocator.GetInstance().
							GetService(DeviceProxyImpl.class.getName());
				if(dp!= null) {
					dia=dp;
					this.dia.unregisterCommInterface(this);
				} else {
					throw new MissingResourceException("No DeviceProxy available in the system. " +
							"Cannot register.", null, null);
				}
			} catch (Exception e2) {
				e2.printStackTrace();
				log.error(e2.getMessage(),e2);
			}
		}
		
		this.shutdownSubServers();
		
	}

	/**
	 * Returns the name of this communication interface.
	 */
	@Override
	public String getCIFName() {
		return this.cifname;
	}

	/**
	 * Returns the errors met while setting up the servers of the roles.
	 */
	public XmlError getSetupError() {
		return this.setupError;
	}

	/**
	 * Returns the number of subinterfaces available in this interface.
	 * Typically called from the ManagedProxy that is to retrieve the available 
	 * subcomponents.
	 */
	@Override
	public int getNumSubInterfaces() {
		return this.rmiservers.size();
	}

	/**
	 * Returns the name of a particular subcomponent.
	 * Typically called from the ManagedProxy that is to retrieve the available 
	 * subcomponents.
	 */
	public String getSubInterface(int index) {
		// The index must be in range 0 to getNumSubInterfaces() - 1, otherwise Vector.elementAt
		// throws.
		return (this.rmiservers.elementAt(index)).getCanonicalName();
	}

	/**
	 * Returns all subcomponents of this communication interface.
	 */
	@Override
	public AbstractCommSubInterface[] getSubInterfaces() {
		// The servers come out grouped by role, then by device, in the order they were set up.
		AbstractCommSubInterface[] rv = new AbstractCommSubInterface[rmiservers.size()];
		rv = rmiservers.toArray(rv);
		return rv;
	}

	/**
	 * Always returns RoleBasedRMICommInterface.IFTYPE
	 */
	@Override
	public String getCIFType() {
		return IFTYPE;
	}

	/**
	 * Returns null, since no sub component types are allowed for this type
	 * of interfaces
	 */
	@Override
	public String[] getVDSubtypes() {
		//No sub types allowed for these interfaces
		return null;
	}

	/**
	 * This method makes no sense for this interface, since we allow multiple
	 * virtual devices on one interface, so we simply return the type of the 
	 * first vd.
	 */
	@Override
	public String getVDType() {		
		// Returns null when there are no devices.
		if((devices != null) && (this.devices.size() != 0)){
			return this.devices.elementAt(0).getDeviceType();
		} else {
			return null;
		}
		
	}

	/**
	 * Returns the number of subcomponents associated with a particular device
	 * registered in this interface.
	 * Typically called from the ManagedProxy that is to 
	 * retrieve the available subcomponents.
	 */
	@Override
	public int getNumSubInterfaces(VirtualDevice vd) {
		int rv = 0;
		for(int i=0;i<rmiservers.size(); i++) {
			// A server belongs to a device when its name equals the device ID, so the count equals
			// the number of roles built for that device.
			if(rmiservers.elementAt(i).getName().equals(vd.getDeviceID())) {
				rv++;
			}
		}
		return rv;
	}

	/**
	 * Returns an array of all the subcomponents of a particular device
	 * registered in this CIF.
	 * Typically called from the ManagedProxy that is to retrieve the 
	 * available subcomponents.
	 */
	@Override
	public AbstractCommSubInterface[] getSubInterfaces(VirtualDevice vd) {
		// Matching uses the same rule as getNumSubInterfaces(vd), so the array length equals that
		// count.
		Vector<AbstractCommSubInterface> rv2 = new Vector<AbstractCommSubInterface>();
		for(int i=0;i<rmiservers.size(); i++) {
			if(rmiservers.elementAt(i).getName().equals(vd.getDeviceID())) {
				rv2.add(rmiservers.elementAt(i));
			}
		}
		
		AbstractCommSubInterface[] ra = new AbstractCommSubInterface[rv2.size()];

		return rv2.toArray(ra);
	}

}
