/*
 * Keeps one process-wide registry of message bus applications keyed by application name. register
 * and unregister check that a name maps to the same application, by equals, that is being added or
 * removed, and throw IllegalArgumentException on conflicts.
 */
package zallaro.syslab.platform.mbus;

import java.util.Hashtable;

public class PlatformMessageBus {
	private final static PlatformMessageBus singleton = new PlatformMessageBus();
	private Hashtable<String, MbusApplication> apps;
	
	public static PlatformMessageBus getInstance() { return singleton; }
	
	
	private PlatformMessageBus(){
		apps = new Hashtable<String, MbusApplication>();
	}
	
	/**
	 * Register an application on the bus.
	 */
	public void register(MbusApplication m){
		String appName = m.getAppName();
		// Registering an equal application again under its name is a silent no-op.
		if(apps.containsKey(appName)){
			if(!apps.get(appName).equals(m))
				throw new IllegalArgumentException("Application name '" +
						appName + "' is already in use.");
		}else{
			apps.put(appName, m);
		}
	}
	
	/**
	 * Unregister an application on the bus.
	 */
	public void unregister(MbusApplication m){
		String appName = m.getAppName();
		if(apps.containsKey(appName)){
			if(apps.get(appName).equals(m)){
				apps.remove(m.getAppName());
			}else{
				throw new IllegalArgumentException("Application name '" +
						appName + "' belongs to a different application.");
			}
		}else{
			// Unregistering a name that was never registered fails rather than being ignored.
			throw new IllegalArgumentException("Application name '" + appName +
					"' is not registered with the message bus.");
		}
	}
}
