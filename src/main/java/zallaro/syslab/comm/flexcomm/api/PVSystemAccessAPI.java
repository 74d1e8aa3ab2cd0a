package zallaro.syslab.comm.flexcomm.api;

import zallaro.syslab.comm.flexcomm.datatypes.BCR;
import zallaro.syslab.comm.flexcomm.datatypes.DPL;
import zallaro.syslab.comm.flexcomm.datatypes.MV;
import zallaro.syslab.comm.flexcomm.datatypes.SPS;
import zallaro.syslab.comm.flexcomm.datatypes.WYE;

/**
 * Read-only view of a PV system. Ratings and module data come back as plain double or int with no
 * quality or timestamp, while measurements come as MV, WYE or BCR wrappers that carry them.
 */
public interface PVSystemAccessAPI extends Basic61850API
{

	/** DPL Physical Nameplate (PVSys1/PVArray1) */
	public DPL		getArrayPhysicalNameplate();
	
	/** double (PVSys1/PVArray1.PVArrayStrArray.PVArrayModelRating.PVArraySize) (W) */
	public double	getArraySize();

	/** double (PVSys1/PVArray1.PVArrayStrArray.PVArrayModelRating.PVArrayPowerRating) (W) */
	public double	getArrayPowerRating();
	
	/** double (PVSys1/PVArray1.PVArrayStrArray.PVArrayModelRating.PVArrayTiltAngle) (deg) */
	public double	getArrayTilt();

	/** int ModuleMaterial (PVSys1/PVArray1.PVArrayStrArray.PVArrayModelRating.PVModuleChar.ModuleMaterial) */
	public int	getModuleMaterial();

	/** int ModuleType (PVSys1/PVArray1.PVArrayStrArray.PVArrayModelRating.PVModuleChar.ModuleType) */
	public int	getModuleType();

	/** int ModuleConfiguration (PVSys1/PVArray1.PVArrayStrArray.PVArrayModelRating.PVModuleChar.ModuleConfiguration) */
	public int	getModuleConfiguration();

	/** int ModulesPerString (PVSys1/PVArray1.PVArrayStrArray.PVArrayModelRating.PVModuleChar.ModulesPerString) */
	public int	getModulesPerString();

	/** int NumberOfStrings (PVSys1/PVArray1.PVArrayStrArray.PVArrayModelRating.PVModuleChar.NumberOfStrings) */
	public int	getNumberOfStrings();

	/** double ModuleTempDerating (PVSys1/PVArray1.PVArrayStrArray.PVArrayModelRating.PVModuleChar.ModuleTempDerating) (%) */
	public double	getModuleTempDerating();
	
	
	/** DPL Physical Nameplate (PVSys1/PVCond1) */
	public DPL		getInverterPhysicalNameplate();
	
	/** int Operating hours (PVSys1/PVCond1.OperatingHours) */
	public int		getOperatingHours();
	
	/** double Switching Period (PVSys1/PVCond1.SwitchingPeriod) (s) */
	public double	getSwitchingPeriod();
    
    /** int Grid Control Mode (PVSys1/PVCond1.GridControlMode) */
    public int	getGridControlMode();

	
	/** DPL Physical Nameplate (PVSys1/PVUPCtl1.PVUPCtlSeq1) */
	public DPL		getUnitControllerPhysicalNameplate();

	/** SPS Auto Mode (PVSys1/PVUPCtl1.PVUPCtlSeq1.Auto) */
	public SPS		isAutoMode();
	
	/** SPS On or Connected (PVSys1/PVUPCtl1.PVUPCtlSeq1.On/Connected) */
	public SPS		isOnAndConnected();
	
	/** SPS On or Available (PVSys1/PVUPCtl1.PVUPCtlSeq1.On/Available) */
	public SPS		isOnAndAvailable();
	
	/** SPS Off (PVSys1/PVUPCtl1.PVUPCtlSeq1.Off) */
	public SPS		isOff();
	
	
	/** DPL Physical Nameplate (PVSys1/ECT1) */
	public DPL		getGridBreakerPhysicalNameplate();
	

	/** MV Total Real Power (PVSys1/MMXU1.TotW / W) */
	public MV		getTotalActivePower();

	/** WYE Generator Phase Active Power (W) */
	public WYE		getPhaseActivePower();
	
	/** MV Wind Direction (PVSys1/MMET1.WindDir.mag) (deg) */
	public MV		getWindDirection();
	
	/** MV Wind Speed (PVSys1/MMET1.MaxWindSpd.mag.f / WindSpd) (m/s) */
	public MV		getWindSpeed();
	
	/** MV Ambient Temperature (PVSys1/MMET1.AmbTmp) (deg C) */
	public MV		getAmbientTemperature();

	/** MV Solar Irradiation (PVSys1/MMET1.Irr) (W/m2) */
	public MV		getSolarIrradiation();

	/** double Altitude (PVSys1/Altitude.setVal) (m) */
	public double	getSensorAltitude();
	

	/** BCR Active Energy Export (PVSys1/TotWh.phsA / ActWh.exp) (Wh) */
	public BCR		getTotalWattHours();
}
