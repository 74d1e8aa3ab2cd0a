/*
 * Declares what a wind turbine exposes: its node configuration, the rotor's name, nameplates and
 * health, an overall state value, and rotor RPM, yaw angle and cable windup as composite
 * measurements.
 */
package zallaro.syslab.comm.rolebased.interfaces;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.devices.WindTurbineState;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;

public interface WindTurbine {

	public CommonDeviceConfig getNodeConfiguration() throws Exception;

	public String getRotorName() throws Exception;
	public LNPL getRotorLogicalNameplateInformation() throws Exception;
	public PNPL getRotorPhysicalNameplateInformation() throws Exception;
	public HLTH getRotorHealth() throws Exception;
	
	/**
	 * Returns a WindTurbineState instead of a composite measurement, unlike the three readings
	 * that follow it.
	 */
	public WindTurbineState getTurbineStatus() throws Exception;
	public CompositeMeasurement getRotorRPM() throws Exception;
	public CompositeMeasurement getYawAngle() throws Exception;
	public CompositeMeasurement getCableWindup() throws Exception;
}
