package zallaro.syslab.hw.virtualdevice.roleInterfaces;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.devices.CostFunction;
import zallaro.syslab.model.devices.Timetable;

/**
 * Role for a load whose consumption can be deferred, by a single deferral value or by a timetable.
 */
public interface DeferrableLoadRole {
    /**
     * Subtype tag for this role; must stay identical to the string matched elsewhere.
     */
    public static final String SUBTYPE_DEFERRABLELOAD = "DeferrableLoad";

    /**
     * The rated capacity and the two response times are plain doubles, unlike the live values,
     * which come as CompositeMeasurement.
     */
    public CommonDeviceConfig getNodeConfiguration();
    
    /**
     * Get the present capacity rating
     * @return the present capacity rating of the deferrable load
     */
    public double getRatedCapacity();
    
    /**
     * Get the upwards response time
     * @return the time between deferral release commands and when the load starts operating
     */
    public double getUpwardsResponseTime();
    
    /**
     * Get the downwards response time
     * @return the time between deferral increase commands and when the load stops operation
     */
    public double getDownwardsResponseTime();
    
    /**
     * Get the present deferrable load capacity
     * @return the present deferrable load capacity
     */
    public CompositeMeasurement getPresentCapacity();

    /**
     * Get the present load deferral
     * @return the present deferred load
     */
    public CompositeMeasurement getPresentDeferral();
    
    /**
     * Get the load timetable prior to deferral
     * @return the power usage timetable
     */
    public Timetable getUndeferredLoad();
    
    /**
     * Get the present deferring potential graph
     * @return the present deferring potential graph
     */
    public Timetable getDeferringPotential();
    
    /**
     * Get the present deferring price
     * @return the present deferring price
     */
    public CostFunction getDeferringPrice();
    
    /**
     * Set a deferral timetable
     * @param timetable the timetable to be followed
     */
    public void setDeferringTimetable(Timetable timetable);
    
    /**
     * Set the load deferral
     * @param deferral the deferral to be set
     */
    public void setDeferral(double deferral);
}
