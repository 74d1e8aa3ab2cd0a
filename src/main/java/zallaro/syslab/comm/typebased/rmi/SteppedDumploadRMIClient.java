/*
 * Forwards every call of SteppedDumploadAccessAPI to a remote RMI server stub and returns the
 * stub's answer unchanged. The stub lives in the private server field, which starts null, is
 * assigned only inside setTransportDetails and is cleared by stop, so setTransportDetails must run
 * before any data call and again after each stop. Each forwarding method calls checkServer first,
 * then makes its single remote call inside a try block. Its catch sorts failures into two kinds: a
 * message carrying the internal-server marker becomes an InternalServerException built from the
 * cause, and anything else becomes a CommunicationException.
 */
package zallaro.syslab.comm.typebased.rmi;

import zallaro.syslab.comm.shared.AbstractServerAPI;
import zallaro.syslab.comm.shared.AbstractTransportDetails;
import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMIClientBase;
import zallaro.syslab.comm.typebased.api.SteppedDumploadAccessAPI;
import zallaro.syslab.comm.typebased.api.rmi.SteppedDumploadRMIServerAPI;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.devices.LoadOpMode;
import zallaro.syslab.model.devices.LookupTable;
import zallaro.syslab.model.iec61850.DELV;
import zallaro.syslab.model.iec61850.GPSL;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;
import zallaro.syslab.model.iec61850.WYEA;

/**
 * Connection setup, polling and shutdown are left to RMIClientBase; this class only keeps the
 * typed stub and wraps each remote method with the same check-call-translate sequence.
 */
public class SteppedDumploadRMIClient extends RMIClientBase implements SteppedDumploadAccessAPI {

	/**
	 * Handed to the base constructor as its second argument; this class never reads it again.
	 */
	private static final long CHECK_FREQUENCY = 5000;

	/**
	 * Typed view of the stub the base class returns; null before setTransportDetails and after
	 * stop, and shared by all forwarding methods without any locking here.
	 */
	private SteppedDumploadRMIServerAPI server = null;

	public SteppedDumploadRMIClient() {
		// Passes the remote server name, the check constant and this class to the base; no stub
		// exists yet, so server stays null until setTransportDetails is called.
		super("SteppedDumploadRMIServer", CHECK_FREQUENCY, SteppedDumploadRMIClient.class);
	}

	/**
	 * Lets the base class resolve the remote object for the given transport details, passing the
	 * expected server interface, then keeps the result in typed form.
	 */
	@Override
	public void setTransportDetails(AbstractTransportDetails atd) throws CommunicationException {
		AbstractServerAPI s = super.setTransportDetails(atd, SteppedDumploadRMIServerAPI.class);
		// A returned object that does not implement SteppedDumploadRMIServerAPI fails here with a
		// ClassCastException and leaves server unchanged.
		server = (SteppedDumploadRMIServerAPI)s;
	}

	/**
	 * Base shutdown runs first, then the stub reference is dropped, so a later call finds server
	 * null until setTransportDetails runs again.
	 */
	@Override
	public void stop() throws CommunicationException {
		super.stopImpl();
		server = null;
	}

