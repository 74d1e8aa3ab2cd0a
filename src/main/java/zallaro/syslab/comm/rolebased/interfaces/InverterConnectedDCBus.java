/*
 * Declares the operations a DC bus fed through an inverter exposes: its node configuration, the
 * inverter's name, nameplates and health, bus voltage, power and inverter runtime as composite
 * measurements, breaker and run-state flags as composite booleans, and four commands that close or
 * open the DC breaker and start or stop the inverter. Every method may throw a checked Exception,
 * so callers must handle failure on each read and each command.
 */
package zallaro.syslab.comm.rolebased.interfaces;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeBoolean;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;

public interface InverterConnectedDCBus {

	public CommonDeviceConfig getNodeConfiguration() throws Exception;

	public String getInverterName() throws Exception;
	public LNPL getInverterLogicalNameplate() throws Exception;
	public PNPL getInverterPhysicalNameplate() throws Exception;
	public HLTH getInverterHealth() throws Exception;
	
	public CompositeMeasurement getDCBusVoltage() throws Exception;
	public CompositeMeasurement getDCBusPower() throws Exception;
	public CompositeMeasurement getInverterRuntime() throws Exception;

	public CompositeBoolean isDCBreakerClosed() throws Exception;
	public CompositeBoolean canDCBreakerClose() throws Exception;
	public CompositeBoolean isInverterRunning() throws Exception;
	public CompositeBoolean isInverterReady() throws Exception;

	/**
	 * The four commands return an int, and this interface does not define what its values mean.
	 */
	public int closeDCBreaker() throws Exception;
	public int openDCBreaker() throws Exception;
	public int startInverter() throws Exception;
	public int stopInverter() throws Exception;


}
