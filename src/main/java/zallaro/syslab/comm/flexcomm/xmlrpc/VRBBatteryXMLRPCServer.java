/*
 * Publishes a vanadium redox flow battery device as an XML-RPC handler and answers the battery
 * interface's logical-node queries. The constructor casts the supplied VirtualDevice, registers
 * this object with the given web server under the "BatteryServer" tail, and rejects any device
 * whose node configuration is not a BatteryServerConfig. After that, each interface method takes
 * one of three paths. It reads a device value and converts it through DataTranslatorVDToIEC, or
 * converts an incoming setpoint or command through DataTranslatorIECToVD and passes it to the
 * device, or returns a fixed value. Apart from getFrequency, no method shown uses its instance
 * argument, so every named instance of a node reports the same device data. Node discovery is
 * answered from two static tables that run in parallel.
 */
package zallaro.syslab.comm.flexcomm.xmlrpc;

import org.apache.xmlrpc.webserver.WebServer;

import zallaro.syslab.comm.flexcomm.api.BatteryServerAPI;
import zallaro.syslab.comm.flexcomm.datatypes.APC;
import zallaro.syslab.comm.flexcomm.datatypes.ASG;
import zallaro.syslab.comm.flexcomm.datatypes.BCR;
import zallaro.syslab.comm.flexcomm.datatypes.CSD;
import zallaro.syslab.comm.flexcomm.datatypes.DEL;
import zallaro.syslab.comm.flexcomm.datatypes.DPC;
import zallaro.syslab.comm.flexcomm.datatypes.DPL;
import zallaro.syslab.comm.flexcomm.datatypes.ENS;
import zallaro.syslab.comm.flexcomm.datatypes.ERY;
import zallaro.syslab.comm.flexcomm.datatypes.ING;
import zallaro.syslab.comm.flexcomm.datatypes.INS;
import zallaro.syslab.comm.flexcomm.datatypes.MV;
import zallaro.syslab.comm.flexcomm.datatypes.Quality;
import zallaro.syslab.comm.flexcomm.datatypes.SPC;
import zallaro.syslab.comm.flexcomm.datatypes.SPS;
import zallaro.syslab.comm.flexcomm.datatypes.Timestamp;
import zallaro.syslab.comm.flexcomm.datatypes.VRY;
import zallaro.syslab.comm.flexcomm.datatypes.WYE;
import zallaro.syslab.comm.flexcomm.translators.DataTranslatorIECToVD;
import zallaro.syslab.comm.flexcomm.translators.DataTranslatorVDToIEC;
import zallaro.syslab.comm.shared.XMLRPCServerBase;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.config.device.BatteryServerConfig;
import zallaro.syslab.hw.virtualdevice.VRBBatteryVirtualDevice;
import zallaro.syslab.hw.virtualdevice.VirtualDevice;

/**
 * <p>
 * This class implements the XML-RPC server for vanadium redox flow batteries. It forwards the
 * function calls to a VRBBatteryVirtualDevice which carries out the work.
 * </p>
 */
public class VRBBatteryXMLRPCServer extends XMLRPCServerBase implements BatteryServerAPI, LNGenericNames {

	/**
	 * Passed to register in the constructor, together with the interface name, server name and
	 * port.
	 */
	public static final String serverURITail = "BatteryServer";
	/**
	 * Assigned once in the constructor and never reassigned; every device-backed getter and setter
	 * below goes through this reference.
	 */
	private VRBBatteryVirtualDevice forward;
	
	/**
	 * Takes the device, the web server it is registered on, and the interface name, server name
	 * and port that are passed on to register. Throws IllegalArgumentException when the device
	 * configuration has the wrong type.
	 */
	public VRBBatteryXMLRPCServer(VirtualDevice fwd, WebServer server, String cifname, String serverName, int wsPort) {
		super();
		// checkForward is given the expected class first, so that the cast below targets the class
		// it checked against.
		forward = (VRBBatteryVirtualDevice) checkForward(fwd, VRBBatteryVirtualDevice.class);
		register(server, cifname, serverURITail, serverName, wsPort, this);
		// The configuration is read from the device rather than passed in, so the type check below
		// depends on what the forwarded device reports.
		CommonDeviceConfig cdc = forward.getNodeConfiguration();
		if (!(cdc instanceof BatteryServerConfig))
			throw new IllegalArgumentException("Tried to instantiate BatteryXMLRPCServer with the wrong type of device configuration: " + cdc.getClass().getCanonicalName());
	}
			