	/**
	 * Reference case for the shared pattern: check, forward, translate. The config object comes
	 * back exactly as the stub returned it, with no local caching, so each call is a fresh round
	 * trip.
	 */
	@Override
	public CommonDeviceConfig getNodeConfiguration() throws InternalServerException, CommunicationException {
		// Sits outside the try block, so anything checkServer throws reaches the caller directly
		// and is not re-sorted by the catch below.
		checkServer();
		try {
			return server.getNodeConfiguration();
		} catch (Exception e) {
			// The match needs the exact text with the leading colon-space and trailing semicolon;
			// a message such as "x: InternalServerExceptionMarker; y" qualifies, while
			// "InternalServerExceptionMarker" alone does not and falls through to
			// CommunicationException. A null message also falls through.
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				// Unwraps one level, using the cause's own message and the cause itself, so
				// callers see the server-side failure rather than the transport wrapper.
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				// Catches Exception, so any failure that lacks the marker, checked or unchecked,
				// including a null server, comes out as a CommunicationException that keeps the
				// original as its cause.
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}
	/**
	 * Returns the stub's CompositeMeasurement as is; no unit conversion or range check happens on
	 * this side.
	 */
	@Override
	public CompositeMeasurement getActivePower() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getActivePower();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}
	/**
	 * Same forwarding as getActivePower; the measurement is passed back untouched, and every
	 * failure is sorted into one of the two exception types.
	 */
	@Override
	public CompositeMeasurement getFrequency() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getFrequency();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}
	/**
	 * Returns the remote GPSL object as the stub delivered it; this client adds no fallback
	 * location when the call fails.
	 */
	@Override
	public GPSL getGPSLocation() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getGPSLocation();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}
	/**
	 * Forwards a single call and returns the DELV value directly; errors follow the marker rule
	 * above.
	 */
	@Override
	public DELV getInterphaseVoltages() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getInterphaseVoltages();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}
	/**
	 * Returns the LNPL value from the stub unchanged; nothing is cached, so repeated calls each
	 * reach the server.
	 */
	@Override
	public LNPL getLoadLogicalNameplate() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getLoadLogicalNameplate();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}
	/**
	 * The returned String is whatever the stub yields, null included; no trimming or default is
	 * applied here.
	 */
	@Override
	public String getLoadName() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getLoadName();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}
	/**
	 * Returns the PNPL value from the remote side without copying or validation.
	 */
	@Override
	public PNPL getLoadPhysicalNameplate() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getLoadPhysicalNameplate();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}
	/**
	 * Forwards to the stub and returns its WYEA value; failure handling matches every other method
	 * in this class.
	 */
	@Override
	public WYEA getPhaseCurrents() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getPhaseCurrents();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}
	/**
	 * Returns the CompositeMeasurement exactly as received; same check-call-translate sequence as
	 * getActivePower.
	 */
	@Override
	public CompositeMeasurement getReactivePower() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getReactivePower();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}
	/**
	 * Reads the current LoadOpMode remotely on each call; pair it with getAvailableOperatingModes
	 * before calling setActiveOperatingMode.
	 */
	@Override
	public LoadOpMode getActiveOperatingMode() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getActiveOperatingMode();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}
	/**
	 * Returns the stub's array directly; an empty or null array is passed on to the caller
	 * unchanged.
	 */
	@Override
	public LoadOpMode[] getAvailableOperatingModes() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getAvailableOperatingModes();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}
	/**
	 * Returns the CompositeMeasurement from the stub; the matching setter is setConstantP, which
	 * takes a plain double instead.
	 */
	@Override
	public CompositeMeasurement getConstantP() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getConstantP();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}
	/**
	 * Counterpart of getConstantP; the matching setter is setConstantQ, which takes a double
	 * rather than a measurement.
	 */
	@Override
	public CompositeMeasurement getConstantQ() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getConstantQ();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}
	/**
	 * Pure pass-through of the remote CompositeMeasurement; no computation happens on this side.
	 */
	@Override
	public CompositeMeasurement getInstantaneous_P_U_Droop() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getInstantaneous_P_U_Droop();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}
	/**
	 * Pass-through like getInstantaneous_P_U_Droop; only the remote method called differs.
	 */
	@Override
	public CompositeMeasurement getInstantaneous_P_f_Droop() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getInstantaneous_P_f_Droop();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}
	/**
	 * Pass-through returning the remote CompositeMeasurement; failures are sorted by the marker
	 * rule.
	 */
	@Override
	public CompositeMeasurement getInstantaneous_Q_U_Droop() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getInstantaneous_Q_U_Droop();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}
	/**
	 * Pass-through returning the remote CompositeMeasurement unchanged.
	 */
	@Override
	public CompositeMeasurement getInstantaneous_Q_f_Droop() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getInstantaneous_Q_f_Droop();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}
	/**
	 * Pass-through; the value comes straight from the stub with no local adjustment.
	 */
	@Override
	public CompositeMeasurement getInstantaneous_U0() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getInstantaneous_U0();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}
	/**
	 * Pass-through; the value comes straight from the stub with no local adjustment, and failures
	 * follow the same two-way split.
	 */
	@Override
	public CompositeMeasurement getInstantaneous_f0() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getInstantaneous_f0();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}
	/**
	 * Returns the remote HLTH object unchanged; a failing call yields an exception, never a
	 * substitute health value.
	 */
	@Override
	public HLTH getLoadHealth() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getLoadHealth();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}
	/**
	 * Primitive double result, so there is no null case; a failed call always ends in an
	 * exception, never a default.
	 */
	@Override
	public double getPResponseTime() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getPResponseTime();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}
	/**
	 * Returns the remote double as is; no rounding or scaling on this side.
	 */
	@Override
	public double getPStep() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getPStep();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}
	/**
	 * Returns the remote LookupTable; setP_U_Characteristics sends a table back through the same
	 * path.
	 */
	@Override
	public LookupTable getP_U_Characteristics() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getP_U_Characteristics();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}
	/**
	 * Returns the remote LookupTable unchanged; its setter is setP_f_Characteristics.
	 */
	@Override
	public LookupTable getP_f_Characteristics() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getP_f_Characteristics();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}
	/**
	 * Double counterpart of getPResponseTime, with the same primitive no-null behaviour.
	 */
	@Override
	public double getQResponseTime() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getQResponseTime();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}
	/**
	 * Returns the remote double as is; compare getPStep.
	 */
	@Override
	public double getQStep() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getQStep();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}
	/**
	 * Returns the remote LookupTable unchanged; its setter is setQ_U_Characteristics.
	 */
	@Override
	public LookupTable getQ_U_Characteristics() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getQ_U_Characteristics();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}
	/**
	 * Returns the remote LookupTable unchanged; its setter is setQ_f_Characteristics.
	 */
	@Override
	public LookupTable getQ_f_Characteristics() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getQ_f_Characteristics();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}
	/**
	 * Primitive double from the stub; any exception from the call replaces the return value
	 * entirely.
	 */
	@Override
	public double getRatedP() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getRatedP();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}
	/**
	 * Primitive double from the stub, forwarded the same way as getRatedP.
	 */
	@Override
	public double getRatedQ() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getRatedQ();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}
	/**
	 * Boolean straight from the server; this client does not stop setter calls when it is false.
	 */
	@Override
	public boolean isPControllable() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.isPControllable();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}
	/**
	 * Boolean straight from the server, with the same forwarding rule as isPControllable.
	 */
	@Override
	public boolean isQControllable() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.isQControllable();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}
	/**
	 * Forwards the query and returns the remote boolean unchanged.
	 */
	@Override
	public boolean isReactiveLoad() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.isReactiveLoad();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}
	/**
	 * Forwards the query and returns the remote boolean unchanged; same failure translation as the
	 * other queries.
	 */
	@Override
	public boolean isResistiveLoad() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.isResistiveLoad();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}
	/**
	 * The boolean result is the server's own answer and is returned unchanged; the mode argument
	 * goes out unchecked, null included.
	 */
	@Override
	public boolean setActiveOperatingMode(LoadOpMode mode) throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.setActiveOperatingMode(mode);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}
	/**
	 * Void setter: a normal return means only that the remote call returned without throwing; the
	 * double is passed through unchecked.
	 */
	@Override
	public void setConstantP(double p) throws InternalServerException, CommunicationException {
		checkServer();
		try {
			server.setConstantP(p);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}
	/**
	 * Same contract as setConstantP: the value goes out unchecked, and success is signalled only
	 * by the absence of an exception.
	 */
	@Override
	public void setConstantQ(double q) throws InternalServerException, CommunicationException {
		checkServer();
		try {
			server.setConstantQ(q);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}
	/**
	 * Takes an int rather than a double and forwards it unchanged; no range or step check happens
	 * here.
	 */
	@Override
	public void setPRaw(int p) throws InternalServerException, CommunicationException {
		checkServer();
		try {
			server.setPRaw(p);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}
	/**
	 * Sends the table object to the server; any validation or rejection happens remotely and comes
	 * back through the exception split.
	 */
	@Override
	public void setP_U_Characteristics(LookupTable table) throws InternalServerException, CommunicationException {
		checkServer();
		try {
			server.setP_U_Characteristics(table);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}
	/**
	 * Sends the table as given, null included; the server's response decides the outcome.
	 */
	@Override
	public void setP_f_Characteristics(LookupTable table) throws InternalServerException, CommunicationException {
		checkServer();
		try {
			server.setP_f_Characteristics(table);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}
	/**
	 * Int counterpart of setPRaw, forwarded unchanged with the same failure handling.
	 */
	@Override
	public void setQRaw(int q) throws InternalServerException, CommunicationException {
		checkServer();
		try {
			server.setQRaw(q);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}
	/**
	 * Sends the table to the remote side unchanged; this client keeps no local copy to compare
	 * with getQ_U_Characteristics.
	 */
	@Override
	public void setQ_U_Characteristics(LookupTable table) throws InternalServerException, CommunicationException {
		checkServer();
		try {
			server.setQ_U_Characteristics(table);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}
	/**
	 * Sends the table to the remote side unchanged; the last forwarding method, following the same
	 * check-call-translate sequence.
	 */
	@Override
	public void setQ_f_Characteristics(LookupTable table) throws InternalServerException, CommunicationException {
		checkServer();
		try {
			server.setQ_f_Characteristics(table);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}
}
