/*
 * Declares what a load exposes: its node configuration, its name, its logical and physical
 * nameplates, its health, and four plain boolean checks that classify the load.
 */
package zallaro.syslab.comm.rolebased.interfaces;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;

public interface PowerConsumer {

	public CommonDeviceConfig getNodeConfiguration() throws Exception;

	public String getConsumerName() throws Exception;
	public LNPL getConsumerLogicalNameplateInformation() throws Exception;
	public PNPL getConsumerPhysicalNameplateInformation() throws Exception;
	public HLTH getConsumerHealth() throws Exception;
	
	/**
	 * These are four separate calls, and nothing here requires exactly one of them to return true.
	 */
	public boolean isResistiveLoad() throws Exception;
	public boolean isInductiveLoad() throws Exception;
	public boolean isCapacitiveLoad() throws Exception;
	public boolean isSteppedLoad() throws Exception;
}
