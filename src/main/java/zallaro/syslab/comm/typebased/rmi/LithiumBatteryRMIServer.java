/*
 * Exposes a lithium battery virtual device to remote clients through Java RMI by delegating each
 * remote call to the wrapped device. The constructor checks the device's type, stores it, and then
 * registers the server using the port, interface name, fixed URI tail and server name. Most remote
 * methods return the device's result unchanged. The energy getters pass a fixed argument of 0, and
 * the two "blocked" queries invert the device's "possible" flag. Every delegating method turns any
 * Exception from the device into a RemoteException that carries a fixed marker message and the
 * original exception as its cause. stop shuts the server down through the base class.
 */
package zallaro.syslab.comm.typebased.rmi;

import java.rmi.RemoteException;

import zallaro.syslab.comm.shared.RMIServerBase;
import zallaro.syslab.comm.typebased.api.rmi.LithiumBatteryRMIServerAPI;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.hw.virtualdevice.LithiumBatteryVirtualDevice;
import zallaro.syslab.hw.virtualdevice.VirtualDevice;
import zallaro.syslab.model.Composite2DArray;
import zallaro.syslab.model.CompositeArray;
import zallaro.syslab.model.CompositeBoolean;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.devices.BattOpMode;
import zallaro.syslab.model.devices.LithiumBatteryState;
import zallaro.syslab.model.iec61850.ALRM;
import zallaro.syslab.model.iec61850.DELV;
import zallaro.syslab.model.iec61850.EVNT;
import zallaro.syslab.model.iec61850.GPSL;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;
import zallaro.syslab.model.iec61850.WYEA;

/**
 * Holds no measurement or control state of its own, only the device reference. Every read
 * therefore reflects what the device returns at the moment of the call, and every write goes
 * straight to the device without buffering.
 */
