/*
 * Serves a diesel genset virtual device over Java RMI. Each remote method of
 * DEIFDieselGensetRMIServerAPI calls one method on the device held in forward and returns its
 * result unchanged. The constructor gives the device to the base class, narrows it to
 * DieselVirtualDevice, and only then registers the server. Every device call sits in a try block
 * that turns any Exception into a RemoteException with a fixed marker message and the original
 * exception as its cause. Many remote names differ from the device names (engine maps to prime
 * mover, generator breaker to grid breaker, genset to component). History readers pass a zero
 * timestamp, while energy readers pass null.
 */
package zallaro.syslab.comm.typebased.rmi;

import java.rmi.RemoteException;

import zallaro.syslab.comm.shared.RMIServerBase;
import zallaro.syslab.comm.typebased.api.rmi.DEIFDieselGensetRMIServerAPI;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.hw.virtualdevice.DieselVirtualDevice;
import zallaro.syslab.hw.virtualdevice.VirtualDevice;
import zallaro.syslab.model.CompositeBoolean;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.devices.GMode;
import zallaro.syslab.model.devices.RMode;
import zallaro.syslab.model.iec61850.ALRM;
import zallaro.syslab.model.iec61850.DELV;
import zallaro.syslab.model.iec61850.EVNT;
import zallaro.syslab.model.iec61850.GPSL;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;
import zallaro.syslab.model.iec61850.TSTP;
import zallaro.syslab.model.iec61850.WYEA;

/**
 * Implements the remote API and takes its server lifecycle from RMIServerBase. The only state
 * added here is the device reference, so every answer reflects the device at the moment of the
 * call.
 */
