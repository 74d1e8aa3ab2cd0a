package zallaro.syslab.comm.typebased.interfaces;

/**
 * This interface defines internal functions for the RegionalSmartBuilding type.
 *
 */
public interface SmartBuildingInternal extends SmartBuilding {
	
	/**
	 * Registers the given poll server callback object with the smart building type,
	 * to enable receiving connectivity status events.
	 * @param callbackobj
	 * @throws Exception
	 */
	public void subscribeToBuilding(SmartBuildingPollServerInterface callbackobj) throws Exception;
	
	/**
	 * Issues a heartbeat to determine if the device is still responsive.
	 * @return true if the service is still responsive, otherwise false.
	 * @throws Exception
	 */
	public boolean issueHeartBeat() throws Exception;

}
