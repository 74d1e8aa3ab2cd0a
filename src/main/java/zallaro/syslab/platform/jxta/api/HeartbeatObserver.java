package zallaro.syslab.platform.jxta.api;

/** Get notified when 'heartbeats' are received. */
public interface HeartbeatObserver {
	/**
	 * Called for each heartbeat that arrives.
	 */
	public void notifyReceived(Heartbeat m);
}
