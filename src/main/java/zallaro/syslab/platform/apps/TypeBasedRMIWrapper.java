package zallaro.syslab.platform.apps;

import java.util.Vector;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import zallaro.syslab.comm.typebased.TypeBasedRMICommInterface;
import zallaro.syslab.hw.virtualdevice.VirtualDevice;
import zallaro.syslab.platform.HostedApp;
import zallaro.syslab.platform.serviceLocator.ServiceLocator;
import zallaro.syslab.util.xml.XmlError;
import zallaro.syslab.util.xml.XmlHelper;

/**
 * Wraps an existing type-based RMI communication server to be run from the HostedApps application.
 * 
 */
@XmlRootElement(name = "typeBasedRMI")
public class TypeBasedRMIWrapper extends HostedApp {
	
	private final static String serverClassPrefix = "zallaro.syslab.comm.typebased.rmi.";
	private final static String accessClassPrefix = "zallaro.syslab.hw.virtualdevice.";
	
	{ runLevel = 400; }
	
	/**
	 * Allows to specify which type of RMI interface for virtual devices should be installed here. 
	 */
	private String serverClass;
	/**
	 * Allows to specify which type of virtual devices should be published through this RMI interface. 
	 * Only access which inherit from this class name are set up. 
	 */
	private String accessClass;
	/**
	 * Identifier under which the RMI interface should be registered in the RMI nameserver.
	 */
	private String interfaceName;
	/**
	 * The port mapper to be run by that instance. 
	 */
	private int bindPort = 1099;
	
	private TypeBasedRMICommInterface tci = null;
	
	@Override
	protected void validateConfiguration(XmlError error) {
		XmlHelper.CheckPropertyFromXmlArgumentNotNull(getServerClass(), "serverClassName", error);
		XmlHelper.CheckPropertyFromXmlArgumentNotNull(getAccessClass(), "accessClassName", error);
		XmlHelper.CheckPropertyFromXmlArgumentNotNull(getInterfaceName(), "interfaceName", error);
		// Here bindPort is checked with the can-be-null variant, with the same range of 1024 to
		// 65535 and a default of 1099.
		XmlHelper.CheckPropertyAndRangeFromXmlArgumentCanBeNull(bindPort, 1024, 65535, "bindPort", error);
	}
	
    @Override
	protected void setupAndStartApp(XmlError error) {
		// accessClass is resolved under the virtual device package; an empty match is logged as an
		// error but the interface is still built.
		Vector<VirtualDevice> myDevices = ServiceLocator.GetInstance().GetServicesInheritingFrom(accessClassPrefix+accessClass, VirtualDevice.class);
		if(myDevices.size()==0) {
			error.setError("No virtual devices of type '"+accessClassPrefix+accessClass+"' found.");	
		}
		
		// The server class is resolved against the type-based RMI package, so a short name such as
		// one class in that package is enough.
		tci = new TypeBasedRMICommInterface(getInterfaceName(), myDevices, tryClassNameWithPrefix(serverClassPrefix, getServerClass()), bindPort);
	}
	
	@Override
	protected void stopApp(XmlError error) {
		// tci is only assigned in setupAndStartApp, so stopping before a successful setup throws a
		// NullPointerException.
		tci.shutdown();
	}
    
    @Override
    public void run() {
    	threadNameAppendix = getInterfaceName();
    	super.run();
    }
	
	public String getServerClass() {
		return serverClass;
	}
	
	@XmlAttribute
	public void setServerClass(String serverClass) {
		this.serverClass = serverClass;
	}
	
	public String getAccessClass() {
		return accessClass;
	}
	
	@XmlAttribute
	public void setAccessClass(String accessClass) {
		this.accessClass = accessClass;
	}
	
	public String getInterfaceName() {
		return interfaceName;
	}
	
	@XmlAttribute
	public void setInterfaceName(String interfaceName) {
		this.interfaceName = interfaceName;
	}
	
	public int getBindPort() {
		return bindPort;
	}
	
	@XmlAttribute
	public void setBindPort(int bindPort) {
		this.bindPort = bindPort;
	}
	
}
