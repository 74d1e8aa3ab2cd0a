/*
 * Presents a flow battery to the rest of the system by wrapping a FlowBatteryPollServer behind
 * many device-role interfaces. Read methods take the poll server's current values and wrap them in
 * new CompositeMeasurement or CompositeBoolean objects on each call. Rating, naming, location and
 * tag data come from the configuration object that the poll server returns. Commands such as
 * setpoints, start/stop and mode changes are forwarded to the poll server. Operating mode and
 * operating state are built as integer codes from several poll-server flags, and many role methods
 * throw FunctionNotSupportedException instead of returning a value.
 */
package zallaro.syslab.hw.virtualdevice;

import java.awt.Shape;

import zallaro.syslab.comm.shared.FunctionNotSupportedException;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.hw.pollserver.battery.FlowBatteryPollServer;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.ConstantResourceRole;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.ElectroChemicalDeviceRole;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.EnergyCounterRole;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.EnergyResourceRole;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.EnergyStorageRole;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.FlowBatteryRole;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.GridComponentRole;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.InverterConnectedDCBusRole;
import zallaro.syslab.hw.virtualdevice.typeInterfaces.VRBBatteryType;
import zallaro.syslab.model.CompositeBoolean;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.devices.BattOpMode;
import zallaro.syslab.model.devices.FlowBatteryPumpState;
import zallaro.syslab.model.devices.FlowBatteryState;
import zallaro.syslab.model.iec61850.ALRM;
import zallaro.syslab.model.iec61850.COMX;
import zallaro.syslab.model.iec61850.DELV;
import zallaro.syslab.model.iec61850.EVNT;
import zallaro.syslab.model.iec61850.GPSL;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;
import zallaro.syslab.model.iec61850.TSTP;
import zallaro.syslab.model.iec61850.WYEA;

/**
 * One instance stands for one battery on one poll server. It keeps no readings of its own, so
 * every getter reflects whatever the poll server holds when the getter is called.
 */
