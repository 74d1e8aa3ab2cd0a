/*
 * Exposes one VRBBatteryVirtualDevice to remote callers through Java RMI by implementing
 * VRBBatteryRMIServerAPI and passing each remote call straight to that device. The constructor
 * hands the device to RMIServerBase, narrows it to the battery type through checkForward, and only
 * then registers the server with the given port, interface name, server name and the fixed URI
 * tail. Every remote method is a thin wrapper that calls one device method and rewraps any
 * Exception in a new RemoteException carrying the text "InternalServerExceptionMarker", with the
 * original as its cause. A few wrappers also adapt names, arguments or result types, and stop
 * shuts the server down through the base class.
 */
package zallaro.syslab.comm.typebased.rmi;

import java.rmi.RemoteException;

import zallaro.syslab.comm.shared.RMIServerBase;
import zallaro.syslab.comm.typebased.api.rmi.VRBBatteryRMIServerAPI;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.hw.virtualdevice.VRBBatteryVirtualDevice;
import zallaro.syslab.hw.virtualdevice.VirtualDevice;
import zallaro.syslab.model.CompositeBoolean;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.devices.BattOpMode;
import zallaro.syslab.model.devices.FlowBatteryPumpState;
import zallaro.syslab.model.devices.FlowBatteryState;
import zallaro.syslab.model.iec61850.ALRM;
import zallaro.syslab.model.iec61850.DELV;
import zallaro.syslab.model.iec61850.EVNT;
import zallaro.syslab.model.iec61850.GPSL;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;
import zallaro.syslab.model.iec61850.WYEA;

/**
 * This class provides a type based remote method invocation server for VRB battery virtual devices.
 * This server can be used as is, by providing a VirtualDevice object as a forward. This can be used
 * if the reference implementation for VRB Battery Nodes (VRBBatteryVirtualDevice) suffices.
 * Alternatively this class can be subclassed. Thus the commSubType should be overriden.
 * @see VRBBatteryVirtualDevice
 */
public class VRBBatteryRMIServer extends RMIServerBase implements VRBBatteryRMIServerAPI {
	
	/**
	 * Fixed last part of the name this server is registered under; the constructor passes it to
	 * register together with the port, interface name and server name, so every instance of this
	 * class registers with the same tail and differs only by those other arguments.
	 */
	public final static String serverURITail = "VRBBatteryRMIServer";
	
	/**
	 * The battery device that every remote method delegates to; it is set once in the constructor
	 * and never reassigned, and it holds the same object the base class received.
	 */
	private VRBBatteryVirtualDevice forward;
	
	/**
	 * Create a new server with a given forward. This forward instance will do the actual work. 
	 */
	public VRBBatteryRMIServer(VirtualDevice fwd, String cifname, String serverName, int bindPort) throws RemoteException{
		// The base class receives the device before the type check, so it holds the same object
		// that is checked below.
		super(fwd);
		// checkForward is given the expected class and returns the device as it; a device of
		// another kind cannot become the forward.
		this.forward = checkForward(fwd, VRBBatteryVirtualDevice.class);
		// Registration is the last step, after forward has been assigned, so registering happens
		// only once the delegate is set and the type check has passed; moving this call above
		// checkForward would break that order.
		register(bindPort, cifname, serverURITail, serverName);
	}
	
	/**
	 * Returns a constant indicating the type of this server. 
	 */
	@Override
	public String getCommSubType() {
		// Fixed sub type string for this class; the class description says subclasses are expected
		// to override this, so a subclass that changes behaviour but keeps this method still
		// reports "default".
		return "default";
	}
		
	/**
	 * Shuts the server down by delegating to the base class; the device held in forward is not
	 * touched here, so stopping the server does not stop the battery itself.
	 */
	public void stop(){
		stopServerImpl();
	}

