/*
 * Declares what a stepped dumpload must offer: nameplates, load ratings and step sizes, operating
 * modes, AC readings, constant P and Q setpoints, four lookup-table characteristics, live droop
 * and reference readings, and raw int writes. Capability flags such as isPControllable sit beside
 * plain double ratings, while live values come back as CompositeMeasurement.
 * setActiveOperatingMode is the only setter that returns a result, a boolean. Every method
 * declares throws Exception.
 */
package zallaro.syslab.comm.typebased.interfaces;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.devices.LoadOpMode;
import zallaro.syslab.model.devices.LookupTable;
import zallaro.syslab.model.iec61850.DELV;
import zallaro.syslab.model.iec61850.GPSL;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;
import zallaro.syslab.model.iec61850.WYEA;

/**
 * This interface defines the commmon special functions of stepped dumploads.
 *
 */
public interface SteppedDumpload {
	
	/// DEVICE SPECIFIC FUNCTIONS ///

	public CommonDeviceConfig getNodeConfiguration() throws Exception;	

	// IEC 61850 system nameplates

	public String getLoadName() throws Exception;

	public LNPL getLoadLogicalNameplate() throws Exception;

	public PNPL getLoadPhysicalNameplate() throws Exception;

	public HLTH getLoadHealth() throws Exception;

	public GPSL getGPSLocation() throws Exception;

	// Load ratings

	public boolean isResistiveLoad() throws Exception;

	/**
	 * The resistive and reactive flags, together with isPControllable and isQControllable, are
	 * plain booleans the caller can check before using the P or Q controls.
	 */
	public boolean isReactiveLoad() throws Exception;

	public boolean isPControllable() throws Exception;

	public boolean isQControllable() throws Exception;

	public double getRatedP() throws Exception;
	
	public double getRatedQ() throws Exception;

	public double getPResponseTime() throws Exception;

	public double getQResponseTime() throws Exception;

	/**
	 * Step sizes are bare doubles, like the ratings and response times next to them.
	 */
	public double getPStep() throws Exception;

	public double getQStep() throws Exception;

	// operating mode information

	public LoadOpMode[] getAvailableOperatingModes() throws Exception;
	
	public LoadOpMode getActiveOperatingMode() throws Exception;

	/**
	 * Unlike the other setters, this one returns a boolean, so the caller has a result to check
	 * besides an exception.
	 */
	public boolean setActiveOperatingMode(LoadOpMode mode) throws Exception;

	// IEC 61850 measurements

	public CompositeMeasurement getActivePower() throws Exception;

	public CompositeMeasurement getReactivePower() throws Exception;

	public CompositeMeasurement getFrequency() throws Exception;

	public DELV getInterphaseVoltages() throws Exception;

	public WYEA getPhaseCurrents() throws Exception;

	// control interaction:

	public void setConstantP(double p) throws Exception;

	/**
	 * The constants are written as doubles but read back through getConstantP and getConstantQ as
	 * CompositeMeasurement.
	 */
	public void setConstantQ(double q) throws Exception;

	public CompositeMeasurement getConstantP() throws Exception;

	public CompositeMeasurement getConstantQ() throws Exception;

	/**
	 * Four characteristics, P and Q against f and U, each with a getter and a matching setter that
	 * takes a LookupTable.
	 */
	public LookupTable getP_f_Characteristics() throws Exception;

	public LookupTable getP_U_Characteristics() throws Exception;

	public LookupTable getQ_f_Characteristics() throws Exception;

	public LookupTable getQ_U_Characteristics() throws Exception;

	public void setP_f_Characteristics(LookupTable characteristics) throws Exception;

	public void setP_U_Characteristics(LookupTable characteristics) throws Exception;

	public void setQ_f_Characteristics(LookupTable characteristics) throws Exception;

	public void setQ_U_Characteristics(LookupTable characteristics) throws Exception;

	/**
	 * These instantaneous values are read-only here; there are no matching setters.
	 */
	public CompositeMeasurement getInstantaneous_P_f_Droop() throws Exception;

	public CompositeMeasurement getInstantaneous_P_U_Droop() throws Exception;

	public CompositeMeasurement getInstantaneous_Q_f_Droop() throws Exception;

	public CompositeMeasurement getInstantaneous_Q_U_Droop() throws Exception;

	public CompositeMeasurement getInstantaneous_f0() throws Exception;

	public CompositeMeasurement getInstantaneous_U0() throws Exception;

	/**
	 * These take an int state rather than a double power value, unlike setConstantP and
	 * setConstantQ.
	 */
	public void setPRaw(int state) throws Exception;

	public void setQRaw(int state) throws Exception;
}
