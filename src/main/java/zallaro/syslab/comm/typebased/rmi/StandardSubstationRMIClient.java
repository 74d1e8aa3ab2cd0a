/*
 * Forwards calls on a substation access interface to a remote RMI server object and turns every
 * failure into the interface's own exception types. A caller first hands transport details to
 * setTransportDetails, which has the inherited base obtain a stub of the server interface and
 * stores it in the server field; stop clears that field again after the base has shut down. Each
 * query or breaker method calls the inherited checkServer, invokes the same-named method on the
 * stub with its arguments unchanged, and returns the result untouched. A failure whose message
 * carries the internal-server marker becomes an InternalServerException built from its cause, and
 * any other failure becomes a CommunicationException. The exceptions are the two breaker-switching
 * methods, which let an AccessControlException through, and getPhaseVoltage, which rethrows an
 * index error found two causes deep.
 */
package zallaro.syslab.comm.typebased.rmi;

import java.security.AccessControlException;

import zallaro.syslab.comm.shared.AbstractServerAPI;
import zallaro.syslab.comm.shared.AbstractTransportDetails;
import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMIClientBase;
import zallaro.syslab.comm.typebased.api.StandardSubstationAccessAPI;
import zallaro.syslab.comm.typebased.api.rmi.StandardSubstationRMIServerAPI;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeArray;
import zallaro.syslab.model.CompositeBoolean;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.iec61850.DELV;
import zallaro.syslab.model.iec61850.GPSL;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;
import zallaro.syslab.model.iec61850.WYEA;
import zallaro.syslab.model.iec61850.WYEV;

/**
 * Implementation of the client for the RMI comm to a SwBd.
 * 
 */
public class StandardSubstationRMIClient extends RMIClientBase implements StandardSubstationAccessAPI {
	
	/**
	 * Passed unchanged to the base constructor as its second argument; what it controls is decided
	 * by RMIClientBase, not here.
	 */
	private static final long CHECK_FREQUENCY = 5000;

	/**
	 * Remote stub for the server interface; null from construction until setTransportDetails
	 * succeeds and null again after stop. Every forwarding method reads it only after calling
	 * checkServer.
	 */
	private StandardSubstationRMIServerAPI server = null;
	
