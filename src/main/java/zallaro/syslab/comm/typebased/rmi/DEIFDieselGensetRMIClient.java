/*
 * Exposes a diesel genset to local callers by forwarding each call of the access interface to a
 * remote server object obtained over RMI. setTransportDetails must run first: it asks the
 * inherited base for a proxy of the server interface and stores it in the server field, which stop
 * clears again. The delegating methods share one shape: checkServer, then the single remote call,
 * then translation of a caught Exception by testing its message for the text ":
 * InternalServerExceptionMarker;". No values are cached, converted or checked here; arguments go
 * out and results come back as the proxy passes them.
 */
package zallaro.syslab.comm.typebased.rmi;

import zallaro.syslab.comm.shared.AbstractServerAPI;
import zallaro.syslab.comm.shared.AbstractTransportDetails;
import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMIClientBase;
import zallaro.syslab.comm.typebased.api.DEIFDieselGensetAccessAPI;
import zallaro.syslab.comm.typebased.api.rmi.DEIFDieselGensetRMIServerAPI;
import zallaro.syslab.config.CommonDeviceConfig;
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
import zallaro.syslab.model.iec61850.WYEA;

/**
 * This client gives access to a DEIF diesel genset over RMI.
 * <br>This client implements explicitly the abstract methods coming from the
 * common interface
 * {@link zallaro.syslab.comm.typebased.api.DEIFDieselGensetAccessAPI}.
 * <br>Server-side failures are reported as {@link InternalServerException},
 * all other failures as {@link CommunicationException}.
 */
