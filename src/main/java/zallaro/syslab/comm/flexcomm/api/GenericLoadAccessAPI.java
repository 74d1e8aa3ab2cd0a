package zallaro.syslab.comm.flexcomm.api;

import zallaro.syslab.comm.flexcomm.datatypes.APC;
import zallaro.syslab.comm.flexcomm.datatypes.ASG;
import zallaro.syslab.comm.flexcomm.datatypes.BCR;
import zallaro.syslab.comm.flexcomm.datatypes.CSD;
import zallaro.syslab.comm.flexcomm.datatypes.DEL;
import zallaro.syslab.comm.flexcomm.datatypes.DPL;
import zallaro.syslab.comm.flexcomm.datatypes.ENS;
import zallaro.syslab.comm.flexcomm.datatypes.ING;
import zallaro.syslab.comm.flexcomm.datatypes.INS;
import zallaro.syslab.comm.flexcomm.datatypes.MV;
import zallaro.syslab.comm.flexcomm.datatypes.SPC;
import zallaro.syslab.comm.flexcomm.datatypes.SPS;
import zallaro.syslab.comm.flexcomm.datatypes.WYE;

/**
 * Read side of a generic load device: ratings, mode flags, power targets and metering. Data come
 * back as typed Hashtable wrappers keyed by field name.
 */
public interface GenericLoadAccessAPI extends Basic61850API
{
	/** DPL Physical Nameplate (PhyNamPlt) */
	public DPL		getBatteryPhysicalNameplate();
	
	/** INS Device physical health (PhyHealth) */
	public INS		getBatteryPhysicalHealth();
	
	/** SPS Proxy for contents (Proxy) */
	public SPS		isProxy();
	
	
	/** ENS Energy Control Point (EnergyCtrlPt) Type (Type) */
	public ENS		getECPType();
	
	/** ING Energy Control Point (EnergyCtrlPt) GeneratorID (GeneratorID) */
	public ING		getECPGeneratorID();
	
	/** ENS Energy Control Point (EnergyCtrlPt) ConnectionType (ConnectionType) */
	public ENS		getECPConnectionType();
	
	/** ASG Energy Control Point (EnergyCtrlPt) Rated P (RtgP) (kW) */
	public ASG		getECPRatedP();
	
	/** ASG Energy Control Point (EnergyCtrlPt) Rated Q (RtgQ) (kVAr) */
	public ASG		getECPRatedQ();
	
	/** ASG Energy Control Point (EnergyCtrlPt) Rated U (RtgU) (V) */
	public ASG		getECPRatedU();
	
	/** ASG Energy Control Point (EnergyCtrlPt) Rated f (Rtgf) (Hz) */
	public ASG		getECPRatedf();
	
	/** ASG Rated Capacity (RtgCap) (kWh) */
	public ASG		getRatedCapacity();
	
	/** ASG Rated Roundtrip Efficiency (RtgEff) (%) */
	public ASG		getRatedRoundtripEfficiency();
	
	/** ASG Rated Self Discharge (RtgSelfDisch) (%) */
	public ASG		getRatedSelfDischarge();
	
	/** ASG Rated Maximum Charge (RtgMaxCharge) (kW) */
	public ASG		getRatedMaxCharge();
	
	/** ASG Rated Maximum Discharge (RtgMaxDisch) (kW) */
	public ASG		getRatedMaxDischarge();
	
	/** MV SOC (SOC) (%) */
	public MV		getSOCEquivalent();
	
	/** MV Present Capacity (PresCap) (kWh) */
	public MV		getPresentCapacity();
	
	/** MV Present Roundtrip Efficiency (PresEff) (%) */
	public MV		getPresentRoundtripEfficiency();
	
	/** MV Present Self Discharge (PresSelfDisch) (%) */
	public MV		getPresentSelfDischarge();


	/** ASG Rated Power (RtgPwr) (kW) */
	public ASG		getRatedPower();
	
	/** ASG Rated Conversion Efficiency (RtgConvEff) (%) */
	public ASG		getRatedConversionEfficiency();
	
	/** ASG Maximum Up Ramp Rate (MaxUpRamp) (kW/s) */
	public ASG		getMaxUpRampRate();
	
	/** ASG Maximum Down Ramp Rate (MaxDnRamp) (kW/s) */
	public ASG		getMaxDownRampRate();
	
	/** ING Number of Steps (Steps) */
	public ING		getNumberOfSteps();
	
	/** ASG Step Size (StepSize) */
	public ASG		getStepSize();
	
	/** CSD Step Table (StepTable) */
	public CSD		getStepTable();
	
	/** INS Present Step (IntAin1) */
	public INS		getPresentStep();
	
	/** ASG Rated Duty Cycle (RtgDty) (%) */
	public ASG		getRatedDutyCycle();
	
	/** MV Present Duty Cycle (PresDty) (%) */
	public MV		getPresentDutyCycle();


	/** ING Number of Units (Units) */
	public ING		getNumberOfUnits();
	
