/*
 * Declares the readings of a thermal plant's prime mover: its name, logical and physical
 * nameplates and health, then RPM, runtime, coolant, exhaust and oil temperatures and oil
 * pressure. All readings are returned as composite measurements, and the interface has no
 * commands.
 */
package zallaro.syslab.comm.rolebased.interfaces;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;

public interface ThermalGenerationPlant {

	public CommonDeviceConfig getNodeConfiguration() throws Exception;

	public String getPrimeMoverName() throws Exception;
	public LNPL getPrimeMoverLogicalNameplateInformation() throws Exception;
	public PNPL getPrimeMoverPhysicalNameplateInformation() throws Exception;
	public HLTH getPrimeMoverHealth() throws Exception;
	
	/**
	 * Each getter returns a single composite measurement and takes no argument.
	 */
	public CompositeMeasurement getPrimeMoverRPM() throws Exception;
	public CompositeMeasurement getPrimeMoverRuntime() throws Exception;
	public CompositeMeasurement getCoolantTemperature() throws Exception;
	
	public CompositeMeasurement getExhaustTemperature() throws Exception;
	public CompositeMeasurement getOilTemperature() throws Exception;
	public CompositeMeasurement getOilPressure() throws Exception;
}
