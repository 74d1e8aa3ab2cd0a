/*
 * Builds, by reflection, one communication sub-interface per virtual device from a configured
 * class name, then registers itself with the device proxy found through the service locator.
 * Sub-interfaces are created before registration, so the proxy never sees this interface without
 * them. Queries for a device select the sub-interfaces whose name equals the device's ID. Shutdown
 * unregisters from the proxy, then shuts down and drops every sub-interface, so counts read zero
 * afterwards.
 */
package zallaro.syslab.comm.typebased;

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
import zallaro.syslab.hw.virtualdevice.VirtualDevice;
import zallaro.syslab.platform.serviceLocator.ServiceLocator;

/**
 * Handles RMI communication with comm subinterfaces that provide communication to the actual device.
 */
public class TypeBasedRMICommInterface implements AbstractCommInterface
{
	private static final Logger log = LogManager.getLogger(TypeBasedRMICommInterface.class);
	
	private Vector<AbstractCommSubInterface> commServers;
	private Vector<VirtualDevice> devices;
	private String 	cifname;
	private String	serverClassArg;
	private int		bindPort;
	/**
	 * Proxy handle kept from construction; shutdown looks it up again if using it fails.
	 */
	private DeviceProxyInternalAPI dia = null;

	/**
	 * Shared by all instances; returned by getCIFType.
	 */
	private static String cifType = "RMI-TYPE";
	
	public TypeBasedRMICommInterface(
			String name, 
			Vector<VirtualDevice> myDevices,
			String serverClassArg, 
			int bindPort){
		this.devices = myDevices;
		this.cifname = name;
		this.serverClassArg = serverClassArg;
		this.bindPort = bindPort;
		
		setupSubServers();
		
		//Registering with the DeviceProxy
		DeviceProxyInternalAPI deviceProxy = (DeviceProxyInternalAPI)ServiceLocator.GetInstance().
																GetService(DeviceProxyImpl.class.getName());
		// Failing here throws after the sub-interfaces already exist.
		if (deviceProxy == null) {
			throw new MissingResourceException("No DeviceProxy available in the system. Cannot register.", null, null);
		}
		this.dia = deviceProxy;
		dia.registerCommInterface(this);
	}
	
	@Override
	public void shutdown(){
		//Unregister from the DeviceProxy
		try{
			dia.unregisterCommInterface(this);
		}catch(Exception e){
			// On any exception the proxy is looked up again and unregistration is retried once. A
			// second failure is only logged, and sub-interface shutdown still follows.
			try{
				DeviceProxyInternalAPI deviceProxy = (DeviceProxyInternalAPI)ServiceLocator.GetInstance().
																		GetService(DeviceProxyImpl.class.getName());
				if (deviceProxy == null) throw new MissingResourceException("No DeviceProxy available in the system. Cannot register.", null, null);
				dia = deviceProxy;
				dia.unregisterCommInterface(this);
			}catch(Exception ex){
				ex.printStackTrace();
				log.error(ex.getMessage(), ex);
			}
		}
		
		//Shutdown the sub-interfaces
		shutdownSubServers();
	}
	
	/**
	 * Creates one sub-interface per device, using the constructor
	 * (VirtualDevice, String, String, int) of the configured server class.
	 */
	@SuppressWarnings("unchecked")
	private void setupSubServers(){
		commServers = new Vector<>();
		try {
			Class<? extends AbstractCommSubInterface> serverClass = (Class<? extends AbstractCommSubInterface>)Class.forName(serverClassArg);
			// Each sub-interface receives the device, this interface's name, the device ID as its
			// own name, and the shared bind port.
			Constructor<? extends AbstractCommSubInterface> serverConstructor = serverClass.getConstructor(VirtualDevice.class,String.class,String.class,int.class);

//			Creating one server per device
			for (VirtualDevice vd : devices){
				AbstractCommSubInterface asa = serverConstructor.newInstance(vd,this.cifname,vd.getDeviceID(), bindPort);
				commServers.add(asa);
			}
		}catch (ClassNotFoundException e) {
			String errStr = "serverClass: Class '" + serverClassArg + "' not found.";
			throw new IllegalArgumentException(errStr,e);
		} catch (SecurityException e) {
			String errStr = "serverClass: Insufficient permissions to execute constructor in class '" + serverClassArg + "'.";
			throw new IllegalArgumentException(errStr,e);
		} catch (NoSuchMethodException e) {
			String errStr = "serverClass: Class '" + serverClassArg + "' does not have a constructor(AbstractAccessAPI a, String interfaceName, String serverName).";
			throw new IllegalArgumentException(errStr,e);
		} catch (InstantiationException e) {
			String errStr = "serverClass: Class '" + serverClassArg + "' could not be instantiated.";
			throw new IllegalArgumentException(errStr,e);
		} catch (IllegalAccessException e) {
			String errStr = "serverClass: Insufficient permissions to execute constructor in class '" + serverClassArg + "'.";
			throw new IllegalArgumentException(errStr,e);
		} catch (InvocationTargetException e) {
			// Reports the cause of the constructor's exception, falling back to "unknown
			// exception." when that exception has no cause.
			String causeMsg = "unknown exception.";
			Throwable th = e.getTargetException().getCause();
			if(th!= null){
				causeMsg = th.getMessage();
			}
			String errStr = "serverClass: Exception occurred in constructor of class '" + serverClassArg + "': "+causeMsg;
			throw new IllegalArgumentException(errStr,e);
		}		
	}
	

	@Override
	public String getCIFName() {
		return this.cifname;
	}

	@Override
	public int getNumSubInterfaces() {
		return commServers.size();
	}
	
	public String getSubInterface(int index) {
		// Throws if index is outside 0 to size-1.
		return commServers.elementAt(index).getCanonicalName();
	}
	
	@Override
	public AbstractCommSubInterface[] getSubInterfaces() {
		AbstractCommSubInterface[] rv = new AbstractCommSubInterface[commServers.size()];
		// Returns a fresh array, so reassigning its entries does not touch the internal vector.
		rv = commServers.toArray(rv);
		return rv;
	}


	@Override
	public String getCIFType() {
		return cifType;
	}

	@Override
	public String[] getVDSubtypes() {
		// No subtypes are reported.
		return null;
	}

	@Override
	public String getVDType() {
		// Takes the type of the first device only; null when there are no devices.
		if(devices!=null && devices.size()!=0){
			return devices.elementAt(0).getDeviceType();
		}
		return null;
	}

	@Override
	public int getNumSubInterfaces(VirtualDevice vd) {
		int rv = 0;
		// With sub-interfaces named d1, d2, d1 and a device d1, this counts 2.
		for(int i = 0;i<commServers.size();i++){
			if(commServers.elementAt(i).getName().equals(vd.getDeviceID())){
				rv++;
			}
		}
		return rv;
	}
	
	@Override
	public AbstractCommSubInterface[] getSubInterfaces(VirtualDevice vd) {
		// Same matching as the count method, so the array length equals that count.
		Vector<AbstractCommSubInterface> rv = new Vector<>();
		for(int i = 0;i<commServers.size();i++){
			if(commServers.elementAt(i).getName().equals(vd.getDeviceID())){
				rv.add(commServers.elementAt(i));
			}
		}
		AbstractCommSubInterface[] ra = new AbstractCommSubInterface[rv.size()];
		return rv.toArray(ra);
	}

	
	private void shutdownSubServers(){
    	//Shutdown all servers
    	for(AbstractCommSubInterface svr:commServers){
    		svr.shutdown();
    	}
    	// An exception from any shutdown call stops the loop before this clear.
    	commServers.clear();
    }
}
