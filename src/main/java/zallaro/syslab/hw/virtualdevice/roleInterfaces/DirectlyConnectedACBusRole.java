package zallaro.syslab.hw.virtualdevice.roleInterfaces;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeBoolean;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.iec61850.DELV;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;

/**
 * Role for an AC bus joined to the rest of the grid through a grid breaker that it may synchronize
 * and switch.
 */
public interface DirectlyConnectedACBusRole {
    /**
     * Subtype tag for this role; must stay identical to the string matched elsewhere.
     */
    public static final String SUBTYPE_DIRECTLYCONNECTEDACBUS = "DirectlyConnectedACBus";
    
    /**
     * The difference getters compare this bus with the grid, and isSynchronized tells whether
     * closing the grid breaker is allowed. Callers should check it before closeGridBreaker.
     */
    public CommonDeviceConfig getNodeConfiguration();
    
    /**
     * Get the (at any time unique) name of the grid breaker connecting the bus to the rest of the grid
     * @return the name of the grid breaker
     */
    public String getGridBreakerName();
    
    /**
     * Get the logical name plate information of the grid breaker
     * @return the logical name plate information of the breaker
     */
    public LNPL getGridBreakerLogicalNameplate();
    
    /**
     * Get the physical name plate information of the grid breaker
     * @return the physical name plate information of the breaker
     */
    public PNPL getGridBreakerPhysicalNameplate();
    
    /**
     * Get the health information of the grid breaker
     * @return the health information of the breaker
     */
    public HLTH getGridBreakerHealth();
    
    /**
     * Check if this bus can be synchronized with its surrounding grid
     * @return true if the bus can be synchronized with its surrounding grid, otherwise false
     */
    public boolean canSynchronize();
    
    /**
     * Get the measured bus frequency
     * @return the present AC frequency of the bus
     */
    public CompositeMeasurement getBusFrequency();
    
    /**
     * Get the measured bus voltage angle
     * @return the present AC voltage angle of the bus
     */
    public CompositeMeasurement getBusAngle();
    
    /**
     * Get the measured bus voltages (magnitude and phase)
     * @return the present AC voltages of the bus
     */
    public DELV getBusVoltages();
    
    /**
     * Get the angular difference between present bus and present grid
     * @return the present difference between the angle of the bus and the angle of the grid
     */
    public CompositeMeasurement getAngularDifference();
    
    /**
     * Get the frequency difference between present bus and present grid
     * @return the present difference between the frequency of the bus and the frequency of the grid
     */
    public CompositeMeasurement getFrequencyDifference();

    /**
     * Get the voltage magnitude difference between present bus and present grid
     * @return the difference between the AC voltage magnitude of the bus and the magnitude of the grid
     */
    public CompositeMeasurement getVoltageDifference();

    /**
     * Check if the bus-to-grid connection is closed
     * @return true if the grid breaker is closed, false otherwise
     */
    public CompositeBoolean isGridBreakerClosed();

    /**
     * Check if the bus is synchronized with the grid and thus if closing the grid breaker is possible
     * @return true if the bus is synchronized with the grid, otherwise false
     */
    public CompositeBoolean isSynchronized();

    /**
     * Command one or more grid breakers to open
     * @return the number of breakers which has accepted the open command (typically 0 or 1, but considering f.ex. dual-breaker systems and systems already being opened or closed may give other values than 0/1)
     */
    public int openGridBreaker();
    
    /**
     * Command one or more grid breakers to close
     * @return the number of breakers which has accepted the close command (typically 0 or 1, but considering f.ex. dual-breaker systems and systems already being opened or closed may give other values than 0/1)
     */
    public int closeGridBreaker();
}
