/*
 * Client-side proxy for a FlexHouse server reached over RMI. Every FlexHouseAccessAPI method
 * forwards its call and arguments to the remote reference in the server field, returns the result
 * unchanged, and sorts any failure into one of two exception types. The server field is the only
 * shared state: setTransportDetails fills it through the base class and stop clears it. Calls are
 * meant to follow a successful setTransportDetails, and each forwarding method runs checkServer
 * before touching the reference.
 */
package zallaro.syslab.comm.typebased.rmi;

import zallaro.syslab.comm.shared.AbstractServerAPI;
import zallaro.syslab.comm.shared.AbstractTransportDetails;
import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMIClientBase;
import zallaro.syslab.comm.typebased.api.FlexHouseAccessAPI;
import zallaro.syslab.comm.typebased.api.rmi.FlexHouseRMIServerAPI;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.flexhouse.AbstractActuator;
import zallaro.syslab.model.flexhouse.ActuatorGroup;
import zallaro.syslab.model.flexhouse.FlexHouseState;
import zallaro.syslab.model.flexhouse.SensorGroup;
import zallaro.syslab.model.iec61850.DELV;
import zallaro.syslab.model.iec61850.GPSL;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;

/**
 * RMI client implementation for {@link FlexHouseAccessAPI}.
 * 
 * @see RMIClientBase
 * @see FlexHouseAccessAPI
 * @see FlexHouseRMIServerAPI
 */
public class FlexHouseRMIClient extends RMIClientBase implements FlexHouseAccessAPI {

	/**
	 * The frequency by which the server's availability should be checked.
	 */
	private static final long CHECK_FREQUENCY = 5000;     // 5000 ms 

	/**
	 * The server's remote reference.
	 */
	private FlexHouseRMIServerAPI server = null;

