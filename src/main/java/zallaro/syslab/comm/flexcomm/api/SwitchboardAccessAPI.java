package zallaro.syslab.comm.flexcomm.api;

import zallaro.syslab.comm.flexcomm.datatypes.ACT;
import zallaro.syslab.comm.flexcomm.datatypes.BCR;
import zallaro.syslab.comm.flexcomm.datatypes.DEL;
import zallaro.syslab.comm.flexcomm.datatypes.DPC;
import zallaro.syslab.comm.flexcomm.datatypes.DPL;
import zallaro.syslab.comm.flexcomm.datatypes.INC;
import zallaro.syslab.comm.flexcomm.datatypes.INS;
import zallaro.syslab.comm.flexcomm.datatypes.MV;
import zallaro.syslab.comm.flexcomm.datatypes.SPC;
import zallaro.syslab.comm.flexcomm.datatypes.SPS;
import zallaro.syslab.comm.flexcomm.datatypes.WYE;

/**
 * Switchboard access. Every per-switch method takes an index that selects the LSW<index> node;
 * which index values are valid is left to the implementation.
 */
public interface SwitchboardAccessAPI extends Basic61850API
{
	/** DPL Physical Nameplate (PhyNamPlt) */
	public DPL		getSubstationPhysicalNameplate();

	/** INS Device Physical Health (PhyHealth) */
	public INS		getSubstationPhysicalHealth();

	/** SPS Proxy for Contents (Proxy) */
	public SPS		isProxy();
	

	/** SPS Local Operation (LocSta) */
	public SPS		isLocalOperation(int index);
	

	/** INC (LSW<index>/SwPos) Reset Operation Counter (OpCntRs) */
	public INC		getResetOpCounter(int index);
	
	/** DPC (LSW<index>/SwPos) Switch Position (Pos) */
	public DPC		getSwitchPosition(int index);
	
	/** ACT (LSW<index>/SwPos)(SOF) Open (Open) (SubstituteController <-- PowerSubstation) */
	public void		openSwitch(ACT value, int index);
	
	/** ACT (LSW<index>/SwPos)(SOF) Close (Close) (SubstituteController --> PowerSubstation) */
	public void		closeSwitch(ACT value, int index);
	

	/** SPS Local Key (LSW<index>/CSWI) (LocKey) */
	public SPS		isLocalKey(int index);
	
	/** SPS Local Control (LSW<index>/CSWI) (LocCtrl) */
	public SPS		hasLocalControl(int index);

	/** int Operation Counter (OpCnt) */
	public int		getOperationCounter(int index);

	/** DPC Switch (LSW<index>/CSWI) Breaker (Pos) (0=Off,1=On,2=Intermediate,3=Faulty) */
	public void		setBreaker(DPC position, int index);
	/**
	 * Reads back the breaker position in the same DPC form that setBreaker takes.
	 */
	public DPC		getBreaker(int index);

	/** SPC Block Opening (LSW<index>/SwitchBlockOpen) (SOF) (SubstituteController --> PowerSubstation) */
	public void		blockBreakerOpen(SPC value, int index);

	/** SPC Block Opening (LSW<index>/SwitchBlockOpen) (SOF) (SubstituteController --> PowerSubstation) */
	public SPC		isBreakerOpenBlocked(int index);

	/** SPC Block Closing (LSW<index>/SwitchBlockClose) (SOF) (SubstituteController --> PowerSubstation) */
	public void		blockBreakerClose(SPC value, int index);

	/** SPC Block Closing (LSW<index>/SwitchBlockClose) (SOF) (SubstituteController --> PowerSubstation) */
	public SPC		isBreakerCloseBlocked(int index);
	
	
	/** BCR Net Active Energy (LSW<index>/MMTR1.TotWh / ActWh.net) (Wh) */
	public BCR		getNetActiveEnergy(int index);

	/** BCR Net Reactive Energy (LSW<index>/MMTR1.TotVArh / ReactWh.net) (VArh) */
	public BCR		getNetReactiveEnergy(int index);

	/** BCR Active Energy Export (LSW<index>/MMTR1.TotWh.exp / ActWh.exp) (Wh) */
	public BCR		getActiveEnergyExport(int index);
	
	/** BCR Reactive Energy Export (LSW<index>/MMTR1.TotVArh.exp / ReactWh.exp) (VArh) */
	public BCR		getReactiveEnergyExport(int index);
	
	/** BCR Active Energy Import (LSW<index>/MMTR1.TotWh.imp / ActWh.imp) (Wh) */
	public BCR		getActiveEnergyImport(int index);
	
	/** BCR Reactive Energy Import (LSW<index>/MMTR1.TotVArh.imp / ReactWh.imp) (VArh) */
	public BCR		getReactiveEnergyImport(int index);
	
	
	/** MV Frequency (LSW<index>/MMXU1.Hz / Hz) (Hz) */
	public MV		getFrequency(int index);
	
	/** WYE Phase Active Power (LSW<index>/MMXU1.WPhs.phsA-C.IEC61850$cVal$mag$f / W) (W) */
	public WYE		getPhaseActivePower(int index);
	
	/** MV Total Active Power (LSW<index>/MMXU1.TotW.IEC61850$cVal$mag$f / W) (W) */
	public MV		getTotalActivePower(int index);

	/** WYE Phase Reactive Power (LSW<index>/MMXU1.VArPhs.phsA-C / VAr) (VAr) */
	public WYE		getPhaseReactivePower(int index);
	
	/** MV Total Reactive Power (LSW<index>/MMXU1.TotVAr.IEC61850$cVal$mag$f / VAr) (VAr) */
	public MV		getTotalReactivePower(int index);
	
	/** MV Total Power Factor (LSW<index>/MMXU1.TotPF.IEC61850$cVal$mag$f) (US Convention, i.e. -2 < pf > 2) */
	public MV		getTotalPowerFactor(int index);
	
	/** DEL Interphase Voltages (LSW<index>/MMXU1.PPV.phsAB-CA) (V) */
	public DEL		getGridInterphaseVoltages(int index);

	/** WYE Phase Currents (LSW<index>/MMXU1.A.phsA-C / A) (A) */
	public WYE		getPhaseCurrents(int index);

	/** SPS Can open breaker on switchboard with index. Will always
	 * be true, unless the simulator is initialized with a disconnected
	 * graph */
	public SPS canOpen(int index);

	/** SPS Can close breaker on switchboard with index. Will always
	 * be true, unless the simulator is initialized with a disconnected
	 * graph */
	public SPS canClose(int index);
}
