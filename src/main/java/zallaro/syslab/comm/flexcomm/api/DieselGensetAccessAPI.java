package zallaro.syslab.comm.flexcomm.api;

import zallaro.syslab.comm.flexcomm.datatypes.APC;
import zallaro.syslab.comm.flexcomm.datatypes.ASG;
import zallaro.syslab.comm.flexcomm.datatypes.BCR;
import zallaro.syslab.comm.flexcomm.datatypes.DEL;
import zallaro.syslab.comm.flexcomm.datatypes.DPC;
import zallaro.syslab.comm.flexcomm.datatypes.DPL;
import zallaro.syslab.comm.flexcomm.datatypes.ERY;
import zallaro.syslab.comm.flexcomm.datatypes.INS;
import zallaro.syslab.comm.flexcomm.datatypes.MV;
import zallaro.syslab.comm.flexcomm.datatypes.SPC;
import zallaro.syslab.comm.flexcomm.datatypes.SPS;
import zallaro.syslab.comm.flexcomm.datatypes.VRY;
import zallaro.syslab.comm.flexcomm.datatypes.WYE;

/**
 * Access API provided by an IEC 61850 information model
 * connected generator controller.
 *
 * This interface exposes type-safe access to 61850 model elements
 * using data types appropriate for each model element.
 *
 * @see DieselGensetServerAPI
 */
public interface DieselGensetAccessAPI extends Basic61850API {

	/* LLN0MODES */

	/** Get 61850a device nameplate.
	 * @return The nameplate.
	 * @see DPL */
	public DPL getGensetPhysicalNameplate();

	/** Get physical element health value.
	 * @return Health value. 1=Ok, 2=Warning, 3=Alarm.
	 * @see INS */
	public INS getGensetPhysicalHealth();

	/* ECPGEN */

	public SPS isProxy();							//SPS

	/**
	 * No device argument anywhere in this interface, so each instance addresses one genset.
	 * Several ECP values return primitives although the trailing comment names ENS, ING or ASG.
	 */
	public int getECPType();						//ENS

	public int getECPGeneratorID();					//ING

	public int getECPConnectionType();				//ENS

	public double getECPRatedP();						//ASG

	public double getECPRatedQ();						//ASG

	public double getECPRatedU();						//ASG

	public double getECPRatedf();						//ASG

	public VRY getAuthorizedDevices();				//VRY

	public ERY getAvailableOpModes();				//ERY

	public int getNumberOfUnits();					//ING

	public int getDERUnitType();					//ING

	public double getMaxP();							//ASG

	public double getMaxQ();							//ASG

	/**
	 * Returned as double although the trailing comment names ING.
	 */
	public double getStartDelay();						//ING

	public double getStopDelay();						//ING

	public double getRampRate();						//ING

	/* MDER Status */

	public SPS isConnectedAtECP();	 				//SPS

	public SPS isAutoMode();		 				//SPS

	public SPS isRemoteAllowed();	 				//SPS

	public SPS isOnAndConnected();	 				//SPS

	public SPS isOnAndAvailable();					//SPS

	public SPS isOffAndAvailable();	 				//SPS

	public SPS isOffAndBlocked();	 				//SPS

	public SPS isTestMode(); 						//SPS

	public SPS isStarting(); 						//SPS

	public SPS isStopping(); 						//SPS

	public SPS isBaseLoadMode();		 			//SPS

	public SPS isLoadFollowingMode();	 			//SPS

	public SPS isFixedExportMode();		 			//SPS

	/* ECP Control */

	public void setTargetActivePower(APC set);		//APC

	/**
	 * Each target has a setter taking APC and a matching getter.
	 */
	public APC getTargetActivePower();				//APC

	public void setTargetReactivePower(APC set);	//APC

	public APC getTargetReactivePower();			//APC

	/**
	 * Power-factor target, alongside active and reactive power.
	 */
	public void setTargetCosPhi(APC set);	//APC

	public APC getTargetCosPhi();			//APC

	public void setTargetFrequency(APC set);		//APC

	public APC getTargetFrequency();				//APC

	public void setTargetVoltage(APC set);			//APC

	public APC getTargetVoltage();					//APC

	/* MDER Control (Start, Stop, and Operating Mode) */

	public void startGenset(SPC start);				//SPC

	public void stopGenset(SPC stop);				//SPC

