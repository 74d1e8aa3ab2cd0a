package zallaro.syslab.comm.flexcomm.api;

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
import zallaro.syslab.comm.flexcomm.datatypes.SPC;
import zallaro.syslab.comm.flexcomm.datatypes.SPS;
import zallaro.syslab.comm.flexcomm.datatypes.VRY;
import zallaro.syslab.comm.flexcomm.datatypes.WYE;

/**
 * Access API provided by an IEC 61850 information model
 * connected battery controller.
 *
 * This interface exposes type-safe access to 61850 model
 * elements using data types appropriate for each model element.
 *
 * @see BatteryServerAPI
 */
public interface BatteryAccessAPI extends Basic61850API {

	/* Nameplate and health */

	public DPL getBatteryPhysicalNameplate(String deviceId);		//DPL

	/**
	 * Every method here takes deviceId, so one server can serve several batteries. The genset API
	 * has no such argument.
	 */
	public INS getBatteryPhysicalHealth(String deviceId);			//INS

	/* ECPGEN */

	public SPS isProxy(String deviceId);							//SPS

	public ENS getECPType(String deviceId);							//ENS

	public ING getECPGeneratorID(String deviceId);					//ING

	public ENS getECPConnectionType(String deviceId);				//ENS

	public ASG getECPRatedP(String deviceId);						//ASG

	public ASG getECPRatedQ(String deviceId);						//ASG

	public ASG getECPRatedU(String deviceId);						//ASG

	public ASG getECPRatedf(String deviceId);						//ASG

	/**
	 * The trailing comment on each method names its 61850 common data class.
	 */
	public VRY getAuthorizedDevices(String deviceId);				//VRY

	public ERY getAvailableOpModes(String deviceId);				//ERY

	public ING getNumberOfUnits(String deviceId);					//ING

	public ING getDERUnitType(String deviceId);						//ING

	public ASG getMaxP(String deviceId);							//ASG

	public ASG getMaxQ(String deviceId);							//ASG

	public ING getStartDelay(String deviceId);						//ING

	public ING getStopDelay(String deviceId);						//ING

	public ING getRampRate(String deviceId);						//ING

	/* MDER Status */

	public SPS isConnectedAtECP(String deviceId);	//SPS

	public SPS isAutoMode(String deviceId);			//SPS

	public SPS isRemoteAllowed(String deviceId);	//SPS

	public SPS isOnAndConnected(String deviceId);	//SPS

	public SPS isOnAndAvailable(String deviceId);	//SPS

	public SPS isOffAndAvailable(String deviceId);	//SPS

	public SPS isOffAndBlocked(String deviceId);	//SPS

	public SPS isTestMode(String deviceId);			//SPS

	public SPS isStarting(String deviceId);			//SPS

	public SPS isStopping(String deviceId);			//SPS

	public SPS isBaseLoadMode(String deviceId);		//SPS

	public SPS isLoadFollowingMode(String deviceId);//SPS

	public SPS isFixedExportMode(String deviceId);	//SPS

	/* ECP Control */

	public void setTargetActivePower(String deviceId,APC set);	//APC

	public APC getTargetActivePower(String deviceId);			//APC

	public void setTargetReactivePower(String deviceId,APC set);//APC

	public APC getTargetReactivePower(String deviceId);			//APC

	public void setTargetFrequency(String deviceId,APC set);	//APC

	public APC getTargetFrequency(String deviceId);				//APC

	public void setTargetVoltage(String deviceId,APC set);		//APC

	public APC getTargetVoltage(String deviceId);				//APC

	/* MDER Control */

	public void startBattery(String deviceId,SPC start);	//SPC

	public void stopBattery(String deviceId,SPC stop);		//SPC

	public void setAutoMode(String deviceId,SPC auto);			//SPC

	public void setLocalControl(String deviceId,SPC local);		//SPC

	/* Energy Meter */

	public BCR getNetActiveEnergy(String deviceId);				//BCR

	public BCR getNetReactiveEnergy(String deviceId);			//BCR

	public BCR getActiveEnergyExport(String deviceId);			//BCR

	public BCR getReactiveEnergyExport(String deviceId);		//BCR

	public BCR getActiveEnergyImport(String deviceId);			//BCR

	public BCR getReactiveEnergyImport(String deviceId);		//BCR

	/* Breaker Status */

	public SPS isBreakerLocalKey(String deviceId);				//SPS

	public SPS hasBreakerLocalControl(String deviceId);			//SPS

	public DPC getBreakerPosition(String deviceId);				//DPC

	/**
	 * Blocked state is returned as SPC, the control type, rather than SPS.
	 */
	public SPC isBreakerOpenBlocked(String deviceId);			//SPC

	public SPC isBreakerCloseBlocked(String deviceId);			//SPC

	/* Measurement */

	public MV getFrequency(String deviceId);					//MV

	public WYE getPhaseActivePower(String deviceId);			//WYE

	public MV getTotalActivePower(String deviceId);				//MV

	public WYE getPhaseReactivePower(String deviceId);			//WYE

