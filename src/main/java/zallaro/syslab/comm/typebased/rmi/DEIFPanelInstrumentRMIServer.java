/*
 * Exposes a substation virtual device over Java RMI, answering remote calls for its GPS position,
 * node configuration, component health and nameplates, and per-instrument electrical measurements.
 * The constructor hands the device to the base class, narrows it with checkForward, caches the
 * device's instrument names, and only then registers the server. Each remote method forwards to
 * the stored device, and per-instrument methods turn the caller's integer index into a name
 * through the cached array. Any exception from the device, including a bad index, reaches the
 * caller wrapped in a RemoteException with a fixed marker message and the original exception as
 * its cause.
 */
package zallaro.syslab.comm.typebased.rmi;

import java.rmi.RemoteException;

import zallaro.syslab.comm.shared.RMIServerBase;
import zallaro.syslab.comm.typebased.api.rmi.DEIFPanelInstrumentRMIServerAPI;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.hw.virtualdevice.SubstationVirtualDevice;
import zallaro.syslab.hw.virtualdevice.VirtualDevice;
import zallaro.syslab.model.CompositeArray;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.iec61850.DELV;
import zallaro.syslab.model.iec61850.GPSL;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;
import zallaro.syslab.model.iec61850.WYEA;
import zallaro.syslab.model.iec61850.WYEV;

