package zallaro.syslab.control.demo.blackboarddmpc;

import java.net.Inet4Address;

/**
 * DMPCBlackboardEntry class. Holds the plan data posted by one client on the blackboard.
 * 
 */
public class DMPCBlackboardEntry {
	// Client identification string
	private String clientID;
	
	// Client address description
	private Inet4Address clientAddress;
	
	// Client open-management socket port number
	private int clientPort;
	
	// Time for last update performed
	private long lastUpdate;
	
	// Data
	private double[] planData;
	
	/** Constructor. */
	public DMPCBlackboardEntry(String clid, Inet4Address address, int port) {
		clientID = clid;
		clientAddress = address;
		clientPort = port;
		// -1 marks an entry that was never updated, so isOutdated returns true for it against any
		// non-negative time.
		lastUpdate = -1L;
	}
	
	/** Update entry. */
	public void update(double[] plan) {
		// The array is stored as given, not copied, so later changes to it by the caller show up
		// on the board.
		planData = plan;
		lastUpdate = System.currentTimeMillis();
	}
	
	/** Check if entry is outdated. */
	public boolean isOutdated(long time) {
		// The comparison is strict, so an entry updated exactly at the threshold time still counts
		// as current.
		if (time > lastUpdate) {
			return true;
		}
		return false;
	}
	
	/** 
	 * Get client identification string.
	 * 
	 * @return unique client string identifier.
	 */
	public String getClientID() {
		return clientID;
	}

	/** 
	 * Get client address.
	 * 
	 * @return client address.
	 */
	public Inet4Address getClientAddress() {
		return clientAddress;
	}

	/** 
	 * Get client port.
	 * 
	 * @return client port.
	 */
	public int getClientPort() {
		return clientPort;
	}

	/** 
	 * Get client data.
	 * 
	 * @return client data.
	 */
	public double[] getPlanData() {
		return planData;
	}
}
