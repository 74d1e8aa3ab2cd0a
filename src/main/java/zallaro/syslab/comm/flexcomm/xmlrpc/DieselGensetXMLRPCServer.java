/*
 * Serves a diesel genset over XML-RPC by implementing DieselGensetServerAPI on XMLRPCServerBase
 * and delegating to a DieselVirtualDevice. The constructor validates and stores the device,
 * registers this object on the given WebServer, and then requires the device's node configuration
 * to be a DieselServerConfig. Read methods fetch model values from the device and pass them
 * through DataTranslatorVDToIEC to return IEC data objects. startGenset and stopGenset decode
 * their SPC with DataTranslatorIECToVD before driving the device. Several methods return constants
 * without consulting the device, and stop shuts the server down through the base class.
 */
package zallaro.syslab.comm.flexcomm.xmlrpc;

import org.apache.xmlrpc.webserver.WebServer;

import zallaro.syslab.comm.flexcomm.api.DieselGensetServerAPI;
import zallaro.syslab.comm.flexcomm.datatypes.APC;
import zallaro.syslab.comm.flexcomm.datatypes.ASG;
import zallaro.syslab.comm.flexcomm.datatypes.BCR;
import zallaro.syslab.comm.flexcomm.datatypes.DEL;
import zallaro.syslab.comm.flexcomm.datatypes.DPC;
import zallaro.syslab.comm.flexcomm.datatypes.DPL;
import zallaro.syslab.comm.flexcomm.datatypes.ERY;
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
import zallaro.syslab.config.device.DieselServerConfig;
import zallaro.syslab.hw.virtualdevice.DieselVirtualDevice;
import zallaro.syslab.hw.virtualdevice.VirtualDevice;
import zallaro.syslab.model.devices.RMode;

/**
 * Calls arriving over XML-RPC are answered from forward; no other state is kept.
 */
