package zallaro.syslab.comm.rolebased.interfaces;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeMeasurement;

/**
 * Interface defining an energy resource that can be excited by providing setpoints and setting controller gains.
 */
public interface ConstantResource {
	
	/**
	 * Get node configuration information for this device
	 * 
	 * @return constant resource node configuration information
	 * @throws Exception if information is unavailable
	 */
    CommonDeviceConfig getNodeConfiguration() throws Exception;

	/**
	 * Indicates whether or not the active power setpoint is enabled
	 *
	 * @return true if setpoint is enabled
	 * @throws Exception if not available
	 */
	boolean isPSetpointEnabled() throws Exception;

	/**
	 * Indicates whether or not the reactive power setpoint is enabled
	 *
	 * @return true if setpoint is enabled
	 * @throws Exception if not available
	 */
	boolean isQSetpointEnabled() throws Exception;

	/**
	 * Indicates whether or not the voltage setpoint is enabled
	 *
	 * @return true if setpoint is enabled
	 * @throws Exception if not available
	 */
	boolean isUSetpointEnabled() throws Exception;

	/**
	 * Indicates whether or not the frequency setpoint is enabled
	 *
	 * @return true if setpoint is enabled
	 * @throws Exception if not available
	 */
	boolean isfSetpointEnabled() throws Exception;

	/**
	 * Indicates whether or not the cos phi setpoint is enabled
	 *
	 * @return true if setpoint is enabled
	 * @throws Exception if not available
	 */
	boolean isCosPhiSetpointEnabled() throws Exception;

    /**
     * Get active power setpoint signal
     *
     * @return active power setpoint signal as a composite measurement
     * @throws Exception if signal not available
     */
	CompositeMeasurement getPSetpoint() throws Exception;

    /**
     * Get reactive power setpoint signal
     *
     * @return reactive power setpoint signal as a composite measurement
     * @throws Exception if signal not available
     */
	CompositeMeasurement getQSetpoint() throws Exception;

    /**
     * Get voltage setpoint signal
     *
     * @return voltage setpoint signal as a composite measurement
     * @throws Exception if signal not available
     */
	CompositeMeasurement getUSetpoint() throws Exception;

    /**
     * Get frequency setpoint signal
     *
     * @return frequency setpoint signal as a composite measurement
     * @throws Exception if signal not available
     */
	CompositeMeasurement getfSetpoint() throws Exception;

    /**
     * Get cos phi SetPoint signal
     *
     * @return cos phi setpoint signal as a composite measurement
     * @throws Exception if signal not available
     */
	CompositeMeasurement getCosPhiSetpoint() throws Exception;

	/**
	 * Set the active power setpoint
	 *
	 * @param setpoint active power setpoint [unit: kW]
	 * @throws Exception if signal not available
	 */
	void setP(double setpoint) throws Exception;

	/**
	 * Set the reactive power setpoint
	 *
	 * @param setpoint reactive power setpoint [unit: kVAr]
	 * @throws Exception if signal not available
	 */
	void setQ(double setpoint) throws Exception;

	/**
	 * Set the AC voltage setpoint
	 *
	 * @param setpoint AC voltage setpoint [unit: V]
	 * @throws Exception if signal not available
	 */
	void setU(double setpoint) throws Exception;

	/**
	 * Set the AC frequency setpoint
	 *
	 * @param setpoint AC frequency setpoint [unit: Hz]
	 * @throws Exception if signal not available
	 */
	void setf(double setpoint) throws Exception;

	/**
	 * Set the cos phi setpoint
	 *
	 * @param setpoint cos phi setpoint
	 * @throws Exception if signal not available
	 */
	void setCosPhi(double setpoint) throws Exception;

	/**
	 * Get the active power deadband
	 *
	 * @return active power deadband deadband signal as a composite measurement [unit: kW]
	 * @throws Exception if signal not available
	 */
	CompositeMeasurement getPDeadband() throws Exception;

	/**
	 * Get the reactive power deadband
	 *
	 * @return reactive power deadband deadband signal as a composite measurement [unit: kVAr]
	 * @throws Exception if signal not available
	 */
	CompositeMeasurement getQDeadband() throws Exception;

	/**
	 * Get the voltage deadband
	 *
	 * @return voltage deadband deadband signal as a composite measurement [unit: V]
	 * @throws Exception if signal not available
	 */
	CompositeMeasurement getUDeadband() throws Exception;

	/**
	 * Get the frequency deadband
	 *
	 * @return frequency deadband signal as a composite measurement [unit: Hz]
	 * @throws Exception if signal not available
	 */
	CompositeMeasurement getfDeadband() throws Exception;

	/**
	 * Get the cos phi deadband
	 *
	 * @return cos phi deadband signal as a composite measurement
	 * @throws Exception if signal not available
	 */
	CompositeMeasurement getCosPhiDeadband() throws Exception;

	/**
	 * Set the active power deadband
	 *
	 * @param deadband active power deadband [unit: kW]
	 * @throws Exception if signal not available
	 */
	void setPDeadband(double deadband) throws Exception;

	/**
	 * Set the reactive power deadband reactive power setpoint
	 *
	 * @param deadband reactive power deadband [unit: kVAr]
	 * @throws Exception if signal not available
	 */
	void setQDeadband(double deadband) throws Exception;