public class VRBBatteryVirtualDevice extends VirtualDevice implements
		VRBBatteryType, ElectroChemicalDeviceRole, EnergyCounterRole,
		EnergyResourceRole, EnergyStorageRole, FlowBatteryRole,
		GridComponentRole, InverterConnectedDCBusRole, ConstantResourceRole {
	/**
	 * Type tag that getDeviceType reports for every instance of this class.
	 */
	public static final String DTYPE = "VRB";

	/**
	 * No subtype is defined, so getDeviceSubType returns null and callers must handle a null
	 * subtype.
	 */
	public static final String DSUBTYPE = null;

	private String deviceID;

	private int deviceIndex;

	/**
	 * Source of every reading and target of every command. The constructor does not dereference
	 * it, so a null poll server only fails when the first delegating method is called.
	 */
	private FlowBatteryPollServer ps;

	public VRBBatteryVirtualDevice(FlowBatteryPollServer ps, String deviceID,
			int deviceIndex) {
		this.ps = ps;
		this.deviceID = deviceID;
		this.deviceIndex = deviceIndex;
		// Registration runs last, after all three fields are assigned, so anything it reads back
		// from this instance already sees the ID, index and poll server.
		this.registerVirtualDevice(this);
	}

	@Override
	public String getDeviceID() {
		return deviceID;
	}

	@Override
	public String getDeviceSubType() {
		return DSUBTYPE;
	}

	@Override
	public String getDeviceType() {
		return DTYPE;
	}

	@Override
	public CommonDeviceConfig getNodeConfiguration() {
		// Other rating and naming getters below read fields of this same configuration object, so
		// a change to the config shows up in all of them.
		return ps.getConfig();
	}

	@Override
	public void acknowledgeAlarms(ALRM[] alarms) {
		// Unsupported operations throw at call time rather than returning a default value, so
		// callers using any of the role interfaces must be ready to catch
		// FunctionNotSupportedException.
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeMeasurement getACActivePower() {
		// Each call wraps the poll server's current value in a new CompositeMeasurement, and
		// nothing is cached between calls.
		return new CompositeMeasurement(ps.getACActivePower());
	}

	@Override
	public WYEA getACCurrents() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeMeasurement getACFrequency() {
		return new CompositeMeasurement(ps.getACFrequency());
	}

	@Override
	public DELV getACVoltages() {
		// The DELV is built from the single AC voltage value the poll server provides, not from
		// separate per-phase readings.
		return new DELV(new CompositeMeasurement(ps.getACVoltage()));
	}

	@Override
	public CompositeMeasurement getActiveEnergyExport(String unit) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeMeasurement getActiveEnergyImport(String unit) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public ALRM[] getAlarms() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeMeasurement getAmbientTemperature() {
		return new CompositeMeasurement(ps.getAmbientTemperature());
	}

	@Override
	public BattOpMode[] getAvailableOperatingModes() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public HLTH getBatteryHealth() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public String getBatteryName() {
		// Returns the same configured device name as getComponentName, so the battery and the
		// component share one name.
		return ps.getConfig().getDeviceName();
	}

	@Override
	public LNPL getBatteryLogicalNameplate() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public EVNT[] getEvents() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public GPSL getGPSLocation() {
		return ps.getConfig().getGPSLocation();
	}

	@Override
	public HLTH getInverterHealth() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public LNPL getInverterLogicalNameplate() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public String getInverterName() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public PNPL getInverterPhysicalNameplate() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeMeasurement getNegTankTemperature() {
		return new CompositeMeasurement(ps.getNegTankTemperature());
	}

	@Override
	public int getNumberOfAlarms() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public int getNumberOfEvents() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public int getNumberOfUnacknowledgedAlarms() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeMeasurement getPosTankTemperature() {
		return new CompositeMeasurement(ps.getPosTankTemperature());
	}

	@Override
	public double getRatedCapacity() {
		// Ratings are static configuration values, not live measurements, which is why they are
		// returned as plain doubles without wrapping.
		return ps.getConfig().getRatedCapacity();
	}

	@Override
	public double getRatedP() {
		return ps.getConfig().getRatedP();
	}

	@Override
	public double getRatedQ() {
		return ps.getConfig().getRatedQ();
	}

	@Override
	public double getRatedS() {
		return ps.getConfig().getRatedS();
	}

	@Override
	public double getRatedU() {
		return ps.getConfig().getRatedU();
	}

	@Override
	public double getRatedf() {
		return ps.getConfig().getRatedf();
	}

	@Override
	public CompositeMeasurement getReactiveEnergyExport(String unit) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeMeasurement getReactiveEnergyImport(String unit) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeMeasurement getRemainingDrainTime() {
		return new CompositeMeasurement(ps.getRemainingDrainTime());
	}

	@Override
	public CompositeMeasurement getRemainingFloodTime() {
		return new CompositeMeasurement(ps.getRemainingFloodTime());
	}

	@Override
	public CompositeMeasurement getSOC() {
		return new CompositeMeasurement(ps.getSOC());
	}

	@Override
	public CompositeBoolean isDCContactorClosed() {
		// Reads the same poll-server flag as isDCBreakerClosed, so the contactor and the breaker
		// always report the same state.
		return new CompositeBoolean(ps.isDCContactorClosed());
	}

	@Override
	public CompositeBoolean isChargeBlocked() {
		return new CompositeBoolean(ps.isChargeBlocked());
	}

	@Override
	public ALRM[] getUnacknowledgedAlarms() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeBoolean isDischargeBlocked() {
		return new CompositeBoolean(ps.isDischargeBlocked());
	}

	/**
	 * Setpoint-enabled flags are passed through as plain booleans, unlike the valve and contactor
	 * flags, which are wrapped in CompositeBoolean.
	 */
	@Override
	public boolean isPSetpointEnabled() {
		return ps.isPSetpointEnabled();
	}

	@Override
	public CompositeBoolean isNegTankValveOpen() {
		return new CompositeBoolean(ps.isNegTankValveOpen());
	}

	@Override
	public CompositeBoolean isPosTankValveOpen() {
		return new CompositeBoolean(ps.isPosTankValveOpen());
	}

	@Override
	public boolean isfSetpointEnabled() {
		return ps.isfSetpointEnabled();
	}

	@Override
	public boolean isQSetpointEnabled() {
		return ps.isQSetpointEnabled();
	}

	@Override
	public boolean isUSetpointEnabled() {
		return ps.isUSetpointEnabled();
	}

	/**
	 * Checks the flags in a fixed priority order and stops at the first true one. Auto sub-modes
	 * come before plain auto and manual-run comes before manual, so a more specific flag wins when
	 * both are set. For example, if both isAutoMode and isAutoSubMode2 are true, the code is 3,
	 * not 1. When no flag is set the code stays 0, which setOperatingMode treats as a state with
	 * no allowed transitions.
	 */
	@Override
	public BattOpMode getCurrentOperatingMode() {
		int modecode = 0;
		if (ps.isAutoSubMode1())
			modecode = 2;
		else if (ps.isAutoSubMode2())
			modecode = 3;
		else if (ps.isAutoSubMode3())
			modecode = 4;
		else if (ps.isAutoMode())
			modecode = 1;
		else if (ps.isManualRunMode())
			modecode = 7;
		else if (ps.isManualMode())
			modecode = 6;
		else if (ps.isOffMode())
			modecode = 8;
		return new BattOpMode(modecode);
	}

	@Override
	public void setOperatingMode(BattOpMode mode) {
		// The current mode is re-derived from the poll server on every call, so the transition
		// decision uses the latest polled flags rather than a remembered mode.
		int current = getCurrentOperatingMode().getMode();
		// A null mode fails here with a NullPointerException before any command is sent to the
		// poll server.
		int check = mode.getMode();

		// module off
		if (current == 8) {
			if (check == 6) // > Manual
				ps.setManualMode();
			else if (check == 1) // > Auto
				ps.setAutoMode();
		}
		// module in auto
		else if (current == 1) {
			// From auto (1), the module can go back to off or into one of the three auto sub-modes
			// (codes 2 to 4).
			if (check == 8) // > off
				ps.setOffMode();
			else if (check == 2) // > auto 1
				ps.setAutoSubMode1();
			else if (check == 3) // > auto 2
				ps.setAutoSubMode2();
			else if (check == 4) // > auto 3
				ps.setAutoSubMode3();
		}
		// module in manual
		else if (current == 6) {
			// From manual (6), the module can go to off or to manual run (7). Manual run cannot be
			// reached directly from off or from auto.
			if (check == 8) // > off
				ps.setOffMode();
			else if (check == 7) // > manual run
				ps.setManualRunMode();
		}
		// module in an auto sub-mode
		else if ((current == 2) || (current == 3) || (current == 4)) {
			// From any auto sub-mode, the only accepted request is plain auto (1), carried out by
			// setAutoModeOff. Off and other sub-modes are ignored, so leaving a sub-mode for off
			// takes two calls: first to auto, then to off.
			if (check == 1) // > auto
				ps.setAutoModeOff();
		}
		// module in manual run mode
		else if (current == 7)
			if (check == 6) // > manual
				ps.setManualMode();
	}

	@Override
	public void setQ(double Q) {
		// Setpoints are forwarded unchanged, with no range check against the rated values, so any
		// limits are enforced by the poll server or not at all.
		ps.setQ(Q);
	}

	@Override
	public void setP(double P) {
		ps.setP(P);
	}

	@Override
	public void setU(double U) {
		ps.setU(U);
	}

	@Override
	public void setf(double f) {
		ps.setf(f);
	}

	@Override
	public void startBattery() {
		// startBattery and startUnit both issue the same poll-server command. Only startUnit
		// reports a result code.
		ps.startBattery();
	}

	@Override
	public void stopBattery() {
		ps.stopBattery();
	}

	public double getRatedDCVoltage() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeMeasurement getACPowerFactor() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeMeasurement getACReactivePower() {
		return new CompositeMeasurement(ps.getACReactivePower());
	}

	@Override
	public CompositeMeasurement getCellVoltage() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public double getRatedCellVoltage() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeMeasurement getNetActiveEnergy(String unit) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeMeasurement getNetReactiveEnergy(String unit) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeBoolean canStart() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeBoolean canStop() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeMeasurement getACApparentPower() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public Shape getCosPhiLimits() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeMeasurement getOperationTime() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	/**
	 * Returns a new empty COMX on each call, built without any poll-server or configuration data.
	 */
	@Override
	public COMX getPMatrix() {
		return new COMX();
	}

	@Override
	public WYEA getPhaseCurrents() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeBoolean isRunning() {
		// Uses the same running flag that gives the running bit (8) in getOperatingState.
		return new CompositeBoolean(ps.isBattRunning());
	}

	@Override
	public int startUnit() {
		ps.startBattery();
		// The return code is fixed at 0 and does not reflect whether the poll server accepted the
		// start command.
		return 0;
	}

	@Override
	public int stopUnit() {
		ps.stopBattery();
		// The return code is fixed at 0, as in startUnit, whatever the stop command's outcome.
		return 0;
	}

	@Override
	public CompositeMeasurement getStoredEnergy() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeBoolean isChargePossible() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeBoolean isCharging() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeBoolean isDischargePossible() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeBoolean isDischarging() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeMeasurement getIndoorTemperature() {
		// Reads the same poll-server value as getAmbientTemperature, so indoor and ambient
		// temperature are always equal here.
		return new CompositeMeasurement(ps.getAmbientTemperature());
	}

	/**
	 * Builds a bit mask in two parts. First, a single primary state is chosen by priority:
	 * starting (2, plus 4 if flooding), then stopping (16, plus 32 if draining), then running (8),
	 * then stopped (1). If none of these hold, no primary bit is set. Independent condition bits
	 * are then ORed on top. For example, running with pumps running, DC breaker on and PCS running
	 * gives 8 | 256 | 512 | 2048 = 2824.
	 */
	@Override
	public FlowBatteryState getOperatingState() {
		int statecode = 0;
		if (ps.isBattStarting()) {
			statecode |= 2;
			if (ps.isBattFlooding())
				statecode |= 4;
		} else if (ps.isBattStopping()) {
			statecode |= 16;
			if (ps.isBattDraining())
				statecode |= 32;
		} else if (ps.isBattRunning())
			statecode |= 8;
		else if (ps.isBattStopped())
			statecode |= 1;
		if (ps.hasAlarms())
			statecode |= 4096;
		if (ps.isESDTriggered())
			statecode |= 8192;
		// A single bit (64) covers all four pump ramp directions, so the state mask does not show
		// which ramp is in progress. getPumpState does distinguish them.
		if (ps.arePumpsRampingToFlood() || ps.arePumpsRampingToHigh()
				|| ps.arePumpsRampingToLow() || ps.arePumpsRampingToZero())
			statecode |= 64;
		if (ps.arePumpsRunning())
			statecode |= 256;
		if (ps.areTankValvesOperating())
			statecode |= 128;
		if (ps.isDCBreakerOn())
			statecode |= 512;
		// Ready and running are handled as exclusive branches, and ready takes precedence. If the
		// poll server reports both, only 1024 is set.
		if (ps.isPCSReady())
			statecode |= 1024;
		else if (ps.isPCSRunning())
			statecode |= 2048;
		return new FlowBatteryState(statecode);
	}

	@Override
	public FlowBatteryState[] getPossibleOperatingStates() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public FlowBatteryPumpState getPumpState() {
		// Each pump condition is tested on its own and its code is ORed in, so when several
		// conditions hold, the result is the bitwise OR of their codes, and the order of the tests
		// has no effect. For example, running (1) together with at high speed (8) gives 9.
		int st = 0;
		// ORing 0 changes nothing, so stopped pumps give 0 only when none of the later conditions
		// also hold.
		if (ps.arePumpsStopped())
			st |= 0;
		if (ps.arePumpsRunning())
			st |= 1;
		if (ps.arePumpsRampingToZero())
			st |= 2;
		if (ps.arePumpsRampingToFlood())
			st |= 3;
		if (ps.arePumpsRampingToLow())
			st |= 5;
		if (ps.arePumpsRampingToHigh())
			st |= 7;

		if (ps.arePumpsAtLowSpeed())
			st |= 6;
		if (ps.arePumpsAtHighSpeed())
			st |= 8;
		if (ps.arePumpsAtFloodSpeed())
			st |= 4;
		return new FlowBatteryPumpState(st);
	}

	@Override
	public int acknowledgeAlarm(ALRM alarm) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public int acknowledgeAllAlarms() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public ALRM[] getAlarms(TSTP since) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public HLTH getComponentHealth() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public LNPL getComponentLogicalNameplate() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public String getComponentName() {
		return ps.getConfig().getDeviceName();
	}

	@Override
	public PNPL getComponentPhysicalNameplate() {
		return ps.getConfig().getPhysicalNameplate();
	}

	@Override
	public EVNT[] getEvents(TSTP since) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public ALRM[] getUnacknowledgedAlarms(TSTP since) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeBoolean canDCBreakerClose() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public int closeDCBreaker() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeMeasurement getDCBusPower() {
		// DC bus power and voltage come straight from the poll server's DC readings, with no
		// calculation from the AC side.
		return new CompositeMeasurement(ps.getDCPower());
	}

	@Override
	public CompositeMeasurement getDCBusVoltage() {
		return new CompositeMeasurement(ps.getDCVoltage());
	}

	@Override
	public CompositeMeasurement getInverterRuntime() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeBoolean isDCBreakerClosed() {
		// Breaker state is taken from the DC contactor flag, the same one isDCContactorClosed
		// reports.
		return new CompositeBoolean(ps.isDCContactorClosed());
	}

	@Override
	public CompositeBoolean isInverterReady() {
		// Inverter readiness and running map to the poll server's PCS flags, which also set bits
		// 1024 and 2048 in getOperatingState.
		return new CompositeBoolean(ps.isPCSReady());
	}

	@Override
	public CompositeBoolean isInverterRunning() {
		return new CompositeBoolean(ps.isPCSRunning());
	}

	@Override
	public int openDCBreaker() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public int startInverter() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public int stopInverter() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	public int getBatteryType() {
		// Returns a fixed code that is not read from the poll server or the configuration.
		return 10;
	}

	public int getNumParallelCells() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	public int getNumSerialCells() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	public int getInverterValveType() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	public int getInverterCoolingType() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	public int getInverterCommutationType() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	public int getInverterNumPhases() {
		// The phase count is fixed at 3 and not read from the configuration.
		return 3;
	}

	public int getInverterConnectionMode() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	public int getInverterConnectionType() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public String[] getTagList() {
		// Tags come from the shared configuration object, the same one getNodeConfiguration
		// returns.
		return ps.getConfig().getTagList();
	}

	@Override
	public CompositeMeasurement getfSetpoint() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeMeasurement getPSetpoint() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeMeasurement getQSetpoint() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeMeasurement getUSetpoint() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeMeasurement getCosPhiDeadband() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeMeasurement getCosPhiSetpoint() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeMeasurement getIntegralCosPhi() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeMeasurement getIntegralP() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeMeasurement getIntegralQ() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeMeasurement getIntegralU() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeMeasurement getIntegralf() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeMeasurement getPDeadband() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeMeasurement getProportionalCosPhi() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeMeasurement getProportionalP() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeMeasurement getProportionalQ() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeMeasurement getProportionalU() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeMeasurement getProportionalf() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeMeasurement getQDeadband() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeMeasurement getUDeadband() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeMeasurement getfDeadband() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public boolean isCosPhiSetpointEnabled() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public void setCosPhi(double cosPhi) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public void setCosPhiDeadband(double cosPhiDeadband) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public void setIntegralCosPhi(double integralCosPhi) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public void setIntegralP(double integralP) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public void setIntegralQ(double integralQ) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public void setIntegralU(double integralU) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public void setIntegralf(double integralf) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public void setPDeadband(double pDeadband) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public void setProportionalCosPhi(double proportionalCosPhi) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public void setProportionalP(double proportionalP) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public void setProportionalQ(double proportionalQ) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public void setProportionalU(double proportionalU) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public void setProportionalf(double proportionalf) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public void setQDeadband(double qDeadband) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public void setUDeadband(double uDeadband) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public void setfDeadband(double fDeadband) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public String[] getInstrumentNames() {
		// Returns null rather than an empty array, so callers must check for null before
		// iterating.
		return null;
	}

	@Override
	public CompositeMeasurement getReferenceCellVoltage() {
		// The reference cell voltage is the only cell-voltage reading passed through.
		// getCellVoltage and getRatedCellVoltage both throw.
		return new CompositeMeasurement(ps.getURefCell());
	}

}
