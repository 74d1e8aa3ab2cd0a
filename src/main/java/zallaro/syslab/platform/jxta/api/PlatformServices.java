package zallaro.syslab.platform.jxta.api;

import java.io.IOException;
import java.net.MulticastSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Map;
import java.util.Set;

/** Provides services required for platform service operations. */
public interface PlatformServices {
	/** Get the platform identifier string used on this node. */
	public String getId();
	/** Get node name */
	public String getName();
	
	/** Get platform connection socket. */
	public ServerSocket getServerSocket();
	/** Connect to a socket. */
	public Socket connect(String peerIdentifier, int timeout, boolean optimize) throws IOException;
	/** Connect to a socket. */
	public Socket connect(SocketAddress addr, int timeout, boolean optimize) throws IOException;
	
	/** Join group */
	public void joinGroup(String name) throws IOException;
	/** Leave group */
	public void leaveGroup(String name) throws IOException;
	/** Get all groups */
	public Map<String, ? extends Set<String>> getGroups();
	/** Add a group change listener. */
	public void addGroupChangeListener(GroupChangeListener listener);
	/** Remove a group change listener. */
	public void removeGroupChangeListener(GroupChangeListener listener);
	/** Get multicast link for a group.*/
	public MulticastSocket getMulticastSocket(String group);
	
	/** Start the platform services. */
	public void start() throws Exception;
	/** Stop the platform services. */
	public void stop() throws Exception;
	
	/** Change default interval between heartbeats. */
	public long getHeartbeatInterval();
	/**
	 * Sets the default period between heartbeats sent by this node.
	 */
	public void setHeartbeatInterval(long heartbeatInterval);
	
	/** Change default alive time for nodes. */
	public long getAliveTime();
	/**
	 * Sets how long a node counts as alive after it was last seen.
	 */
	public void setAliveTime(long aliveTime);
	
	/** Get all nodes seen since the given time. */
	public DiscoveredNode[] getAllNodesSeenSince(long time);
	/** Add discovery listener. */
	public void addDiscoveryListener(DiscoveryListener listener);
	/** Remove discovery listener. */
	public void removeDiscoveryListener(DiscoveryListener listener);
}
