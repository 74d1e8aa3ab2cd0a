package zallaro.syslab.comm.rolebased.interfaces;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeMeasurement;

/**
 * Interface defining an electro chemical battery such as a lithium manganese battery or a flow battery. A number of individual cells are combined to construct a battery (also known as a battery pack). The cell voltage and the SOC of the individual cells may be measured and the conditions may differ from cell to cell. To simplify this along the hierarchy an average (of the interesting factors) is returned
 */
public interface ElectroChemicalDevice {

	/**
	 * Get node configuration information for this device
	 * 
	 * @return Electro chemical device node configuration
	 * @throws Exception 
	 */
	CommonDeviceConfig getNodeConfiguration() throws Exception;
	
	/**
	 * Returns the normal cell voltage. At least one should be given.
	 *
	 * @return the normal cell voltage next in turn [unit: V]
	 * @throws Exception if signal not available
	 */
	double getRatedCellVoltage() throws Exception;

	/**
	 * Returns the charge level [unit: %]
	 *
	 * @return the charge level [unit: %]
	 * @throws Exception if signal not available
	 */
	CompositeMeasurement getSOC() throws Exception;

	/**
	 * Returns the measured cell voltage
	 *
	 * @return the cell voltage [unit: V]
	 * @throws Exception if signal not available
	 */
	CompositeMeasurement getCellVoltage() throws Exception;
}
