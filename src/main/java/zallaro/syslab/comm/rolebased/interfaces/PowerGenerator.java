/*
 * Declares what a power generator exposes: its node configuration, its identity, nameplates and
 * health, and fixed operating limits such as minimum load and up and down ramp rates. It also
 * exposes capability flags and two live readings.
 */
package zallaro.syslab.comm.rolebased.interfaces;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeBoolean;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;

public interface PowerGenerator {

	public CommonDeviceConfig getNodeConfiguration() throws Exception;

	public String getGeneratorName() throws Exception;
	public LNPL getGeneratorLogicalNameplateInformation() throws Exception;
	public PNPL getGeneratorPhysicalNameplateInformation() throws Exception;
	public HLTH getGeneratorHealth() throws Exception;

	public double getMinimumLoad() throws Exception;  //Retrieve lowest operating level in MW
	public boolean isBlackstartCapable() throws Exception;
	public boolean isRotatingMachinery() throws Exception;
	public double getMaxUpRampRate() throws Exception; //Rate in MW per minute
	public double getMaxDownRampRate() throws Exception;//Rate in MW per minute
	
	/**
	 * Returns a CompositeBoolean, while isBlackstartCapable and isRotatingMachinery above return
	 * plain booleans.
	 */
	public CompositeBoolean isReadyToBlackstart() throws Exception;
	public CompositeMeasurement getGeneratorRPM() throws Exception;

	
}