public class DEIFDieselGensetRMIServer extends RMIServerBase implements
		DEIFDieselGensetRMIServerAPI {

	/**
	 * Fixed tail that the constructor passes to register. Because it is public and static, code
	 * can read it without an instance of this class.
	 */
	public static final String serverURITail = "RMIDieselServer";
	/**
	 * Set once in the constructor from the result of checkForward. Every remote method below
	 * dereferences it, so it has to be assigned before register exposes the server.
	 */
	private DieselVirtualDevice forward;

	/**
	 * bindPort, cifname and serverName are passed to register unchanged. A RemoteException thrown
	 * by the superclass constructor or by register propagates to the caller.
	 */
	public DEIFDieselGensetRMIServer(VirtualDevice fwd, String cifname,
			String serverName, int bindPort) throws RemoteException {
		// The base class gets the device as a plain VirtualDevice before the diesel-specific
		// reference is taken.
		super(fwd);
		// checkForward runs with DieselVirtualDevice.class, and
		// registration happens after it, so a server is never registered for a device it cannot
		// forward to.
		this.forward =  checkForward(fwd, DieselVirtualDevice.class);
		// Registration is the last step, so forward is already assigned when the first remote call
		// can arrive.
		register(bindPort, cifname, serverURITail, serverName);
	}
	
	@Override
	public String getCommSubType() {
		// Returns the constant "default" for every device and configuration. Unlike the remote
		// methods, it neither touches forward nor throws.
		return "default";
	}
	
	public void stop() {
		stopServerImpl();
	}
	
	@Override
	public CommonDeviceConfig getNodeConfiguration() throws RemoteException {
		// The catch takes Exception rather than RemoteException. Runtime failures in the device,
		// such as a NullPointerException, therefore also reach the client as a RemoteException
		// that carries the marker message and the original exception as cause.
		try {
			return forward.getNodeConfiguration();
		} catch (Exception e){
			// Every method uses the same fixed marker text, so the message alone does not say
			// which operation failed; the chained cause does.
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public void acknowledgeAlarms(ALRM[] alarms) throws RemoteException {
		// Alarms are acknowledged one at a time in array order. If the third of five fails, the
		// first two stay acknowledged, the loop stops, and the last three are never sent. An empty
		// array makes no device call. A null array fails at alarms.length, outside the try, so
		// that exception does not get the marker wrapper.
		for (int i = 0; i < alarms.length; i++) {
			try {
				// Each element is passed as given. A null element reaches acknowledgeAlarm
				// unchanged, and a duplicate leads to one acknowledgeAlarm call per occurrence.
				forward.acknowledgeAlarm(alarms[i]);
			} catch (Exception e){
				throw new RemoteException("InternalServerExceptionMarker", e);
			}
		}
	}

	@Override
	public boolean canSynchronise() throws RemoteException {
		try {
			return forward.canSynchronize();
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public void closeGB() throws RemoteException {
		try {
			// Commands the breaker that the device calls its grid breaker. The generator-breaker
			// getters further down read that same device breaker.
			forward.closeGridBreaker();
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getActiveEnergyCounter() throws RemoteException {
		try {
			// Energy readers pass null as their only argument, and the remote counter is served by
			// the device's net-energy method. The device always receives null here, so the
			// argument never varies from this side.
			return forward.getNetActiveEnergy(null);
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getActiveEnergyExport() throws RemoteException {
		try {
			return forward.getActiveEnergyExport(null);
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getActiveEnergyImport() throws RemoteException {
		try {
			return forward.getActiveEnergyImport(null);
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getActivePower() throws RemoteException {
		try {
			// Power readings come from the device's AC-prefixed methods. getReactivePower and
			// getGensetCosPhi use the AC reactive power and AC power factor readers in the same
			// way.
			return forward.getACActivePower();
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public ALRM[] getAlarms() throws RemoteException {
		try {
			// A TSTP built from 0L is passed here, and the same value is passed for events and
			// unacknowledged alarms. Each call therefore gives the device the same fixed bound,
			// and the remote methods take no time argument that a client could set.
			return forward.getAlarms(new TSTP(0L));
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getAngularDifference() throws RemoteException {
		try {
			return forward.getAngularDifference();
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public GMode[] getAvailableGensetModes() throws RemoteException {
		try {
			return forward.getAvailableGensetModes();
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public RMode[] getAvailableRunningModes() throws RemoteException {
		try {
			return forward.getAvailableRunningModes();
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getBusbarFrequency() throws RemoteException {
		try {
			// Busbar readings map to the device's bus methods: getBusbarFrequency to
			// getBusFrequency, and getBusbarInterphaseVoltages to getBusVoltages.
			return forward.getBusFrequency();
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public DELV getBusbarInterphaseVoltages() throws RemoteException {
		try {
			return forward.getBusVoltages();
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public GMode getCurrentGensetMode() throws RemoteException {
		try {
			return forward.getCurrentGensetMode();
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public RMode getCurrentRunningMode() throws RemoteException {
		try {
			return forward.getCurrentRunningMode();
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public HLTH getEngineHealth() throws RemoteException {
		try {
			// Engine methods map to the device's prime-mover methods. Health, logical and physical
			// nameplates, name, RPM and runtime each come from the matching getPrimeMover reader.
			return forward.getPrimeMoverHealth();
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public LNPL getEngineLogicalNameplate() throws RemoteException {
		try {
			return forward.getPrimeMoverLogicalNameplateInformation();
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public String getEngineName() throws RemoteException {
		try {
			return forward.getPrimeMoverName();
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public PNPL getEnginePhysicalNameplate() throws RemoteException {
		try {
			return forward.getPrimeMoverPhysicalNameplateInformation();
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getEngineRPM() throws RemoteException {
		try {
			return forward.getPrimeMoverRPM();
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getEngineRuntime() throws RemoteException {
		try {
			return forward.getPrimeMoverRuntime();
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public EVNT[] getEvents() throws RemoteException {
		try {
			// Uses the same zero TSTP as getAlarms, so events are requested with that fixed bound.
			return forward.getEvents(new TSTP(0L));
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getFreqDifference() throws RemoteException {
		try {
			return forward.getFrequencyDifference();
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public double getFrequencyControllerDB() throws RemoteException {
		try {
			// Frequency controller values are plain doubles here, while the power controller
			// getters at the end of the class return CompositeMeasurement. Each getter passes on
			// whatever type the device method returns.
			return forward.getFrequencyControllerDB();
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public double getFrequencyControllerKi() throws RemoteException {
		try {
			return forward.getFrequencyControllerKi();
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public double getFrequencyControllerKp() throws RemoteException {
		try {
			return forward.getFrequencyControllerKp();
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public double getFrequencyControllerSetpoint() throws RemoteException {
		try {
			return forward.getFrequencyControllerSetpoint();
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getFuelLevel() throws RemoteException {
		try {
			// Fuel readings, nameplates and tank capacity map one to one to the device's fuel
			// methods of the same or nearly the same name.
			return forward.getFuelLevel();
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public HLTH getFuelSystemHealth() throws RemoteException {
		try {
			return forward.getFuelSystemHealth();
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public LNPL getFuelSystemLogicalNameplate() throws RemoteException {
		try {
			return forward.getFuelSystemLogicalNameplate();
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public String getFuelSystemName() throws RemoteException {
		try {
			return forward.getFuelSystemName();
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public PNPL getFuelSystemPhysicalNameplate() throws RemoteException {
		try {
			return forward.getFuelSystemPhysicalNameplate();
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public double getFuelTankCapacity() throws RemoteException {
		try {
			return forward.getFuelTankCapacity();
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public GPSL getGPSLocation() throws RemoteException {
		try {
			return forward.getGPSLocation();
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public LNPL getGenBreakerLogicalNameplate() throws RemoteException {
		try {
			// Generator breaker reads map to the device's grid breaker methods, which cover the
			// same breaker that closeGB and openGB command.
			return forward.getGridBreakerLogicalNameplate();
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public PNPL getGenBreakerPhysicalNameplate() throws RemoteException {
		try {
			return forward.getGridBreakerPhysicalNameplate();
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public HLTH getGeneratorBreakerHealth() throws RemoteException {
		try {
			return forward.getGridBreakerHealth();
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public String getGeneratorBreakerName() throws RemoteException {
		try {
			return forward.getGridBreakerName();
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getGensetCosPhi() throws RemoteException {
		try {
			// Genset readers map to the device's AC and component methods. Cos phi comes from
			// getACPowerFactor, frequency from getACFrequency, health, nameplates and name from
			// the getComponent methods, and phase currents from getPhaseCurrents.
			return forward.getACPowerFactor();
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getGensetFrequency() throws RemoteException {
		try {
			return forward.getACFrequency();
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public HLTH getGensetHealth() throws RemoteException {
		try {
			return forward.getComponentHealth();
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public DELV getGensetInterphaseVoltages() throws RemoteException {
		try {
			return forward.getACVoltages();
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public LNPL getGensetLogicalNameplate() throws RemoteException {
		try {
			return forward.getComponentLogicalNameplate();
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public String getGensetName() throws RemoteException {
		try {
			return forward.getComponentName();
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public WYEA getGensetPhaseCurrents() throws RemoteException {
		try {
			return forward.getPhaseCurrents();
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public PNPL getGensetPhysicalNameplate() throws RemoteException {
		try {
			return forward.getComponentPhysicalNameplate();
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public int getNumberOfAlarms() throws RemoteException {
		try {
			// Each count is a separate device call, and this class holds no lock around it. The
			// count is therefore not tied to the array returned by an earlier or later getAlarms
			// or getEvents call.
			return forward.getNumberOfAlarms();
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public int getNumberOfEvents() throws RemoteException {
		try {
			return forward.getNumberOfEvents();
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public int getNumberOfUnacknowledgedAlarms() throws RemoteException {
		try {
			return forward.getNumberOfUnacknowledgedAlarms();
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getOilPressure() throws RemoteException {
		try {
			return forward.getOilPressure();
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public double getRatedP() throws RemoteException {
		try {
			// Rated values for P, Q, S, U and f are returned as plain doubles, straight from the
			// device's getRated methods.
			return forward.getRatedP();
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public double getRatedQ() throws RemoteException {
		try {
			return forward.getRatedQ();
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public double getRatedS() throws RemoteException {
		try {
			return forward.getRatedS();
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public double getRatedU() throws RemoteException {
		try {
			return forward.getRatedU();
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public double getRatedf() throws RemoteException {
		try {
			return forward.getRatedf();
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getReactiveEnergyCounter()
			throws RemoteException {
		try {
			// Reactive energy readers mirror the active ones: each passes a null argument, and the
			// counter maps to getNetReactiveEnergy.
			return forward.getNetReactiveEnergy(null);
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getReactiveEnergyExport()
			throws RemoteException {
		try {
			return forward.getReactiveEnergyExport(null);
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getReactiveEnergyImport()
			throws RemoteException {
		try {
			return forward.getReactiveEnergyImport(null);
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getReactivePower() throws RemoteException {
		try {
			return forward.getACReactivePower();
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getSupplyVoltage() throws RemoteException {
		try {
			return forward.getSupplyVoltage();
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public ALRM[] getUnacknowledgedAlarms() throws RemoteException {
		try {
			// Uses the same zero TSTP as getAlarms. getNumberOfUnacknowledgedAlarms is a separate
			// call and is not derived from this array.
			return forward.getUnacknowledgedAlarms(new TSTP(0L));
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getVoltageDifference() throws RemoteException {
		try {
			return forward.getVoltageDifference();
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getWaterTemperature() throws RemoteException {
		try {
			// Water temperature is served by the device's coolant temperature reader.
			return forward.getCoolantTemperature();
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeBoolean isGeneratorBreakerClosed() throws RemoteException {
		try {
			// Breaker, running and synchronisation states come back as CompositeBoolean, unlike
			// canSynchronise, which returns a primitive boolean.
			return forward.isGridBreakerClosed();
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeBoolean isGensetRunning() throws RemoteException {
		try {
			// isGensetRunning maps to the device's isRunning.
			return forward.isRunning();
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeBoolean isGensetSynchronized() throws RemoteException {
		try {
			return forward.isSynchronized();
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeBoolean isSynchronising() throws RemoteException {
		try {
			return forward.isSynchronising();
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public void openGB() throws RemoteException {
		try {
			// Opens the same grid breaker that closeGB closes. The state that results can be read
			// back with isGeneratorBreakerClosed.
			forward.openGridBreaker();
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public void setFrequencyControllerDB(double db) throws RemoteException {
		try {
			// Setters pass their values unchanged, with no range check in this class. Any check on
			// a deadband, gain or setpoint is left to the device, and an exception thrown there
			// returns as the marker RemoteException.
			forward.setFrequencyControllerDB(db);
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public void setFrequencyControllerKi(double ki) throws RemoteException {
		try {
			forward.setFrequencyControllerKi(ki);
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public void setFrequencyControllerKp(double kp) throws RemoteException {
		try {
			forward.setFrequencyControllerKp(kp);
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public void setFrequencyControllerSetpoint(double fn)
			throws RemoteException {
		try {
			forward.setFrequencyControllerSetpoint(fn);
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public void setGensetMode(GMode mode) throws RemoteException {
		try {
			// Modes are forwarded as given, including null. This class does not require the mode
			// to be one returned by getAvailableGensetModes.
			forward.setGensetMode(mode);
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public void setRunningMode(RMode mode) throws RemoteException {
		try {
			forward.setRunningMode(mode);
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public void setTargetActivePower(double pwr) throws RemoteException {
		try {
			// Each target setter for active and reactive power, cos phi, frequency and voltage
			// forwards a single double. This class does not coordinate them, so setting both a
			// target power and a target cos phi leaves any interplay to the device.
			forward.setTargetActivePower(pwr);
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public void setTargetCosPhi(double cosphi) throws RemoteException {
		try {
			forward.setTargetCosPhi(cosphi);
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public void setTargetFrequency(double freq) throws RemoteException {
		try {
			forward.setTargetFrequency(freq);
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public void setTargetReactivePower(double pwr) throws RemoteException {
		try {
			forward.setTargetReactivePower(pwr);
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public void setTargetVoltage(double voltage) throws RemoteException {
		try {
			forward.setTargetVoltage(voltage);
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public void startGenset() throws RemoteException {
		try {
			// startGenset and stopGenset map to startUnit and stopUnit and return when the device
			// call returns. The running state is read separately through isGensetRunning.
			forward.startUnit();
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public void stopGenset() throws RemoteException {
		try {
			forward.stopUnit();
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}
	
	@Override
	public void setPowerControllerDB(double db) throws RemoteException {
		try {
			// Power controller setters take doubles, in the same way as the frequency controller
			// setters.
			forward.setPowerControllerDB(db);
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public void setPowerControllerKi(double ki) throws RemoteException {
		try {
			forward.setPowerControllerKi(ki);
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public void setPowerControllerKp(double kp) throws RemoteException {
		try {
			forward.setPowerControllerKp(kp);
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}
	@Override
	public CompositeMeasurement getPowerControllerDB() throws RemoteException {
		try {
			// Power controller getters return the device's CompositeMeasurement rather than the
			// double used by the frequency controller getters.
			return forward.getPowerControllerDB();
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getPowerControllerKi() throws RemoteException {
		try {
			return forward.getPowerControllerKi();
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getPowerControllerKp() throws RemoteException {
		try {
			return forward.getPowerControllerKp();
		} catch (Exception e){
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

}
