package zallaro.syslab.platform.mbus;

/**
 * MbusApplication
 * 
 *
 * Application on the platform message bus
 * 
 */
public interface MbusApplication {
	
	/**
	 * The name of the application
	 */
	public String getAppName();
	/**
	 * The type of application
	 */
	public String getAppType();
	
	/**
	 * The sub-type of the application
	 */
	public String getAppSubType();
	
	/**
	 * Get the groups the application is a member of.
	 */
	public String[] getGroupMemberships();
	
	/**
	 * Send a message over the bus.
	 */
	public void sendMessage(MbusMessage m);
}