	/**
	 * Delegates to stopServerImpl in XMLRPCServerBase. This class keeps no server state of its own
	 * to release.
	 */
	public void stop() {
		stopServerImpl();
	}
	
	
	
	// GetLNs
	
	/**
	 * List of logical nodes supported by the Battery Server.
	 */
	private static final String[] _LNS = {"LPHD", "DOPR", "DOPA", "DRCT", "DRCS", "DRCC", "MMTR", "XCBR", "MMXU", "MMDC", "DBAS",
        "DBAM", "DBMS", "KTNK", "KPMP", "KVLV", "ZINV", "STMP"};
	
	/**
	 * The names of the instances of the DBAM node.
	 */
	public static final String DBAM_CS1 = "Cell stack 1";
	/**
	 * Together with DBAM_CS1 and DBAM_CS3, these are the exact strings returned by
	 * getLNInstances("DBAM").
	 */
	public static final String DBAM_CS2 = "Cell stack 2";
	public static final String DBAM_CS3 = "Cell stack 3";
	
	/**
	 * The name of the instance of the tank and pump nodes.
	 */
	public static final String KXXX_POS = "Positive electrolyte";
	/**
	 * KXXX_POS and KXXX_NEG are shared by the tank, valve, pump and temperature instance lists, so
	 * the same name appears under several nodes.
	 */
	public static final String KXXX_NEG = "Negative electrolyte";
	
	/**
	 * The name of the instance of the temperature measurement node.
	 */
	public static final String STMP_AMB = "Ambient temperature";
	
	/**
	 * The list of supported instances of every node.
	 */
	public static final String[] _XCBR_INSTANCES = {"DER breaker", "DC breaker"};
	/**
	 * Each single-entry list gives its node exactly one named instance, as returned by
	 * getLNInstances.
	 */
	public static final String[] _MMTR_INSTANCES = {"Customer meter"};
	public static final String[] _MMXU_INSTANCES = {"Inverter measurements"};
	/**
	 * This is the only list with three entries. Its elements are the public DBAM_* constants, so
	 * callers can compare against those constants instead of retyping the names.
	 */
	public static final String[] _DBAM_INSTANCES = {DBAM_CS1, DBAM_CS2, DBAM_CS3};
	public static final String[] _KTNK_INSTANCES = {KXXX_POS, KXXX_NEG};
	public static final String[] _KVLV_INSTANCES = {KXXX_POS, KXXX_NEG};
	public static final String[] _KPMP_INSTANCES = {KXXX_POS, KXXX_NEG};
	/**
	 * Reuses the two electrolyte names and adds STMP_AMB. A temperature instance name can
	 * therefore equal a tank or pump instance name.
	 */
	public static final String[] _STMP_INSTANCES = {KXXX_POS, KXXX_NEG, STMP_AMB};
	/**
	 * The arrays of instances, aligned in order with the _LNS array.
	 */
	private static final String[][] _LN_INSTANCES = {_LN_DEFAULT_INSTANCES, _LN_DEFAULT_INSTANCES, _LN_DEFAULT_INSTANCES, _LN_DEFAULT_INSTANCES,
		_LN_DEFAULT_INSTANCES, _LN_DEFAULT_INSTANCES, _MMTR_INSTANCES, _XCBR_INSTANCES, _MMXU_INSTANCES,
		_LN_DEFAULT_INSTANCES, _LN_DEFAULT_INSTANCES, _DBAM_INSTANCES, _LN_DEFAULT_INSTANCES,
		_KTNK_INSTANCES, _KPMP_INSTANCES, _KVLV_INSTANCES, _LN_DEFAULT_INSTANCES, _STMP_INSTANCES};
	
	/**
	 * Node names come only from _LNS. Adding a node there requires a matching entry at the same
	 * index in _LN_INSTANCES.
	 */
	@Override
	public String[] getListOfLNs() {
		// Returns the static array itself, not a copy.
		return _LNS;
	}