	public StandardSubstationRMIClient() {
		// Only the name string, the check value and this class are handed to the base; no stub is
		// obtained here, so server stays null until setTransportDetails runs.
		super("StandardSubstationRMIServer", CHECK_FREQUENCY, StandardSubstationRMIClient.class);
	}
	
	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.StandardSubstationAccessAPI#setTransportDetails(zallaro.syslab.comm.shared.AbstractTransportDetails)
	 */
	@Override
	public void setTransportDetails(AbstractTransportDetails atd) throws CommunicationException {
		// The interface class tells the base method which remote type to obtain; the result comes
		// back typed only as the common AbstractServerAPI.
		AbstractServerAPI s = setTransportDetails(atd, StandardSubstationRMIServerAPI.class); 
		// The cast narrows to the substation interface; if the base throws, or returns something
		// not implementing it (ClassCastException), this assignment never happens and server keeps
		// its previous value.
		server = (StandardSubstationRMIServerAPI) s;
	}
	
	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.StandardSubstationAccessAPI#stop()
	 */
	@Override
	public void stop() throws CommunicationException {
		// The base shuts down first; if it throws CommunicationException the field below is not
		// cleared, so the old stub stays in place.
		stopImpl();
		// After this the forwarding methods find server null until setTransportDetails is called
		// again.
		this.server = null;
	}
	
	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.StandardSubstationAccessAPI#getNodeConfiguration()
	 */
	@Override
	public CommonDeviceConfig getNodeConfiguration() throws InternalServerException,
			CommunicationException {
		// checkServer sits outside the try block, so anything it throws reaches the caller in its
		// own type and is not translated by the catch below.
		checkServer();
		try {
			return server.getNodeConfiguration();
		}
		catch( Exception e ) {
			// The marker must appear with its leading colon and space: a message such as "Remote
			// failure: InternalServerExceptionMarker; detail" matches, while one that begins with
			// "InternalServerExceptionMarker;" does not. A null message skips the test entirely.
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				// Message and cause both come from e's cause, so the outer exception e, with its
				// own message and stack trace, is dropped from the new exception.
				throw new InternalServerException( e.getCause().getMessage(), e.getCause());	
			}
			// Everything not carrying the marker, including failures with a null message, is
			// wrapped whole, keeping e as the cause so its full chain stays visible.
			throw new CommunicationException( e.getMessage(), e );
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.StandardSubstationAccessAPI#getActiveEnergyExport(int)
	 */
	@Override
	public CompositeMeasurement getActiveEnergyExport(int point)
			throws InternalServerException, CommunicationException {
		// The point argument is forwarded with no range check on this side; a point the server
		// rejects comes back only as one of the two wrapped exception types.
		checkServer();
		try {
			return server.getActiveEnergyExport( point );
		}
		catch( Exception e ) {
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException( e.getCause().getMessage(), e.getCause());	
			}
			// Because the clause catches Exception, unchecked exceptions raised while making the
			// stub call are wrapped here as well, not only remote failures.
			throw new CommunicationException( e.getMessage(), e );
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.StandardSubstationAccessAPI#getActiveEnergyImport(int)
	 */
	@Override
	public CompositeMeasurement getActiveEnergyImport(int point)
			throws InternalServerException, CommunicationException {
		// Same forwarding and error mapping as getActiveEnergyExport; the mapping is written
		// inline in every method, so a change to it has to be made in each method.
		checkServer();
		try {
			return server.getActiveEnergyImport( point );
		}
		catch( Exception e ) {
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException( e.getCause().getMessage(), e.getCause());	
			}
			throw new CommunicationException( e.getMessage(), e );
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.StandardSubstationAccessAPI#getActivePower(int)
	 */
	@Override
	public CompositeMeasurement getActivePower(int point)
			throws InternalServerException, CommunicationException {
		// The measurement object from the stub is handed straight back; nothing is cached, so each
		// call reaches the stub again.
		checkServer();
		try {
			return server.getActivePower( point );
		}
		catch( Exception e ) {
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException( e.getCause().getMessage(), e.getCause());	
			}
			throw new CommunicationException( e.getMessage(), e );
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.StandardSubstationAccessAPI#getApparentPower(int)
	 */
	@Override
	public CompositeMeasurement getApparentPower(int point)
			throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getApparentPower( point );
		}
		catch( Exception e ) {
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				// If the inner exception has no message, the new InternalServerException has none
				// either, since its message is taken from that inner exception.
				throw new InternalServerException( e.getCause().getMessage(), e.getCause());	
			}
			throw new CommunicationException( e.getMessage(), e );
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.StandardSubstationAccessAPI#getFrequency(int)
	 */
	@Override
	public CompositeMeasurement getFrequency(int point)
			throws InternalServerException, CommunicationException {
		// Example: getFrequency(3) calls server.getFrequency(3); a failure whose message contains
		// the marker leaves as InternalServerException, any other as CommunicationException.
		checkServer();
		try {
			return server.getFrequency( point );
		}
		catch( Exception e ) {
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException( e.getCause().getMessage(), e.getCause());	
			}
			throw new CommunicationException( e.getMessage(), e );
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.StandardSubstationAccessAPI#getGPSLocation()
	 */
	@Override
	public GPSL getGPSLocation() throws InternalServerException,
			CommunicationException {
		// Takes no point argument, unlike the measurement readings, so only the call itself is
		// forwarded.
		checkServer();
		try {
			return server.getGPSLocation();
		}
		catch( Exception e ) {
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException( e.getCause().getMessage(), e.getCause());	
			}
			throw new CommunicationException( e.getMessage(), e );
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.StandardSubstationAccessAPI#getInterphaseVoltages(int)
	 */
	@Override
	public DELV getInterphaseVoltages(int point) throws InternalServerException,
			CommunicationException {
		// The returned DELV is passed through untouched; getInterphaseVoltage further down calls a
		// different remote method and returns a CompositeMeasurement for the same point.
		checkServer();
		try {
			return server.getInterphaseVoltages( point );
		}
		catch( Exception e ) {
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException( e.getCause().getMessage(), e.getCause());	
			}
			throw new CommunicationException( e.getMessage(), e );
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.StandardSubstationAccessAPI#getMeterHealth()
	 */
	@Override
	public HLTH getMeterHealth() throws InternalServerException,
			CommunicationException {
		// The marker test reads e's own message, not its cause's; a marker present only deeper in
		// the chain is not seen and the failure becomes a CommunicationException.
		checkServer();
		try {
			return server.getMeterHealth();
		}
		catch( Exception e ) {
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException( e.getCause().getMessage(), e.getCause());	
			}
			throw new CommunicationException( e.getMessage(), e );
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.StandardSubstationAccessAPI#getMeterLogicalNameplate()
	 */
	@Override
	public LNPL getMeterLogicalNameplate() throws InternalServerException,
			CommunicationException {
		// Forwarded without arguments; the LNPL result is returned as the stub delivered it.
		checkServer();
		try {
			return server.getMeterLogicalNameplate();
		}
		catch( Exception e ) {
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException( e.getCause().getMessage(), e.getCause());	
			}
			throw new CommunicationException( e.getMessage(), e );
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.StandardSubstationAccessAPI#getMeterName()
	 */
	@Override
	public String getMeterName() throws InternalServerException,
			CommunicationException {
		// The String result is returned unchanged, null included, since no check is made on it
		// here.
		checkServer();
		try {
			return server.getMeterName();
		}
		catch( Exception e ) {
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException( e.getCause().getMessage(), e.getCause());	
			}
			throw new CommunicationException( e.getMessage(), e );
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.StandardSubstationAccessAPI#getMeterPhysicalNameplate()
	 */
	@Override
	public PNPL getMeterPhysicalNameplate() throws InternalServerException,
			CommunicationException {
		// Forwarded without arguments; failures are mapped exactly as in getMeterLogicalNameplate.
		checkServer();
		try {
			return server.getMeterPhysicalNameplate();
		}
		catch( Exception e ) {
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException( e.getCause().getMessage(), e.getCause());	
			}
			throw new CommunicationException( e.getMessage(), e );
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.StandardSubstationAccessAPI#getPhaseCurrents(int)
	 */
	@Override
	public WYEA getPhaseCurrents(int point) throws InternalServerException,
			CommunicationException {
		// The WYEA value is passed through; point reaches the server unchanged, zero or negative
		// values included.
		checkServer();
		try {
			return server.getPhaseCurrents( point );
		}
		catch( Exception e ) {
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException( e.getCause().getMessage(), e.getCause());	
			}
			throw new CommunicationException( e.getMessage(), e );
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.StandardSubstationAccessAPI#getPowerFactor(int)
	 */
	@Override
	public CompositeMeasurement getPowerFactor(int point)
			throws InternalServerException, CommunicationException {
		// For a point the server cannot serve, the outcome depends solely on how the server
		// reports it: with the marker an InternalServerException, otherwise a
		// CommunicationException.
		checkServer();
		try {
			return server.getPowerFactor( point );
		}
		catch( Exception e ) {
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException( e.getCause().getMessage(), e.getCause());	
			}
			throw new CommunicationException( e.getMessage(), e );
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.StandardSubstationAccessAPI#getReactiveEnergyExport(int)
	 */
	@Override
	public CompositeMeasurement getReactiveEnergyExport(int point)
			throws InternalServerException, CommunicationException {
		// Follows the same sequence as the active readings above: check, forward point, return,
		// translate failures.
		checkServer();
		try {
			return server.getReactiveEnergyExport( point );
		}
		catch( Exception e ) {
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException( e.getCause().getMessage(), e.getCause());	
			}
			throw new CommunicationException( e.getMessage(), e );
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.StandardSubstationAccessAPI#getReactiveEnergyImport(int)
	 */
	@Override
	public CompositeMeasurement getReactiveEnergyImport(int point)
			throws InternalServerException, CommunicationException {
		// Like getReactiveEnergyExport, with the import method called on the stub.
		checkServer();
		try {
			return server.getReactiveEnergyImport( point );
		}
		catch( Exception e ) {
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException( e.getCause().getMessage(), e.getCause());	
			}
			throw new CommunicationException( e.getMessage(), e );
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.StandardSubstationAccessAPI#getReactivePower(int)
	 */
	@Override
	public CompositeMeasurement getReactivePower(int point)
			throws InternalServerException, CommunicationException {
		// The try covers only the remote call; checkServer runs before it, so a problem it reports
		// is not translated by this block.
		checkServer();
		try {
			return server.getReactivePower( point );
		}
		catch( Exception e ) {
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException( e.getCause().getMessage(), e.getCause());	
			}
			throw new CommunicationException( e.getMessage(), e );
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.StandardSubstationAccessAPI#canBreakerClose(int, int)
	 */
	@Override
	public CompositeBoolean canBreakerClose(int busbarNo, int bayNo)
			throws InternalServerException, CommunicationException {
		// busbarNo and bayNo are passed in that order; both are plain ints and nothing here
		// validates them, so swapped arguments at a call site raise no error in this class.
		checkServer();
		try {
			return server.canBreakerClose(busbarNo, bayNo);
		}
		catch( Exception e ) {
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException( e.getCause().getMessage(), e.getCause());	
			}
			throw new CommunicationException( e.getMessage(), e );
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.StandardSubstationAccessAPI#canBreakerOpen(int, int)
	 */
	@Override
	public CompositeBoolean canBreakerOpen(int busbarNo, int bayNo)
			throws InternalServerException, CommunicationException {
		// Only forwards the query; this class does not call openBreaker or change any of its own
		// state as part of it.
		checkServer();
		try {
			return server.canBreakerOpen(busbarNo, bayNo);
		}
		catch( Exception e ) {
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException( e.getCause().getMessage(), e.getCause());	
			}
			throw new CommunicationException( e.getMessage(), e );
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.StandardSubstationAccessAPI#closeBreaker(int, int)
	 */
	@Override
	public void closeBreaker(int busbarNo, int bayNo)
			throws InternalServerException, CommunicationException, AccessControlException {
		// One of the two void breaker methods; with no return value, success is signalled only by
		// the absence of an exception.
		checkServer();
		try {
			server.closeBreaker(busbarNo, bayNo);
		}
		catch( AccessControlException e ) {
			// This clause has to come before catch(Exception), or the denial would fall into the
			// generic branch and reach callers as a CommunicationException. It matches only when
			// the thrown exception is itself an AccessControlException, not one wrapped inside
			// another.
			throw e;
		}
		catch( Exception e ) {
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException( e.getCause().getMessage(), e.getCause());	
			}
			// Any other failure of the switching call is mapped as in the read methods.
			throw new CommunicationException( e.getMessage(), e );
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.StandardSubstationAccessAPI#getBayName(int)
	 */
	@Override
	public String getBayName(int bayNo) throws InternalServerException,
			CommunicationException {
		// Takes only the bay index, under the same name the breaker methods use for their second
		// argument.
		checkServer();
		try {
			return server.getBayName( bayNo );
		}
		catch( Exception e ) {
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException( e.getCause().getMessage(), e.getCause());	
			}
			throw new CommunicationException( e.getMessage(), e );
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.StandardSubstationAccessAPI#getBreakerHealth(int, int)
	 */
	@Override
	public HLTH getBreakerHealth(int busbarNo, int bayNo)
			throws InternalServerException, CommunicationException {
		// Read per busbar and bay pair; both indices are forwarded without validation.
		checkServer();
		try {
			return server.getBreakerHealth(busbarNo, bayNo);
		}
		catch( Exception e ) {
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException( e.getCause().getMessage(), e.getCause());	
			}
			throw new CommunicationException( e.getMessage(), e );
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.StandardSubstationAccessAPI#getBreakerLogicalNameplate(int, int)
	 */
	@Override
	public LNPL getBreakerLogicalNameplate(int busbarNo, int bayNo)
			throws InternalServerException, CommunicationException {
		// Forwards the index pair and returns the stub's LNPL unchanged.
		checkServer();
		try {
			return server.getBreakerLogicalNameplate(busbarNo, bayNo);
		}
		catch( Exception e ) {
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException( e.getCause().getMessage(), e.getCause());	
			}
			throw new CommunicationException( e.getMessage(), e );
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.StandardSubstationAccessAPI#getBreakerName(int, int)
	 */
	@Override
	public String getBreakerName(int busbarNo, int bayNo)
			throws InternalServerException, CommunicationException {
		// Same index pair as the other breaker queries; the returned name is not checked for null
		// or empty.
		checkServer();
		try {
			return server.getBreakerName(busbarNo, bayNo);
		}
		catch( Exception e ) {
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException( e.getCause().getMessage(), e.getCause());	
			}
			throw new CommunicationException( e.getMessage(), e );
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.StandardSubstationAccessAPI#getBreakerPhysicalNameplate(int, int)
	 */
	@Override
	public PNPL getBreakerPhysicalNameplate(int busbarNo, int bayNo)
			throws InternalServerException, CommunicationException {
		// Index pair forwarded; failures follow the shared marker-or-communication mapping.
		checkServer();
		try {
			return server.getBreakerPhysicalNameplate(busbarNo, bayNo);
		}
		catch( Exception e ) {
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException( e.getCause().getMessage(), e.getCause());	
			}
			throw new CommunicationException( e.getMessage(), e );
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.StandardSubstationAccessAPI#getBusbarName(int)
	 */
	@Override
	public String getBusbarName(int busbarNo) throws InternalServerException,
			CommunicationException {
		// Forwards busbarNo alone; no bound check against getNumBusbars is made here.
		checkServer();
		try {
			return server.getBusbarName( busbarNo );
		}
		catch( Exception e ) {
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException( e.getCause().getMessage(), e.getCause());	
			}
			throw new CommunicationException( e.getMessage(), e );
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.StandardSubstationAccessAPI#getLogicalNameplate()
	 */
	@Override
	public LNPL getLogicalNameplate() throws InternalServerException,
			CommunicationException {
		// Unlike getMeterLogicalNameplate and getBreakerLogicalNameplate, this variant takes no
		// index and calls its own stub method.
		checkServer();
		try {
			return server.getLogicalNameplate();
		}
		catch( Exception e ) {
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException( e.getCause().getMessage(), e.getCause());	
			}
			throw new CommunicationException( e.getMessage(), e );
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.StandardSubstationAccessAPI#getNumBays()
	 */
	@Override
	public int getNumBays() throws InternalServerException,
			CommunicationException {
		// An int result has no null form, so any failure reaches the caller as an exception and
		// never as a default count such as zero.
		checkServer();
		try {
			return server.getNumBays();
		}
		catch( Exception e ) {
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException( e.getCause().getMessage(), e.getCause());	
			}
			throw new CommunicationException( e.getMessage(), e );
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.StandardSubstationAccessAPI#getNumBusbars()
	 */
	@Override
	public int getNumBusbars() throws InternalServerException,
			CommunicationException {
		// Same handling as getNumBays, calling the busbar count method on the stub.
		checkServer();
		try {
			return server.getNumBusbars();
		}
		catch( Exception e ) {
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException( e.getCause().getMessage(), e.getCause());	
			}
			throw new CommunicationException( e.getMessage(), e );
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.StandardSubstationAccessAPI#getPhysicalNameplate()
	 */
	@Override
	public PNPL getPhysicalNameplate() throws InternalServerException,
			CommunicationException {
		// No-argument variant; the PNPL object is passed through as the stub returned it.
		checkServer();
		try {
			return server.getPhysicalNameplate();
		}
		catch( Exception e ) {
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException( e.getCause().getMessage(), e.getCause());	
			}
			throw new CommunicationException( e.getMessage(), e );
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.StandardSubstationAccessAPI#getSwitchboardHealth()
	 */
	@Override
	public HLTH getSwitchboardHealth() throws InternalServerException,
			CommunicationException {
		// Returns the stub's HLTH directly; a failed remote call yields an exception, never a
		// placeholder health value.
		checkServer();
		try {
			return server.getSwitchboardHealth();
		}
		catch( Exception e ) {
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException( e.getCause().getMessage(), e.getCause());	
			}
			throw new CommunicationException( e.getMessage(), e );
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.StandardSubstationAccessAPI#getSwitchboardName()
	 */
	@Override
	public String getSwitchboardName() throws InternalServerException,
			CommunicationException {
		// Forwarded without arguments; failures are translated as in getSwitchboardHealth.
		checkServer();
		try {
			return server.getSwitchboardName();
		}
		catch( Exception e ) {
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException( e.getCause().getMessage(), e.getCause());	
			}
			throw new CommunicationException( e.getMessage(), e );
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.StandardSubstationAccessAPI#hasBreakerTripped(int, int)
	 */
	@Override
	public CompositeBoolean hasBreakerTripped(int busbarNo, int bayNo)
			throws InternalServerException, CommunicationException {
		// Index pair forwarded; the server's CompositeBoolean is returned as is.
		checkServer();
		try {
			return server.hasBreakerTripped(busbarNo, bayNo);
		}
		catch( Exception e ) {
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException( e.getCause().getMessage(), e.getCause());	
			}
			throw new CommunicationException( e.getMessage(), e );
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.StandardSubstationAccessAPI#isBreakerClosed(int, int)
	 */
	@Override
	public CompositeBoolean isBreakerClosed(int busbarNo, int bayNo)
			throws InternalServerException, CommunicationException {
		// Only reads; no comparison with the results of canBreakerClose or hasBreakerTripped is
		// made here.
		checkServer();
		try {
			return server.isBreakerClosed(busbarNo, bayNo);
		}
		catch( Exception e ) {
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException( e.getCause().getMessage(), e.getCause());	
			}
			throw new CommunicationException( e.getMessage(), e );
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.StandardSubstationAccessAPI#openBreaker(int, int)
	 */
	@Override
	public void openBreaker(int busbarNo, int bayNo)
			throws InternalServerException, CommunicationException, AccessControlException {
		// Mirrors closeBreaker: check, forward the index pair, return nothing on success.
		checkServer();
		try {
			server.openBreaker(busbarNo, bayNo);
		}
		catch( AccessControlException e ) {
			// Rethrown unchanged, as in closeBreaker, so callers can tell an access denial apart
			// from a communication failure.
			throw e;
		}
		catch( Exception e ) {
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException( e.getCause().getMessage(), e.getCause());	
			}
			// Every failure other than AccessControlException ends in the marker test and the
			// fallback wrapping.
			throw new CommunicationException( e.getMessage(), e );
		}
	}
	
	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.StandardSubstationAccessAPI#getCurrentHarmonics(int)
	 */
	@Override
	public CompositeArray getCurrentHarmonics(int point)
			throws InternalServerException, CommunicationException {
		// The CompositeArray is returned as the stub built it; its length and contents are not
		// checked here.
		checkServer();
		try {
			return server.getCurrentHarmonics(point);
		}
		catch( Exception e ) {
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException( e.getCause().getMessage(), e.getCause());	
			}
			throw new CommunicationException( e.getMessage(), e );
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.StandardSubstationAccessAPI#getCurrentImbalance(int)
	 */
	@Override
	public CompositeMeasurement getCurrentImbalance(int point)
			throws InternalServerException, CommunicationException {
		// Point forwarded and measurement returned; same mapping as the other per-point readings.
		checkServer();
		try {
			return server.getCurrentImbalance(point);
		}
		catch( Exception e ) {
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException( e.getCause().getMessage(), e.getCause());	
			}
			throw new CommunicationException( e.getMessage(), e );
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.StandardSubstationAccessAPI#getCurrentTHD(int)
	 */
	@Override
	public CompositeMeasurement getCurrentTHD(int point)
			throws InternalServerException, CommunicationException {
		// point passed unchanged; the stub's result is not inspected.
		checkServer();
		try {
			return server.getCurrentTHD(point);
		}
		catch( Exception e ) {
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException( e.getCause().getMessage(), e.getCause());	
			}
			throw new CommunicationException( e.getMessage(), e );
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.StandardSubstationAccessAPI#getInterphaseVoltage(int)
	 */
	@Override
	public CompositeMeasurement getInterphaseVoltage(int point)
			throws InternalServerException, CommunicationException {
		// Singular counterpart of getInterphaseVoltages: a different remote method, returning
		// CompositeMeasurement instead of DELV.
		checkServer();
		try {
			return server.getInterphaseVoltage(point);
		}
		catch( Exception e ) {
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException( e.getCause().getMessage(), e.getCause());	
			}
			throw new CommunicationException( e.getMessage(), e );
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.StandardSubstationAccessAPI#getNeutralCurrent(int)
	 */
	@Override
	public CompositeMeasurement getNeutralCurrent(int point)
			throws InternalServerException, CommunicationException {
		// Per-point forwarding with the same failure mapping as getPhaseCurrent.
		checkServer();
		try {
			return server.getNeutralCurrent(point);
		}
		catch( Exception e ) {
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException( e.getCause().getMessage(), e.getCause());	
			}
			throw new CommunicationException( e.getMessage(), e );
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.StandardSubstationAccessAPI#getPhaseActivePower(int)
	 */
	@Override
	public WYEV getPhaseActivePower(int point) throws InternalServerException,
			CommunicationException {
		// Returns the stub's WYEV as is, a different result type from the single
		// CompositeMeasurement that getActivePower returns.
		checkServer();
		try {
			return server.getPhaseActivePower(point);
		}
		catch( Exception e ) {
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException( e.getCause().getMessage(), e.getCause());	
			}
			throw new CommunicationException( e.getMessage(), e );
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.StandardSubstationAccessAPI#getPhaseApparentPower(int)
	 */
	@Override
	public WYEV getPhaseApparentPower(int point)
			throws InternalServerException, CommunicationException {
		// Same shape as getPhaseActivePower, calling the apparent-power method on the stub.
		checkServer();
		try {
			return server.getPhaseApparentPower(point);
		}
		catch( Exception e ) {
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException( e.getCause().getMessage(), e.getCause());	
			}
			throw new CommunicationException( e.getMessage(), e );
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.StandardSubstationAccessAPI#getPhaseCurrent(int)
	 */
	@Override
	public CompositeMeasurement getPhaseCurrent(int point)
			throws InternalServerException, CommunicationException {
		// Unlike getPhaseVoltage, a nested index error here gets no special handling and ends as a
		// CommunicationException or InternalServerException.
		checkServer();
		try {
			return server.getPhaseCurrent(point);
		}
		catch( Exception e ) {
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException( e.getCause().getMessage(), e.getCause());	
			}
			throw new CommunicationException( e.getMessage(), e );
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.StandardSubstationAccessAPI#getPhaseDifferenceI1U1(int)
	 */
	@Override
	public CompositeMeasurement getPhaseDifferenceI1U1(int point)
			throws InternalServerException, CommunicationException {
		// The phase difference readings from here on each forward point to the stub method of the
		// same name and differ only in that name.
		checkServer();
		try {
			return server.getPhaseDifferenceI1U1(point);
		}
		catch( Exception e ) {
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException( e.getCause().getMessage(), e.getCause());	
			}
			throw new CommunicationException( e.getMessage(), e );
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.StandardSubstationAccessAPI#getPhaseDifferenceI1U12(int)
	 */
	@Override
	public CompositeMeasurement getPhaseDifferenceI1U12(int point)
			throws InternalServerException, CommunicationException {
		// Nothing separates this from its neighbours except the remote method called.
		checkServer();
		try {
			return server.getPhaseDifferenceI1U12(point);
		}
		catch( Exception e ) {
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException( e.getCause().getMessage(), e.getCause());	
			}
			throw new CommunicationException( e.getMessage(), e );
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.StandardSubstationAccessAPI#getPhaseDifferenceI2U1(int)
	 */
	@Override
	public CompositeMeasurement getPhaseDifferenceI2U1(int point)
			throws InternalServerException, CommunicationException {
		// An exception from the stub is never swallowed; it leaves as one of the two wrapped
		// types.
		checkServer();
		try {
			return server.getPhaseDifferenceI2U1(point);
		}
		catch( Exception e ) {
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException( e.getCause().getMessage(), e.getCause());	
			}
			throw new CommunicationException( e.getMessage(), e );
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.StandardSubstationAccessAPI#getPhaseDifferenceI3U1(int)
	 */
	@Override
	public CompositeMeasurement getPhaseDifferenceI3U1(int point)
			throws InternalServerException, CommunicationException {
		// The return value is the stub's CompositeMeasurement, untouched.
		checkServer();
		try {
			return server.getPhaseDifferenceI3U1(point);
		}
		catch( Exception e ) {
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException( e.getCause().getMessage(), e.getCause());	
			}
			throw new CommunicationException( e.getMessage(), e );
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.StandardSubstationAccessAPI#getPhaseDifferenceI3U12(int)
	 */
	@Override
	public CompositeMeasurement getPhaseDifferenceI3U12(int point)
			throws InternalServerException, CommunicationException {
		// Forwarded like the other phase difference readings.
		checkServer();
		try {
			return server.getPhaseDifferenceI3U12(point);
		}
		catch( Exception e ) {
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException( e.getCause().getMessage(), e.getCause());	
			}
			throw new CommunicationException( e.getMessage(), e );
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.StandardSubstationAccessAPI#getPhaseDifferenceU23U12(int)
	 */
	@Override
	public CompositeMeasurement getPhaseDifferenceU23U12(int point)
			throws InternalServerException, CommunicationException {
		// No validation of point on this side; the server alone decides whether it is valid.
		checkServer();
		try {
			return server.getPhaseDifferenceU23U12(point);
		}
		catch( Exception e ) {
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException( e.getCause().getMessage(), e.getCause());	
			}
			throw new CommunicationException( e.getMessage(), e );
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.StandardSubstationAccessAPI#getPhaseDifferenceU2U1(int)
	 */
	@Override
	public CompositeMeasurement getPhaseDifferenceU2U1(int point)
			throws InternalServerException, CommunicationException {
		// A failure with a null message skips the marker test and yields a CommunicationException
		// whose message is also null.
		checkServer();
		try {
			return server.getPhaseDifferenceU2U1(point);
		}
		catch( Exception e ) {
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException( e.getCause().getMessage(), e.getCause());	
			}
			throw new CommunicationException( e.getMessage(), e );
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.StandardSubstationAccessAPI#getPhaseDifferenceU3U1(int)
	 */
	@Override
	public CompositeMeasurement getPhaseDifferenceU3U1(int point)
			throws InternalServerException, CommunicationException {
		// Last of the phase difference readings; same check, forward and translate sequence.
		checkServer();
		try {
			return server.getPhaseDifferenceU3U1(point);
		}
		catch( Exception e ) {
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException( e.getCause().getMessage(), e.getCause());	
			}
			throw new CommunicationException( e.getMessage(), e );
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.StandardSubstationAccessAPI#getPhasePowerFactor(int)
	 */
	@Override
	public WYEV getPhasePowerFactor(int point) throws InternalServerException,
			CommunicationException {
		// The WYEV result is passed through and point is forwarded unchanged.
		checkServer();
		try {
			return server.getPhasePowerFactor(point);
		}
		catch( Exception e ) {
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException( e.getCause().getMessage(), e.getCause());	
			}
			throw new CommunicationException( e.getMessage(), e );
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.StandardSubstationAccessAPI#getPhaseReactivePower(int)
	 */
	@Override
	public WYEV getPhaseReactivePower(int point)
			throws InternalServerException, CommunicationException {
		// Same handling as getPhasePowerFactor, calling the reactive method on the stub.
		checkServer();
		try {
			return server.getPhaseReactivePower(point);
		}
		catch( Exception e ) {
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException( e.getCause().getMessage(), e.getCause());	
			}
			throw new CommunicationException( e.getMessage(), e );
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.StandardSubstationAccessAPI#getPhaseVoltage(int)
	 */
	@Override
	public CompositeMeasurement getPhaseVoltage(int point)
			throws InternalServerException, CommunicationException {
		// Only this method gives nested index errors special treatment; the tests in its catch
		// block run in a fixed order that decides which exception the caller sees.
		checkServer();
		try {
			return server.getPhaseVoltage(point);
		}
		catch( Exception e ) {
			// a bay with no instrument of its own is reported as the index error it is (GridGraph)
			if( e.getCause() != null && e.getCause().getCause() instanceof ArrayIndexOutOfBoundsException) {
				// The nested exception object itself is rethrown, not wrapped, and before the
				// marker test, so a marker in e's message is ignored once this cause is found.
				// Only a depth of exactly two is examined; an index error that is e itself, or
				// lies three levels deep, still goes to the tests below.
				throw (ArrayIndexOutOfBoundsException) e.getCause().getCause();
			}
			// Reached only when no nested index error was found; from here the mapping matches the
			// other methods.
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException( e.getCause().getMessage(), e.getCause());	
			}
			throw new CommunicationException( e.getMessage(), e );
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.StandardSubstationAccessAPI#getPhaseVoltages(int)
	 */
	@Override
	public WYEV getPhaseVoltages(int point) throws InternalServerException,
			CommunicationException {
		// Plural counterpart of getPhaseVoltage; it lacks the index-error branch, so the same
		// failing point can surface as a different exception type through the two methods.
		checkServer();
		try {
			return server.getPhaseVoltages(point);
		}
		catch( Exception e ) {
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException( e.getCause().getMessage(), e.getCause());	
			}
			throw new CommunicationException( e.getMessage(), e );
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.StandardSubstationAccessAPI#getVoltageHarmonics(int)
	 */
	@Override
	public CompositeArray getVoltageHarmonics(int point)
			throws InternalServerException, CommunicationException {
		// Like getCurrentHarmonics, the CompositeArray is returned without inspection.
		checkServer();
		try {
			return server.getVoltageHarmonics(point);
		}
		catch( Exception e ) {
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException( e.getCause().getMessage(), e.getCause());	
			}
			throw new CommunicationException( e.getMessage(), e );
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.StandardSubstationAccessAPI#getVoltageImbalance(int)
	 */
	@Override
	public CompositeMeasurement getVoltageImbalance(int point)
			throws InternalServerException, CommunicationException {
		// Per-point forwarding with the same mapping as getCurrentImbalance.
		checkServer();
		try {
			return server.getVoltageImbalance(point);
		}
		catch( Exception e ) {
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException( e.getCause().getMessage(), e.getCause());	
			}
			throw new CommunicationException( e.getMessage(), e );
		}
	}

	/* (non-Javadoc)
	 * @see zallaro.syslab.comm.typebased.api.StandardSubstationAccessAPI#getVoltageTHD(int)
	 */
	@Override
	public CompositeMeasurement getVoltageTHD(int point)
			throws InternalServerException, CommunicationException {
		// Last of the per-point readings, handled with the same check, forward and translation as
		// the rest.
		checkServer();
		try {
			return server.getVoltageTHD(point);
		}
		catch( Exception e ) {
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException( e.getCause().getMessage(), e.getCause());	
			}
			throw new CommunicationException( e.getMessage(), e );
		}
	}

	
}
