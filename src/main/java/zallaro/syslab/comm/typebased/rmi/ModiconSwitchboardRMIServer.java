/*
 * Server-side RMI object that translates numeric busbar and bay requests into the name-based calls
 * of a SubstationVirtualDevice. It turns device failures into RemoteExceptions carrying the marker
 * text that ModiconSwitchboardRMIClient looks for. The constructor obtains the typed device,
 * caches its busbar and line names and then registers the object under serverURITail. Breaker
 * operations look both names up by index: queries return null when the device has no connector for
 * the pair, while close and open forward directly and let AccessControlException pass unwrapped.
 * Name and count queries answer from the cached arrays without contacting the device.
 */
package zallaro.syslab.comm.typebased.rmi;

import java.rmi.RemoteException;
import java.security.AccessControlException;

import zallaro.syslab.comm.shared.RMIServerBase;
import zallaro.syslab.comm.typebased.api.rmi.ModiconSwitchboardRMIServerAPI;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.hw.virtualdevice.SubstationVirtualDevice;
import zallaro.syslab.hw.virtualdevice.VirtualDevice;
import zallaro.syslab.model.CompositeBoolean;
import zallaro.syslab.model.iec61850.GPSL;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;

/**
 * This class acts as a preprocessor for the modicon switchboard server, breaker
 * based, API. Actual commands are forwarded by the server instance on to an
 * underlying (simulation or HW) device.
 * 
 * <p>
 * Package: zallaro.syslab.comm.typebased.rmi
 * 
 */
