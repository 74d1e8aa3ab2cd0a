package zallaro.syslab.comm.rolebased.interfaces;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeMeasurement;

/**
 * Interface defining an energy counter. This involves relations between input and exported power at a certain point in the local network. Active power as well as reactive power is enabled for both import and export. The import or export can be denoted positive at the manufacturers discretion. All energy values are additive but the flow direction is important.
 */
public interface EnergyCounter {

	/**
	 * Get node configuration information for this device
	 * 
	 * @return energy counter node configuration
	 * @throws Exception 
	 */
	CommonDeviceConfig getNodeConfiguration() throws Exception;
	
    /**
     * This return the export active power on keyed level. For a single actor the key can be set to 1 in most meter implementations. Note that, this actor might be the only actor behind the counter such as a charging station. A key serves as an additional level on top of the node level (lie the unit index). Some flexibility is benefits from the key since it will be a super set of the unit index.
     *
     * @return Exported active power (kWh).
     * @throws Exception if signal not available
     */
    CompositeMeasurement getActiveEnergyExport(int key) throws Exception;

    /**
     * This is the reactive equivalent of getActiveEnergyExport(). 
     *
     */
    CompositeMeasurement getReactiveEnergyExport(int key) throws Exception;

    /**
     * Returns active energy import at keyed level. This is the reverse meter value of getActiveEnergyExport(). 
     *
     * @return Imported active power (kWh) on keyed level.
     * @throws Exception if signal not available
     */
    CompositeMeasurement getActiveEnergyImport(int key) throws Exception;

    /**
     * This is the reactive equivalent of getActiveEnergyImport(). 
     *
     */
    CompositeMeasurement getReactiveEnergyImport(int key) throws Exception;
    
    /**
    * Returns net active energy at keyed level - there might be both imported and exported values Returns the net value as the difference of exported and imported.
    *
    * @return net active energy (kWh) on keyed level.
    * @throws Exception if signal not available
    */
    CompositeMeasurement getNetActiveEnergy(int key) throws Exception;
    /**
    * This is the reactive equivalent of getNetActiveEnergy(). 
     *
     */
    CompositeMeasurement getNetReactiveEnergy(int key) throws Exception;
}