public class DEIFDieselGensetRMIClient extends RMIClientBase implements
	DEIFDieselGensetAccessAPI {

    /**
     * Remote proxy used by all delegating methods; it is null until setTransportDetails succeeds
     * and null again after stop, so calls made in those windows reach checkServer with no proxy in
     * place.
     */
    private DEIFDieselGensetRMIServerAPI server = null;
    /**
     * Passed unchanged to the base constructor as its second argument; this class never reads it
     * anywhere else.
     */
    private static final long CHECK_FREQUENCY = 5000;

    /**
     * Fixes the server name and hands the base class this class's own type; server is still null
     * afterwards, so setTransportDetails is needed before any device call.
     */
    public DEIFDieselGensetRMIClient() {
	super("RMIDieselServer", CHECK_FREQUENCY,
		DEIFDieselGensetRMIClient.class);
    }

    /**
     * Public entry point that ties the inherited lookup to the genset server interface and keeps
     * the result for later calls.
     */
    public void setTransportDetails(AbstractTransportDetails atd)
	    throws CommunicationException {

	// The interface class argument tells the base overload which remote type to produce; a
	// CommunicationException from it propagates before the field is touched, leaving any earlier
	// proxy in place.
	AbstractServerAPI s = setTransportDetails(atd,
		DEIFDieselGensetRMIServerAPI.class);
	// Downcast from the generic AbstractServerAPI; if the returned object does not implement the
	// genset interface, the cast throws ClassCastException and server again keeps its previous
	// value.
	server = (DEIFDieselGensetRMIServerAPI) s;
    }

    /**
     * Shuts down through the inherited stopImpl, then drops the proxy.
     */
    public void stop() throws CommunicationException {
	// If this throws CommunicationException, the next line is skipped and server keeps its
	// reference.
	stopImpl();
	// Cleared only after stopping succeeds; from here on every device method meets a null proxy
	// until setTransportDetails is called again.
	server = null;
    }

    /**
     * Template for the delegating methods below: the reply is returned as is, and the catch sorts
     * failures into two exception types by inspecting only the message text, not the class of the
     * caught exception.
     */
    public CommonDeviceConfig getNodeConfiguration() throws InternalServerException,
	    CommunicationException {
	// Comes before the remote call on every path; the next step dereferences server, which is null
	// before setTransportDetails and after stop.
	checkServer();
	try {
	    // An exception from this call, checked or unchecked, lands in the catch below, including a
	    // NullPointerException if server is null at this point.
	    return server.getNodeConfiguration();
	} catch (Exception e) {
	    // The null test guards contains, since getMessage may return null. Worked case: a message
	    // "x: InternalServerExceptionMarker; y" matches and leads to InternalServerException,
	    // while "InternalServerExceptionMarker" with no leading colon and space fails the test and
	    // falls through to CommunicationException.
	    if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
		// Unwraps one level: the new exception carries the cause's message and the cause itself,
		// so the caught outer exception is not kept in the chain.
		throw new InternalServerException(e.getCause().getMessage(),
			e.getCause());
	    }
	    // Reached for a null message or one without the marker; the caught exception is kept as
	    // cause and its message is reused unchanged, possibly null.
	    throw new CommunicationException(e.getMessage(), e);
	}
    }

    /**
     * Sends the given ALRM array to the server unchanged; nothing checks for null or an empty
     * array locally, so any handling of those lies beyond this method.
     */
    public void acknowledgeAlarms(ALRM[] alarms) throws InternalServerException, CommunicationException{
    	checkServer();
    	try{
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
     * Returns a plain boolean, unlike the is... queries further down, which return
     * CompositeBoolean.
     */
    public boolean canSynchronise() throws InternalServerException,
	    CommunicationException {
	checkServer();
	try {
	    return server.canSynchronise();
	} catch (Exception e) {
	    if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
		throw new InternalServerException(e.getCause().getMessage(),
			e.getCause());
	    }
	    throw new CommunicationException(e.getMessage(), e);
	}
    }
    
    /**
     * A void command; a normal return only means no exception reached this method, and the marker
     * test decides which of the two declared exceptions a failure becomes.
     */
    public void closeGB() throws InternalServerException,
    	    CommunicationException {
    	checkServer();
    	try {
    	    server.closeGB();
    	} catch (Exception e) {
    	    if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
    		throw new InternalServerException(e.getCause().getMessage(),
    			e.getCause());
    	    }
    	    throw new CommunicationException(e.getMessage(), e);
    	}
        }
        
    /**
     * Returns the CompositeMeasurement reference from the proxy without reading it, so a null
     * reply reaches the caller as null.
     */
    public CompositeMeasurement getActiveEnergyCounter() throws InternalServerException,
	    CommunicationException {
	checkServer();
	try {
	    return server.getActiveEnergyCounter();
	} catch (Exception e) {
	    if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
		throw new InternalServerException(e.getCause().getMessage(),
			e.getCause());
	    }
	    throw new CommunicationException(e.getMessage(), e);
	}
    }

    /**
     * Each of the three active-energy getters is its own remote call; this class does no grouping,
     * so reading all three takes three passes through checkServer and the proxy.
     */
    public CompositeMeasurement getActiveEnergyExport() throws InternalServerException,
	    CommunicationException {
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
     * A failure here has no effect on results already returned by the other energy getters,
     * because nothing is stored between calls.
     */
    public CompositeMeasurement getActiveEnergyImport() throws InternalServerException,
	    CommunicationException {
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
     * Passes the measurement object through; units and scaling are whatever the server put into
     * it, as no conversion happens here.
     */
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
     * Returns the full ALRM array from the server; getUnacknowledgedAlarms and getNumberOfAlarms
     * are separate calls, and this class does nothing to make a count and a list read one after
     * the other agree.
     */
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
     * Like getFreqDifference and getVoltageDifference, a plain pass-through with no local
     * computation from the separate frequency or voltage getters.
     */
    public CompositeMeasurement getAngularDifference() throws InternalServerException,
	    CommunicationException {
	checkServer();
	try {
	    return server.getAngularDifference();
	} catch (Exception e) {
	    if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
		throw new InternalServerException(e.getCause().getMessage(),
			e.getCause());
	    }
	    throw new CommunicationException(e.getMessage(), e);
	}
    }

    /**
     * The GMode array lists what the server offers; a value passed to setGensetMode is not checked
     * against this list in this class.
     */
    public GMode[] getAvailableGensetModes()
	    throws InternalServerException, CommunicationException {
	checkServer();
	try {
	    return server.getAvailableGensetModes();
	} catch (Exception e) {
	    if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
		throw new InternalServerException(e.getCause().getMessage(),
			e.getCause());
	    }
	    throw new CommunicationException(e.getMessage(), e);
	}
    }

    /**
     * RMode counterpart of the previous method; setRunningMode likewise forwards its argument
     * without consulting this list.
     */
    public RMode[] getAvailableRunningModes()
	    throws InternalServerException, CommunicationException {
	checkServer();
	try {
	    return server.getAvailableRunningModes();
	} catch (Exception e) {
	    if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
		throw new InternalServerException(e.getCause().getMessage(),
			e.getCause());
	    }
	    throw new CommunicationException(e.getMessage(), e);
	}
    }

    /**
     * Busbar-side reading passed straight through; getGensetFrequency asks the server for the
     * genset side.
     */
    public CompositeMeasurement getBusbarFrequency() throws InternalServerException,
	    CommunicationException {
	checkServer();
	try {
	    return server.getBusbarFrequency();
	} catch (Exception e) {
	    if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
		throw new InternalServerException(e.getCause().getMessage(),
			e.getCause());
	    }
	    throw new CommunicationException(e.getMessage(), e);
	}
    }

    /**
     * Returns a DELV object from the proxy; its contents are not examined, so a null reply reaches
     * the caller as received.
     */
    public DELV getBusbarInterphaseVoltages() throws InternalServerException,
	    CommunicationException {
	checkServer();
	try {
	    return server.getBusbarInterphaseVoltages();
	} catch (Exception e) {
	    if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
		throw new InternalServerException(e.getCause().getMessage(),
			e.getCause());
	    }
	    throw new CommunicationException(e.getMessage(), e);
	}
    }

    /**
     * Returns the single current GMode; reading it right after setGensetMode issues a second
     * remote call and does not reuse the value just sent.
     */
    public GMode getCurrentGensetMode() throws InternalServerException,
	    CommunicationException {
	checkServer();
	try {
	    return server.getCurrentGensetMode();
	} catch (Exception e) {
	    if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
		throw new InternalServerException(e.getCause().getMessage(),
			e.getCause());
	    }
	    throw new CommunicationException(e.getMessage(), e);
	}
    }

    /**
     * RMode counterpart of getCurrentGensetMode; nothing is cached, so each call costs one round
     * trip.
     */
    public RMode getCurrentRunningMode() throws InternalServerException,
	    CommunicationException {
	checkServer();
	try {
	    return server.getCurrentRunningMode();
	} catch (Exception e) {
	    if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
		throw new InternalServerException(e.getCause().getMessage(),
			e.getCause());
	    }
	    throw new CommunicationException(e.getMessage(), e);
	}
    }

    /**
     * HLTH reply returned as is; the engine, fuel system, generator breaker and genset each have
     * their own health getter, all separate calls.
     */
    public HLTH getEngineHealth() throws InternalServerException,
	    CommunicationException {
	checkServer();
	try {
	    return server.getEngineHealth();
	} catch (Exception e) {
	    if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
		throw new InternalServerException(e.getCause().getMessage(),
			e.getCause());
	    }
	    throw new CommunicationException(e.getMessage(), e);
	}
    }

    /**
     * LNPL for the engine, not read here; the other LNPL getters differ only in the server method
     * they invoke.
     */
    public LNPL getEngineLogicalNameplate() throws InternalServerException,
	    CommunicationException {
	checkServer();
	try {
	    return server.getEngineLogicalNameplate();
	} catch (Exception e) {
	    if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
		throw new InternalServerException(e.getCause().getMessage(),
			e.getCause());
	    }
	    throw new CommunicationException(e.getMessage(), e);
	}
    }

    /**
     * A String from the server; a null name arrives as null, since the client adds no default.
     */
    public String getEngineName() throws InternalServerException,
	    CommunicationException {
	checkServer();
	try {
	    return server.getEngineName();
	} catch (Exception e) {
	    if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
		throw new InternalServerException(e.getCause().getMessage(),
			e.getCause());
	    }
	    throw new CommunicationException(e.getMessage(), e);
	}
    }

    /**
     * PNPL for the engine; like the other nameplate getters it returns whatever object the proxy
     * gives.
     */
    public PNPL getEnginePhysicalNameplate() throws InternalServerException,
	    CommunicationException {
	checkServer();
	try {
	    return server.getEnginePhysicalNameplate();
	} catch (Exception e) {
	    if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
		throw new InternalServerException(e.getCause().getMessage(),
			e.getCause());
	    }
	    throw new CommunicationException(e.getMessage(), e);
	}
    }

    /**
     * Measurement passed through with no range check, so a negative or out-of-range reading is not
     * rejected locally.
     */
    public CompositeMeasurement getEngineRPM() throws InternalServerException,
	    CommunicationException {
	checkServer();
	try {
	    return server.getEngineRPM();
	} catch (Exception e) {
	    if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
		throw new InternalServerException(e.getCause().getMessage(),
			e.getCause());
	    }
	    throw new CommunicationException(e.getMessage(), e);
	}
    }

    /**
     * Runtime measurement delegated in the same way; an InternalServerException raised here
     * carries the cause's message, not the outer one.
     */
    public CompositeMeasurement getEngineRuntime() throws InternalServerException,
    CommunicationException {
    	checkServer();
    	try {
    		return server.getEngineRuntime();
    	} catch (Exception e) {
    		if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
    			throw new InternalServerException(e.getCause().getMessage(),
    					e.getCause());
    		}
    		throw new CommunicationException(e.getMessage(), e);
    	}
    }
    /**
     * EVNT array from the server; getNumberOfEvents is a separate call, so the array length and
     * that count are not tied together by this class.
     */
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
     * Frequency difference read remotely; this class does not derive it from getGensetFrequency
     * and getBusbarFrequency.
     */
    public CompositeMeasurement getFreqDifference() throws InternalServerException,
	    CommunicationException {
	checkServer();
	try {
	    return server.getFreqDifference();
	} catch (Exception e) {
	    if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
		throw new InternalServerException(e.getCause().getMessage(),
			e.getCause());
	    }
	    throw new CommunicationException(e.getMessage(), e);
	}
    }

    /**
     * Returns a primitive double, so the reply cannot be null here; getPowerControllerDB, by
     * contrast, returns a CompositeMeasurement.
     */
    public double getFrequencyControllerDB() throws InternalServerException,
	    CommunicationException {
	checkServer();
	try {
	    return server.getFrequencyControllerDB();
	} catch (Exception e) {
	    if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
		throw new InternalServerException(e.getCause().getMessage(),
			e.getCause());
	    }
	    throw new CommunicationException(e.getMessage(), e);
	}
    }

    /**
     * Frequency controller Ki as a double; setFrequencyControllerKi sends a value without reading
     * it back, so this is the way to see what the server holds.
     */
    public double getFrequencyControllerKi() throws InternalServerException,
	    CommunicationException {
	checkServer();
	try {
	    return server.getFrequencyControllerKi();
	} catch (Exception e) {
	    if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
		throw new InternalServerException(e.getCause().getMessage(),
			e.getCause());
	    }
	    throw new CommunicationException(e.getMessage(), e);
	}
    }

    /**
     * Frequency controller Kp; DB, Ki, Kp and the setpoint are each fetched with their own call.
     */
    public double getFrequencyControllerKp() throws InternalServerException,
	    CommunicationException {
	checkServer();
	try {
	    return server.getFrequencyControllerKp();
	} catch (Exception e) {
	    if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
		throw new InternalServerException(e.getCause().getMessage(),
			e.getCause());
	    }
	    throw new CommunicationException(e.getMessage(), e);
	}
    }

    /**
     * Setpoint double from the server; it is not compared with the separate value that
     * setTargetFrequency forwards.
     */
    public double getFrequencyControllerSetpoint()
	    throws InternalServerException, CommunicationException {
	checkServer();
	try {
	    return server.getFrequencyControllerSetpoint();
	} catch (Exception e) {
	    if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
		throw new InternalServerException(e.getCause().getMessage(),
			e.getCause());
	    }
	    throw new CommunicationException(e.getMessage(), e);
	}
    }

    /**
     * Fuel level measurement passed through; getFuelTankCapacity returns a plain double, and no
     * ratio of the two is computed here.
     */
    public CompositeMeasurement getFuelLevel() throws InternalServerException,
	    CommunicationException {
	checkServer();
	try {
	    return server.getFuelLevel();
	} catch (Exception e) {
	    if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
		throw new InternalServerException(e.getCause().getMessage(),
			e.getCause());
	    }
	    throw new CommunicationException(e.getMessage(), e);
	}
    }

    /**
     * Fuel system HLTH, fetched independently of getEngineHealth and the other health getters.
     */
    public HLTH getFuelSystemHealth() throws InternalServerException,
	    CommunicationException {
	checkServer();
	try {
	    return server.getFuelSystemHealth();
	} catch (Exception e) {
	    if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
		throw new InternalServerException(e.getCause().getMessage(),
			e.getCause());
	    }
	    throw new CommunicationException(e.getMessage(), e);
	}
    }

    /**
     * Fuel system LNPL, delegated without inspection.
     */
    public LNPL getFuelSystemLogicalNameplate()
	    throws InternalServerException, CommunicationException {
	checkServer();
	try {
	    return server.getFuelSystemLogicalNameplate();
	} catch (Exception e) {
	    if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
		throw new InternalServerException(e.getCause().getMessage(),
			e.getCause());
	    }
	    throw new CommunicationException(e.getMessage(), e);
	}
    }

    /**
     * Fuel system name String; no trimming or defaulting is applied.
     */
    public String getFuelSystemName() throws InternalServerException,
	    CommunicationException {
	checkServer();
	try {
	    return server.getFuelSystemName();
	} catch (Exception e) {
	    if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
		throw new InternalServerException(e.getCause().getMessage(),
			e.getCause());
	    }
	    throw new CommunicationException(e.getMessage(), e);
	}
    }

    /**
     * Fuel system PNPL returned as received from the proxy.
     */
    public PNPL getFuelSystemPhysicalNameplate()
	    throws InternalServerException, CommunicationException {
	checkServer();
	try {
	    return server.getFuelSystemPhysicalNameplate();
	} catch (Exception e) {
	    if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
		throw new InternalServerException(e.getCause().getMessage(),
			e.getCause());
	    }
	    throw new CommunicationException(e.getMessage(), e);
	}
    }

    /**
     * Capacity as a primitive double; a remote failure is rethrown as one of the two declared
     * exceptions rather than yielding a fallback number.
     */
    public double getFuelTankCapacity() throws InternalServerException,
	    CommunicationException {
	checkServer();
	try {
	    return server.getFuelTankCapacity();
	} catch (Exception e) {
	    if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
		throw new InternalServerException(e.getCause().getMessage(),
			e.getCause());
	    }
	    throw new CommunicationException(e.getMessage(), e);
	}
    }

    /**
     * GPSL object delegated unchanged; nothing in it is validated here.
     */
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
     * Generator breaker LNPL returned as is.
     */
    public LNPL getGenBreakerLogicalNameplate() throws InternalServerException,
	    CommunicationException {
	checkServer();
	try {
	    return server.getGenBreakerLogicalNameplate();
	} catch (Exception e) {
	    if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
		throw new InternalServerException(e.getCause().getMessage(),
			e.getCause());
	    }
	    throw new CommunicationException(e.getMessage(), e);
	}
    }

    /**
     * Generator breaker PNPL, a separate round trip from the LNPL getter above.
     */
    public PNPL getGenBreakerPhysicalNameplate()
	    throws InternalServerException, CommunicationException {
	checkServer();
	try {
	    return server.getGenBreakerPhysicalNameplate();
	} catch (Exception e) {
	    if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
		throw new InternalServerException(e.getCause().getMessage(),
			e.getCause());
	    }
	    throw new CommunicationException(e.getMessage(), e);
	}
    }

    /**
     * Breaker HLTH, read separately from isGeneratorBreakerClosed, which is another remote call
     * returning CompositeBoolean.
     */
    public HLTH getGeneratorBreakerHealth() throws InternalServerException,
	    CommunicationException {
	checkServer();
	try {
	    return server.getGeneratorBreakerHealth();
	} catch (Exception e) {
	    if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
		throw new InternalServerException(e.getCause().getMessage(),
			e.getCause());
	    }
	    throw new CommunicationException(e.getMessage(), e);
	}
    }

    /**
     * Breaker name String; a null from the server is passed through.
     */
    public String getGeneratorBreakerName() throws InternalServerException,
	    CommunicationException {
	checkServer();
	try {
	    return server.getGeneratorBreakerName();
	} catch (Exception e) {
	    if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
		throw new InternalServerException(e.getCause().getMessage(),
			e.getCause());
	    }
	    throw new CommunicationException(e.getMessage(), e);
	}
    }

    /**
     * Measured cos phi; setTargetCosPhi sends a target value and this getter does not echo it.
     */
    public CompositeMeasurement getGensetCosPhi() throws InternalServerException,
	    CommunicationException {
	checkServer();
	try {
	    return server.getGensetCosPhi();
	} catch (Exception e) {
	    if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
		throw new InternalServerException(e.getCause().getMessage(),
			e.getCause());
	    }
	    throw new CommunicationException(e.getMessage(), e);
	}
    }

    /**
     * Genset-side frequency, in contrast to getBusbarFrequency; both are simple delegations.
     */
    public CompositeMeasurement getGensetFrequency() throws InternalServerException,
	    CommunicationException {
	checkServer();
	try {
	    return server.getGensetFrequency();
	} catch (Exception e) {
	    if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
		throw new InternalServerException(e.getCause().getMessage(),
			e.getCause());
	    }
	    throw new CommunicationException(e.getMessage(), e);
	}
    }

    /**
     * Genset HLTH, read independently of the engine, fuel system and breaker health getters.
     */
    public HLTH getGensetHealth() throws InternalServerException,
	    CommunicationException {
	checkServer();
	try {
	    return server.getGensetHealth();
	} catch (Exception e) {
	    if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
		throw new InternalServerException(e.getCause().getMessage(),
			e.getCause());
	    }
	    throw new CommunicationException(e.getMessage(), e);
	}
    }

    /**
     * DELV for the genset, the counterpart of getBusbarInterphaseVoltages; contents are not
     * inspected.
     */
    public DELV getGensetInterphaseVoltages() throws InternalServerException,
	    CommunicationException {
	checkServer();
	try {
	    return server.getGensetInterphaseVoltages();
	} catch (Exception e) {
	    if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
		throw new InternalServerException(e.getCause().getMessage(),
			e.getCause());
	    }
	    throw new CommunicationException(e.getMessage(), e);
	}

    }

    /**
     * Genset LNPL delegated without change.
     */
    public LNPL getGensetLogicalNameplate() throws InternalServerException,
	    CommunicationException {
	checkServer();
	try {
	    return server.getGensetLogicalNameplate();
	} catch (Exception e) {
	    if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
		throw new InternalServerException(e.getCause().getMessage(),
			e.getCause());
	    }
	    throw new CommunicationException(e.getMessage(), e);
	}

    }

    /**
     * Genset name String from the server, with no local default.
     */
    public String getGensetName() throws InternalServerException,
	    CommunicationException {
	checkServer();
	try {
	    return server.getGensetName();
	} catch (Exception e) {
	    if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
		throw new InternalServerException(e.getCause().getMessage(),
			e.getCause());
	    }
	    throw new CommunicationException(e.getMessage(), e);
	}
    }

    /**
     * Returns a WYEA object from the proxy; its contents are left entirely to the caller.
     */
    public WYEA getGensetPhaseCurrents() throws InternalServerException,
	    CommunicationException {
	checkServer();
	try {
	    return server.getGensetPhaseCurrents();
	} catch (Exception e) {
	    if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
		throw new InternalServerException(e.getCause().getMessage(),
			e.getCause());
	    }
	    throw new CommunicationException(e.getMessage(), e);
	}
    }

    /**
     * Genset PNPL returned from the proxy unchanged.
     */
    public PNPL getGensetPhysicalNameplate() throws InternalServerException,
         CommunicationException {
         checkServer();
         try {
             return server.getGensetPhysicalNameplate();
         } catch (Exception e) {
             if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
             throw new InternalServerException(e.getCause().getMessage(),
                 e.getCause());
             }
             throw new CommunicationException(e.getMessage(), e);
         }
         }
         
    /**
     * An int count from the server; a failed call never yields a default such as zero, because
     * both branches of the catch throw.
     */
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
     * Event count as an int, with nothing here keeping it consistent with the array from
     * getEvents.
     */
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
     * Unacknowledged alarm count; after acknowledgeAlarms a new remote call is needed to see any
     * change, since nothing is stored locally.
     */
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
     * Oil pressure measurement passed through unchanged.
     */
    public CompositeMeasurement getOilPressure() throws InternalServerException,
	    CommunicationException {
	checkServer();
	try {
	    return server.getOilPressure();
	} catch (Exception e) {
	    if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
		throw new InternalServerException(e.getCause().getMessage(),
			e.getCause());
	    }
	    throw new CommunicationException(e.getMessage(), e);
	}
    }

    /**
     * Rated P as a double; the rated getters for P, Q, S, U and f are each a separate round trip
     * and are not cross-checked, so for example S is not computed from P and Q here.
     */
    public double getRatedP() throws InternalServerException,
	    CommunicationException {
	checkServer();
	try {
	    return server.getRatedP();
	} catch (Exception e) {
	    if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
		throw new InternalServerException(e.getCause().getMessage(),
			e.getCause());
	    }
	    throw new CommunicationException(e.getMessage(), e);
	}
    }

    /**
     * Rated Q, delegated like getRatedP.
     */
    public double getRatedQ() throws InternalServerException,
	    CommunicationException {
	checkServer();
	try {
	    return server.getRatedQ();
	} catch (Exception e) {
	    if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
		throw new InternalServerException(e.getCause().getMessage(),
			e.getCause());
	    }
	    throw new CommunicationException(e.getMessage(), e);
	}
    }

    /**
     * Rated S, fetched remotely rather than derived locally.
     */
    public double getRatedS() throws InternalServerException,
	    CommunicationException {
	checkServer();
	try {
	    return server.getRatedS();
	} catch (Exception e) {
	    if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
		throw new InternalServerException(e.getCause().getMessage(),
			e.getCause());
	    }
	    throw new CommunicationException(e.getMessage(), e);
	}
    }

    /**
     * Rated U returned as the server's double.
     */
    public double getRatedU() throws InternalServerException,
	    CommunicationException {
	checkServer();
	try {
	    return server.getRatedU();
	} catch (Exception e) {
	    if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
		throw new InternalServerException(e.getCause().getMessage(),
			e.getCause());
	    }
	    throw new CommunicationException(e.getMessage(), e);
	}
    }

    /**
     * Rated f delegated to server.getRatedf under the same lowercase name.
     */
    public double getRatedf() throws InternalServerException,
	    CommunicationException {
	checkServer();
	try {
	    return server.getRatedf();
	} catch (Exception e) {
	    if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
		throw new InternalServerException(e.getCause().getMessage(),
			e.getCause());
	    }
	    throw new CommunicationException(e.getMessage(), e);
	}
    }

    /**
     * Reactive energy counter; mirrors getActiveEnergyCounter and shares its pass-through
     * handling.
     */
    public CompositeMeasurement getReactiveEnergyCounter() throws InternalServerException,
	    CommunicationException {
	checkServer();
	try {
	    return server.getReactiveEnergyCounter();
	} catch (Exception e) {
	    if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
		throw new InternalServerException(e.getCause().getMessage(),
			e.getCause());
	    }
	    throw new CommunicationException(e.getMessage(), e);
	}
    }

    /**
     * Reactive energy export, one remote call with no local bookkeeping.
     */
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
     * Reactive energy import, independent of the export and counter reads.
     */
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
     * Reactive power measurement; setTargetReactivePower sends a target, while this returns what
     * the server reports.
     */
    public CompositeMeasurement getReactivePower() throws InternalServerException,
	    CommunicationException {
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
     * Supply voltage measurement delegated unchanged.
     */
    public CompositeMeasurement getSupplyVoltage() throws InternalServerException,
	    CommunicationException {
	checkServer();
	try {
	    return server.getSupplyVoltage();
	} catch (Exception e) {
	    if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
		throw new InternalServerException(e.getCause().getMessage(),
			e.getCause());
	    }
	    throw new CommunicationException(e.getMessage(), e);
	}
    }

    /**
     * ALRM array of unacknowledged alarms as the proxy returns it; its length is not checked here
     * against getNumberOfUnacknowledgedAlarms.
     */
    public ALRM[] getUnacknowledgedAlarms()
    	    throws InternalServerException, CommunicationException {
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
     * Voltage difference read from the server, not computed from getGensetInterphaseVoltages and
     * getBusbarInterphaseVoltages.
     */
    public CompositeMeasurement getVoltageDifference() throws InternalServerException,
	    CommunicationException {
	checkServer();
	try {
	    return server.getVoltageDifference();
	} catch (Exception e) {
	    if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
		throw new InternalServerException(e.getCause().getMessage(),
			e.getCause());
	    }
	    throw new CommunicationException(e.getMessage(), e);
	}
    }
    /**
     * Water temperature measurement returned without conversion.
     */
    public CompositeMeasurement getWaterTemperature() throws InternalServerException,
	    CommunicationException {
	checkServer();
	try {
	    return server.getWaterTemperature();
	} catch (Exception e) {
	    if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
		throw new InternalServerException(e.getCause().getMessage(),
			e.getCause());
	    }
	    throw new CommunicationException(e.getMessage(), e);
	}
    }
    /**
     * Breaker state as a CompositeBoolean, a different return type from the plain boolean of
     * canSynchronise; a null reply would reach the caller unchanged.
     */
    public CompositeBoolean isGeneratorBreakerClosed()
	    throws InternalServerException, CommunicationException {
	checkServer();
	try {
	    return server.isGeneratorBreakerClosed();
	} catch (Exception e) {
	    if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
		throw new InternalServerException(e.getCause().getMessage(),
			e.getCause());
	    }
	    throw new CommunicationException(e.getMessage(), e);
	}
    }

    /**
     * Running state; after startGenset or stopGenset this needs its own call, since those commands
     * return nothing.
     */
    public CompositeBoolean isGensetRunning() throws InternalServerException,
	    CommunicationException {
	checkServer();
	try {
	    return server.isGensetRunning();
	} catch (Exception e) {
	    if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
		throw new InternalServerException(e.getCause().getMessage(),
			e.getCause());
	    }
	    throw new CommunicationException(e.getMessage(), e);
	}
    }

    /**
     * Synchronized state from the server; isSynchronising and canSynchronise are separate calls
     * and are not combined here.
     */
    public CompositeBoolean isGensetSynchronized()
	    throws InternalServerException, CommunicationException {
	checkServer();
	try {
	    return server.isGensetSynchronized();
	} catch (Exception e) {
	    if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
		throw new InternalServerException(e.getCause().getMessage(),
			e.getCause());
	    }
	    throw new CommunicationException(e.getMessage(), e);
	}
    }
    /**
     * Synchronising state as a CompositeBoolean, passed through like the other is... queries.
     */
    public CompositeBoolean isSynchronising()
    	    throws InternalServerException, CommunicationException {
    	checkServer();
    	try {
    	    return server.isSynchronising();
    	} catch (Exception e) {
    	    if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
    		throw new InternalServerException(e.getCause().getMessage(),
    			e.getCause());
    	    }
    	    throw new CommunicationException(e.getMessage(), e);
    	}
        }
        
    /**
     * Command counterpart of closeGB; no local state records the result, so
     * isGeneratorBreakerClosed is the query for it.
     */
    public void openGB() throws InternalServerException,
	    CommunicationException {
	checkServer();
	try {
	    server.openGB();
	} catch (Exception e) {
	    if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
		throw new InternalServerException(e.getCause().getMessage(),
			e.getCause());
	    }
	    throw new CommunicationException(e.getMessage(), e);
	}
    }

    /**
     * Sends db to the server with no local range check, so a negative or NaN value is forwarded as
     * given.
     */
    public void setFrequencyControllerDB(double db)
	    throws InternalServerException, CommunicationException {
	checkServer();
	try {
	    server.setFrequencyControllerDB(db);
	} catch (Exception e) {
	    if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
		throw new InternalServerException(e.getCause().getMessage(),
			e.getCause());
	    }
	    throw new CommunicationException(e.getMessage(), e);
	}
    }

    /**
     * Forwards ki unchanged; a later getFrequencyControllerKi issues a fresh remote call rather
     * than returning this argument.
     */
    public void setFrequencyControllerKi(double ki)
	    throws InternalServerException, CommunicationException {
	checkServer();
	try {
	    server.setFrequencyControllerKi(ki);
	} catch (Exception e) {
	    if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
		throw new InternalServerException(e.getCause().getMessage(),
			e.getCause());
	    }
	    throw new CommunicationException(e.getMessage(), e);
	}
    }

    /**
     * Forwards kp to the frequency controller setter without checks.
     */
    public void setFrequencyControllerKp(double kp)
	    throws InternalServerException, CommunicationException {
	checkServer();
	try {
	    server.setFrequencyControllerKp(kp);
	} catch (Exception e) {
	    if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
		throw new InternalServerException(e.getCause().getMessage(),
			e.getCause());
	    }
	    throw new CommunicationException(e.getMessage(), e);
	}
    }

    /**
     * Sends the setpoint fn; nothing here relates it to setTargetFrequency.
     */
    public void setFrequencyControllerSetpoint(double fn)
	    throws InternalServerException, CommunicationException {
	checkServer();
	try {
	    server.setFrequencyControllerSetpoint(fn);
	} catch (Exception e) {
	    if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
		throw new InternalServerException(e.getCause().getMessage(),
			e.getCause());
	    }
	    throw new CommunicationException(e.getMessage(), e);
	}
    }

    /**
     * Passes mode through, null included, without checking it against getAvailableGensetModes.
     */
    public void setGensetMode(GMode mode) throws InternalServerException,
	    CommunicationException {
	checkServer();
	try {
	    server.setGensetMode(mode);
	} catch (Exception e) {
	    if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
		throw new InternalServerException(e.getCause().getMessage(),
			e.getCause());
	    }
	    throw new CommunicationException(e.getMessage(), e);
	}
    }

    /**
     * Passes the RMode through as given, null included.
     */
    public void setRunningMode(RMode mode) throws InternalServerException,
	    CommunicationException {
	checkServer();
	try {
	    server.setRunningMode(mode);
	} catch (Exception e) {
	    if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
		throw new InternalServerException(e.getCause().getMessage(),
			e.getCause());
	    }
	    throw new CommunicationException(e.getMessage(), e);
	}
    }

    /**
     * Target active power forwarded with no clamping to getRatedP.
     */
    public void setTargetActivePower(double pwr)
	    throws InternalServerException, CommunicationException {
	checkServer();
	try {
	    server.setTargetActivePower(pwr);
	} catch (Exception e) {
	    if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
		throw new InternalServerException(e.getCause().getMessage(),
			e.getCause());
	    }
	    throw new CommunicationException(e.getMessage(), e);
	}
    }

    /**
     * Target cos phi forwarded; no range is enforced in this class.
     */
    public void setTargetCosPhi(double cosphi) throws InternalServerException,
	    CommunicationException {
	checkServer();
	try {
	    server.setTargetCosPhi(cosphi);
	} catch (Exception e) {
	    if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
		throw new InternalServerException(e.getCause().getMessage(),
			e.getCause());
	    }
	    throw new CommunicationException(e.getMessage(), e);
	}
    }

    /**
     * Target frequency forwarded unchanged.
     */
    public void setTargetFrequency(double freq)
	    throws InternalServerException, CommunicationException {
	checkServer();
	try {
	    server.setTargetFrequency(freq);
	} catch (Exception e) {
	    if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
		throw new InternalServerException(e.getCause().getMessage(),
			e.getCause());
	    }
	    throw new CommunicationException(e.getMessage(), e);
	}
    }

    /**
     * Target reactive power forwarded with no clamping to getRatedQ.
     */
    public void setTargetReactivePower(double pwr)
	    throws InternalServerException, CommunicationException {
	checkServer();
	try {
	    server.setTargetReactivePower(pwr);
	} catch (Exception e) {
	    if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
		throw new InternalServerException(e.getCause().getMessage(),
			e.getCause());
	    }
	    throw new CommunicationException(e.getMessage(), e);
	}
    }

    /**
     * Target voltage forwarded with no comparison against getRatedU.
     */
    public void setTargetVoltage(double voltage)
	    throws InternalServerException, CommunicationException {
	checkServer();
	try {
	    server.setTargetVoltage(voltage);
	} catch (Exception e) {
	    if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
		throw new InternalServerException(e.getCause().getMessage(),
			e.getCause());
	    }
	    throw new CommunicationException(e.getMessage(), e);
	}
    }

    /**
     * Start command; a normal return means the call raised nothing, and isGensetRunning is the
     * separate query for the resulting state.
     */
    public void startGenset() throws InternalServerException,
	    CommunicationException {
	checkServer();
	try {
	    server.startGenset();
	} catch (Exception e) {
	    if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
		throw new InternalServerException(e.getCause().getMessage(),
			e.getCause());
	    }
	    throw new CommunicationException(e.getMessage(), e);
	}
    }

    /**
     * Stop command for the genset, distinct from stop(), which shuts down this client and clears
     * server.
     */
    public void stopGenset() throws InternalServerException,
	    CommunicationException {
	checkServer();
	try {
	    server.stopGenset();
	} catch (Exception e) {
	    if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
		throw new InternalServerException(e.getCause().getMessage(),
			e.getCause());
	    }
	    throw new CommunicationException(e.getMessage(), e);
	}
    }
    /**
     * Sends a plain double although getPowerControllerDB returns a CompositeMeasurement, so
     * callers read back a different type than they write.
     */
    public void setPowerControllerDB(double db) throws InternalServerException,
	    CommunicationException {
	checkServer();
	try {
	    server.setPowerControllerDB(db);
	} catch (Exception e) {
	    if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
		throw new InternalServerException(e.getCause().getMessage(),
			e.getCause());
	    }
	    throw new CommunicationException(e.getMessage(), e);
	}
    }
    /**
     * Power controller Ki setter with the same double-in, CompositeMeasurement-out pairing as the
     * DB methods.
     */
    public void setPowerControllerKi(double ki) throws InternalServerException,
	    CommunicationException {
	checkServer();
	try {
	    server.setPowerControllerKi(ki);
	} catch (Exception e) {
	    if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
		throw new InternalServerException(e.getCause().getMessage(),
			e.getCause());
	    }
	    throw new CommunicationException(e.getMessage(), e);
	}
    }
    /**
     * Power controller Kp setter, forwarded without checks.
     */
    public void setPowerControllerKp(double kp) throws InternalServerException,
	    CommunicationException {
	checkServer();
	try {
	    server.setPowerControllerKp(kp);
	} catch (Exception e) {
	    if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
		throw new InternalServerException(e.getCause().getMessage(),
			e.getCause());
	    }
	    throw new CommunicationException(e.getMessage(), e);
	}
    }
    /**
     * Returns a CompositeMeasurement for the power controller DB, unlike getFrequencyControllerDB,
     * which returns a double.
     */
    public CompositeMeasurement getPowerControllerDB() throws InternalServerException,
	    CommunicationException {
	checkServer();
	try {
	    return server.getPowerControllerDB();
	} catch (Exception e) {
	    if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
		throw new InternalServerException(e.getCause().getMessage(),
			e.getCause());
	    }
	    throw new CommunicationException(e.getMessage(), e);
	}
    }
    /**
     * Power controller Ki as a CompositeMeasurement, fetched with its own remote call.
     */
    public CompositeMeasurement getPowerControllerKi() throws InternalServerException,
    CommunicationException {
    	checkServer();
    	try {
    	    return server.getPowerControllerKi();
    	} catch (Exception e) {
    	    if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
    		throw new InternalServerException(e.getCause().getMessage(),
    			e.getCause());
    	    }
    	    throw new CommunicationException(e.getMessage(), e);
    	}
        }    
    /**
     * Power controller Kp as a CompositeMeasurement; like every method here it keeps no result
     * between calls.
     */
    public CompositeMeasurement getPowerControllerKp() throws InternalServerException,
    CommunicationException {
    	checkServer();
    	try {
    	    return server.getPowerControllerKp();
    	} catch (Exception e) {
    	    if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
    		throw new InternalServerException(e.getCause().getMessage(),
    			e.getCause());
    	    }
    	    throw new CommunicationException(e.getMessage(), e);
    	}
        }
        
}
