package zallaro.syslab.comm.typebased.rmi;

import zallaro.syslab.comm.shared.AbstractServerAPI;
import zallaro.syslab.comm.shared.AbstractTransportDetails;
import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMIClientBase;
import zallaro.syslab.comm.typebased.api.PVSystemAccessAPI;
import zallaro.syslab.comm.typebased.api.rmi.PVSystemRMIServerAPI;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeArray;
import zallaro.syslab.model.CompositeBoolean;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.devices.PVInverterState;
import zallaro.syslab.model.devices.PVOpMode;
import zallaro.syslab.model.iec61850.ALRM;
import zallaro.syslab.model.iec61850.DELV;
import zallaro.syslab.model.iec61850.EVNT;
import zallaro.syslab.model.iec61850.GPSL;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;
import zallaro.syslab.model.iec61850.WYEA;

/**
 * A RPC client that is specifically tailored to communicating with an instance of the
 * PVSystemRMIServer.
 */
public class PVSystemRMIClient extends RMIClientBase implements
		PVSystemAccessAPI {
	
	/**
	 * Check interval handed to the RMI client base.
	 */
	private static final long CHECK_FREQUENCY = 1000L*5L;
	
	/**
	 * Keeps the server reference
	 */
	private PVSystemRMIServerAPI server = null;

	/**
	 * Passes the base class three things: the name string, the check interval, and this class. The
	 * name must match what the server side uses, or setTransportDetails will not reach it.
	 */
	public PVSystemRMIClient() {
		// The name string stays exactly as written, because the server side is looked up by it.
		super("PowerLynxPVSystemRMIServer",
				CHECK_FREQUENCY,
				PVSystemRMIClient.class // This client implements the
										// PVSystemAccessAPI interface
		);
	}

	/**
	 * This must run before any getter or setter. Until it does, the server field is null and every
	 * call below fails in checkServer or on the call itself.
	 */
	@Override
	public void setTransportDetails(AbstractTransportDetails atd)
			throws CommunicationException {
		// Links the client to one specific server.
		AbstractServerAPI api = this.setTransportDetails(atd,
				PVSystemRMIServerAPI.class);
		// The cast holds because the base class was asked for PVSystemRMIServerAPI.class. Calling
		// this again replaces the previous server reference.
		this.server = (PVSystemRMIServerAPI) api;
	}

	
	/**
	 * The base tear-down runs first, and the reference is dropped after it. Calls made after stop
	 * fail in checkServer instead of reaching a stale stub.
	 */
	@Override
	public void stop() throws CommunicationException {
		// Tear-down the client
		this.stopImpl();
		// Clearing the field means setTransportDetails has to be called again before the client
		// can be reused.
		this.server = null;
	}

	
	@Override
	public CommonDeviceConfig getNodeConfiguration()
			throws InternalServerException, CommunicationException {
		// Every call checks the link before using the server field. Each method below follows the
		// same check, call and translate sequence, so any change to the error mapping must be made
		// in all of them.
		this.checkServer();
		try {
			// Returns the configuration exactly as the server sends it, with no local caching.
			return server.getNodeConfiguration();
		} catch (Exception e) {
			// The server's error message is the only thing that tells a server-side fault from a
			// link fault. If it contains ": InternalServerExceptionMarker;", the cause is rethrown
			// as an InternalServerException carrying the cause's own message. Anything else is
			// reported as a CommunicationException wrapping the whole exception. If the marker
			// text changes on the server side, every server fault here will be reported as a link
			// fault instead.
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				// Wrap as internal server exception
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			}
			else {
				// Wrap as communication exception to underline that the problem is due to the RMI link
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * Only the alarms passed in are sent to the server. The array is forwarded unchanged,
	 * including when it is empty or null.
	 */
	@Override
	public void acknowledgeAlarms(ALRM[] toUnmask) throws InternalServerException, 
			CommunicationException {
		this.checkServer();
		try {
			// Any failure in the acknowledgement goes through the same marker test, so the caller
			// cannot tell which alarms, if any, were acknowledged before the error.
			server.acknowledgeAlarms(toUnmask);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				// Wrap as internal server exception
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			}
			else {
				// Wrap as communication exception to underline that the problem is due to the RMI link
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}
	
	@Override
	public CompositeMeasurement getACActivePower() throws InternalServerException,
			CommunicationException {
		this.checkServer();
		try {
			// Every value is fetched fresh from the server on each call. Nothing is held between
			// calls.
			return server.getACActivePower();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				// Wrap as internal server exception
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			}
			else {
				// Wrap as communication exception to underline that the problem is due to the RMI link
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}
	
	@Override
	public WYEA getACCurrents() throws InternalServerException,
			CommunicationException {
		this.checkServer();
		try {
			return server.getACCurrents();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				// Wrap as internal server exception
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			}
			else {
				// Wrap as communication exception to underline that the problem is due to the RMI link
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	@Override
	public CompositeMeasurement getACFrequency()
			throws InternalServerException, CommunicationException {
		this.checkServer();
		try {
			return server.getACFrequency();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				// Wrap as internal server exception
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			}
			else {
				// Wrap as communication exception to underline that the problem is due to the RMI link
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	@Override
	public CompositeMeasurement getACReactivePower()
			throws InternalServerException, CommunicationException {
		this.checkServer();
		try {
			return server.getACReactivePower();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				// Wrap as internal server exception
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			}
			else {
				// Wrap as communication exception to underline that the problem is due to the RMI link
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	@Override
	public DELV getACVoltages() throws InternalServerException,
			CommunicationException {
		this.checkServer();
		try {
			return server.getACVoltages();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				// Wrap as internal server exception
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			}
			else {
				// Wrap as communication exception to underline that the problem is due to the RMI link
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	@Override
	public CompositeMeasurement getActiveEnergyCounter()
			throws InternalServerException, CommunicationException {
		this.checkServer();
		try {
			return server.getActiveEnergyCounter();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				// Wrap as internal server exception
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			}
			else {
				// Wrap as communication exception to underline that the problem is due to the RMI link
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * The alarm array is whatever the server returns. Its length need not match getNumberOfAlarms
	 * if alarms change between the two calls.
	 */
	@Override
	public ALRM[] getAlarms() throws InternalServerException,
			CommunicationException {
		this.checkServer();
		try {
			return server.getAlarms();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				// Wrap as internal server exception
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			}
			else {
				// Wrap as communication exception to underline that the problem is due to the RMI link
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	@Override
	public CompositeMeasurement getDCPower() throws InternalServerException,
			CommunicationException {
		this.checkServer();
		try {
			return server.getDCPower();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				// Wrap as internal server exception
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			}
			else {
				// Wrap as communication exception to underline that the problem is due to the RMI link
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	@Override
	public CompositeMeasurement getEnergyExportToday()
			throws InternalServerException, CommunicationException {
		this.checkServer();
		try {
			return server.getEnergyExportToday();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				// Wrap as internal server exception
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			}
			else {
				// Wrap as communication exception to underline that the problem is due to the RMI link
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * Same as getAlarms: the event array and getNumberOfEvents come from separate calls and can
	 * disagree.
	 */
	@Override
	public EVNT[] getEvents() throws InternalServerException,
			CommunicationException {
		this.checkServer();
		try {
			return server.getEvents();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				// Wrap as internal server exception
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			}
			else {
				// Wrap as communication exception to underline that the problem is due to the RMI link
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}


	@Override
	public HLTH getInverterHealth() throws InternalServerException,
			CommunicationException {
		this.checkServer();
		try {
			return server.getInverterHealth();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				// Wrap as internal server exception
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			}
			else {
				// Wrap as communication exception to underline that the problem is due to the RMI link
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	@Override
	public LNPL getInverterLogicalNameplate() throws InternalServerException,
			CommunicationException {
		this.checkServer();
		try {
			return server.getInverterLogicalNameplate();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				// Wrap as internal server exception
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			}
			else {
				// Wrap as communication exception to underline that the problem is due to the RMI link
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	@Override
	public String getInverterName() throws InternalServerException,
			CommunicationException {
		this.checkServer();
		try {
			return server.getInverterName();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				// Wrap as internal server exception
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			}
			else {
				// Wrap as communication exception to underline that the problem is due to the RMI link
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	@Override
	public PNPL getInverterPhysicalNameplate() throws InternalServerException,
			CommunicationException {
		this.checkServer();
		try {
			return server.getInverterPhysicalNameplate();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				// Wrap as internal server exception
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			}
			else {
				// Wrap as communication exception to underline that the problem is due to the RMI link
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	@Override
	public CompositeMeasurement getInverterRuntime() throws InternalServerException,
			CommunicationException {
		this.checkServer();
		try {
			return server.getInverterRuntime();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				// Wrap as internal server exception
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			}
			else {
				// Wrap as communication exception to underline that the problem is due to the RMI link
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * The primitive return means a server failure can only show up as an exception, never as a
	 * null value.
	 */
	@Override
	public int getNumberOfAlarms() throws InternalServerException,
			CommunicationException {
		this.checkServer();
		try {
			return server.getNumberOfAlarms();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				// Wrap as internal server exception
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			}
			else {
				// Wrap as communication exception to underline that the problem is due to the RMI link
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	@Override
	public int getNumberOfEvents() throws InternalServerException,
			CommunicationException {
		this.checkServer();
		try {
			return server.getNumberOfEvents();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				// Wrap as internal server exception
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			}
			else {
				// Wrap as communication exception to underline that the problem is due to the RMI link
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * This count and getUnacknowledgedAlarms come from separate round trips, so they can disagree.
	 */
	@Override
	public int getNumberOfUnacknowledgedAlarms() throws InternalServerException,
			CommunicationException {
		this.checkServer();
		try {
			return server.getNumberOfUnacknowledgedAlarms();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				// Wrap as internal server exception
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			}
			else {
				// Wrap as communication exception to underline that the problem is due to the RMI link
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * The rated values are plain doubles from the server. No range or unit check is done on this
	 * side.
	 */
	@Override
	public double getRatedP() throws InternalServerException,
			CommunicationException {
		this.checkServer();
		try {
			return server.getRatedP();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				// Wrap as internal server exception
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			}
			else {
				// Wrap as communication exception to underline that the problem is due to the RMI link
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	@Override
	public double getRatedQ() throws InternalServerException,
			CommunicationException {
		this.checkServer();
		try {
			return server.getRatedQ();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				// Wrap as internal server exception
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			}
			else {
				// Wrap as communication exception to underline that the problem is due to the RMI link
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	@Override
	public double getRatedS() throws InternalServerException,
			CommunicationException {
		this.checkServer();
		try {
			return server.getRatedS();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				// Wrap as internal server exception
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			}
			else {
				// Wrap as communication exception to underline that the problem is due to the RMI link
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	@Override
	public double getRatedU() throws InternalServerException,
			CommunicationException {
		this.checkServer();
		try {
			return server.getRatedU();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				// Wrap as internal server exception
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			}
			else {
				// Wrap as communication exception to underline that the problem is due to the RMI link
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * The lower-case f is the interface's own spelling and must stay as written to match
	 * PVSystemAccessAPI.
	 */
	@Override
	public double getRatedf() throws InternalServerException,
			CommunicationException {
		this.checkServer();
		try {
			return server.getRatedf();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				// Wrap as internal server exception
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			}
			else {
				// Wrap as communication exception to underline that the problem is due to the RMI link
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	@Override
	public CompositeMeasurement getReactiveEnergyCounter()
			throws InternalServerException, CommunicationException {
		this.checkServer();
		try {
			return server.getReactiveEnergyCounter();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				// Wrap as internal server exception
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			}
			else {
				// Wrap as communication exception to underline that the problem is due to the RMI link
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	@Override
	public HLTH getSystemHealth() throws InternalServerException,
			CommunicationException {
		this.checkServer();
		try {
			return server.getSystemHealth();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				// Wrap as internal server exception
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			}
			else {
				// Wrap as communication exception to underline that the problem is due to the RMI link
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	@Override
	public GPSL getSystemLocation() throws InternalServerException,
			CommunicationException {
		this.checkServer();
		try {
			return server.getSystemLocation();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				// Wrap as internal server exception
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			}
			else {
				// Wrap as communication exception to underline that the problem is due to the RMI link
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	@Override
	public LNPL getSystemLogicalNameplate() throws InternalServerException,
			CommunicationException {
		this.checkServer();
		try {
			return server.getSystemLogicalNameplate();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				// Wrap as internal server exception
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			}
			else {
				// Wrap as communication exception to underline that the problem is due to the RMI link
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	@Override
	public String getSystemName() throws InternalServerException,
			CommunicationException {
		this.checkServer();
		try {
			return server.getSystemName();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				// Wrap as internal server exception
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			}
			else {
				// Wrap as communication exception to underline that the problem is due to the RMI link
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	@Override
	public PNPL getSystemPhysicalNameplate() throws InternalServerException,
			CommunicationException {
		this.checkServer();
		try {
			return server.getSystemPhysicalNameplate();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				// Wrap as internal server exception
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			}
			else {
				// Wrap as communication exception to underline that the problem is due to the RMI link
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * Returns the server's current view of unacknowledged alarms. The result changes after
	 * acknowledgeAlarms succeeds.
	 */
	@Override
	public ALRM[] getUnacknowledgedAlarms() throws InternalServerException,
			CommunicationException {
		this.checkServer();
		try {
			return server.getUnacknowledgedAlarms();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				// Wrap as internal server exception
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			}
			else {
				// Wrap as communication exception to underline that the problem is due to the RMI link
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	@Override
	public CompositeMeasurement getACPowerFactor()
			throws InternalServerException, CommunicationException {
		this.checkServer();
		try {
			return server.getACPowerFactor();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				// Wrap as internal server exception
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			}
			else {
				// Wrap as communication exception to underline that the problem is due to the RMI link
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * Lists the states the server reports as available. getCurrentInverterState reads the current
	 * one through a separate call.
	 */
	@Override
	public PVInverterState[] getAvailableInverterStates()
			throws InternalServerException, CommunicationException {
		this.checkServer();
		try {
			return server.getAvailableInverterStates();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				// Wrap as internal server exception
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			}
			else {
				// Wrap as communication exception to underline that the problem is due to the RMI link
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * Lists the modes the server reports as available. getCurrentOperatingMode reads the current
	 * one through a separate call.
	 */
	@Override
	public PVOpMode[] getAvailableOperatingModes()
			throws InternalServerException, CommunicationException {
		this.checkServer();
		try {
			return server.getAvailableOperatingModes();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				// Wrap as internal server exception
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			}
			else {
				// Wrap as communication exception to underline that the problem is due to the RMI link
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	@Override
	public PVInverterState getCurrentInverterState()
			throws InternalServerException, CommunicationException {
		this.checkServer();
		try {
			return server.getCurrentInverterState();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				// Wrap as internal server exception
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			}
			else {
				// Wrap as communication exception to underline that the problem is due to the RMI link
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	@Override
	public PVOpMode getCurrentOperatingMode()
			throws InternalServerException, CommunicationException {
		this.checkServer();
		try {
			return server.getCurrentOperatingMode();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				// Wrap as internal server exception
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			}
			else {
				// Wrap as communication exception to underline that the problem is due to the RMI link
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * The per-string DC values come back as a CompositeArray. Their order and length are whatever
	 * the server provides.
	 */
	@Override
	public CompositeArray getDCCurrents() throws InternalServerException,
			CommunicationException {
		this.checkServer();
		try {
			return server.getDCCurrents();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				// Wrap as internal server exception
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			}
			else {
				// Wrap as communication exception to underline that the problem is due to the RMI link
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	@Override
	public CompositeArray getDCPowerPerString()
			throws InternalServerException, CommunicationException {
		this.checkServer();
		try {
			return server.getDCPowerPerString();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				// Wrap as internal server exception
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			}
			else {
				// Wrap as communication exception to underline that the problem is due to the RMI link
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	@Override
	public CompositeArray getDCVoltages() throws InternalServerException,
			CommunicationException {
		this.checkServer();
		try {
			return server.getDCVoltages();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				// Wrap as internal server exception
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			}
			else {
				// Wrap as communication exception to underline that the problem is due to the RMI link
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	@Override
	public CompositeMeasurement getInverterFeedTime()
			throws InternalServerException, CommunicationException {
		this.checkServer();
		try {
			return server.getInverterFeedTime();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				// Wrap as internal server exception
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			}
			else {
				// Wrap as communication exception to underline that the problem is due to the RMI link
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	@Override
	public CompositeMeasurement getInverterTempDerating()
			throws InternalServerException, CommunicationException {
		this.checkServer();
		try {
			return server.getInverterTempDerating();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				// Wrap as internal server exception
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			}
			else {
				// Wrap as communication exception to underline that the problem is due to the RMI link
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * Primitive int result, so failures only surface as exceptions.
	 */
	@Override
	public int getNumGridConnects() throws InternalServerException,
			CommunicationException {
		this.checkServer();
		try {
			return server.getNumGridConnects();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				// Wrap as internal server exception
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			}
			else {
				// Wrap as communication exception to underline that the problem is due to the RMI link
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * The breaker state comes back as a CompositeBoolean object rather than a plain boolean.
	 */
	@Override
	public CompositeBoolean isGridBreakerClosed()
			throws InternalServerException, CommunicationException {
		this.checkServer();
		try {
			return server.isGridBreakerClosed();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				// Wrap as internal server exception
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			}
			else {
				// Wrap as communication exception to underline that the problem is due to the RMI link
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * The setpoint is forwarded unchanged. Any limits on its value are enforced only on the server
	 * side.
	 */
	@Override
	public void setPacLimit(double activePowerSetpoint)
			throws InternalServerException, CommunicationException {
		this.checkServer();
		try {
			// When this throws a CommunicationException, the caller cannot tell whether the server
			// applied the setpoint before the link failed. Read it back with getPacLimit.
			server.setPacLimit(activePowerSetpoint);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				// Wrap as internal server exception
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			}
			else {
				// Wrap as communication exception to underline that the problem is due to the RMI link
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * The setpoint is forwarded unchanged, as with setPacLimit, and the same uncertainty applies
	 * on a link failure.
	 */
	@Override
	public void setQ(double reactivePowerSetpoint)
			throws InternalServerException, CommunicationException {
		this.checkServer();
		try {
			// Read the value back with getQSetpoint to confirm what the server holds.
			server.setQ(reactivePowerSetpoint);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				// Wrap as internal server exception
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			}
			else {
				// Wrap as communication exception to underline that the problem is due to the RMI link
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * Reads back the limit that the server holds, which is not necessarily the last value passed
	 * to setPacLimit from this client.
	 */
	@Override
	public CompositeMeasurement getPacLimit() throws InternalServerException,
			CommunicationException {
		this.checkServer();
		try {
			return server.getPacLimit();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				// Wrap as internal server exception
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			}
			else {
				// Wrap as communication exception to underline that the problem is due to the RMI link
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * Reads back the reactive setpoint that the server holds, which is not necessarily the last
	 * value passed to setQ from this client.
	 */
	@Override
	public CompositeMeasurement getQSetpoint() throws InternalServerException,
			CommunicationException {
		this.checkServer();
		try {
			return server.getQSetpoint();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				// Wrap as internal server exception
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			}
			else {
				// Wrap as communication exception to underline that the problem is due to the RMI link
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}
}
