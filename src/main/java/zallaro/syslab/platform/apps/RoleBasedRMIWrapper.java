package zallaro.syslab.platform.apps;

import java.util.Vector;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import zallaro.syslab.comm.rolebased.RoleBasedRMICommInterface;
import zallaro.syslab.hw.virtualdevice.VirtualDevice;
import zallaro.syslab.platform.HostedApp;
import zallaro.syslab.platform.HostedAppRole;
import zallaro.syslab.platform.serviceLocator.ServiceLocator;
import zallaro.syslab.util.xml.XmlError;
import zallaro.syslab.util.xml.XmlHelper;

/**
 * Wraps an existing role-based RMI communication server to be run from the HostedApps application.
 * 
 */
@XmlRootElement(name = "roleBasedRMI")
public class RoleBasedRMIWrapper extends HostedApp {
	
	private final static String accessClassPrefix = "zallaro.syslab.hw.virtualdevice.";
	private final static String rolesServerClassPrefix = "zallaro.syslab.comm.rolebased.rmi.";
	
	{ runLevel = 500; }
	
	/**
	 * Allows to specify which type of virtual devices should be published through this role based RMI interface. 
	 * Only access which inherit from this class name are set up. 
	 */
	private String accessClass;
	/**
	 * Identifier under which the role based RMI interface should be registered in the RMI nameserver.
	 */
	private String interfaceName;
	/**
	 * The port mapper to be run by that instance. 
	 */
	private int bindPort = 1099;
	/**
	 * This list contains the roles that this role based RMI interface instance should provide. 
	 */
	private Vector<HostedAppRole> roles;
	
	@Override
	protected void validateConfiguration(XmlError error) {
		XmlHelper.CheckPropertyFromXmlArgumentNotNull(getAccessClass(), "accessClass", error);
		XmlHelper.CheckPropertyFromXmlArgumentNotNull(getInterfaceName(), "interfaceName", error);
		// Unlike the type-based wrapper, bindPort uses the not-null range check here; it must lie
		// between 1024 and 65535, and the default is 1099.
		XmlHelper.CheckPropertyAndRangeFromXmlArgumentNotNull(getBindPort(), 1024, 65535, "bindPort", error);
	}
	
    @Override
	protected void setupAndStartApp(XmlError error) {
		// Devices are matched by the access class prefixed with the virtual device package, so
		// accessClass is a short class name relative to that package.
		Vector<VirtualDevice> myDevices = ServiceLocator.GetInstance().GetServicesInheritingFrom(accessClassPrefix+accessClass, VirtualDevice.class);
		// An empty device list is recorded as an error, but setup still goes on and the interface
		// is created with no devices.
		if(myDevices.size()==0) {
			error.setError("No virtual devices of type '"+accessClassPrefix+accessClass+"' found.");	
		}
		// Each role's server class is resolved against the role-based RMI package before the roles
		// are passed to the interface, so roles may give short names; getRoles() must not be null
		// here.
		for(HostedAppRole role:getRoles()) {
			role.setServerClass(tryClassNameWithPrefix(rolesServerClassPrefix, role.getServerClass()));
		}
		
		// The created interface is not stored, so this wrapper has no stopApp handle to shut it
		// down. Its setup errors (a bad role, a device without a role) become the app's error.
		RoleBasedRMICommInterface rci = new RoleBasedRMICommInterface(getInterfaceName(), myDevices, getRoles(), getBindPort());
		if (rci.getSetupError().getHasError())
			error.setError(rci.getSetupError().getErrorString());
	}
    
    @Override
    public void run() {
    	threadNameAppendix = getInterfaceName();
    	super.run();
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
	
	public Vector<HostedAppRole> getRoles() {
		return roles;
	}
	
	@XmlElement(name = "role")
	public void setRoles(Vector<HostedAppRole> roles) {
		this.roles = roles;
	}
}