public class LithiumBatteryRMIServer extends RMIServerBase
		implements LithiumBatteryRMIServerAPI {

	/**
	 * Passed to register together with the server name on every construction. Because it is public
	 * and static, other code can read it without an instance, and changing it changes the value
	 * every instance registers with.
	 */
	public static final String serverURITail = "EVBatteryRMIServer";
	/**
	 * Assigned once in the constructor and read by every remote method. Its narrowed type lets
	 * those methods call the battery-specific operations directly, without casting at each call.
	 */
	private LithiumBatteryVirtualDevice forward;

	/**
	 * fwd must be a LithiumBatteryVirtualDevice, or the type check below rejects it. cifname,
	 * serverName and bindPort are handed unchanged to register.
	 */
	public LithiumBatteryRMIServer(
			VirtualDevice fwd,
			String cifname,
			String serverName,
			int bindPort) throws RemoteException {
		
		// Java requires the superclass constructor to run first, so the base class receives the
		// device before this class checks its type.
		super(fwd); 
		
		// checkForward is given the expected class, so a device of the wrong type
		// is caught during construction, before any remote call can reach it.
		forward = checkForward(fwd, LithiumBatteryVirtualDevice.class);
		
		// Runs last, so forward is already assigned before register is called. Any call that
		// registration makes possible finds the device in place. If register throws, the
		// RemoteException propagates from the constructor.
		register(bindPort, cifname, serverURITail, serverName); 
	}

	/**
	 * Returns the same literal for every instance, whatever device or port was used.
	 */
	@Override public String getCommSubType() {
		return "default"; 
	}

	/**
	 * Only delegates to the base class. The device itself is not stopped here; stopBattery is a
	 * separate remote call.
	 */
	public void stop() {
		stopServerImpl(); 
	}

	@Override
	public CommonDeviceConfig getNodeConfiguration() throws RemoteException {
		// The same wrapping pattern recurs in every delegating method below. It catches any
		// Exception, checked or unchecked, such as a NullPointerException from the device. The
		// message is always the same marker, so the detail lives only in the cause. Errors are not
		// Exceptions, so they pass through unwrapped.
		try {
        	return forward.getNodeConfiguration();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public void acknowledgeAlarms(ALRM[] alrms) throws RemoteException {
		try {
            // The array is passed on exactly as received, including null or empty. Which alarms
            // count as acknowledged is decided by the device.
            forward.acknowledgeAlarms(alrms);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public CompositeMeasurement getACActivePower() throws RemoteException {
		try {
            return forward.getACActivePower();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public WYEA getACCurrents() throws RemoteException {
		try {
            return forward.getACCurrents();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public CompositeMeasurement getACFrequency() throws RemoteException {
		try {
			return forward.getACFrequency();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public CompositeMeasurement getACReactivePower() throws RemoteException {
		try {
			return forward.getACReactivePower();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public DELV getACVoltages() throws RemoteException {
		try {
			return forward.getACVoltages();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public CompositeMeasurement getActiveEnergyExport() throws RemoteException {
		try {
            // The device method takes an argument that is fixed at 0 here, so remote callers
            // cannot ask for any other value through this API.
            return forward.getActiveEnergyExport(0);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public CompositeMeasurement getActiveEnergyImport() throws RemoteException {
		try {
			// As with the export getter, the device argument is fixed at 0 and cannot be chosen
			// remotely.
			return forward.getActiveEnergyImport(0);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public ALRM[] getAlarms() throws RemoteException {
		try {
			// Returns the device's array as given. getUnacknowledgedAlarms and getNumberOfAlarms
			// are separate device calls, so they need not describe the same moment.
			return forward.getAlarms();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public CompositeMeasurement getAncillaryConsumption() throws RemoteException {
		try {
			return forward.getAncillaryConsumption();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public BattOpMode[] getAvailableOperatingModes() throws RemoteException {
		try {
			// Lists the modes on offer. The value a client passes to setOperatingMode goes to the
			// device unchanged.
			return forward.getAvailableOperatingModes();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public LithiumBatteryState[] getAvailableOperatingStates() throws RemoteException {
		try {
			return forward.getAvailableOperatingStates();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public HLTH getBatteryHealth() throws RemoteException {
		try {
			return forward.getBatteryHealth();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public LNPL getBatteryLogicalNameplate() throws RemoteException {
		try {
			return forward.getBatteryLogicalNameplate();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public String getBatteryName() throws RemoteException {
		try {
			return forward.getBatteryName();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public PNPL getBatteryPhysicalNameplate() throws RemoteException {
		try {
			// The remote name refers to the battery, but the value comes from the device's
			// component nameplate getter.
			return forward.getComponentPhysicalNameplate();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public CompositeMeasurement getBatteryTemp() throws RemoteException {
		try {
			return forward.getBatteryTemp();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public CompositeMeasurement getBatteryUDCHiLimit() throws RemoteException {
		try {
			return forward.getBatteryUDCHiLimit();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public CompositeMeasurement getBatteryUDCLoLimit() throws RemoteException {
		try {
			return forward.getBatteryUDCLoLimit();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public CompositeMeasurement getCapRemaining() throws RemoteException {
		try {
			// Delegates to the device's getRemainingCapacity; the remote name is only shortened.
			return forward.getRemainingCapacity();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public Composite2DArray getCellTemps() throws RemoteException {
		try {
			// Cell temperatures come back as a two-dimensional composite. The layout of its rows
			// and columns is whatever the device builds.
			return forward.getCellTemperatures();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public Composite2DArray getCellVoltages() throws RemoteException {
		try {
			return forward.getCellVoltages();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public int getCellsInParallel() throws RemoteException {
		try {
			// Delegates to getNumParallelCells. The primitive int is returned directly, so there
			// is no null case.
			return forward.getNumParallelCells();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public int getCellsInSeries() throws RemoteException {
		try {
			// Delegates to getNumSerialCells under the remote name getCellsInSeries.
			return forward.getNumSerialCells();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public int getCellsPerString() throws RemoteException {
		try {
			// Delegates to getNumCellsPerString under the remote name getCellsPerString.
			return forward.getNumCellsPerString();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public CompositeMeasurement getChargeLimit() throws RemoteException {
		try {
			return forward.getChargeLimit();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public BattOpMode getCurrentOperatingMode() throws RemoteException {
		try {
			// Delegates to the device's getOperatingMode, the current mode rather than the list of
			// available ones.
			return forward.getOperatingMode();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public LithiumBatteryState getCurrentOperatingState() throws RemoteException {
		try {
			// Delegates to getOperatingState. Valid states can be compared against
			// getAvailableOperatingStates.
			return forward.getOperatingState();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public CompositeMeasurement getDCPower() throws RemoteException {
		try {
			// The remote DC power comes from the device's DC bus power reading.
			return forward.getDCBusPower();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public CompositeMeasurement getDCVoltage() throws RemoteException {
		try {
			// The remote DC voltage comes from getDCBusVoltage, while getDCVoltageInt below uses
			// getDCBusVoltageInt. They are two separate device readings.
			return forward.getDCBusVoltage();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public CompositeMeasurement getDCVoltageInt() throws RemoteException {
		try {
			return forward.getDCBusVoltageInt();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public CompositeMeasurement getDischargeLimit() throws RemoteException {
		try {
			return forward.getDischargeLimit();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public EVNT[] getEvents() throws RemoteException {
		try {
			return forward.getEvents();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public GPSL getGPSLocation() throws RemoteException {
		try {
			return forward.getGPSLocation();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public HLTH getInverterHealth() throws RemoteException {
		try {
			return forward.getInverterHealth();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public LNPL getInverterLogicalNameplate() throws RemoteException {
		try {
			return forward.getInverterLogicalNameplate();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public String getInverterName() throws RemoteException {
		try {
			return forward.getInverterName();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public PNPL getInverterPhysicalNameplate() throws RemoteException {
		try {
			return forward.getInverterPhysicalNameplate();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public double getInverterUDCLimit() throws RemoteException {
		try {
			// Calls the same device method as getInverterDCVoltageLimit, so both remote getters
			// always return the same underlying value.
			return forward.getInverterUdcLimit();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public double getInverterOPIchgmax() throws RemoteException {
		try {
			// Reads the device's getInverterOPIchgmax. It is a separate device call from
			// getInverterChargeCurrentLimit, which reads getInverterIcLimit.
			return forward.getInverterOPIchgmax();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public double getInverterOPIdschgLim() throws RemoteException {
		try {
			return forward.getInverterOPIdschgLim();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}
	
	@Override
	public double getInverterOPVoltmax() throws RemoteException {
		try {
			return forward.getInverterOPVoltmax();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public double getInverterOPVoltmin() throws RemoteException {
		try {
			return forward.getInverterOPVoltmin();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	
	
	
	@Override
	public CompositeMeasurement getMaxCellTemp() throws RemoteException {
		try {
			return forward.getMaxCellTemp();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public CompositeMeasurement getMaxCellVoltage() throws RemoteException {
		try {
			return forward.getMaxCellVoltage();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public CompositeMeasurement getMinCellTemp() throws RemoteException {
		try {
			return forward.getMinCellTemp();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public CompositeMeasurement getMinCellVoltage() throws RemoteException {
		try {
			return forward.getMinCellVoltage();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public CompositeArray getModuleTemps() throws RemoteException {
		try {
			return forward.getModuleTemps();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public CompositeArray getModuleVoltages() throws RemoteException {
		try {
			return forward.getModuleVoltages();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public int getModulesInParallel() throws RemoteException {
		try {
			// Module counts map onto the device's getNumParallelModules, getNumSerialModules and
			// getNumModulesPerString, following the same pattern as the cell counts.
			return forward.getNumParallelModules();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public int getModulesInSeries() throws RemoteException {
		try {
			return forward.getNumSerialModules();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public int getModulesPerString() throws RemoteException {
		try {
			return forward.getNumModulesPerString();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public int getNumCells() throws RemoteException {
		try {
			return forward.getNumCells();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public int getNumModules() throws RemoteException {
		try {
			return forward.getNumModules();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public int getNumberOfAlarms() throws RemoteException {
		try {
			// The alarm and event counts are separate device calls from the array getters. A
			// client that reads a count and then an array can therefore see the device change in
			// between.
			return forward.getNumberOfAlarms();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public int getNumberOfEvents() throws RemoteException {
		try {
			return forward.getNumberOfEvents();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public int getNumberOfUnacknowledgedAlarms() throws RemoteException {
		try {
			return forward.getNumberOfUnacknowledgedAlarms();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public double getRatedAncillaryConsumption() throws RemoteException {
		try {
			return forward.getRatedAncillaryConsumption();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public double getRatedCapacity() throws RemoteException {
		try {
			return forward.getRatedCapacity();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public double getRatedOperatingTemp() throws RemoteException {
		try {
			return forward.getRatedOperatingTemp();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public double getRatedP() throws RemoteException {
		try {
			return forward.getRatedP();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public double getRatedQ() throws RemoteException {
		try {
			return forward.getRatedQ();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public double getRatedRTEff() throws RemoteException {
		try {
			// Delegates to getRatedRoundtripEff; the remote name abbreviates it.
			return forward.getRatedRoundtripEff();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public double getRatedS() throws RemoteException {
		try {
			return forward.getRatedS();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public double getRatedU() throws RemoteException {
		try {
			return forward.getRatedU();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public double getRatedUdc() throws RemoteException {
		try {
			return forward.getRatedUdc();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public double getRatedf() throws RemoteException {
		try {
			return forward.getRatedf();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public CompositeMeasurement getReactiveEnergyExport()
			throws RemoteException {
		try {
			// Reactive energy export also passes a fixed 0 to the device.
			return forward.getReactiveEnergyExport(0);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public CompositeMeasurement getReactiveEnergyImport()
			throws RemoteException {
		try {
			// Reactive energy import passes the same fixed 0.
			return forward.getReactiveEnergyImport(0);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public CompositeMeasurement getSOC() throws RemoteException {
		try {
			return forward.getSOC();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public CompositeMeasurement getSOH() throws RemoteException {
		try {
			return forward.getSOH();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	
	@Override
	public CompositeMeasurement getBMSDCVoltage() throws RemoteException {
		try {
			return forward.getBMSDCVoltage();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}
	
	@Override
	public CompositeMeasurement getBMSDCCurrent() throws RemoteException {
			try {
				return forward.getBMSDCCurrent();
			} catch (Exception e) {
				throw new RemoteException("InternalServerExceptionMarker", e);
			}
		}
	
	@Override
	public int getBMSErrorFlags() throws RemoteException {
		try {
			return forward.getBMSErrorFlags();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}
	@Override
	public ALRM[] getUnacknowledgedAlarms() throws RemoteException {
		try {
			// Returns the device's array unchanged. The client receives its own copy through RMI
			// serialization, not a live view.
			return forward.getUnacknowledgedAlarms();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public CompositeBoolean isChargeBlocked() throws RemoteException {
		try {
			// The device reports whether charging is possible, and the API asks whether it is
			// blocked.
			CompositeBoolean possible = forward.isChargePossible(); 
			// Builds a new value with the flag negated but with the device's timestamp and
			// precision kept. For example, a reading with value true at timestamp 1000 gives a
			// result with value false at timestamp 1000. If the device returns null, reading
			// possible.value throws NullPointerException, which reaches the client wrapped.
			return new CompositeBoolean(!possible.value, possible.timestampMicros, possible.timePrecision); 
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public CompositeBoolean isDCContactorClosed() throws RemoteException {
		try {
			// The remote contactor query is answered by the device's isDCBreakerClosed, with no
			// inversion.
			return forward.isDCBreakerClosed();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public CompositeBoolean isDischargeBlocked() throws RemoteException {
		try {
			// Mirrors the charge case: the device's "possible" flag is read and then negated.
			CompositeBoolean possible = forward.isDischargePossible(); 
			// The timestamp and precision are copied from the device reading. A blocked value of
			// true therefore means the device reported discharge as not possible at that same
			// instant.
			return new CompositeBoolean(!possible.value, possible.timestampMicros, possible.timePrecision); 
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public boolean isPSetpointEnabled() throws RemoteException {
		try {
			// These four enable flags are plain booleans with no timestamp, returned straight from
			// the device.
			return forward.isPSetpointEnabled();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public boolean isQSetpointEnabled() throws RemoteException {
		try {
			return forward.isQSetpointEnabled();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public boolean isUSetpointEnabled() throws RemoteException {
		try {
			return forward.isUSetpointEnabled();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public boolean isfSetpointEnabled() throws RemoteException {
		try {
			return forward.isfSetpointEnabled();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public void setOperatingMode(BattOpMode mode) throws RemoteException {
		try {
			// The mode is forwarded unchanged, and a null or unsupported mode is left to the
			// device. Any exception it throws reaches the caller as a RemoteException.
			forward.setOperatingMode(mode);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public void setP(double pset) throws RemoteException {
		try {
			// Setpoints are passed through without any range check here. Any limit, and the
			// meaning of the value's sign, are the device's to enforce.
			forward.setP(pset);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public void setQ(double qset) throws RemoteException {
		try {
			// Like setP, the reactive setpoint goes to the device unchecked.
			forward.setQ(qset);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public void setU(double uset) throws RemoteException {
		try {
			// Voltage and frequency setpoints are forwarded the same way. isUSetpointEnabled and
			// isfSetpointEnabled report the device's side.
			forward.setU(uset);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public void setf(double fset) throws RemoteException {
		try {
			forward.setf(fset);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public void startBattery() throws RemoteException {
		try {
			// Delegates directly to the device. Whether starting is allowed in the current state
			// is decided there; a refusal that throws reaches the client wrapped.
			forward.startBattery();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public void stopBattery() throws RemoteException {
		try {
			// Stops the battery only. The RMI server keeps running until stop is called.
			forward.stopBattery();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public CompositeMeasurement getDCCurrent() throws RemoteException {
		try {
			return forward.getDCCurrent();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public double getInverterChargeCurrentLimit() throws RemoteException {
	        try {
	    		// The remote charge current limit comes from the device's getInverterIcLimit.
	    		return forward.getInverterIcLimit();
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
	}

	@Override public double getInverterDCVoltageLimit() throws RemoteException {
        	try {
        		// Uses the same device getter as getInverterUDCLimit, so the two remote names are
        		// interchangeable.
        		return forward.getInverterUdcLimit();
        	} catch (Exception e) {
        		throw new RemoteException("InternalServerExceptionMarker", e);
        	}
	}

	@Override
	public double getInverterDischargeCurrentLimit() throws RemoteException {
	        try {
	    		// The remote discharge current limit comes from getInverterIdLimit.
	    		return forward.getInverterIdLimit();
	        } catch (Exception e) {
	            throw new RemoteException("InternalServerExceptionMarker", e);
	        }
	}

	@Override
	public CompositeMeasurement getIDCActualSetPoint() throws RemoteException {
	        try {
	    		// The actual DC current setpoint is read back from the device. It can differ from
	    		// the value last passed to setIdc if the device adjusts it.
	    		return forward.getIDCActualSetPoint();
	        } catch (Exception e) {
	            throw new RemoteException("InternalServerExceptionMarker", e);
	        }
	}

	@Override
    public CompositeMeasurement getInverterMode() throws RemoteException {
        try {
            // The inverter mode is returned as a composite measurement, the same type as the
            // numeric readings, not as an enum.
            return forward.getInverterMode();
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }
	
	@Override
	public CompositeMeasurement getInverterTemp() throws RemoteException {
        try {
            return forward.getInverterTemp();
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

	@Override
	public CompositeMeasurement getVDCActualSetPoint() throws RemoteException {
        try {
            return forward.getVDCActualSetPoint();
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

	@Override
	public String[] getTemperatureChannels() throws RemoteException {
		try {
			// Delegates to getTempChannels. Each name it returns can be passed to
			// getTemperatureReading.
			return forward.getTempChannels();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public CompositeMeasurement getTemperatureReading(String channel) throws RemoteException {
		try {
			// The channel string is forwarded unchanged. The device decides what a name not in
			// getTemperatureChannels, or null, yields; if it throws, the client receives the
			// wrapped exception.
			return forward.getTempReading(channel);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e); 
		}
	}

	@Override
	public void setIdc(double iset) throws RemoteException {
		try {
			// The DC current setpoint goes to the device unchecked, like the AC setpoints.
			forward.setIdc(iset);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public void setPdc(double pset) throws RemoteException {
		try {
			// The DC power setpoint is forwarded without validation.
			forward.setPdc(pset);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public void setUdc(double uset) throws RemoteException {
		try {
			// The DC voltage setpoint is forwarded unchanged. getVDCActualSetPoint reads back what
			// the device applied.
			forward.setUdc(uset);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}
	
}
