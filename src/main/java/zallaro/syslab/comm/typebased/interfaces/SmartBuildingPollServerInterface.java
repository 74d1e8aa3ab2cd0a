package zallaro.syslab.comm.typebased.interfaces;

import java.rmi.Remote;

import zallaro.syslab.model.CompositeMeasurement;

/**
 * The callback object interface used by SmartBuilding clients to receive connectivity state change events.
 *
 */
public interface SmartBuildingPollServerInterface  extends Remote {

	/**
	 * The method that receives device state events from SmartBuilding type and transmits them to its clients.
	 * @param eventname
	 * @param eventvalue
	 * @throws Exception
	 */
	public void deviceEvent(String eventname, CompositeMeasurement eventvalue) throws Exception;
	
	/**
	 * A heartbeat function used by local monitors to detect failing remote devices.
	 * @return true if server is still active, otherwise false.
	 * @throws Exception
	 */
	public boolean issueHeartBeat() throws Exception;
	
}