	public void setAutoMode(SPC auto);				//SPC

	public void setLocalControl(SPC local);			//SPC

	/**
	 * Operating mode is selected through separate SPC commands.
	 */
	public void setOpModeIsland(SPC island);		//SPC

	public void setOpModeConstantP(SPC constantP);	//SPC

	/* DEARRA - Ratings */

	public int getDERType();			 			//ING

	/**
	 * DEARRA ratings, separate from the ECP ratings above.
	 */
	public int getConnectionType();			 		//INS

	public double getRatedP();			 				//ASG

	public double getRatedQ();			 				//ASG

	public double getRatedS();			 				//ASG

	public double getRatedU();			 				//ASG

	public double getRatedf();			 				//ASG

	/* DERESS - Genset (starters and tanks) */

	public int getGensetStatus();		 			//INS

	public SPS isGeneratorSynchronized();		 	//SPS

	public INS getEngineRuntime();		 			//INS

	public MV getEngineRPM();		 				//MV

	public SPS isGensetRunning();		 			//SPS

	/* DERESS - Engine */

	public DPL getEnginePhysicalNameplate();		//DPL

	public int getFuelType();		 				//ING

	public double getFuelCost();		 				//ASG

	public double getFuelHeatValue();		 			//ASG

	/* RSBKR - Synchronization */

	public SPS isSynchronizing();			 		//SPS

	/**
	 * Differences between genset and busbar seen during synchronization.
	 */
	public MV getVoltageDifference();		 		//MV

	public MV getFreqDifference();		 		//MV

	public MV getAngleDifference();		 			//MV

	/* MMTRGEN - Energy Measurement */

	public BCR getNetActiveEnergy();		 			//BCR

	public BCR getNetReactiveEnergy();		 		//BCR

	public BCR getActiveEnergyExport();		 		//BCR

	public BCR getReactiveEnergyExport();		 	//BCR

	public BCR getActiveEnergyImport();		 		//BCR

	public BCR getReactiveEnergyImport();		 	//BCR

	/* MMXUGEN - Generator Measurement */

	public MV getBusbarFrequency();		 			//MV

	public MV getGensetFrequency();		 			//MV

	public WYE getPhaseActivePower();		 		//WYE

	public MV getTotalActivePower();		 			//MV

	public WYE getPhaseReactivePower();		 		//WYE

	public MV getTotalReactivePower();		 		//MV

	public MV getTotalPowerFactor();		 			//MV


	/** Get interphase voltages measured at the genset side.
	 * @return Vab, Vbc, Vca phase-phase voltages as a DEL object.
	 * @see DEL */
	public DEL getGensetInterphaseVoltages();		 	//DEL

	/** Get interphase voltages measured at the busbar side.
	 * @return Vab, Vbc, Vca phase-phase voltages as a DEL object.
	 * @see DEL */
	public DEL getBusbarInterphaseVoltages();		 	//DEL

	public WYE getPhaseCurrents();			 		//WYE

	public SPS isLocalKey();						//SPS

	public SPS hasLocalControl();					//SPS

	public int getOperationCounter();				//INS

	/* XCBR/XSWI Genset Breaker */

	/** Try to open or close the generator breaker.
	 * Not all devices are required to have such method available.
	 * @param position Close, Open, or No action.
	 * @see DPC */
	public void setGensetBreaker(DPC position);		//DPC

	/** Get the position of the generator breaker.
	 * @return Open, Closed, invalid, or reserved.
	 * @see DPC */
	public DPC getGensetBreaker();					//DPC

	/**
	 * Block commands are SPC. Their state is read back as SPC too.
	 */
	public void blockGensetBreakerOpen(SPC state);	//SPC

	public SPC isGensetBreakerOpenBlocked();		//SPC

	public void blockGensetBreakerClose(SPC state);	//SPC

	public SPC isGensetBreakerCloseBlocked();		//SPC

	/**
	 * Droop settings: droop, reference frequency and deadband, each with a setter and getter using
	 * ASG.
	 */
	public SPS isDroopMode();		 			//SPS

	public void setDroop(ASG droop);				//ASG

	public ASG getDroop();							//ASG

	public void setReferenceFrequency(ASG frequency); 		//ASG

	public ASG getReferenceFrequency();				//ASG

	public void setDeadband(ASG deadband);			//ASG

	public ASG getDeadband();						//ASG
	
}