	/** ING DER Unit type (Type) */
	public ING		getDERUnitType();
	
	/** ASG Maximum Active Power (MaxP) */
	public ASG		getMaxP();
	
	/** ASG Maximum Reactive Power (MaxQ) */
	public ASG		getMaxQ();
	
	/** ING Start Delay (StrDly) (ms) */
	public ING		getStartDelay();
	
	/** ING Stop Delay (StpDly) (ms) */
	public ING		getStopDelay();
	
	/** ING Ramp Rate (RampRate) (kW/s) */
	public ING		getRampRate();
	
	/** SPS Connected at ECP (Conn) */
	public SPS		isConnectedAtECP();
	
	/** SPS Auto Mode (Auto) */
	public SPS		isAutoMode();
	
	/** SPS Remote Allowed (RemoteAllowed) */
	public SPS		isRemoteAllowed();
	
	/** SPS On or Connected (On/Connected) */
	public SPS		isOnAndConnected();
	
	/** SPS On or Available (On/Available) */
	public SPS		isOnAndAvailable();
	
	/** SPS Off or Available (Off/Available) */
	public SPS		isOffAndAvailable();
	
	/** SPS Off or Blocked (Off/Blocked) */
	public SPS		isOffAndBlocked();
	
	/** SPS DER Test Mode (Test) */
	public SPS		isTestMode();
	
	/** SPS Starting (Starting) */
	public SPS		isStarting();
	
	/** SPS Stopping (Stopping) */
	public SPS		isStopping();
	
	/** SPS Base Load Mode (BaseLoadMode) */
	public SPS		isBaseLoadMode();
	
	/** SPS Load Following Mode (LoadFollowMode) */
	public SPS		isLoadFollowingMode();
	
	/** SPS Fixed Export Mode (FixedExportMode) */
	public SPS		isFixedExportMode();

	
	
	/** APC Target Active Power (WTgt / ActPwrTgt) (kW) */
	/*
	Writing an APC sets ActPwrTgt to value given with mx allowed
	Reading an APC gets ActPwrTgt and returns value with stVal set to mx
	*/
	public void		setTargetActivePower(APC value);
	/**
	 * Per the note above, the returned APC carries the current ActPwrTgt value, so a read after a
	 * set shows the written value only once the target has taken it.
	 */
	public APC		getTargetActivePower();
	
	/** APC Target Reactive Power (VarTgt / ReactPwrTgt) (kVAr) */
	/*
	Writing an APC sets ReactPwrTgt to value given with mx allowed
	Reading an APC gets ReactPwrTgt and returns value with stVal set to mx
	*/
	public void		setTargetReactivePower(APC value);
	/**
	 * Mirrors the active power pair: the returned APC carries the current ReactPwrTgt value.
	 */
	public APC		getTargetReactivePower();

	/**
	 * Start and stop are separate calls, each taking an SPC control object, and not a single
	 * toggle.
	 */
	public void startLoad(SPC control);
	public void stopLoad(SPC control);
	
	/** Set the internal controller to automatic control */
	public void setAutoMode(SPC control);
	
	/** Set the internal controller to local control */
	public void setLocalControl(SPC control);
		
	/** BCR Net Active Energy (TotWh / TotWh) (Wh) */
	public BCR		getNetActiveEnergy();

	/** BCR Net Reactive Energy (TotVArh / TotVArh) (VArh) */
	public BCR		getNetReactiveEnergy();

	/** BCR Active Energy Export (TotWh.exp / ActWh.exp) (Wh) */
	public BCR		getActiveEnergyExport();

	/** BCR Reactive Energy Export (TotVArh.exp / ReactWh.exp) (VArh) */
	public BCR		getReactiveEnergyExport();

	/** BCR Active Energy Import (TotWh.imp / ActWh.imp) (Wh) */
	public BCR		getActiveEnergyImport();

	/** BCR Reactive Energy Import (TotVArh.imp / ReactWh.imp) (VArh) */
	public BCR		getReactiveEnergyImport();

	/** MV Frequency (Hz) */
	public MV		getGridFrequency();

	/** WYE Grid Phase Active Power (W) */
	public WYE		getGridPhaseActivePower();

	/** MV Grid Total Active Power (W) */
	public MV		getGridTotalActivePower();

	/** WYE Grid Phase Reactive Power (VAr) */
	public WYE		getGridPhaseReactivePower();

	/** MV Grid Total Reactive Power (VAr) */
	public MV		getGridTotalReactivePower();

	/** MV Grid Total Power Factor (MMXU1.TotPF.mag.f) (US Convention, i.e. |PF| > 1) */
	public MV		getGridTotalPowerFactor();

	/** DEL Grid Interphase Voltages (MMXU1.PPV.phsAB.cVal.mag.f [,BC,CA]) (kV) */
	public DEL		getGridInterphaseVoltages();

	/** WYE Grid Phase Currents (MMXU1.A.phsA.cVal.mag.f [,B,C]) (A) */
	public WYE		getGridPhaseCurrents();
}