	/**
	 * Looks up the instance names for one logical node by its position in _LNS.
	 */
	@Override
	public String[] getLNInstances(String LNName) {
        // The search is linear and case-sensitive. The index i of a match selects
        // _LN_INSTANCES[i]. For example, "KTNK" matches at index 13, and _LN_INSTANCES[13] is
        // _KTNK_INSTANCES, which gives the two electrolyte names. Reordering either array without
        // the other returns the wrong list.
        for (int i = 0; i<_LNS.length; i++)
            if (_LNS[i].equals(LNName))
               return _LN_INSTANCES[i];
        // This is reached when no entry matches, including when LNName is null, because
        // equals(null) is false. Callers get null rather than an empty array.
        return null;
	}
	
	

	// LPHD

	@Override
	public DPL getBatteryPhysicalNameplate(String instance) {
		// The nameplate comes from the device's component data and is converted into a DPL by the
		// translator.
		return DataTranslatorVDToIEC.PNPLToDPL(forward.getComponentPhysicalNameplate());
	}

	@Override
	public INS getBatteryPhysicalHealth(String instance) { 
		// Health is read from the device on each call and converted into an INS.
		return DataTranslatorVDToIEC.HLTHToINS(forward.getComponentHealth());
	}

	@Override
	public SPS isProxy(String instance) {
		// A constant false with a default-constructed Quality and Timestamp; the device is not
		// consulted.
		return new SPS(false, new Quality(), new Timestamp());
	}
	
	
	
	// DOPR
	
	@Override
	public ENS getECPType(String instance) {
		// A fixed enumeration value of 2, built the same way as the SPS above; no device read.
		return new ENS(2, new Quality(), new Timestamp());
	}


	@Override
	public ING getECPGeneratorID(String instance) {
		return null;
	}
	
	
	@Override
	public ENS getECPConnectionType(String instance) {
		// A fixed value of 3, independent of the device.
		return new ENS(3, new Quality(), new Timestamp());
	}
	
	
	@Override
	public ASG getECPRatedP(String instance) {
		// Rated active power from the device, wrapped with the trailing arguments 0, 1e99 and 0.0.
		// getECPRatedQ, getECPRatedU, getMaxP and getMaxQ use the same arguments.
		return new ASG(forward.getRatedP(),0, 1e99, 0.0);
	}
	
	
	@Override
	public ASG getECPRatedQ(String instance) {
		return new ASG(forward.getRatedQ(),0, 1e99, 0.0);
	}
	
	@Override
	public ASG getECPRatedU(String instance) {
		return new ASG(forward.getRatedU(), 0, 1e99, 0.0);
	}
	
	
	@Override
	public ASG getECPRatedf(String instance) {
		// Unlike the other rated getters, the frequency getter passes 50, 60 and 10 as the
		// trailing ASG arguments.
		return new ASG(forward.getRatedf(), 50, 60, 10);
	}
	
	// DOPA
	
	@Override
	public VRY getAuthorizedDevices(String instance) {
		return null;
	}
	
	@Override
	public ERY getAvailableOpModes(String instance) {
		return null;
	}
	
	@Override
	public ING getNumberOfUnits(String instance) {
		// Constant arguments 1, 1, 1, 0. The device is not asked how many units it has.
		return new ING(1, 1, 1, 0);
	}
	
	// DRCT
	
	@Override
	public ING getDERUnitType(String instance) {
		// Constant arguments 99, 0, 99, 1. No device value is involved.
		return new ING(99, 0, 99, 1);
	}
	
	@Override
	public ASG getMaxP(String instance) {
		// Reports the same device value as getECPRatedP. Changing the device's rated P changes
		// both answers.
		return new ASG(forward.getRatedP(), 0, 1e99, 0.0);
	}
	
	@Override
	public ASG getMaxQ(String instance) {
		return new ASG(forward.getRatedQ(),0, 1e99, 0.0);
	}
	
	@Override
	public ING getStartDelay(String instance) {
		return null;
	}
	
	@Override
	public ING getStopDelay(String instance) {
		return null;
	}
	
	@Override
	public ING getRampRate(String instance) {
		return null;
	}
	
	// DRCS
	
	@Override
	public SPS isConnectedAtECP(String instance) {
		// Always true, whatever the device state.
		return new SPS(true, new Quality(), new Timestamp());
	}
	