	/**
	 * Constructs a new FlexHouseRMIClient object.
	 */
	public FlexHouseRMIClient() {
		// The base class receives the server name string, the 5000 ms check interval and this
		// class; no remote reference is obtained here, so server stays null until
		// setTransportDetails succeeds.
		super("FlexHouseRMIServer", CHECK_FREQUENCY, FlexHouseRMIClient.class);
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.shared.RMIClientBase#setTransportDetails(zallaro.syslab.comm.shared.AbstractTransportDetails)
	 */
	@Override
	public void setTransportDetails(AbstractTransportDetails atd) throws CommunicationException {
		// The base-class overload does the work, with FlexHouseRMIServerAPI as the expected
		// interface, and returns the result typed as AbstractServerAPI; if it throws
		// CommunicationException, the assignment below never runs and server keeps whatever it
		// held before.
		AbstractServerAPI s = setTransportDetails(atd, FlexHouseRMIServerAPI.class);
		// Every forwarding method depends on this downcast; if the base returned an object not
		// implementing FlexHouseRMIServerAPI, Java would raise ClassCastException here rather than
		// at a later call.
		this.server = (FlexHouseRMIServerAPI)s;
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.shared.RMIClientBase#stop()
	 */
	@Override
	public void stop() throws CommunicationException {
		// Base teardown runs first; if it throws, the method exits before the field is cleared, so
		// the old reference survives a failed stop.
		stopImpl();
		// Once the reference is cleared, later calls no longer reach the old server object, and
		// setTransportDetails must run again before this client can be used.
		this.server = null;
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.FlexHouseAccessAPI#getNodeConfiguration()
	 */
	@Override
	public CommonDeviceConfig getNodeConfiguration() throws InternalServerException, CommunicationException {
		// checkServer sits outside the try block, so anything it throws reaches the caller as-is
		// instead of being rewrapped by the catch below.
		checkServer();
		try {
			return server.getNodeConfiguration();
		} catch (Exception e) {
			// Example: a caught exception whose message reads "remote:
			// InternalServerExceptionMarker; no config" contains the marker, so it is rethrown as
			// InternalServerException built from its cause's message and cause rather than from e
			// itself. The null test must come first because calling contains on a null message
			// would throw NullPointerException inside the catch.
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			// Every other failure becomes CommunicationException, including one whose message is
			// null or lacks the marker. It wraps the original e, so the caller can still walk the
			// whole chain through getCause.
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.FlexHouseAccessAPI#getActiveEnergyExport()
	 */
	@Override
	public CompositeMeasurement getActiveEnergyExport() throws InternalServerException, CommunicationException {
		// This follows the same order as getNodeConfiguration: the availability check runs outside
		// the try, the remote call inside it, and the marker test picks between the two exception
		// types.
		checkServer();
		try {
			return server.getActiveEnergyExport();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.FlexHouseAccessAPI#getActiveEnergyImport()
	 */
	@Override
	public CompositeMeasurement getActiveEnergyImport() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			// The server's result is passed straight through; this client neither caches nor
			// inspects it, so two consecutive calls can return different measurements.
			return server.getActiveEnergyImport();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.FlexHouseAccessAPI#getActivePower()
	 */
	@Override
	public CompositeMeasurement getActivePower() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getActivePower();
		} catch (Exception e) {
			// The match needs the exact text ": InternalServerExceptionMarker;", including the
			// leading colon and space and the trailing semicolon; a message holding the bare word
			// without that punctuation falls through to CommunicationException.
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.FlexHouseAccessAPI#getActivePowerPhaseA()
	 */
	@Override
	public CompositeMeasurement getActivePowerPhaseA() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			// The three phase getters differ only in which remote method they call. Each repeats
			// the catch block instead of sharing a helper, so a change to error handling must be
			// made in every method of the class.
			return server.getActivePowerPhaseA();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.FlexHouseAccessAPI#getActivePowerPhaseB()
	 */
	@Override
	public CompositeMeasurement getActivePowerPhaseB() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getActivePowerPhaseB();
		} catch (Exception e) {
			// Phase B follows the same rule as phase A: the marker test runs on e's message but
			// the resulting exception carries e's cause.
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.FlexHouseAccessAPI#getActivePowerPhaseC()
	 */
	@Override
	public CompositeMeasurement getActivePowerPhaseC() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getActivePowerPhaseC();
		} catch (Exception e) {
			// Phase C mirrors phases A and B; only the remote getter differs.
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.FlexHouseAccessAPI#getFlexhouseHealth()
	 */
	@Override
	public HLTH getFlexhouseHealth() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getFlexhouseHealth();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			// The CommunicationException reuses e's own message, so the caller sees the same text
			// the remote call produced, with e kept as the cause.
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.FlexHouseAccessAPI#getFlexhouseLogicalNameplate()
	 */
	@Override
	public LNPL getFlexhouseLogicalNameplate() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			// Because the catch clause takes Exception, unchecked exceptions thrown here are
			// converted too. A NullPointerException from calling through a null server field, for
			// example, carries no marker and leaves as CommunicationException.
			return server.getFlexhouseLogicalNameplate();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.FlexHouseAccessAPI#getFlexhousePhysicalNameplate()
	 */
	@Override
	public PNPL getFlexhousePhysicalNameplate() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getFlexhousePhysicalNameplate();
		} catch (Exception e) {
			// The nameplate object is returned as the server built it; no field of it is checked
			// on this side.
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.FlexHouseAccessAPI#getGPSLocation()
	 */
	@Override
	public GPSL getGPSLocation() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getGPSLocation();
		} catch (Exception e) {
			// InternalServerException takes the cause's message, not the text of the wrapper that
			// held the marker, so the caller sees the inner message.
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.FlexHouseAccessAPI#getGridCosPhi()
	 */
	@Override
	public CompositeMeasurement getGridCosPhi() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			// The measurement is returned without any range or unit check; interpreting the value
			// is left to the caller.
			return server.getGridCosPhi();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.FlexHouseAccessAPI#getGridFrequency()
	 */
	@Override
	public CompositeMeasurement getGridFrequency() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			// Like every getter here, this makes one remote call per invocation, with no retry
			// after a failure.
			return server.getGridFrequency();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.FlexHouseAccessAPI#getGridVoltages()
	 */
	@Override
	public DELV getGridVoltages() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			// The voltage object comes back exactly as delivered by the server.
			return server.getGridVoltages();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.FlexHouseAccessAPI#getHouseName()
	 */
	@Override
	public String getHouseName() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			// A null name from the server is returned as null; this method adds no null check of
			// its own.
			return server.getHouseName();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.FlexHouseAccessAPI#getNumTriggerSignals()
	 */
	@Override
	public int getNumTriggerSignals() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			// The return type is a primitive int, so failure cannot produce a fallback such as 0.
			// The method leaves through one of the two exceptions instead.
			return server.getNumTriggerSignals();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.FlexHouseAccessAPI#getNumberOfRooms()
	 */
	@Override
	public int getNumberOfRooms() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			// The room count is fetched fresh on each call; getRoomName does not consult it, so
			// callers that want valid indexes must bound them themselves.
			return server.getNumberOfRooms();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.FlexHouseAccessAPI#getOutsideTemperature()
	 */
	@Override
	public CompositeMeasurement getOutsideTemperature() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			// The only per-method difference is the remote getter named here; the check, try and
			// marker logic are identical.
			return server.getOutsideTemperature();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.FlexHouseAccessAPI#getOutsideWindDirection()
	 */
	@Override
	public CompositeMeasurement getOutsideWindDirection() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			// The wind direction measurement is forwarded without conversion.
			return server.getOutsideWindDirection();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.FlexHouseAccessAPI#getOutsideWindspeed()
	 */
	@Override
	public CompositeMeasurement getOutsideWindspeed() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			// Any failure here follows the same two-way split: marker present means
			// InternalServerException, anything else means CommunicationException.
			return server.getOutsideWindspeed();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.FlexHouseAccessAPI#getRatedP()
	 */
	@Override
	public double getRatedP() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			// The double result is returned directly; on failure no default such as NaN is
			// produced, only one of the two exceptions.
			return server.getRatedP();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.FlexHouseAccessAPI#getRatedQ()
	 */
	@Override
	public double getRatedQ() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			// Rated reactive power is read from the server on every call and never stored on this
			// side.
			return server.getRatedQ();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.FlexHouseAccessAPI#getRatedS()
	 */
	@Override
	public double getRatedS() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			// Same pattern as the other rated getters, with a primitive double result and no
			// fallback value.
			return server.getRatedS();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.FlexHouseAccessAPI#getRatedU()
	 */
	@Override
	public double getRatedU() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			// The rated voltage value comes only from the remote call; nothing in this client
			// computes or adjusts it.
			return server.getRatedU();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.FlexHouseAccessAPI#getRatedf()
	 */
	@Override
	public double getRatedf() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			// The rated frequency follows the same path as the other rated values.
			return server.getRatedf();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.FlexHouseAccessAPI#getReactiveEnergyExport()
	 */
	@Override
	public CompositeMeasurement getReactiveEnergyExport() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			// The export figure is passed through untouched, like its import counterpart.
			return server.getReactiveEnergyExport();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.FlexHouseAccessAPI#getReactiveEnergyImport()
	 */
	@Override
	public CompositeMeasurement getReactiveEnergyImport() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			// Import and export are separate remote calls, so their values may come from different
			// moments on the server.
			return server.getReactiveEnergyImport();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.FlexHouseAccessAPI#getReactivePower()
	 */
	@Override
	public CompositeMeasurement getReactivePower() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			// Total reactive power is fetched independently of the per-phase getters below; this
			// client does not sum or compare them.
			return server.getReactivePower();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.FlexHouseAccessAPI#getReactivePowerPhaseA()
	 */
	@Override
	public CompositeMeasurement getReactivePowerPhaseA() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			// The per-phase reactive getters match the active-power ones and differ only in which
			// remote method they call.
			return server.getReactivePowerPhaseA();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.FlexHouseAccessAPI#getReactivePowerPhaseB()
	 */
	@Override
	public CompositeMeasurement getReactivePowerPhaseB() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			// Phase B reactive power goes through the same unchanged check-call-translate
			// sequence.
			return server.getReactivePowerPhaseB();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.FlexHouseAccessAPI#getReactivePowerPhaseC()
	 */
	@Override
	public CompositeMeasurement getReactivePowerPhaseC() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			// Phase C reactive power is forwarded in the same way.
			return server.getReactivePowerPhaseC();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.FlexHouseAccessAPI#getRoomActuatorState(java.lang.String)
	 */
	@Override
	public ActuatorGroup getRoomActuatorState(String roomName) throws InternalServerException, CommunicationException {
		checkServer();
		try {
			// roomName is sent unchanged, even when null or empty; any validation or lookup
			// failure depends on the server and reaches the caller through the catch below.
			return server.getRoomActuatorState(roomName);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.FlexHouseAccessAPI#getRoomSensorState(java.lang.String)
	 */
	@Override
	public SensorGroup getRoomSensorState(String roomName) throws InternalServerException, CommunicationException {
		checkServer();
		try {
			// Sensor state uses the same room-name pass-through as the actuator state getter, with
			// no local check.
			return server.getRoomSensorState(roomName);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.FlexHouseAccessAPI#getSolarIrradiation()
	 */
	@Override
	public CompositeMeasurement getSolarIrradiation() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			// The irradiation measurement is returned exactly as the server supplies it.
			return server.getSolarIrradiation();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.FlexHouseAccessAPI#getTriggerSignal(int)
	 */
	@Override
	public CompositeMeasurement getTriggerSignal(int trigNum) throws InternalServerException, CommunicationException {
		checkServer();
		try {
			// trigNum is not compared against getNumTriggerSignals here, so any int, including a
			// negative one, reaches the server as given.
			return server.getTriggerSignal(trigNum);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.FlexHouseAccessAPI#getFlexhouseState()
	 */
	@Override
	public FlexHouseState getFlexhouseState() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			// The whole state comes back from a single remote call, separate from the individual
			// getters above.
			return server.getFlexhouseState();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.FlexHouseAccessAPI#setActuatorState(zallaro.syslab.model.flexhouse.AbstractActuator, java.lang.String)
	 */
	@Override
	public void setActuatorState(AbstractActuator actuator, String newState) throws InternalServerException, CommunicationException {
		checkServer();
		try {
			// The call returns void, so returning normally is the only success signal; a failure
			// on the server side shows up solely as one of the two exceptions.
			server.setActuatorState(actuator, newState);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.FlexHouseAccessAPI#getRoomName(int)
	 */
	@Override
	public String getRoomName(int roomNo) throws InternalServerException, CommunicationException {
		checkServer();
		try {
			// roomNo goes to the server unchecked; the result for an index outside the range given
			// by getNumberOfRooms depends entirely on the server.
			return server.getRoomName(roomNo);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			throw new CommunicationException(e.getMessage(), e);
		}
	}
}
