package zallaro.syslab.comm.rolebased.interfaces;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;

/**
 * Interface defining a source that relies on fuel that must be provided outside the grid. Fuelconsumer has a system
 * defined in the interface. A fuel system can be traced from the supply to the consuming unit in the power system. This
 * includes compressors, pumps, fans, boilers, heat exchangers and the power generator.
 */
public interface FuelConsumer {

	/**
	 * Get node configuration information for this device
	 * 
	 * @return fuel consumer node configuration information
	 * @throws Exception 
	 */
	CommonDeviceConfig getNodeConfiguration() throws Exception;
	
	/**
	 * Get the name of the fuel system to allow lines, valves and other components to be monitored.
	 *
	 * @return the name as a string
	 * @throws Exception if not available
	 */
	String getFuelSystemName() throws Exception;

	/**
	 * Get the logical nameplate values for the fuel system
	 *
	 * @return nameplate as a structure of LNPL type
	 * @throws Exception if not available
	 */
	LNPL getFuelSystemLogicalNameplate() throws Exception;

	/**
	 * Get the physical nameplate values for the fuel system
	 *
	 * @return nameplate as a structure of PNPL type
	 * @throws Exception if not available
	 */
	PNPL getFuelSystemPhysicalNameplate() throws Exception;

	/**
	 * Get the health structure for all components in the fuel system
	 *
	 * @return health as a structure of HLTH type
	 * @throws Exception if not available
	 */
	HLTH getFuelSystemHealth() throws Exception;

	/**
	 * Get the fuel tank total capacity
	 *
	 * @return the fuel capacity [unit: liter]
	 * @throws Exception if not available
	 */
	double getFuelTankCapacity() throws Exception;

	/**
	 * Get the fuel tank level
	 *
	 * @return the fuel levelas a composite measurement [unit: liter]
	 * @throws Exception if signal not available
	 */
	CompositeMeasurement getFuelLevel() throws Exception;

	/**
	 * Cost of the fuel being burned - this is useful to optimize the usage of alternative fuels and combinations of engines.
	 *
	 * @return fuel cost [unit: DKK / liter]
	 * @throws Exception if unavailable
	 */
	double getFuelCost() throws Exception;
}
