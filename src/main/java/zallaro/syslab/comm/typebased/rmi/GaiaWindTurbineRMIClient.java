/*
 * Adapts the Gaia wind turbine access interface onto an RMI stub, so callers use one local API
 * while each call is forwarded to a remote server. setTransportDetails obtains the stub through
 * the base class and stores it in the server field. Every forwarding method reads that field, and
 * stop clears it, so transport details must be set before any turbine call and again after stop.
 * Each forwarding method runs checkServer, makes exactly one stub call, and sends any Exception
 * through the same two-way translation into InternalServerException or CommunicationException.
 */
package zallaro.syslab.comm.typebased.rmi;

import zallaro.syslab.comm.shared.AbstractServerAPI;
import zallaro.syslab.comm.shared.AbstractTransportDetails;
import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMIClientBase;
import zallaro.syslab.comm.typebased.api.GaiaWindTurbineAccessAPI;
import zallaro.syslab.comm.typebased.api.rmi.GaiaWindTurbineRMIServerAPI;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.devices.WindTurbineState;
import zallaro.syslab.model.iec61850.ALRM;
import zallaro.syslab.model.iec61850.DELV;
import zallaro.syslab.model.iec61850.EVNT;
import zallaro.syslab.model.iec61850.GPSL;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;

/**
 * RMI client for a Gaia wind turbine. Remote failures whose message carries
 * the internal server exception marker are rethrown as
 * InternalServerException; all other failures become CommunicationException.
 */