public class ModiconSwitchboardRMIServer extends RMIServerBase implements
		ModiconSwitchboardRMIServerAPI {

	// busbar and bay (line) names of the device, indexed by number
	private String[] busbars;
	/**
	 * Line names from the device, assigned once in the constructor; bay numbers index this array
	 * the same way busbar numbers index busbars.
	 */
	private String[] bays;
	/**
	 * The client passes this same constant to its base as the lookup tail, so both sides use one
	 * name.
	 */
	public static final String serverURITail = "ModiconSwitchboardRMIServer";

	/**
	 * Typed delegate that receives every device-backed request, obtained through checkForward.
	 */
	private SubstationVirtualDevice forward;

	public ModiconSwitchboardRMIServer(VirtualDevice fwd, String cifname,
			String serverName, int bindPort) throws RemoteException {

		super(fwd);

		// checkForward is given fwd and the required SubstationVirtualDevice type, and its result
		// is used for all busbar, line and connector calls below.
		this.forward = checkForward(fwd,
				SubstationVirtualDevice.class);
		this.busbars = this.forward.getBusbarNames();
		this.bays = this.forward.getLineNames();

		// Registration comes last, after forward and both name arrays are assigned, so they are
		// already set when the object is registered for remote calls.
		register(bindPort, cifname, serverURITail, serverName);
	}

	@Override
	public String getCommSubType() {
		return "default";
	}

	public void stop() {
		this.stopServerImpl();
	}

	@Override
	public CommonDeviceConfig getNodeConfiguration() throws RemoteException {
		try {
			return this.forward.getNodeConfiguration();
		} catch (Exception e) {
			// Wraps any device failure with the marker as the detail message and the original as
			// the cause. The client recognises the marker and builds an InternalServerException
			// from that cause.
			throw new RemoteException(
					"InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeBoolean canBreakerClose(int busbarNo, int bayNo)
			throws RemoteException {
		try {
			// With busbarNo 0 and bayNo 2, the device is asked about busbars[0] and bays[2]. An
			// out-of-range index throws inside the try and is reported through the marker, and a
			// missing connector yields null without calling canConnect.
			if(!(this.forward.hasConnector(busbars[busbarNo], bays[bayNo]))) {
				return null;
			}
			return this.forward.canConnect(busbars[busbarNo], bays[bayNo]);
		} catch (Exception e) {
			throw new RemoteException(
					"InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeBoolean canBreakerOpen(int busbarNo, int bayNo)
			throws RemoteException {
		try {
			if(!(this.forward.hasConnector(busbars[busbarNo], bays[bayNo]))) {
				return null;
			}
			return this.forward.canDisconnect(busbars[busbarNo], bays[bayNo]);
		} catch (Exception e) {
			throw new RemoteException(
					"InternalServerExceptionMarker", e);
		}
	}

	@Override
	public void closeBreaker(int busbarNo, int bayNo) throws RemoteException, AccessControlException {
		try {
			// No hasConnector check is made here; the pair goes straight to connect, so any
			// refusal must come from the device as an exception.
			this.forward.connect(busbars[busbarNo], bays[bayNo]);
		} catch (AccessControlException e) {
			// Rethrown before the generic catch, so a permission refusal reaches the client as
			// AccessControlException rather than as a marker RemoteException.
			throw e;
		} catch (Exception e) {
			throw new RemoteException(
					"InternalServerExceptionMarker", e);
		}
	}

	@Override
	public HLTH getBreakerHealth(int busbarNo, int bayNo) throws RemoteException {
		try {
			if(!(this.forward.hasConnector(busbars[busbarNo], bays[bayNo]))) {
				return null;
			}
			return this.forward.getConnectorHealth(busbars[busbarNo], bays[bayNo]);
		} catch (Exception e) {
			throw new RemoteException(
					"InternalServerExceptionMarker", e);
		}
	}

	@Override
	public LNPL getBreakerLogicalNameplate(int busbarNo, int bayNo) throws RemoteException {
		try {
			if(!(this.forward.hasConnector(busbars[busbarNo], bays[bayNo]))) {
				return null;
			}
			return this.forward.getConnectorLogicalNameplate(busbars[busbarNo], bays[bayNo]);
		} catch (Exception e) {
			throw new RemoteException(
					"InternalServerExceptionMarker", e);
		}
	}

	@Override
	public String getBreakerName(int busbarNo, int bayNo) throws RemoteException {
		try {
			if(!(this.forward.hasConnector(busbars[busbarNo], bays[bayNo]))) {
				return null;
			}
			return this.forward.getConnectorName(busbars[busbarNo], bays[bayNo]);
		} catch (Exception e) {
			throw new RemoteException(
					"InternalServerExceptionMarker", e);
		}
	}

	@Override
	public PNPL getBreakerPhysicalNameplate(int busbarNo, int bayNo) throws RemoteException {
		try {
			if(!(this.forward.hasConnector(busbars[busbarNo], bays[bayNo]))) {
				return null;
			}
			return this.forward.getConnectorPhysicalNameplate(busbars[busbarNo], bays[bayNo]);
		} catch (Exception e) {
			throw new RemoteException(
					"InternalServerExceptionMarker", e);
		}
	}

	@Override
	public GPSL getGPSLocation() throws RemoteException {
		try {
			return this.forward.getGPSLocation();
		} catch (Exception e) {
			throw new RemoteException(
					"InternalServerExceptionMarker", e);
		}
	}

	@Override
	public LNPL getLogicalNameplate() throws RemoteException {
		try {
			// Switchboard-level queries map to the device's component-level methods.
			return this.forward.getComponentLogicalNameplate();
		} catch (Exception e) {
			throw new RemoteException(
					"InternalServerExceptionMarker", e);
		}
	}

	@Override
	public PNPL getPhysicalNameplate() throws RemoteException {
		try {
			return this.forward.getComponentPhysicalNameplate();
		} catch (Exception e) {
			throw new RemoteException(
					"InternalServerExceptionMarker", e);
		}
	}

	@Override
	public HLTH getSwitchboardHealth() throws RemoteException {
		try {
			return this.forward.getComponentHealth();
		} catch (Exception e) {
			throw new RemoteException(
					"InternalServerExceptionMarker", e);
		}
	}

	@Override
	public String getSwitchboardName() throws RemoteException {
		try {
			return this.forward.getComponentName();
		} catch (Exception e) {
			throw new RemoteException(
					"InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeBoolean hasBreakerTripped(int busbarNo, int bayNo) throws RemoteException {
		try {
			if(!(this.forward.hasConnector(busbars[busbarNo], bays[bayNo]))) {
				return null;
			}
			return this.forward.hasTripped(busbars[busbarNo], bays[bayNo]);
		} catch (Exception e) {
			throw new RemoteException(
					"InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeBoolean isBreakerClosed(int busbarNo, int bayNo) throws RemoteException {
		try {
			if(!(this.forward.hasConnector(busbars[busbarNo], bays[bayNo]))) {
				return null;
			}
			return this.forward.isConnected(busbars[busbarNo], bays[bayNo]);
		} catch (Exception e) {
			throw new RemoteException(
					"InternalServerExceptionMarker", e);
		}
	}

	@Override
	public void openBreaker(int busbarNo, int bayNo) throws RemoteException, AccessControlException {
		try {
			// Like closeBreaker, this forwards without a connector check and keeps
			// AccessControlException separate from other failures.
			this.forward.disconnect(busbars[busbarNo], bays[bayNo]);
		} catch (AccessControlException e) {
			throw e;
		} catch (Exception e) {
			throw new RemoteException(
					"InternalServerExceptionMarker", e);
		}
	}

	@Override
	public String getBayName(int bayNo) throws RemoteException {
		// Unlike the breaker methods, these reads have no try block, so an out-of-range index is
		// not converted to the marker RemoteException.
		return bays[bayNo];
	}

	@Override
	public String getBusbarName(int busbarNo) throws RemoteException {
		return busbars[busbarNo];
	}

	@Override
	public int getNumBays() throws RemoteException {
		// Counts are the cached array lengths, so valid indices run from 0 to the count minus one.
		return bays.length;
	}

	@Override
	public int getNumBusbars() throws RemoteException {
		return busbars.length;
	}

}
