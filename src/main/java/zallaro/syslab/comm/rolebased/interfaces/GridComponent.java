package zallaro.syslab.comm.rolebased.interfaces;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.iec61850.ALRM;
import zallaro.syslab.model.iec61850.EVNT;
import zallaro.syslab.model.iec61850.GPSL;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;
import zallaro.syslab.model.iec61850.TSTP;

/** Generic interface of all devices in a smart grid. This is the abstraction that
 * consumers, generators and all other less common device categories comply with.
 * 
 * This interface contains generic logging support, since all grid devices should
 * implement a private logging system to track their state. 
 * 
 */
public interface GridComponent {

	/**
	 * Every accessor may throw, so callers must handle a failure on any read, not just on
	 * commands.
	 */
	public CommonDeviceConfig getNodeConfiguration() throws Exception;
	public String getComponentName() throws Exception;
	public LNPL getComponentLogicalNameplate() throws Exception;
	public PNPL getComponentPhysicalNameplate() throws Exception;

	public String[] getTagList() throws Exception;
	public GPSL getGPSLocation() throws Exception;
	public HLTH getComponentHealth() throws Exception;
	
	/**
	 * Counts cover all events and alarms, while the array getters below filter by a start time.
	 */
	public int getNumberOfEvents() throws Exception;
	/**
	 * Returns only the events from the given UTC timestamp onward.
	 */
	public EVNT[] getEvents(TSTP sinceUTC) throws Exception;
	
        public int getNumberOfAlarms() throws Exception;
	public int getNumberOfUnacknowledgedAlarms() throws Exception;
	/**
	 * Filters alarms by the given UTC timestamp, as getEvents does.
	 */
	public ALRM[] getAlarms(TSTP sinceUTC) throws Exception;
	public ALRM[] getUnacknowledgedAlarms(TSTP sinceUTC) throws Exception;
	/**
	 * Commands report their outcome as an int result code rather than through the return of state.
	 */
	public int acknowledgeAlarm(ALRM toAck) throws Exception;
	public int acknowledgeAllAlarms() throws Exception;

}
