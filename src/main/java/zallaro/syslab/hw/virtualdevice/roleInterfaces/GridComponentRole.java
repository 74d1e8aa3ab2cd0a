package zallaro.syslab.hw.virtualdevice.roleInterfaces;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.iec61850.ALRM;
import zallaro.syslab.model.iec61850.EVNT;
import zallaro.syslab.model.iec61850.GPSL;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;
import zallaro.syslab.model.iec61850.TSTP;

/**
 * Base role for any grid component, giving its identity, location, health, events and alarms.
 */
public interface GridComponentRole {
    /**
     * Subtype tag for this role; must stay identical to the string matched elsewhere.
     */
    public static final String SUBTYPE_GRIDCOMPONENT = "GridComponent";

    /**
     * In the event and alarm queries, a null timestamp means no time filter, so every stored entry
     * is returned. The acknowledge methods return how many alarms they acknowledged.
     */
    public CommonDeviceConfig getNodeConfiguration();
    
    /**
     * Get the (at any time unique) name of the component
     * @return the name of the grid component
     */
    public String getComponentName();
    
    /**
     * Get the logical name plate information of the component
     * @return the logical name plate information of the component
     */
    public LNPL getComponentLogicalNameplate();
    
    /**
     * Get the physical name plate information of the component
     * @return the physical name plate information of the component
     */
    public PNPL getComponentPhysicalNameplate();
    
    /**
     * Get the list of tags attached to this device
     * @return the list of tags
     */
    public String[] getTagList();
    
    /**
     * Get the GPS location of this component
     * @return the location of this component
     */
    public GPSL getGPSLocation();
    
    /**
     * Get the health information of the component
     * @return the health information of the component
     */
    public HLTH getComponentHealth();
    
    /**
     * Get the number of stored events for this device
     * @return the number of stored events for this device
     */
    public int getNumberOfEvents();
    
    /**
     * Get the stored events for this device. If timestamp is null, all events are given.
     * @param timestamp only get value changes after specified timestamp. If null, all values are returned
     * @return a list of events
     */
    public EVNT[] getEvents(TSTP timestamp);
    
    /**
     * Get the number of stored alarms (both acknowledged and unacknowledged) for this device
     * @return the number of stored alarms for this device
     */
    public int getNumberOfAlarms();
    
    /**
     * Get the number of stored unacknowledged alarms for this device
     * @return the number of stored unacknowledged alarms for this device
     */
    public int getNumberOfUnacknowledgedAlarms();
    
    /**
     * Get the stored alarms (both acknowledged and unacknowledged) for this device. If timestamp is null, all alarms are given.
     * @param timestamp only get alarms that have occurred after specified timestamp. If null, all alarms are returned
     * @return a list of alarms
     */
    public ALRM[] getAlarms(TSTP timestamp);
    
    /**
     * Get the stored unacknowledged alarms for this device. If timestamp is null, all unacknowledged alarms are given.
     * @param timestamp only get alarms that have occurred after specified timestamp. If null, all unacknowledged alarms are returned
     * @return a list of unacknowledged alarms
     */
    public ALRM[] getUnacknowledgedAlarms(TSTP timestamp);
    
    /**
     * Command the device to acknowledge an alarm
     * @param alarm the alarm to be acknowledged
     * @return the number of alarms acknowledged
     */
    public int acknowledgeAlarm(ALRM alarm);

    /**
     * Acknowledge all alarms
     * @return number of alarms acknowledged
     */
    public int acknowledgeAllAlarms();
}
