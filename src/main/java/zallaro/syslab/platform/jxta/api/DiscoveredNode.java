package zallaro.syslab.platform.jxta.api;

/**
 * A node found by discovery, as handed to DiscoveryListener.
 */
public interface DiscoveredNode {
	/** The host id used by the underlying system. */
	public String getHostId();
	/** Get the time the node was last seen. */
	public long getLastSeenTimestamp();
	/** Get a human readable name of the node. */
	public String getName();
}