public class DieselGensetXMLRPCServer extends XMLRPCServerBase implements
		DieselGensetServerAPI {

	/**
	 * Passed to register, together with the interface name, server name and port, when this
	 * handler is registered.
	 */
	public static final String serverURITail = "DieselGensetServer";
	
	/**
	 * The device that every query and command is delegated to; it is assigned only in the
	 * constructor.
	 */
	private DieselVirtualDevice forward;
	
	public DieselGensetXMLRPCServer(VirtualDevice fwd, WebServer server, String cifname, String serverName, int wsPort){
		// The result of checkForward is cast to DieselVirtualDevice so the diesel-specific getters
		// are reachable; forward must be set before the configuration lookup below.
		this.forward=(DieselVirtualDevice) checkForward(fwd, DieselVirtualDevice.class);
		// Registers this instance as the handler, using the interface name, URI tail, server name
		// and port.
		register(server, cifname, serverURITail, serverName, wsPort,this);
		
		CommonDeviceConfig cdc=forward.getNodeConfiguration();
		// Any other configuration type aborts construction with an IllegalArgumentException naming
		// the class found.
		if (!(cdc instanceof DieselServerConfig))
			throw new IllegalArgumentException("Tried to instantiate DieselGensetXMLRPCServer with the wrong type of device configuration: "+cdc.getClass().getCanonicalName());
	}
	
	public void stop(){
		// Delegates shutdown to the base class and touches no device state.
		stopServerImpl();
	}

	@Override
	public String[] getLNInstances(String LNName) {
		return null;
	}


	@Override
	public String[] getListOfLNs() {
		return null;
	}


	@Override
	public void blockGensetBreakerClose(SPC s) {
	}


	@Override
	public void blockGensetBreakerOpen(SPC s) {
	}


	@Override
	public BCR getActiveEnergyExport() {
		// Energy counters are fetched with a null argument and rounded to a long by
		// CompositeMeasurementToBCR, so 1234.6 becomes 1235.
		return DataTranslatorVDToIEC.CompositeMeasurementToBCR(forward.getActiveEnergyExport(null));
	}


	@Override
	public BCR getActiveEnergyImport() {
		return DataTranslatorVDToIEC.CompositeMeasurementToBCR(forward.getActiveEnergyImport(null));
	}


	@Override
	public MV getAngleDifference() {
		// Measurement getters keep the device's own sample time, divided from microseconds by
		// 1000.
		return DataTranslatorVDToIEC.CompositeMeasurementToMV(forward.getAngularDifference());
	}


	@Override
	public VRY getAuthorizedDevices() {
		return null;
	}


	@Override
	public ERY getAvailableOpModes() {
		return null;
	}


	@Override
	public MV getBusbarFrequency() {
		return DataTranslatorVDToIEC.CompositeMeasurementToMV(forward.getBusFrequency());
	}


	@Override
	public DEL getBusbarInterphaseVoltages() {
		// The three line-to-line bus readings are merged into one DEL stamped with the earliest of
		// their three timestamps.
		return DataTranslatorVDToIEC.DELVToDEL(forward.getBusVoltages());
	}


	@Override
	public int getConnectionType() {
		return 0;
	}


	@Override
	public int getDERType() {
		return 0;
	}


	@Override
	public int getDERUnitType() {
		return 0;
	}


	@Override
	public ASG getDeadband() {
		return null;
	}


	@Override
	public ASG getDroop() {
		return null;
	}


	@Override
	public int getECPConnectionType() {
		return 0;
	}


	@Override
	public int getECPGeneratorID() {
		return 0;
	}


	@Override
	public double getECPRatedP() {
		// The ECP ratings return the same device values as getRatedP, getRatedQ, getRatedU and
		// getRatedf further down.
		return forward.getRatedP();
	}


	@Override
	public double getECPRatedQ() {
		return forward.getRatedQ();
	}


	@Override
	public double getECPRatedU() {
		return forward.getRatedU();
	}


	@Override
	public double getECPRatedf() {
		return forward.getRatedf();
	}


	@Override
	public int getECPType() {
		return 0;
	}


	@Override
	public DPL getEnginePhysicalNameplate() {
		// Nameplate fields are copied straight into a DPL, which has no Quality or Timestamp.
		return DataTranslatorVDToIEC.PNPLToDPL(forward.getPrimeMoverPhysicalNameplateInformation());
	}


	@Override
	public MV getEngineRPM() {
		return DataTranslatorVDToIEC.CompositeMeasurementToMV(forward.getPrimeMoverRPM());
	}


	@Override
	public INS getEngineRuntime() {
		// The runtime passes through a float cast before being rounded to the int that INS holds.
		return DataTranslatorVDToIEC.CompositeMeasurementToINS(forward.getPrimeMoverRuntime());
	}


	@Override
	public MV getFreqDifference() {
		return DataTranslatorVDToIEC.CompositeMeasurementToMV(forward.getFrequencyDifference());
	}


	@Override
	public double getFuelCost() {
		return forward.getFuelCost();
	}


	@Override
	public double getFuelHeatValue() {
		return 0;
	}


	@Override
	public int getFuelType() {
		return 5;
	}


	@Override
	public DPC getGensetBreaker() {
		return null;
	}


	@Override
	public MV getGensetFrequency() {
		return DataTranslatorVDToIEC.CompositeMeasurementToMV(forward.getACFrequency());
	}


	@Override
	public DEL getGensetInterphaseVoltages() {
		return DataTranslatorVDToIEC.DELVToDEL(forward.getACVoltages());
	}


	@Override
	public INS getGensetPhysicalHealth() {
		return null;
	}


	@Override
	public DPL getGensetPhysicalNameplate() {
		return DataTranslatorVDToIEC.PNPLToDPL(forward.getComponentPhysicalNameplate());
	}


	@Override
	public int getGensetStatus() {
		return 0;
	}


	@Override
	public double getMaxP() {
		return 0;
	}


	@Override
	public double getMaxQ() {
		return 0;
	}


	@Override
	public BCR getNetActiveEnergy() {
		// Net energy uses the same null-argument fetch and rounding as the import and export
		// counters.
		return DataTranslatorVDToIEC.CompositeMeasurementToBCR(forward.getNetActiveEnergy(null));
	}


	@Override
	public BCR getNetReactiveEnergy() {
		return DataTranslatorVDToIEC.CompositeMeasurementToBCR(forward.getNetReactiveEnergy(null));
	}


	@Override
	public int getNumberOfUnits() {
		return 1;
	}


	@Override
	public int getOperationCounter() {
		return 0;
	}


	@Override
	public WYE getPhaseActivePower() {
		// Total active power and the phase factors are read in two separate device calls and then
		// scaled per phase, so 30 with a phase-A factor of 0.5 gives 15.
		return DataTranslatorVDToIEC.CompositeMeasurementToWYE3(forward.getACActivePower(), forward.getPMatrix());
	}


	@Override
	public WYE getPhaseCurrents() {
		// Phase currents are already per phase, so no scaling is applied, and the earliest phase
		// timestamp is kept.
		return DataTranslatorVDToIEC.WYEAToWYE(forward.getPhaseCurrents());
	}


	@Override
	public WYE getPhaseReactivePower() {
		// Reactive power uses the same per-phase scaling as getPhaseActivePower.
		return DataTranslatorVDToIEC.CompositeMeasurementToWYE3(forward.getACReactivePower(), forward.getPMatrix());
	}


	@Override
	public double getRampRate() {
		// Reports the smaller of the two ramp limits, so a down rate of 2 and an up rate of 5 give
		// 2.
		return Math.min(forward.getMaxDownRampRate(), forward.getMaxUpRampRate());
	}


	@Override
	public double getRatedP() {
		return forward.getRatedP();
	}


	@Override
	public double getRatedQ() {
		return forward.getRatedQ();
	}


	@Override
	public double getRatedS() {
		return forward.getRatedS();
	}


	@Override
	public double getRatedU() {
		return forward.getRatedU();
	}


	@Override
	public double getRatedf() {
		return forward.getRatedf();
	}


	@Override
	public BCR getReactiveEnergyExport() {
		return DataTranslatorVDToIEC.CompositeMeasurementToBCR(forward.getReactiveEnergyExport(null));
	}


	@Override
	public BCR getReactiveEnergyImport() {
		return DataTranslatorVDToIEC.CompositeMeasurementToBCR(forward.getReactiveEnergyImport(null));
	}


	@Override
	public ASG getReferenceFrequency() {
		return null;
	}


	@Override
	public double getStartDelay() {
		return 0;
	}


	@Override
	public double getStopDelay() {
		return 0;
	}


	@Override
	public APC getTargetActivePower() {
		// The setpoint is a plain double, so the APC gets a no-argument Timestamp and Quality
		// rather than a device sample time.
		return DataTranslatorVDToIEC.DoubleToAPC(forward.getPowerSetpoint());
	}


	@Override
	public APC getTargetCosPhi() {
		return null;
	}


	@Override
	public APC getTargetFrequency() {
		// The frequency controller setpoint is wrapped the same way as the active power target.
		return DataTranslatorVDToIEC.DoubleToAPC(forward.getFrequencyControllerSetpoint());
	}


	@Override
	public APC getTargetReactivePower() {
		return null;
	}


	@Override
	public APC getTargetVoltage() {
		return null;
	}


	@Override
	public MV getTotalActivePower() {
		// Uses the same device value as getPhaseActivePower, returned unsplit as a single MV.
		return DataTranslatorVDToIEC.CompositeMeasurementToMV(forward.getACActivePower());
	}


	@Override
	public MV getTotalPowerFactor() {
		return DataTranslatorVDToIEC.CompositeMeasurementToMV(forward.getACPowerFactor());
	}


	@Override
	public MV getTotalReactivePower() {
		return DataTranslatorVDToIEC.CompositeMeasurementToMV(forward.getACReactivePower());
	}


	@Override
	public MV getVoltageDifference() {
		return DataTranslatorVDToIEC.CompositeMeasurementToMV(forward.getVoltageDifference());
	}


	@Override
	public SPS hasLocalControl() {
		return null;
	}


	@Override
	public SPS isAutoMode() {
		// Any mode other than 1 reports false.
		RMode r = forward.getCurrentRunningMode();
		// mode 1 is the automatic running mode
		return DataTranslatorVDToIEC.BooleanToSPS(r.getMode() == 1);
	}


	@Override
	public SPS isBaseLoadMode() {
		return null;
	}


	@Override
	public SPS isConnectedAtECP() {
		// Always reports true, whatever the device state.
		return new SPS(true,new Quality(),new Timestamp());
	}


	@Override
	public SPS isDroopMode() {
		return null;
	}


	@Override
	public SPS isFixedExportMode() {
		return null;
	}


	@Override
	public SPS isGeneratorSynchronized() {
		return null;
	}


	@Override
	public SPC isGensetBreakerCloseBlocked() {
		return null;
	}


	@Override
	public SPC isGensetBreakerOpenBlocked() {
		return null;
	}


	@Override
	public SPS isGensetRunning() {
		// The SPS carries the device's running flag along with its timestamp converted from
		// microseconds.
		return DataTranslatorVDToIEC.CompositeBooleanToSPS(forward.isRunning());
	}


	@Override
	public SPS isLoadFollowingMode() {
		return null;
	}


	@Override
	public SPS isLocalKey() {
		return null;
	}


	@Override
	public SPS isOffAndAvailable() {
		return null;
	}


	@Override
	public SPS isOffAndBlocked() {
		return null;
	}


	@Override
	public SPS isOnAndAvailable() {
		return null;
	}


	@Override
	public SPS isOnAndConnected() {
		return null;
	}


	@Override
	public SPS isProxy() {
		// Always reports false, whatever the device state.
		return new SPS(false,new Quality(),new Timestamp());
	}


	@Override
	public SPS isRemoteAllowed() {
		return null;
	}


	@Override
	public SPS isStarting() {
		return null;
	}


	@Override
	public SPS isStopping() {
		return null;
	}


	@Override
	public SPS isSynchronizing() {
		return null;
	}


	@Override
	public SPS isTestMode() {
		return null;
	}


	@Override
	public void setAutoMode(SPC s) {
	}


	@Override
	public void setDeadband(ASG a) {
	}


	@Override
	public void setDroop(ASG a) {
	}


	@Override
	public void setGensetBreaker(DPC d) {
	}


	@Override
	public void setLocalControl(SPC s) {
	}


	@Override
	public void setOpModeConstantP(SPC s) {
	}


	@Override
	public void setOpModeIsland(SPC s) {
	}


	@Override
	public void setReferenceFrequency(ASG a) {
	}


	@Override
	public void setTargetActivePower(APC a) {
	}


	@Override
	public void setTargetCosPhi(APC a) {
	}


	@Override
	public void setTargetFrequency(APC a) {
	}


	@Override
	public void setTargetReactivePower(APC a) {
	}


	@Override
	public void setTargetVoltage(APC a) {
	}


	@Override
	public void startGenset(SPC s) {
		// Only a true SPC value starts the unit; false is ignored and does not stop it.
		if(DataTranslatorIECToVD.SPCToBoolean(s))
			forward.startUnit();
	}


	@Override
	public void stopGenset(SPC s) {
		// Only a true SPC value stops the unit; false is ignored and does not start it.
		if(DataTranslatorIECToVD.SPCToBoolean(s))
			forward.stopUnit();
	}
}
