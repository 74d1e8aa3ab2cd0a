package zallaro.syslab.comm.rolebased.interfaces;

import java.awt.Shape;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeBoolean;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.iec61850.COMX;
import zallaro.syslab.model.iec61850.DELV;
import zallaro.syslab.model.iec61850.WYEA;

/**
 * Interface defining an energy resource that represents power production and consumption. This interface can be used for the following sub-types: 
 * a) Consumers (uP=0, dP=POWER, uQ=Qmin, dQ=Qmax, Td=0, TU=U_upgrade_time, dU=U_consume, Tf=0, Tu=f_upgrade_time, df=f_consume) 
 * b) Generators (uP=-POWER, dP=0, uQ=Qmin, dQ=Qmax, Td=0, TU=U_upgrade_time, dU=U_consume, Tf=0, Tu=f_upgrade_time, df=f_consume)
 * c) Grid cables and transformers (uP=-Ug*Ig, dP=Ug*Ig, uQ=Qmin, dQ=Qmax, Td=0, TU=U_upgrade_time, dU=U_consume, Tf=0, Tu=f_upgrade_time, df=f_consume)
 * Some of the values for upwards and downwards are necessarily negative. Simply because the regulation might be changing twoards zero or some specified base point. For loads, switched capacitors or resistors this can be difficult to use when actual properties of the resource is used. The regulation must be done against a baseline and in that case the RatedP may reflect the capacitor value. 
 */
public interface EnergyResource {

	/**
	 * Get node configuration information for this device
	 * 
	 * @return energy resource node configuration information
	 * @throws Exception 
	 */
	CommonDeviceConfig getNodeConfiguration() throws Exception;

	/**
	 * Returns the rated/maximum active power. Positive is to the grid.  
	 *
	 * @return active power [unit: kW]
	 * @throws Exception if information is unavailable
	 */
	double getRatedP() throws Exception;

	/**
	 * Returns the rated/maximum reactive power in positive direction.
	 *
	 * @return rated/maximum reactive in positive direction [unit: kVAr]
	 * @throws Exception if information is unavailable
	 */
	double getRatedQ() throws Exception;

	/**
	 * Returns the rated/maximum apparent power
	 *
	 * @return rated/maximum apparent [unit: kVA]
	 * @throws Exception if information is unavailable
	 */
	double getRatedS() throws Exception;
	

	/**
	 * Returns the rated/maximum AC voltage
	 *
	 * @return rated/maximum AC voltage [unit: V]
	 * @throws Exception if information is unavailable
	 */
	double getRatedU() throws Exception;

	/**
	 * Return the rated/nominal AC frequency
	 *
	 * @return rated/nominal AC frequency [unit: Hz]
	 * @throws Exception if information is unavailable
	 */
	double getRatedf() throws Exception;

	/**
	 * Return a shape defining ac from XY points for power factor. Use CrvPts first point to set cos phi lower (overex) and first point to set cos phi upper (underex).
	 *
	 * @return cos phi characteristics
	 * @throws Exception if information is unavailable
	 */
	Shape getCosPhiLimits() throws Exception;

	/**
	 * Returns the device power on per phase level. Positive is to the grid. It is controlled by the adjacent TCP layer. From the outside world we simply consider it an power matrix indicating that the same power (except for losses) is delivered from each phase. If it is a injecting device then it is defined as negative power, if it is a consuming device it is defined as positive power.
	 *
	 * @return power on per phase level [unit: kW]
	 * @throws Exception if information is unavailable
	 */
	COMX getPMatrix() throws Exception;

	/**
	 * Returns the active power. Positive is to the grid
	 *
	 * @return active power [unit: kW]
	 * @throws Exception if signal not available
	 */
	CompositeMeasurement getACActivePower() throws Exception;

	/**
	 * Returns the reactive power. Positive is reactive power from grid towards energy unit.
	 *
	 * @return reactive power [unit: kVAr]
	 * @throws Exception if signal not available
	 */
	CompositeMeasurement getACReactivePower() throws Exception;

	/**
	 * Returns apparent power
	 *
	 * @return apparent power [unit: kVA]
	 * @throws Exception if signal not available
	 */
	CompositeMeasurement getACApparentPower() throws Exception;

	/**
	 * Returns power factor
	 *
	 * @return power factor signal as a composite measurement
	 * @throws Exception if signal not available
	 */
	CompositeMeasurement getACPowerFactor() throws Exception;

	/**
	 * Returns frequency at equipment terminals
	 *
	 * @return frequency signal as a composite measurement [unit: Hz]
	 * @throws Exception if signal not available
	 */
	CompositeMeasurement getACFrequency() throws Exception;

	/**
	 * Returns voltage to neutral
	 *
	 * @return voltage to neutral structure as DELV [unit: V]
	 * @throws Exception if signal not available
	 */
	DELV getACVoltages() throws Exception;

	/**
	 * Returns the RMS current for the phases
	 *
	 * @return Current values for the phases. Use phsC for the worst value
	 * @throws Exception if signal not available
	 */
	WYEA getPhaseCurrents() throws Exception;

	/**
	 * Indication of whether the source is able to start. This signal is typically used together with the startUnit command.
	 *
	 * @return true if source is ready to start
	 * @throws Exception if signal not available
	 */
	CompositeBoolean canStart() throws Exception;

	/**
	 * Start the energy source
	 *
	 * @return command result as numeric value
	 * @throws Exception if command not available
	 */
	int startUnit() throws Exception;

	/**
	 * Indication of whether the source is able to stop.
	 *
	 * @return true if source is ready to stop
	 * @throws Exception if signal not available
	 */
	CompositeBoolean canStop() throws Exception;

	/**
	 * Stop the energy source
	 *
	 * @return command result as numeric value
	 * @throws Exception if command not available
	 */
	int stopUnit() throws Exception;

	/**
	 * Indication of whether the unit is producing power
	 *
	 * @return true if source is producing power
	 * @throws Exception if signal not available
	 */
	CompositeBoolean isRunning() throws Exception;

	/**
	 * Operation time for the unit. This is an accumulated time as long as the energy source is running. The value indicated here is used to determine when the next inspection is necessary. It can also be viewed as an estimate for the remaining life of the equipment. Since that is based on old statistical theories it can be used for comparison to similar equipment.
	 *
	 * @return Operation time [unit :h]
	 * @throws Exception if signal not available
	 */
	CompositeMeasurement getOperationTime() throws Exception;
}
