package zallaro.syslab.comm.rolebased.interfaces;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.devices.CostFunction;
import zallaro.syslab.model.devices.Timetable;

/**
 * Interface defining a load that can be deferred in time.
 */
public interface DeferrableLoad {
	
	/**
	 * Get node configuration information for this device
	 * 
	 * @return deferrable load node configuration information
	 * @throws Exception 
	 */
	CommonDeviceConfig getNodeConfiguration() throws Exception;

	/**
	 * Returns the maximum defer-able load. [unit: kW]
	 *
	 * @return rated/maximum defer-able load [unit: kW]
	 * @throws Exception if the information is unavailable
	 */
	double getRatedCapacity() throws Exception;

	/**
	 * Returns the longest possible response time (that is, the longest possible
	 * time time a before an a change of defer-able load can be effective in one
	 * hour resolution). A negative response time indicates that the given adjustment is not available. For example, if
	 * the response time for an upward adjustment is -1 hour fault response time for the upward defer-able load upward
	 * defer-able is not applicable.
	 *
	 * @return longest possible time time in one hour resolution from the submission of an defer-able to changes of
	 * defer-able load is effective [unit: hours]
	 * @throws Exception if the information is unavailable
	 */
	double getUpwardsResponseTime() throws Exception;

	/**
	 * Returns the longest possible response time (that is, the longest possible
	 * time time a before an a change of defer-able load can be effective in one
	 * hour resolution). A negative response time indicates that the given adjustment is not available. For example, if
	 * the response time for an downward adjustment is -1 hour fault response time for the downward defer-able load
	 * downward defer-able is not applicable.
	 *
	 * @return longest possible time time in one hour resolution from the submission of an defer-able to changes of
	 * defer-able load is effective [unit: hours]
	 * @throws Exception if the information is unavailable
	 */
	double getDownwardsResponseTime() throws Exception;

	/**
	 * Power available for deferral
	 *
	 * @return the available defer-able load [unit: kW]
	 * @throws Exception if signal not available
	 */
	CompositeMeasurement getPresentCapacity() throws Exception;

	/**
	 * Deferred load relative to the baseline profile. A negative value means reduced load.
	 *
	 * @return the defer-able load [unit: kW]
	 * @throws Exception if signal not available
	 */
	CompositeMeasurement getPresentDeferral() throws Exception;

	/**
	 * Load considered undeferred/inflexible in the hour resolution. This can be considered the baseline load.
	 *
	 * @return the undeferred load as a timetable [unit: kW]
	 * @throws Exception if signal not available
	 */
	Timetable getUndeferredLoad() throws Exception;

	/**
	 * Deferring potential in one hour resolution. This can be negative or positive (downwards or upwards deferral possibility) depending on the direction the deferring potential is calculated for
	 *
	 * @return the deferring potential as a time table
	 * @throws Exception if signal not available
	 */
	Timetable getDeferringPotential() throws Exception;

	/**
	 * Deferral price function in horizon hour resolution
	 *
	 * @return the deferral price function as a cost function table [kW-s]
	 * @throws Exception if signal not available
	 */
	CostFunction getDeferringPrice() throws Exception;

	/**
	 * Deferring requirement in horizon hour resolution
	 *
	 * @param tt timetable of defer-able loads [kW] relative to the remaining deferral capacity for this period
	 * @throws Exception if not available
	 */
	void setDeferringTimetable(Timetable tt) throws Exception;

	/**
	 * Deferral Requirement in one hour resolution. Positive values means deferring and negative means undo deferral
	 *
	 * @param deferring the defer-able load requirement as a scalar [unit: kW]
	 * @throws Exception if not available
	 */
	void setDeferral(double deferring) throws Exception;
}