public class DEIFPanelInstrumentRMIServer extends RMIServerBase
		implements DEIFPanelInstrumentRMIServerAPI {

	/**
	 * Fixed serialization version; changing it makes instances serialized under the old value fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = -1770544299558873840L;
	
	/**
	 * Passed to register as the fixed tail of the server's URI; public and static so other code
	 * can refer to it without an instance.
	 */
	public static final String serverURITail = "DEIFPanelInstrumentServer";
	/**
	 * The narrowed device that every remote call is forwarded to; assigned once in the
	 * constructor.
	 */
	private SubstationVirtualDevice forward;
	/**
	 * Index-to-name table read once in the constructor, so instrNo 0 selects the first name that
	 * getInstrumentNames returned, 1 the second, and so on.
	 */
	private String[] instruments;

	/**
	 * cifname, serverName and bindPort are not stored; they are only passed on to register at the
	 * end of construction.
	 */
	public DEIFPanelInstrumentRMIServer(VirtualDevice fwd, String cifname, String serverName, int bindPort)
			throws RemoteException {
		super(fwd);

		// The device must be a SubstationVirtualDevice; checkForward has
		// accepted it as that class, so any other VirtualDevice type cannot be served here.
		forward = checkForward(fwd, SubstationVirtualDevice.class);
		// Filled before register is called, so the table is already in place when the server is
		// registered.
		instruments = forward.getInstrumentNames();

		// Argument order is port, cifname, URI tail, then server name.
		register(bindPort, cifname, serverURITail, serverName);
	}

	@Override
	public String getCommSubType() {
		// Constant answer, independent of which device is served.
		return "default";
	}

	public void stop() {
		// Delegates shutdown to the base class; the device reference and instrument table are left
		// as they are.
		stopServerImpl();
	}

	@Override
	public GPSL getGPSLocation() throws RemoteException {
		try {
			return forward.getGPSLocation();
		} catch (Exception e) {
			// Checked and unchecked exceptions alike are wrapped with the same marker text, so a
			// caller can tell failures apart only by the attached cause; every method below uses
			// this same pattern.
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CommonDeviceConfig getNodeConfiguration() throws RemoteException {
		try {
			return forward.getNodeConfiguration();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public HLTH getMeterHealth() throws RemoteException {
		try {
			// Remote "meter" calls map onto the device's "component" methods; the same holds for
			// the nameplate and name methods below.
			return forward.getComponentHealth();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public LNPL getMeterLogicalNameplate() throws RemoteException {
		try {
			return forward.getComponentLogicalNameplate();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public String getMeterName() throws RemoteException {
		try {
			return forward.getComponentName();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public PNPL getMeterPhysicalNameplate() throws RemoteException {
		try {
			return forward.getComponentPhysicalNameplate();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getActivePower(int instrNo) throws RemoteException {
		try {
			// The array lookup sits inside the try, so an instrNo that is negative or not below
			// the number of instruments throws ArrayIndexOutOfBoundsException and reaches the
			// client as a RemoteException; with two instruments, instrNo 2 fails this way.
			return forward.getACActivePower(instruments[instrNo]);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public WYEV getPhaseActivePower(int instrNo) throws RemoteException {
		try {
			// Per-phase values come back as a WYEV, while the matching total above is a single
			// CompositeMeasurement.
			return forward.getPhaseActivePower(instruments[instrNo]);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getReactivePower(int instrNo) throws RemoteException {
		try {
			return forward.getACReactivePower(instruments[instrNo]);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public WYEV getPhaseReactivePower(int instrNo) throws RemoteException {
		try {
			// Same index-to-name lookup and wrapping as the active power methods, here for
			// reactive power per phase.
			return forward.getPhaseReactivePower(instruments[instrNo]);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getApparentPower(int instrNo) throws RemoteException {
		try {
			return forward.getACApparentPower(instruments[instrNo]);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public WYEV getPhaseApparentPower(int instrNo) throws RemoteException {
		try {
			// Apparent power per phase, looked up by the same cached instrument name.
			return forward.getPhaseApparentPower(instruments[instrNo]);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getPowerFactor(int instrNo) throws RemoteException {
		try {
			// Power factor total; its per-phase counterpart follows and returns a WYEV.
			return forward.getACPowerFactor(instruments[instrNo]);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public WYEV getPhasePowerFactor(int instrNo) throws RemoteException {
		try {
			return forward.getPhasePowerFactor(instruments[instrNo]);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getFrequency(int instrNo) throws RemoteException {
		try {
			// Frequency has only a single-value form here, with no per-phase method.
			return forward.getACFrequency(instruments[instrNo]);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getPhaseVoltage(int instrNo) throws RemoteException {
		try {
			// Single-value phase voltage; getPhaseVoltages below returns the per-phase WYEV for
			// the same instrument.
			return forward.getPhaseVoltage(instruments[instrNo]);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public WYEV getPhaseVoltages(int instrNo) throws RemoteException {
		try {
			return forward.getPhaseVoltages(instruments[instrNo]);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getInterphaseVoltage(int instrNo) throws RemoteException {
		try {
			return forward.getInterphaseVoltage(instruments[instrNo]);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public DELV getInterphaseVoltages(int instrNo) throws RemoteException {
		try {
			// The remote name differs from the device method: interphase voltages come from
			// getACVoltages and are returned as a DELV, not a WYEV.
			return forward.getACVoltages(instruments[instrNo]);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getPhaseCurrent(int instrNo) throws RemoteException {
		try {
			// Single phase current value; the per-phase set is returned by getPhaseCurrents as a
			// WYEA.
			return forward.getPhaseCurrent(instruments[instrNo]);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getNeutralCurrent(int instrNo) throws RemoteException {
		try {
			// Neutral current is a separate single value and is not part of the WYEA returned
			// below.
			return forward.getNeutralCurrent(instruments[instrNo]);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public WYEA getPhaseCurrents(int instrNo) throws RemoteException {
		try {
			return forward.getPhaseCurrents(instruments[instrNo]);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getActiveEnergyImport(int instrNo) throws RemoteException {
		try {
			// Import and export energy are separate device calls for both active and reactive
			// energy, each taking the same instrument name.
			return forward.getActiveEnergyImport(instruments[instrNo]);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getActiveEnergyExport(int instrNo) throws RemoteException {
		try {
			return forward.getActiveEnergyExport(instruments[instrNo]);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getReactiveEnergyImport(int instrNo) throws RemoteException {
		try {
			return forward.getReactiveEnergyImport(instruments[instrNo]);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getReactiveEnergyExport(int instrNo) throws RemoteException {
		try {
			return forward.getReactiveEnergyExport(instruments[instrNo]);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getPhaseDifferenceU2U1(int instrNo) throws RemoteException {
		try {
			// Each remote getPhaseDifference method forwards to the device's shorter getPhaseDiff
			// method with the same suffix, so U2U1 maps to getPhaseDiffU2U1 and so on.
			return forward.getPhaseDiffU2U1(instruments[instrNo]);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getPhaseDifferenceU3U1(int instrNo) throws RemoteException {
		try {
			return forward.getPhaseDiffU3U1(instruments[instrNo]);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getPhaseDifferenceI1U1(int instrNo) throws RemoteException {
		try {
			return forward.getPhaseDiffI1U1(instruments[instrNo]);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getPhaseDifferenceI2U1(int instrNo) throws RemoteException {
		try {
			return forward.getPhaseDiffI2U1(instruments[instrNo]);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getPhaseDifferenceI3U1(int instrNo) throws RemoteException {
		try {
			return forward.getPhaseDiffI3U1(instruments[instrNo]);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getPhaseDifferenceU23U12(int instrNo) throws RemoteException {
		try {
			return forward.getPhaseDiffU23U12(instruments[instrNo]);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getPhaseDifferenceI1U12(int instrNo) throws RemoteException {
		try {
			return forward.getPhaseDiffI1U12(instruments[instrNo]);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getPhaseDifferenceI3U12(int instrNo) throws RemoteException {
		try {
			return forward.getPhaseDiffI3U12(instruments[instrNo]);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getVoltageImbalance(int instrNo) throws RemoteException {
		try {
			// Imbalance values for voltage and current are fetched by two separate device calls,
			// one per quantity.
			return forward.getVoltageImbalance(instruments[instrNo]);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getCurrentImbalance(int instrNo) throws RemoteException {
		try {
			return forward.getCurrentImbalance(instruments[instrNo]);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getVoltageTHD(int instrNo) throws RemoteException {
		try {
			// Total harmonic distortion comes back as a single CompositeMeasurement, while the
			// per-order harmonics below use CompositeArray.
			return forward.getVoltageTHD(instruments[instrNo]);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getCurrentTHD(int instrNo) throws RemoteException {
		try {
			return forward.getCurrentTHD(instruments[instrNo]);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeArray getCurrentHarmonics(int instrNo) throws RemoteException {
		try {
			// Harmonics are returned as a CompositeArray rather than a CompositeMeasurement.
			return forward.getCurrentHarmonics(instruments[instrNo]);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeArray getVoltageHarmonics(int instrNo) throws RemoteException {
		try {
			// Last forwarded measurement; like the others, an invalid instrNo or a device failure
			// surfaces as a RemoteException.
			return forward.getVoltageHarmonics(instruments[instrNo]);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}
}