	@Override
	public SPS isAutoMode(String instance) {
		return null;
	}
	@Override
	public SPS isRemoteAllowed(String instance) {
		return null;
	}
	@Override
	public SPS isOnAndConnected(String instance) {
		return null;
	}
	@Override
	public SPS isOnAndAvailable(String instance) {
		return null;
	}
	@Override
	public SPS isOffAndAvailable(String instance) {
		return null;
	}
	@Override
	public SPS isOffAndBlocked(String instance) {
		return null;
	}
	@Override
	public SPS isTestMode(String instance) {
		return null;
	}
	@Override
	public SPS isStarting(String instance) {
		// Passes the device's composite operating status and the code 2 to the translator, which
		// decides whether they match and builds the SPS.
		return DataTranslatorVDToIEC.ComparedCompositeStatusToSPS(forward.getOperatingState().getStatus(), 2);		
	}
	@Override
	public SPS isStopping(String instance) {
		// Same comparison as isStarting, but with the code 16.
		return DataTranslatorVDToIEC.ComparedCompositeStatusToSPS(forward.getOperatingState().getStatus(), 16);
	}
	@Override
	public SPS isBaseLoadMode(String instance) {
		return null;
	}
	@Override
	public SPS isLoadFollowingMode(String instance) {
		return null;
	}
	@Override
	public SPS isFixedExportMode(String instance) {
		return null;
	}
	
	// DRC

	@Override
	public void setTargetActivePower(String instance, APC value) {
		// Each target setter converts the APC to a double and hands it to the matching device
		// setter.
		forward.setP(DataTranslatorIECToVD.APCToDouble(value));
	}

	@Override
	public APC getTargetActivePower(String instance) {
		// The getter reads the value field of the device's stored setpoint. A read after
		// setTargetActivePower returns whatever the device kept, not necessarily the APC that was
		// sent.
		return DataTranslatorVDToIEC.DoubleToAPC(forward.getPSetpoint().value);
	}

	@Override
	public void setTargetReactivePower(String instance, APC value) {
		// Reactive power follows the same set/get round trip through the device as active power.
		forward.setQ(DataTranslatorIECToVD.APCToDouble(value));
	}

	@Override
	public APC getTargetReactivePower(String instance) {
		return DataTranslatorVDToIEC.DoubleToAPC(forward.getQSetpoint().value);
	}

	@Override
	public void setTargetFrequency(String instance, APC value) {
		// The frequency setpoint goes through the same APC-to-double conversion.
		forward.setf(DataTranslatorIECToVD.APCToDouble(value));
	}

	@Override
	public APC getTargetFrequency(String instance) {
		return DataTranslatorVDToIEC.DoubleToAPC(forward.getfSetpoint().value);
	}
	
	@Override
	public void setTargetVoltage(String instance, APC value) {
		// The voltage setpoint goes through the same conversion.
		forward.setU(DataTranslatorIECToVD.APCToDouble(value));
	}
	
	@Override
	public APC getTargetVoltage(String instance) {
		return DataTranslatorVDToIEC.DoubleToAPC(forward.getUSetpoint().value);
	}
	
	@Override
	public void startBattery(String instance, SPC command) {
		// The battery starts only when the command translates to true. A false command does
		// nothing and does not stop the battery.
		if (DataTranslatorIECToVD.SPCToBoolean(command))
			forward.startBattery();
	}

	@Override
	public void stopBattery(String instance, SPC command) {
		// Symmetric to startBattery. A false command is ignored rather than treated as a start.
		if (DataTranslatorIECToVD.SPCToBoolean(command))
			forward.stopBattery();
	}

	@Override
	public void setAutoMode(String instance, SPC command) {
		// do nothing
	}

	@Override
	public void setLocalControl(String instance, SPC command) {
		// do nothing
	}

	
	
	// MMTR
	
	@Override
	public BCR getNetActiveEnergy(String instance) {
		// Each energy getter passes null to its device call and converts the returned composite
		// measurement into a BCR.
		return DataTranslatorVDToIEC.CompositeMeasurementToBCR(forward.getNetActiveEnergy(null));
	}

	@Override
	public BCR getNetReactiveEnergy(String instance) {
		return DataTranslatorVDToIEC.CompositeMeasurementToBCR(forward.getNetReactiveEnergy(null));
	}

	@Override
	public BCR getActiveEnergyExport(String instance) {
		// Export and import are read from separate device calls, not derived from the net value.
		return DataTranslatorVDToIEC.CompositeMeasurementToBCR(forward.getActiveEnergyExport(null));
	}

