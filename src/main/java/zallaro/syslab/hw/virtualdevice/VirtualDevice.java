package zallaro.syslab.hw.virtualdevice;

import java.util.MissingResourceException;
import java.util.Objects;
import java.util.UUID;

import zallaro.syslab.comm.proxy.DeviceProxyImpl;
import zallaro.syslab.comm.proxy.DeviceProxyInternalAPI;
import zallaro.syslab.comm.shared.ConnectionSession;
import zallaro.syslab.comm.shared.FunctionNotSupportedException;
import zallaro.syslab.platform.accesscontrol.AccessControl;
import zallaro.syslab.platform.serviceLocator.ServiceLocator;

/**
 * This class should be implemented by all low level device drivers in order to
 * be integrated into the HAL.
 * 
 */
public abstract class VirtualDevice {

	/**
	 * Each thread holds its own session, so a login made on one thread is not visible to calls
	 * made on another thread.
	 */
	protected final ThreadLocal<ConnectionSession> session = new ThreadLocal<ConnectionSession>();

	/**
	 * Gets a unique identifier for this device (the GUID).
	 * @return hex String representation of the UUID for this device.  
	 */
	public abstract String getDeviceID();
	
	/**
	 * Gets the main device type of this device driver as a String.
	 * This value must be unique for the HAL.
	 */
	public abstract String getDeviceType();		
	
	/**
	 * Gets the device sub type of this device driver as a String.
	 * This value must be unique to the main type (but can be the same across multiple main types) and can be null.
	 */
	public abstract String getDeviceSubType();
	
	/**
	 * Starting the registration of the device through the DeviceProxy service.
	 * This implies that the service DeviceProxyImpl should already be running.
	 */
	public void registerVirtualDevice(VirtualDevice vd) {
		// The proxy is looked up by the class name of DeviceProxyImpl, then used through its
		// internal API.
		DeviceProxyInternalAPI deviceProxy = (DeviceProxyInternalAPI) ServiceLocator.GetInstance().GetService(DeviceProxyImpl.class.getName());

		// This runs before the null check below, so the device is already in the ServiceLocator
		// when the MissingResourceException is thrown.
		ServiceLocator.GetInstance().RegisterService(vd);

		if(deviceProxy == null) {
			throw new MissingResourceException("No DeviceProxy available in the system. Cannot register.",null,null);
		}

		deviceProxy.registerVirtualDevice(vd);
	}
	
	
	/**
	 * Simple authentication method based on AccessControl-service.
	 */
	public boolean authenticate(UUID sessionId, String userName, String userPassword) {
		//first time authentication : create session
		ConnectionSession session = new ConnectionSession(sessionId);
		// Every call replaces this thread's session, so a failed login also drops any user this
		// thread had authenticated before.
		this.session.set(session);
		
		// Without an access control app on the node there is nothing to authenticate against: refused
		AccessControl ac = AccessControl.instance();
		if(ac != null && ac.authenticate(userName, userPassword)) {
			this.session.get().setAuthenticatedUser(userName);
			return true;
		}
		
		return false;
	}
	
	/**
	 * Checks if functionality can be used
	 */	
	public boolean isAuthenticated(UUID sessionId){
		ConnectionSession s = session.get();
		// Objects.equals also matches two null ids; a different id, or no authenticate() on this
		// thread, gives false.
		if(s != null && Objects.equals(s.getSessionId(), sessionId))
			return s.getAuthenticatedUser()!= null;
		
		return false;
	}
	
	/**
	 * Cancels and expires the session
	 */
	public void logout(UUID sessionId){
		ConnectionSession s = session.get();
		// An id that does not match this thread's session leaves the session unchanged.
		if(s != null && Objects.equals(s.getSessionId(), sessionId))
			s.setAuthenticatedUser(null);			
	}
	
	/**
	 * Method to be called from any function that is on purpose not supported by the driver.
	 * @throws FunctionNotSupportedException
	 */
	protected void notSupported() throws FunctionNotSupportedException {
		// The exception needs no throws clause here, as the overrides in WindTurbineVirtualDevice
		// throw it undeclared.
		throw new FunctionNotSupportedException("Function not yet supported.");
	}
}
