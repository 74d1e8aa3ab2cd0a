package zallaro.syslab.comm.rolebased.interfaces;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.iec61850.DELV;
import zallaro.syslab.model.iec61850.WYEA;

/**
 * Interface for an AC Measurement. This can be an set of AC measurement of a single phase, 2 phase or 3-Phase type. If
 * the measurement can be time stamp then it should be made according to IEC61850 time stamp specifications. All values
 * are returned as composite measurement composed of; measured value, time stamp, validity and status information.
 */
public interface ACInstrument {
	
	/**
	 * Get node configuration information for this device
	 * 
	 * @return AC instrument node configuration information
	 * @throws Exception 
	 */
    public CommonDeviceConfig getNodeConfiguration() throws Exception;

    /**
     * Return the active power signal
     *
     * @param unit_idx AC instrument unit index 1...
     * @return the active power signal as a composite measurement
     * @throws Exception if signal not available
     */
    public CompositeMeasurement getACActivePower(int unit_idx) throws Exception;

    /**
     * Return the reactive power signal
     *
     * @param unit AC instrument unit index 1...
     * @return the reactive power signal as a composite measurement
     * @throws Exception if signal not available
     */
    public CompositeMeasurement getACReactivePower(int unit) throws Exception;

    /**
     * Return the apparent power signal
     *
     * @param unit AC instrument unit index 1...
     * @return the apparent power signal as a composite measurement
     * @throws Exception if signal not available
     */
    public CompositeMeasurement getACApparentPower(int unit) throws Exception;

    /**
     * Return the cos phi signal
     *
     * @param unit AC instrument unit index 1...
     * @return the cos phi signal as a composite measurement
     * @throws Exception if signal not available
     */
    public CompositeMeasurement getACPowerFactor(int unit) throws Exception;

    /**
     * Return the frequency signal
     *
     * @param unit AC instrument unit index 1...
     * @return the frequency signal as a composite measurement
     * @throws Exception if signal not available
     */
    public CompositeMeasurement getACFrequency(int unit) throws Exception;

    /**
     * Return the phase voltage signals (one phase to neutral or P1-P2 for 2 phase measurements and P1-P2, P2-P3 and P3-P1 for 3 phase systems)
     *
     * @param unit AC instrument unit index 1...
     * @return the voltage signals as DELV structure
     * @throws Exception if signal not available
     */
    public DELV getACVoltages(int unit) throws Exception;

    /**
     * Return the current signals for the (one,) two or three phases
     *
     * @param unit AC instrument unit index 1...
     * @return the current signals as WYEA structure
     * @throws Exception if signal not available
     */
    public WYEA getPhaseCurrents(int unit) throws Exception;
}