	/**
	 * Set the AC voltage deadband
	 *
	 * @param deadband AC voltage deadband [unit: V]
	 * @throws Exception if signal not available
	 */
	void setUDeadband(double deadband) throws Exception;

	/**
	 * Set the AC frequency deadband
	 *
	 * @param deadband AC frequency deadband [unit: Hz]
	 * @throws Exception if signal not available
	 */
	void setfDeadband(double deadband) throws Exception;

	/**
	 * Set the cos phi deadband
	 *
	 * @param deadband cos phi deadband
	 * @throws Exception if signal not available
	 */
	void setCosPhiDeadband(double deadband) throws Exception;

	/**
	 * Get the active power proportional gain
	 *
	 * @return the active power proportional gain signal as a composite measurement [unit: kW/kW]
	 * @throws Exception if signal not available
	 */
	CompositeMeasurement getProportionalP() throws Exception;

	/**
	 * Get the reactive power proportional gain
	 *
	 * @return the reactive power proportional gain signal as a composite measurement [unit: kVAr/kVAr]
	 * @throws Exception if signal not available
	 */
	CompositeMeasurement getProportionalQ() throws Exception;

	/**
	 * Get the voltage proportional gain
	 *
	 * @return the voltage proportional gain signal as a composite measurement [unit: V/V]
	 * @throws Exception if signal not available
	 */
	CompositeMeasurement getProportionalU() throws Exception;

	/**
	 * Get the frequency proportional gain
	 *
	 * @return the frequency proportional gain signal as a composite measurement [unit: Hz/Hz]
	 * @throws Exception if signal not available
	 */
	CompositeMeasurement getProportionalf() throws Exception;

	/**
	 * Get the cos phi proportional gain
	 *
	 * @return the cos phi proportional gain signal as a composite measurement
	 * @throws Exception if signal not available
	 */
	CompositeMeasurement getProportionalCosPhi() throws Exception;

	/**
	 * Set the active power proportional gain
	 *
	 * @param gain active power proportional gain [unit: kW/kW]
	 * @throws Exception if unavailable
	 */
	void setProportionalP(double gain) throws Exception;

	/**
	 * Set the reactive power proportional gain reactive power setpoint
	 *
	 * @param gain reactive power proportional gain [unit: kVAr/kVAr]
	 * @throws Exception if unavailable
	 */
	void setProportionalQ(double gain) throws Exception;

	/**
	 * Set the AC voltage proportional gain
	 *
	 * @param gain AC voltage proportional gain [unit: V/V]
	 * @throws Exception if unavailable
	 */
	void setProportionalU(double gain) throws Exception;

	/**
	 * Set the AC frequency proportional gain
	 *
	 * @param gain AC frequency proportional gain [unit: Hz/Hz]
	 * @throws Exception if unavailable
	 */
	void setProportionalf(double gain) throws Exception;

	/**
	 * Set the cos phi proportional gain
	 *
	 * @param gain cos phi proportional gain
	 * @throws Exception if unavailable
	 */
	void setProportionalCosPhi(double gain) throws Exception;

	/**
	 * Get the active power integral gain
	 *
	 * @return the active power integral gain signal as a composite measurement [unit: kW/kW]
	 * @throws Exception if signal not available
	 */
	CompositeMeasurement getIntegralP() throws Exception;

	/**
	 * Get the reactive power integral gain
	 *
	 * @return the reactive power integral gain signal as a composite measurement [unit: kVAr/kVAr]
	 * @throws Exception if signal not available
	 */
	CompositeMeasurement getIntegralQ() throws Exception;

	/**
	 * Get the voltage integral gain
	 *
	 * @return the voltage integral gain signal as a composite measurement [unit: kV/kV]
	 * @throws Exception if signal not available
	 */
	CompositeMeasurement getIntegralU() throws Exception;

	/**
	 * Get the frequency integral gain
	 *
	 * @return the frequency integral gain signal as a composite measurement [unit: Hz/Hz]
	 * @throws Exception if signal not available
	 */
	CompositeMeasurement getIntegralf() throws Exception;

	/**
	 * Get the cos phi integral gain
	 *
	 * @return the cos phi integral gain signal as a composite measurement
	 * @throws Exception if signal not available
	 */
	CompositeMeasurement getIntegralCosPhi() throws Exception;

	/**
	 * Set the active power integral gain
	 *
	 * @param gain active power integral gain [unit: kW/kW]
	 * @throws Exception if unavailable
	 */
	void setIntegralP(double gain) throws Exception;

	/**
	 * Set the reactive power integral gain reactive power setpoint
	 *
	 * @param gain reactive power integral gain [unit: kVAr/kVAr]
	 * @throws Exception if unavailable
	 */
	void setIntegralQ(double gain) throws Exception;

	/**
	 * Set the AC voltage integral gain
	 *
	 * @param gain AC voltage integral gain [unit: V/V]
	 * @throws Exception if unavailable
	 */
	void setIntegralU(double gain) throws Exception;

	/**
	 * Set the AC frequency integral gain
	 *
	 * @param gain AC frequency integral gain [unit: Hz/Hz]
	 * @throws Exception if unavailable
	 */
	void setIntegralf(double gain) throws Exception;

	/**
	 * Set the cos phi integral gain
	 *
	 * @param gain cos phi integral gain
	 * @throws Exception if unavailable
	 */
	void setIntegralCosPhi(double gain) throws Exception;
}