	public MV getTotalReactivePower(String deviceId);			//MV

	public MV getTotalPowerFactor(String deviceId);				//MV

	public DEL getInterphaseVoltages(String deviceId);			//DEL

	public WYE getPhaseCurrents(String deviceId);				//WYE

	/**
	 * DC-side values, in addition to the AC measurements above.
	 */
	public MV getDCPower(String deviceId);						//MV

	public MV getDCVoltage(String deviceId);					//MV

	public MV getDCCurrent(String deviceId);					//MV

	/* Battery Configuration (BTRY) */

	public INS getBatteryType(String deviceId);					//INS

	public INS getBatteryCoolingType(String deviceId);			//INS

	public ASG getRatedCapacity(String deviceId);				//ASG

	public ASG getRatedOperatingTemperature(String deviceId);	//ASG

	public INS getNumberOfModules(String deviceId);				//INS

	public INS getModulesInSeries(String deviceId);				//INS

	public INS getModulesInParallel(String deviceId);			//INS

	public INS getModulesPerString(String deviceId);			//INS

	public ASG getRatedChargePower(String deviceId);			//ASG

	public ASG getRatedDischargePower(String deviceId);			//ASG

	public ASG getRatedDCVoltage(String deviceId);				//ASG

	public ASG getRatedChargeCurrent(String deviceId);			//ASG

	public ASG getRatedDischargeCurrent(String deviceId);		//ASG

	public ASG getRatedEfficiency(String deviceId);				//ASG

	public ASG getRatedAncillaryPower(String deviceId);			//ASG

	/**
	 * CSD carries the whole charge curve as one object.
	 */
	public CSD getChargeCurve(String deviceId);					//CSD

	/* Battery Status (BTRY) */

	public MV getPercentStateOfCharge(String deviceId);			//MV

	public ASG getRatedModuleVoltage(String deviceId);			//ASG

	public ASG getRatedModuleCurrent(String deviceId);			//ASG

	public INS getCellsPerModule(String deviceId);				//INS

	public INS getCellsInSeries(String deviceId);				//INS

	public INS getCellsInParallel(String deviceId);				//INS

	public INS getCellsPerString(String deviceId);				//INS

	public ENS getBatteryOperatingMode(String deviceId);		//ENS

	public ASG getLastFullCapacity(String deviceId);			//ASG

	public ASG getDCVoltageUpperLimit(String deviceId);			//ASG

	public ASG getDCVoltageLowerLimit(String deviceId);			//ASG

	public ASG getDischargeCurrentLimit(String deviceId);		//ASG

	public ASG getChargeCurrentLimit(String deviceId);			//ASG

	/* Battery Alarms (BTRY) */

	public SPS hasOvervoltageAlarm(String deviceId);			//SPS

	public SPS hasUndervoltageAlarm(String deviceId);			//SPS

	public SPS hasOvertemperatureAlarm(String deviceId);		//SPS

	public SPS hasUndertemperatureAlarm(String deviceId);		//SPS

	public SPS hasChargeCurrentAlarm(String deviceId);			//SPS

	public SPS hasDischargeCurrentAlarm(String deviceId);		//SPS

	public SPS hasModuleShortAlarm(String deviceId);			//SPS

	/* Battery Cell Measurement (BTRY) */

	public MV getHighestCellTemperature(String deviceId);		//MV

	public MV getHighestCellVoltage(String deviceId);			//MV

	public MV getLowestCellTemperature(String deviceId);		//MV

	public MV getLowestCellVoltage(String deviceId);			//MV

	/* Cooling Information (BTRY) */

	public ASG getTankCapacity(String deviceId);				//ASG

	public SPS isValveInClosedPosition(String deviceId);		//SPS

	public SPS isValveInOpenPosition(String deviceId);			//SPS

	public SPS isValveMoving(String deviceId);					//SPS

	public MV getPumpSpeed(String deviceId);					//MV

	/* Inverter Ratings (IINV) */

	public double getInverterRatedP(String deviceId);			//IINV

	public double getInverterRatedQ(String deviceId);			//IINV

	public int getInverterValveType(String deviceId);			//IINV

	public int getInverterCoolingType(String deviceId);			//IINV

	public int getInverterConnectionMode(String deviceId);		//IINV

	/* Inverter Status (IINV) */

	public SPS isInverterStandby(String deviceId);				//IINV

	/* Inverter Settings (IINV) */

	public int getInverterCommutationType(String deviceId);		//IINV

	public int getInverterConnectionType(String deviceId);		//IINV

	public int getInverterNumPhases(String deviceId);			//IINV

	public int getInverterPQVLimits(String deviceId);			//IINV

	/**
	 * Setpoints are returned as int, unlike the double ratings above.
	 */
	public int getInverterPSetpoint(String deviceId);			//IINV

	public int getInverterQSetpoint(String deviceId);			//IINV

	public int getInverterfSetpoint(String deviceId);			//IINV

	public int getInverterULimit(String deviceId);				//IINV

	/* Inverter Measurement (IINV) */

	public MV getTemperature(String deviceId);					//MV

}