	/**
	 * Each wrapper below catches Exception, not Throwable, so any checked or unchecked failure
	 * from the device, including a RemoteException, becomes a new RemoteException with the marker
	 * text and the original as cause, while an Error passes through unchanged.
	 */
	@Override
	public CommonDeviceConfig getNodeConfiguration() throws RemoteException  {
		try {
			return this.forward.getNodeConfiguration();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	/**
	 * Passes the caller's alarm array to the device unchanged; null, empty or duplicate entries
	 * are handled, or rejected, only by the device, and a rejection surfaces as the wrapped
	 * RemoteException.
	 */
	@Override
	public void acknowledgeAlarms(ALRM[] alarms) throws RemoteException  {
		try {
			this.forward.acknowledgeAlarms(alarms);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getACActivePower() throws RemoteException  {
		try {
			return this.forward.getACActivePower();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public WYEA getACCurrents() throws RemoteException  {
		try {
			return this.forward.getACCurrents();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getACFrequency() throws RemoteException  {
		try {
			return this.forward.getACFrequency();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getACReactivePower() throws RemoteException  {
		try {
			return this.forward.getACReactivePower();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public DELV getACVoltages() throws RemoteException  {
		try {
			return this.forward.getACVoltages();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	/**
	 * The remote method takes no arguments, but the device getter takes one, so null is always
	 * passed; what null selects is decided by the device, and the same holds for the other three
	 * energy getters below.
	 */
	@Override
	public CompositeMeasurement getActiveEnergyExport() throws RemoteException  {
		try {
			return this.forward.getActiveEnergyExport(null);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getActiveEnergyImport() throws RemoteException  {
		try {
			return this.forward.getActiveEnergyImport(null);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public ALRM[] getAlarms() throws RemoteException  {
		try {
			return this.forward.getAlarms();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getAmbientTemperature() throws RemoteException  {
		try {
			return this.forward.getAmbientTemperature();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public BattOpMode[] getAvailableOperatingModes() throws RemoteException  {
		try {
			return this.forward.getAvailableOperatingModes();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	/**
	 * The remote name and the device name differ here: available operating states are read from
	 * getPossibleOperatingStates on the device.
	 */
	@Override
	public FlowBatteryState[] getAvailableOperatingStates() throws RemoteException  {
		try {
			return this.forward.getPossibleOperatingStates();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public HLTH getBatteryHealth() throws RemoteException  {
		try {
			return this.forward.getBatteryHealth();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public LNPL getBatteryLogicalNameplate() throws RemoteException  {
		try {
			return this.forward.getBatteryLogicalNameplate();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public String getBatteryName() throws RemoteException  {
		try {
			return this.forward.getBatteryName();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	/**
	 * The battery physical nameplate is taken from the device's component nameplate, not from a
	 * method named for the battery.
	 */
	@Override
	public PNPL getBatteryPhysicalNameplate() throws RemoteException  {
		try {
			return this.forward.getComponentPhysicalNameplate();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public BattOpMode getCurrentOperatingMode() throws RemoteException  {
		try {
			return this.forward.getCurrentOperatingMode();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	/**
	 * The current operating state and, in the next method, the current pump state come from device
	 * getters without the word current in their names.
	 */
	@Override
	public FlowBatteryState getCurrentOperatingState() throws RemoteException  {
		try {
			return this.forward.getOperatingState();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public FlowBatteryPumpState getCurrentPumpState() throws RemoteException  {
		try {
			return this.forward.getPumpState();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	/**
	 * DC power and, in the next method, DC voltage are read from the device's DC bus getters.
	 */
	@Override
	public CompositeMeasurement getDCPower() throws RemoteException  {
		try {
			return this.forward.getDCBusPower();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getDCVoltage() throws RemoteException  {
		try {
			return this.forward.getDCBusVoltage();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public EVNT[] getEvents() throws RemoteException  {
		try {
			return this.forward.getEvents();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public GPSL getGPSLocation() throws RemoteException  {
		try {
			return this.forward.getGPSLocation();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public HLTH getInverterHealth() throws RemoteException  {
		try {
			return this.forward.getInverterHealth();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public LNPL getInverterLogicalNameplate() throws RemoteException  {
		try {
			return this.forward.getInverterLogicalNameplate();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public String getInverterName() throws RemoteException  {
		try {
			return this.forward.getInverterName();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public PNPL getInverterPhysicalNameplate() throws RemoteException  {
		try {
			return this.forward.getInverterPhysicalNameplate();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getNegTankTemperature() throws RemoteException  {
		try {
			return this.forward.getNegTankTemperature();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	/**
	 * The alarm and event counts come from the device's own count methods, not from the length of
	 * the arrays the other getters return, so keeping both consistent is up to the device.
	 */
	@Override
	public int getNumberOfAlarms() throws RemoteException  {
		try {
			return this.forward.getNumberOfAlarms();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public int getNumberOfEvents() throws RemoteException  {
		try {
			return this.forward.getNumberOfEvents();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public int getNumberOfUnacknowledgedAlarms() throws RemoteException  {
		try {
			return this.forward.getNumberOfUnacknowledgedAlarms();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getPosTankTemperature() throws RemoteException  {
		try {
			return this.forward.getPosTankTemperature();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	/**
	 * The rated value getters return the device's plain double values with no composite
	 * measurement wrapper around them.
	 */
	@Override
	public double getRatedCapacity() throws RemoteException  {
		try {
			return this.forward.getRatedCapacity();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public double getRatedP() throws RemoteException  {
		try {
			return this.forward.getRatedP();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public double getRatedQ() throws RemoteException  {
		try {
			return this.forward.getRatedQ();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public double getRatedS() throws RemoteException  {
		try {
			return this.forward.getRatedS();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public double getRatedU() throws RemoteException  {
		try {
			return this.forward.getRatedU();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public double getRatedf() throws RemoteException  {
		try {
			return this.forward.getRatedf();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getReactiveEnergyExport() throws RemoteException  {
		try {
			return this.forward.getReactiveEnergyExport(null);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getReactiveEnergyImport() throws RemoteException  {
		try {
			return this.forward.getReactiveEnergyImport(null);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	/**
	 * The device returns a measurement whose value is cast to float and rounded to the nearest
	 * int, with halves going up: 12.5 becomes 13 and -2.5 becomes -2. NaN becomes 0, values beyond
	 * the int range clamp to Integer.MAX_VALUE or Integer.MIN_VALUE, and a null measurement fails
	 * with a NullPointerException that is rewrapped like any other failure.
	 */
	@Override
	public int getRemainingDrainTime() throws RemoteException  {
		try {
			return Math.round((float)this.forward.getRemainingDrainTime().value);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	/**
	 * Same conversion as the drain time: for example 7.49 becomes 7 and 7.5 becomes 8, and very
	 * large values lose precision in the float cast before they are rounded.
	 */
	@Override
	public int getRemainingFloodTime() throws RemoteException  {
		try {
			return Math.round((float)this.forward.getRemainingFloodTime().value);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getSOC() throws RemoteException  {
		try {
			return this.forward.getSOC();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	/**
	 * Unacknowledged alarms are read fresh from the device on each call, so a call to
	 * acknowledgeAlarms made earlier is reflected here only as far as the device records it.
	 */
	@Override
	public ALRM[] getUnacknowledgedAlarms() throws RemoteException  {
		try {
			return this.forward.getUnacknowledgedAlarms();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	/**
	 * The blocked flags and the contactor and valve states are returned as CompositeBoolean values
	 * from the device, unlike the setpoint flags further down, which are plain booleans.
	 */
	@Override
	public CompositeBoolean isChargeBlocked() throws RemoteException  {
		try {
			return this.forward.isChargeBlocked();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeBoolean isDCContactorClosed() throws RemoteException  {
		try {
			return this.forward.isDCContactorClosed();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeBoolean isDischargeBlocked() throws RemoteException  {
		try {
			return this.forward.isDischargeBlocked();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeBoolean isNegTankValveOpen() throws RemoteException  {
		try {
			return this.forward.isNegTankValveOpen();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	/**
	 * The setpoint enabled flags for P, Q, U and f are plain booleans from the device; this class
	 * never checks them itself before forwarding a setter call.
	 */
	@Override
	public boolean isPSetpointEnabled() throws RemoteException  {
		try {
			return this.forward.isPSetpointEnabled();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeBoolean isPosTankValveOpen() throws RemoteException  {
		try {
			return this.forward.isPosTankValveOpen();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public boolean isQSetpointEnabled() throws RemoteException  {
		try {
			return this.forward.isQSetpointEnabled();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public boolean isUSetpointEnabled() throws RemoteException  {
		try {
			return this.forward.isUSetpointEnabled();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public boolean isfSetpointEnabled() throws RemoteException  {
		try {
			return this.forward.isfSetpointEnabled();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	/**
	 * The requested mode is forwarded without checking it against getAvailableOperatingModes; any
	 * refusal of a mode, or of null, comes from the device and reaches the caller as the wrapped
	 * RemoteException.
	 */
	@Override
	public void setOperatingMode(BattOpMode b) throws RemoteException  {
		try {
			this.forward.setOperatingMode(b);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	/**
	 * The setpoint value is forwarded as given, with no range check against the rated values or
	 * the enabled flag; the same holds for setQ, setU and setf below.
	 */
	@Override
	public void setP(double d) throws RemoteException  {
		try {
			this.forward.setP(d);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public void setQ(double d) throws RemoteException  {
		try {
			this.forward.setQ(d);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public void setU(double d) throws RemoteException  {
		try {
			this.forward.setU(d);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public void setf(double d) throws RemoteException  {
		try {
			this.forward.setf(d);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	/**
	 * Starting and stopping the battery act only on the device; unlike stop, they leave the RMI
	 * server itself registered and running.
	 */
	@Override
	public void startBattery() throws RemoteException  {
		try {
			this.forward.startBattery();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public void stopBattery() throws RemoteException  {
		try {
			this.forward.stopBattery();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	/**
	 * Forwards the device's reference cell voltage unchanged, wrapped in the same way as the other
	 * measurement getters.
	 */
	@Override
	public CompositeMeasurement getReferenceCellVoltage() throws RemoteException {
		try {
			return this.forward.getReferenceCellVoltage();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}
}
