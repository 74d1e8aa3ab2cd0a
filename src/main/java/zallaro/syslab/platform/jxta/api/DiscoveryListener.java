/*
 * Callback that receives each node discovery event.
 */
package zallaro.syslab.platform.jxta.api;

public interface DiscoveryListener {
	public void nodeStatusChanged(DiscoveryEvent event);
}