public class GaiaWindTurbineRMIClient extends RMIClientBase implements
		GaiaWindTurbineAccessAPI {

	/**
	 * Handed to the base constructor together with the service name and this class; how it is
	 * used, and its unit, are decided in RMIClientBase.
	 */
	private static final long CHECK_FREQUENCY = 5000L;
	/**
	 * Stub for the remote turbine server. It is null until setTransportDetails succeeds and null
	 * again after stop, and every forwarding method dereferences it.
	 */
	private GaiaWindTurbineRMIServerAPI server = null;

	/**
	 * Registers the fixed service name with the base class but supplies no connection details, so
	 * the stub stays null until setTransportDetails is called.
	 */
	public GaiaWindTurbineRMIClient() {
		super("GaiaWindTurbineRMIServer", CHECK_FREQUENCY,
				GaiaWindTurbineRMIClient.class);
	}

	@Override
	public void setTransportDetails(AbstractTransportDetails atd)
			throws CommunicationException {
		// Delegates the lookup to the base overload, passing the server interface class so the
		// base knows which remote type to produce. If this throws CommunicationException, the
		// assignment below never runs and the previous stub stays in the field.
		AbstractServerAPI s = setTransportDetails(atd,
				GaiaWindTurbineRMIServerAPI.class);
		// The cast throws ClassCastException if the returned object does not implement
		// GaiaWindTurbineRMIServerAPI; only a successful cast replaces the old stub.
		server = (GaiaWindTurbineRMIServerAPI) s;
	}

	@Override
	public void stop() throws CommunicationException {
		// Base shutdown runs first. If it throws, the next line is skipped and the field keeps its
		// old stub.
		stopImpl();
		// After this, any forwarding call needs a fresh setTransportDetails before it can reach
		// the server.
		server = null;
	}

	@Override
	public CommonDeviceConfig getNodeConfiguration()
			throws InternalServerException, CommunicationException {
		// Runs before the try block, so anything it throws reaches the caller untranslated instead
		// of being wrapped as CommunicationException.
		checkServer();
		try {
			// Returns the configuration object exactly as the stub delivers it; this layer neither
			// caches nor validates it.
			return server.getNodeConfiguration();
		} catch (Exception e) {
			// The null test is needed because some exceptions carry no message; without it,
			// contains would throw NullPointerException out of the catch block. Message-less
			// failures fall through to CommunicationException. For example, a message reading
			// "lookup failed: InternalServerExceptionMarker; disk error" takes this branch, while
			// "Connection refused" does not. The match is literal, including the colon, space and
			// semicolon, so editing this string reroutes such failures to CommunicationException.
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				// Message and cause both come from e.getCause(), so the caller sees the wrapped
				// cause's text rather than the outer message that contains the marker.
				throw new InternalServerException(e.getCause().getMessage(),
						e.getCause());
			}
			// Because the catch is for Exception, unchecked failures raised inside the try are
			// reported here as well, not only remote ones; e is kept as the cause for diagnosis.
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/**
	 * The array is forwarded as given, with no null or empty check in this class. Nothing is
	 * returned, so the absence of an exception is the only sign of success.
	 */
	@Override
	public void acknowledgeAlarms(ALRM[] alarms)
			throws InternalServerException, CommunicationException {
		checkServer();
		try {
			server.acknowledgeAlarms(alarms);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(),
						e.getCause());
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/**
	 * Follows the same check, call and translation sequence as getNodeConfiguration; the
	 * measurement object comes straight from the stub.
	 */
	@Override
	public CompositeMeasurement getActiveEnergyExport()
			throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getActiveEnergyExport();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(),
						e.getCause());
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/**
	 * Import and export are fetched by separate methods, so a caller that wants both makes two
	 * round trips, each with its own checkServer and translation.
	 */
	@Override
	public CompositeMeasurement getActiveEnergyImport()
			throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getActiveEnergyImport();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(),
						e.getCause());
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/**
	 * Each invocation makes one remote call with no caching here, so how often a caller polls
	 * directly sets the load on the server.
	 */
	@Override
	public CompositeMeasurement getActivePower() throws InternalServerException,
			CommunicationException {
		checkServer();
		try {
			return server.getActivePower();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(),
						e.getCause());
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/**
	 * This class never substitutes a null on failure; a failure always arrives as one of the two
	 * declared exceptions, and a null reaches the caller only if the stub returns one.
	 */
	@Override
	public CompositeMeasurement getAirPressure()
			throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getAirPressure();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(),
						e.getCause());
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/**
	 * Returns the array as received, without copying or filtering. getNumberOfAlarms and
	 * getUnacknowledgedAlarms are separate remote calls, so their results may disagree with this
	 * one if the remote state changes between calls.
	 */
	@Override
	public ALRM[] getAlarms() throws InternalServerException,
			CommunicationException {
		checkServer();
		try {
			return server.getAlarms();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(),
						e.getCause());
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/**
	 * Passes the stub's measurement through unchanged, with the shared translation on failure.
	 */
	@Override
	public CompositeMeasurement getCableWindup()
			throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getCableWindup();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(),
						e.getCause());
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/**
	 * Returns the event array as received. getNumberOfEvents is an independent call, so its count
	 * is not guaranteed to match this array's length.
	 */
	@Override
	public EVNT[] getEvents() throws InternalServerException,
			CommunicationException {
		checkServer();
		try {
			return server.getEvents();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(),
						e.getCause());
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/**
	 * The location object is returned directly from the stub, with no conversion or checking in
	 * this class.
	 */
	@Override
	public GPSL getGPSLocation() throws InternalServerException,
			CommunicationException {
		checkServer();
		try {
			return server.getGPSLocation();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(),
						e.getCause());
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/**
	 * This is one of three health queries, alongside rotor and WTGS health. Each is its own remote
	 * call, so a caller collecting all three makes three round trips.
	 */
	@Override
	public HLTH getGeneratorHealth() throws InternalServerException,
			CommunicationException {
		checkServer();
		try {
			return server.getGeneratorHealth();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(),
						e.getCause());
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/**
	 * Logical and physical nameplates are fetched by separate methods, each wrapped in its own
	 * translation.
	 */
	@Override
	public LNPL getGeneratorLogicalNameplate() throws InternalServerException,
			CommunicationException {
		checkServer();
		try {
			return server.getGeneratorLogicalNameplate();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(),
						e.getCause());
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/**
	 * The name string is returned as the stub provides it; failures never yield an empty or
	 * placeholder string from this class.
	 */
	@Override
	public String getGeneratorName() throws InternalServerException,
			CommunicationException {
		checkServer();
		try {
			return server.getGeneratorName();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(),
						e.getCause());
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/**
	 * This is the physical counterpart of getGeneratorLogicalNameplate, with the same
	 * checkServer-then-call order.
	 */
	@Override
	public PNPL getGeneratorPhysicalNameplate() throws InternalServerException,
			CommunicationException {
		checkServer();
		try {
			return server.getGeneratorPhysicalNameplate();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(),
						e.getCause());
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/**
	 * Generator speed is fetched independently of getRotorRPM, so two readings taken back to back
	 * come from different remote calls.
	 */
	@Override
	public CompositeMeasurement getGeneratorRPM()
			throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getGeneratorRPM();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(),
						e.getCause());
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/**
	 * The voltage object is returned unchanged from the stub.
	 */
	@Override
	public DELV getInterphaseVoltages() throws InternalServerException,
			CommunicationException {
		checkServer();
		try {
			return server.getInterphaseVoltages();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(),
						e.getCause());
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/**
	 * Because the result is a primitive, no default such as 0 or -1 is substituted on failure; the
	 * caller gets an exception instead, so a returned 0 is a real remote value.
	 */
	@Override
	public int getNumberOfAlarms() throws InternalServerException,
			CommunicationException {
		checkServer();
		try {
			return server.getNumberOfAlarms();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(),
						e.getCause());
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/**
	 * Same primitive-return rule as getNumberOfAlarms: a failed call throws and never yields a
	 * count.
	 */
	@Override
	public int getNumberOfEvents() throws InternalServerException,
			CommunicationException {
		checkServer();
		try {
			return server.getNumberOfEvents();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(),
						e.getCause());
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/**
	 * A separate call from getUnacknowledgedAlarms, so the count and the array are fetched at
	 * different moments.
	 */
	@Override
	public int getNumberOfUnacknowledgedAlarms()
			throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getNumberOfUnacknowledgedAlarms();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(),
						e.getCause());
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/**
	 * Reactive export, import and power each use their own remote call with identical error
	 * translation.
	 */
	@Override
	public CompositeMeasurement getReactiveEnergyExport()
			throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getReactiveEnergyExport();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(),
						e.getCause());
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/**
	 * Mirrors getReactiveEnergyExport; only the stub method differs.
	 */
	@Override
	public CompositeMeasurement getReactiveEnergyImport()
			throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getReactiveEnergyImport();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(),
						e.getCause());
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/**
	 * The value is returned straight from the stub.
	 */
	@Override
	public CompositeMeasurement getReactivePower()
			throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getReactivePower();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(),
						e.getCause());
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/**
	 * Rotor health uses the same check, call and translation sequence as the generator and WTGS
	 * health queries.
	 */
	@Override
	public HLTH getRotorHealth() throws InternalServerException,
			CommunicationException {
		checkServer();
		try {
			return server.getRotorHealth();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(),
						e.getCause());
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/**
	 * Returns the stub's nameplate object unchanged.
	 */
	@Override
	public LNPL getRotorLogicalNameplate() throws InternalServerException,
			CommunicationException {
		checkServer();
		try {
			return server.getRotorLogicalNameplate();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(),
						e.getCause());
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/**
	 * The name comes straight from the stub; this class adds no fallback value.
	 */
	@Override
	public String getRotorName() throws InternalServerException,
			CommunicationException {
		checkServer();
		try {
			return server.getRotorName();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(),
						e.getCause());
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/**
	 * Physical counterpart of getRotorLogicalNameplate, fetched by its own remote call.
	 */
	@Override
	public PNPL getRotorPhysicalNameplate() throws InternalServerException,
			CommunicationException {
		checkServer();
		try {
			return server.getRotorPhysicalNameplate();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(),
						e.getCause());
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/**
	 * Independent of getGeneratorRPM; each is its own round trip.
	 */
	@Override
	public CompositeMeasurement getRotorRPM() throws InternalServerException,
			CommunicationException {
		checkServer();
		try {
			return server.getRotorRPM();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(),
						e.getCause());
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/**
	 * The measurement is forwarded unchanged. Any failure, including one raised while the result
	 * is being returned, is translated by the shared catch.
	 */
	@Override
	public CompositeMeasurement getTemperatureOutsideNacelle()
			throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getTemperatureOutsideNacelle();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(),
						e.getCause());
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/**
	 * The state object is returned as the stub delivers it, with no interpretation or mapping in
	 * this class.
	 */
	@Override
	public WindTurbineState getTurbineStatus() throws InternalServerException,
			CommunicationException {
		checkServer();
		try {
			return server.getTurbineStatus();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(),
						e.getCause());
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/**
	 * Returns the array as received. Its length can differ from getNumberOfUnacknowledgedAlarms,
	 * because the two are fetched separately.
	 */
	@Override
	public ALRM[] getUnacknowledgedAlarms() throws InternalServerException,
			CommunicationException {
		checkServer();
		try {
			return server.getUnacknowledgedAlarms();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(),
						e.getCause());
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/**
	 * Follows the same pattern as the generator and rotor health queries.
	 */
	@Override
	public HLTH getWTGSHealth() throws InternalServerException,
			CommunicationException {
		checkServer();
		try {
			return server.getWTGSHealth();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(),
						e.getCause());
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/**
	 * Returns the nameplate object from the stub unchanged.
	 */
	@Override
	public LNPL getWTGSLogicalNameplate() throws InternalServerException,
			CommunicationException {
		checkServer();
		try {
			return server.getWTGSLogicalNameplate();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(),
						e.getCause());
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/**
	 * The name string is passed through without a substitute on failure.
	 */
	@Override
	public String getWTGSName() throws InternalServerException,
			CommunicationException {
		checkServer();
		try {
			return server.getWTGSName();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(),
						e.getCause());
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/**
	 * Physical counterpart of getWTGSLogicalNameplate, fetched by its own remote call.
	 */
	@Override
	public PNPL getWTGSPhysicalNameplate() throws InternalServerException,
			CommunicationException {
		checkServer();
		try {
			return server.getWTGSPhysicalNameplate();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(),
						e.getCause());
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/**
	 * Forwarded directly; fetching this together with getTemperatureOutsideNacelle takes two
	 * independent calls.
	 */
	@Override
	public CompositeMeasurement getWindspeedOutsideNacelle()
			throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getWindspeedOutsideNacelle();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(),
						e.getCause());
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/**
	 * The angle measurement comes straight from the stub, with the shared translation on failure.
	 */
	@Override
	public CompositeMeasurement getYawAngle() throws InternalServerException,
			CommunicationException {
		checkServer();
		try {
			return server.getYawAngle();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(),
						e.getCause());
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/**
	 * This is a remote command, distinct from the client's own stop(), which never calls this stub
	 * method. Returning without an exception is the only sign of success.
	 */
	@Override
	public void startTurbine() throws InternalServerException,
			CommunicationException {
		checkServer();
		try {
			server.startTurbine();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(),
						e.getCause());
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	/**
	 * This remote command leaves the stub in place, so the client can still be used afterwards,
	 * for example to call startTurbine again.
	 */
	@Override
	public void stopTurbine() throws InternalServerException,
			CommunicationException {
		checkServer();
		try {
			server.stopTurbine();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(),
						e.getCause());
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

}