	@Override
	public BCR getActiveEnergyImport(String instance) {
		return DataTranslatorVDToIEC.CompositeMeasurementToBCR(forward.getActiveEnergyImport(null));
	}

	@Override
	public BCR getReactiveEnergyExport(String instance) {
		return DataTranslatorVDToIEC.CompositeMeasurementToBCR(forward.getReactiveEnergyExport(null));
	}

	@Override
	public BCR getReactiveEnergyImport(String instance) {
		return DataTranslatorVDToIEC.CompositeMeasurementToBCR(forward.getReactiveEnergyImport(null));
	}

	
	
	// XCBR
	
	@Override
	public SPS isBreakerLocalKey(String instance) {
		return null;
	}
	
	@Override
	public SPS hasBreakerLocalControl(String instance) {
		return null;
	}
	
	@Override
	public DPC getBreakerPosition(String instance) {
		return null;
	}
	
	@Override
	public SPC isBreakerOpenBlocked(String instance) {
		return null;
	}
	
	@Override
	public SPC isBreakerCloseBlocked(String instance) {
		return null;
	}
	
	
	
	// MMXU
	
	@Override
	public MV getFrequency(String instance) {
		assertInstance(instance, _MMXU_INSTANCES);
		return null;
	}
	
	@Override
	public WYE getPhaseActivePower(String instance) {
		return null;
	}
	
	@Override
	public MV getTotalActivePower(String instance) {
		return null;
	}
	
	@Override
	public WYE getPhaseReactivePower(String instance) {
		return null;
	}
	
	@Override
	public MV getTotalReactivePower(String instance) {
		return null;
	}
	
	@Override
	public MV getTotalPowerFactor(String instance) {
		return null;
	}
	
	@Override
	public DEL getInterphaseVoltages(String instance) {
		return null;
	}
	
	@Override
	public WYE getPhaseCurrents(String instance) {
		return null;
	}
	
	@Override
	public MV getDCPower(String instance) {
		// DC power and voltage come from the device's DC bus measurements, converted into MV
		// objects.
		return DataTranslatorVDToIEC.CompositeMeasurementToMV(forward.getDCBusPower());
	}
	
	@Override
	public MV getDCVoltage(String instance) {
		return DataTranslatorVDToIEC.CompositeMeasurementToMV(forward.getDCBusVoltage());
	}
	
	@Override
	public MV getDCCurrent(String instance) {
		return null;
	}
	
	
	
	// DBAS
	
	@Override
	public INS getBatteryType(String instance) { 
		return null;
	}
	
	@Override
	public INS getBatteryCoolingType(String instance) {
		return null;
	}
	
	@Override
	public ASG getRatedCapacity(String instance) {
		return null;
	}
	
	@Override
	public ASG getRatedOperatingTemperature(String instance) {
		return null;
	}
	
	@Override
	public INS getNumberOfModules(String instance) {
		return null;
	}
	
	@Override
	public INS getModulesInSeries(String instance) {
		return null;
	}
	
	@Override
	public INS getModulesInParallel(String instance) {
		return null;
	}
	
	@Override
	public INS getModulesPerString(String instance) {
		return null;
	}
	@Override
	public ASG getRatedChargePower(String instance) {
		return null;
	}
	
	@Override
	public ASG getRatedDischargePower(String instance) {
		return null;
	}
	
	@Override
	public ASG getRatedDCVoltage(String instance) {
		return null;
	}
	
	@Override
	public ASG getRatedChargeCurrent(String instance) {
		return null;
	}
	
	@Override
	public ASG getRatedDischargeCurrent(String instance) {
		return null;
	}
	
	@Override
	public ASG getRatedEfficiency(String instance) {
		return null;
	}
	
	@Override
	public ASG getRatedAncillaryPower(String instance) {
		return null;
	}
	
	@Override
	public CSD getChargeCurve(String instance) {
		return null;
	}
	
	
	// DBAM
	
	@Override
	public MV getPercentStateOfCharge(String instance) {
		return null;
	}
	
	
	@Override
	public ASG getRatedModuleVoltage(String instance) {
		return null;
	}
	
	
	@Override
	public ASG getRatedModuleCurrent(String instance) {
		return null;
	}
	
	
	@Override
	public INS getCellsPerModule(String instance) {
		return null;
	}
	
	
	@Override
	public INS getCellsInSeries(String instance) {
		return null;
	}
	
	
	@Override
	public INS getCellsInParallel(String instance) {
		return null;
	}
	
	
	@Override
	public INS getCellsPerString(String instance) {
		return null;
	}
	
	
	@Override
	public ENS getBatteryOperatingMode(String instance) {
		return null;
	}
	
	
	@Override
	public ASG getLastFullCapacity(String instance) {
		return null;
	}
	
	
	@Override
	public ASG getDCVoltageUpperLimit(String instance) {
		return null;
	}
	
	
	@Override
	public ASG getDCVoltageLowerLimit(String instance) {
		return null;
	}
	
	
	@Override
	public ASG getDischargeCurrentLimit(String instance) {
		return null;
	}
	
	
	@Override
	public ASG getChargeCurrentLimit(String instance) {
		return null;
	}
	
	
	
	// DBMS
	
	@Override
	public SPS hasOvervoltageAlarm(String instance) {
		return null;
	}
	
	@Override
	public SPS hasUndervoltageAlarm(String instance) {
		return null;
	}
	
	@Override
	public SPS hasOvertemperatureAlarm(String instance) {
		return null;
	}
	
	@Override
	public SPS hasUndertemperatureAlarm(String instance) {
		return null;
	}
	
	@Override
	public SPS hasChargeCurrentAlarm(String instance) {
		return null;
	}
	
	@Override
	public SPS hasDischargeCurrentAlarm(String instance) {
		return null;
	}
	
	@Override
	public SPS hasModuleShortAlarm(String instance) {
		return null;
	}
	
	@Override
	public MV getHighestCellTemperature(String instance) {
		return null;
	}
	
	@Override
	public MV getHighestCellVoltage(String instance) {
		return null;
	}
	
	@Override
	public MV getLowestCellTemperature(String instance) {
		return null;
	}
	
	@Override
	public MV getLowestCellVoltage(String instance) {
		return null;
	}
	
	
	// KTNK
	
	@Override
	public ASG getTankCapacity(String instance){
		return null;
	}
	
	// KVLV
	@Override
	public SPS isValveInClosedPosition(String instance){
		return null;
	}
	
	@Override
	public SPS isValveInOpenPosition(String instance){
		return null;
	}
	
	@Override
	public SPS isValveMoving(String instance){
		return null;
	}
	
	// KPMP
	
	@Override
	public MV getPumpSpeed(String instance){
		return null;
	}
	
	// ZINV
	
	@Override
	public double getInverterRatedP(String instance) {
		// The inverter getters return raw primitives, not IEC wrappers. Rated P and Q come from
		// the same device calls as the DOPR and DRCT getters.
		return forward.getRatedP();
	}
	
	@Override
	public double getInverterRatedQ(String instance) {
		return forward.getRatedQ();
	}
	
	@Override
	public int getInverterValveType(String instance) {
		// The device's integer code is passed through unchanged, with no translation step. The
		// other inverter type, mode and phase getters do the same.
		return forward.getInverterValveType();
	}
	
	@Override
	public int getInverterCoolingType(String instance) {
		return forward.getInverterCoolingType();
	}
	
	@Override
	public int getInverterConnectionMode(String instance) {
		return forward.getInverterConnectionMode();
	}
	
	@Override
	public SPS isInverterStandby(String instance) {
		return null;
	}
	
	@Override
	public int getInverterCommutationType(String instance) {
		return forward.getInverterCommutationType();
	}
	
	@Override
	public int getInverterConnectionType(String instance) {
		return 0;
	}
	
	@Override
	public int getInverterNumPhases(String instance) {
		// The phase count is read directly from the device.
		return forward.getInverterNumPhases();
	}
	
	@Override
	public int getInverterPQVLimits(String instance) {
		return 0;
	}
	
	@Override
	public int getInverterPSetpoint(String instance) {
		return 0;
	}
	
	@Override
	public int getInverterQSetpoint(String instance) {
		return 0;
	}
	
	@Override
	public int getInverterfSetpoint(String instance) {
		return 0;
	}
	
	@Override
	public int getInverterULimit(String instance) {
		return 0;
	}
	
	// STMP
	
	@Override
	public MV getTemperature(String instance) {
		return null;
	}
	
}
