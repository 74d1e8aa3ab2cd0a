/*
 * Client-side adapter that serves every GenericLoadAccessAPI call by forwarding it to a remote
 * GenericLoadRMIServerAPI object and turning any failure into one of the two checked exceptions
 * the interface declares. The remote reference is the only state: setTransportDetails fills it
 * through the base class, each forwarding method reads it after checkServer, and stop clears it
 * once the base has shut down. Calls should therefore come after setTransportDetails, because
 * before that, and after stop, the field is null. Results and arguments pass through unchanged,
 * and nothing is checked or cached locally.
 */
package zallaro.syslab.comm.typebased.rmi;

import zallaro.syslab.comm.shared.AbstractServerAPI;
import zallaro.syslab.comm.shared.AbstractTransportDetails;
import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMIClientBase;
import zallaro.syslab.comm.typebased.api.GenericLoadAccessAPI;
import zallaro.syslab.comm.typebased.api.rmi.GenericLoadRMIServerAPI;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeBoolean;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.devices.LoadOpMode;
import zallaro.syslab.model.devices.LookupTable;
import zallaro.syslab.model.devices.Timetable;
import zallaro.syslab.model.iec61850.DELV;
import zallaro.syslab.model.iec61850.GPSL;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;
import zallaro.syslab.model.iec61850.WYEA;

/**
 * Every forwarding method below has one shape: checkServer outside the try, a single server call
 * inside it, and a catch that splits failures by a marker in the message. There is no shared
 * helper, so a change to the mapping must be made in each copy.
 */
public class GenericLoadRMIClient 	extends RMIClientBase 
									implements GenericLoadAccessAPI {
	


	/**
	 * Passed to the base constructor together with the string literal and the class object. This
	 * class never reads it again, so its meaning is whatever RMIClientBase gives its second
	 * argument.
	 */
	private static final long CHECK_FREQUENCY = 5000;	
	/**
	 * Remote reference used by all forwarding methods. It starts null, is assigned only in
	 * setTransportDetails and is reset to null only in stop; it is a plain field with no
	 * synchronization in this class.
	 */
	private GenericLoadRMIServerAPI server = null;
	
	/**
	 * Whatever the base constructor does, server stays null until setTransportDetails assigns it,
	 * so forwarding calls made right after construction find no remote object here.
	 */
	public GenericLoadRMIClient() {
		// The string literal and this class's own Class object are handed to the base unchanged,
		// along with CHECK_FREQUENCY; every instance sends the same three values.
		super("GenericLoadRMIServer", CHECK_FREQUENCY, GenericLoadRMIClient.class);		
	}

	/**
	 * Passes the expected remote interface class to the typed base overload. If that overload
	 * throws CommunicationException, the assignment below is skipped and server keeps its previous
	 * value.
	 */
	@Override
	public void setTransportDetails(AbstractTransportDetails details) throws CommunicationException {
		AbstractServerAPI api = setTransportDetails(details, GenericLoadRMIServerAPI.class);	
		// The cast throws ClassCastException, not CommunicationException, if the returned object
		// does not implement GenericLoadRMIServerAPI; a null result casts without error and leaves
		// server null.
		server = (GenericLoadRMIServerAPI) api;
	}

	/**
	 * Shuts the client down through the base class, then drops the remote reference.
	 */
	@Override
	public void stop() throws CommunicationException {
		// If stopImpl throws, control leaves before the next statement, so server still refers to
		// the remote object and later forwarding calls still reach it.
		stopImpl();	
		
		//only do this if stopImpl does not throw an exception
		server = null;
	}	
	
	/**
	 * Sets the error mapping copied into every method below: a failure whose message carries the
	 * marker becomes InternalServerException, and anything else becomes CommunicationException.
	 */
	@Override
	public CommonDeviceConfig getNodeConfiguration() throws InternalServerException, CommunicationException {			
		// checkServer sits outside the try, so whatever it throws reaches the caller as is and
		// never goes through the marker test.
		checkServer();
		// Returns the object exactly as the remote call gave it; nothing is cached, so each call
		// asks the server again.
		try { return server.getNodeConfiguration(); }	
		catch (Exception ex) { 				
			// Worked case: a message such as "x: InternalServerExceptionMarker; y" matches, so the
			// new InternalServerException takes the cause's message and the cause itself, dropping
			// the outer wrapper, while "Connection refused" fails the test. The null check comes
			// first because calling contains on a null message would throw NullPointerException.
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			// Every failure that does not match, runtime exceptions included because the catch
			// takes Exception, is wrapped with its own message and kept as the cause, so the
			// original stack trace stays reachable.
			throw new CommunicationException(ex.getMessage(), ex);
		}		
	}
	
	
	/**
	 * Reads the current LoadOpMode from the server; if the server replies with null, the caller
	 * receives null.
	 */
	@Override
	public LoadOpMode getActiveOperatingMode() throws InternalServerException, CommunicationException {		
		// If stop has run and checkServer returns normally, server is null and the call below
		// throws NullPointerException. The catch then turns it into CommunicationException,
		// because that message lacks the marker.
		checkServer();
		try { return server.getActiveOperatingMode(); }
		catch (Exception ex) { 				
			// The test is a plain substring match, so the marker must appear inside the message
			// with the leading colon and space and the trailing semicolon exactly as written.
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	/**
	 * Reads the active P timetable; it and getActiveQSchedules differ only in which remote method
	 * they call.
	 */
	@Override
	public Timetable getActivePSchedules() throws InternalServerException, CommunicationException {
		checkServer();
		try { return server.getActivePSchedules(); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	/**
	 * Returns the CompositeMeasurement as received; this client adds no conversion or rounding.
	 */
	@Override
	public CompositeMeasurement getActivePower() throws InternalServerException, CommunicationException {
		checkServer();
		try { return server.getActivePower(); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	@Override
	public Timetable getActiveQSchedules() throws InternalServerException, CommunicationException {
		checkServer();
		try { return server.getActiveQSchedules(); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	/**
	 * Returns the server's array as received; this method neither copies nor sorts it, and an
	 * empty array passes through as empty.
	 */
	@Override
	public LoadOpMode[] getAvailableOperatingModes() throws InternalServerException, CommunicationException {
		checkServer();
		try { return server.getAvailableOperatingModes(); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	/**
	 * Elements of this Timetable array have the type that setActivePSchedule and
	 * setActiveQSchedule accept, and those setters forward their argument unchanged.
	 */
	@Override
	public Timetable[] getAvailableSchedules() throws InternalServerException, CommunicationException {
		checkServer();
		try { return server.getAvailableSchedules(); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	/**
	 * Reads constant P as a CompositeMeasurement, while setConstantP below sends a plain double;
	 * this class does not convert one into the other.
	 */
	@Override
	public CompositeMeasurement getConstantP() throws InternalServerException, CommunicationException {
		checkServer();
		try { return server.getConstantP(); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	@Override
	public CompositeMeasurement getConstantQ() throws InternalServerException, CommunicationException {
		// getConstantQ is the Q counterpart of getConstantP above and differs only in the remote
		// call.
		checkServer();
		try { return server.getConstantQ(); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	/**
	 * Forwarded as is; like every getter here, it leaves this client's state untouched.
	 */
	@Override
	public CompositeMeasurement getFrequency() throws InternalServerException, CommunicationException {
		checkServer();
		try { return server.getFrequency(); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	/**
	 * Returns the GPSL object from the server; this class reads none of its fields.
	 */
	@Override
	public GPSL getGPSLocation() throws InternalServerException, CommunicationException {
		checkServer();
		try { return server.getGPSLocation(); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	/**
	 * The result is a primitive double, so no null can reach the caller; a failure arrives only as
	 * one of the two exceptions.
	 */
	@Override
	public double getInactivePValue() throws InternalServerException, CommunicationException {
		checkServer();
		try { return server.getInactivePValue(); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	@Override
	public double getInactiveQValue() throws InternalServerException, CommunicationException {
		checkServer();
		// Pairs with setInactiveQValue; the value returned is whatever the server holds at the
		// moment of this call.
		try { return server.getInactiveQValue(); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	/**
	 * The four droop getters (P_U, P_f, Q_U, Q_f) share one shape and differ only in the remote
	 * method. A new droop accessor would copy this block, marker test included.
	 */
	@Override
	public CompositeMeasurement getInstantaneous_P_U_Droop() throws InternalServerException, CommunicationException {
		checkServer();
		try { return server.getInstantaneous_P_U_Droop(); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	@Override
	public CompositeMeasurement getInstantaneous_P_f_Droop() throws InternalServerException, CommunicationException {
		checkServer();
		try { return server.getInstantaneous_P_f_Droop(); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	@Override
	public CompositeMeasurement getInstantaneous_Q_U_Droop() throws InternalServerException, CommunicationException {
		checkServer();
		try { return server.getInstantaneous_Q_U_Droop(); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	@Override
	public CompositeMeasurement getInstantaneous_Q_f_Droop() throws InternalServerException, CommunicationException {
		checkServer();
		try { return server.getInstantaneous_Q_f_Droop(); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	/**
	 * The U0 and f0 getters follow the same pattern and return the measurement unchanged.
	 */
	@Override
	public CompositeMeasurement getInstantaneous_U0() throws InternalServerException, CommunicationException {
		checkServer();
		try { return server.getInstantaneous_U0(); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	@Override
	public CompositeMeasurement getInstantaneous_f0() throws InternalServerException, CommunicationException {
		checkServer();
		try { return server.getInstantaneous_f0(); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	/**
	 * Returns DELV as delivered; getPhaseCurrents returns WYEA the same way.
	 */
	@Override
	public DELV getInterphaseVoltages() throws InternalServerException, CommunicationException {
		checkServer();
		try { return server.getInterphaseVoltages(); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	@Override
	public HLTH getLoadHealth() throws InternalServerException, CommunicationException {
		checkServer();
		try { return server.getLoadHealth(); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	/**
	 * LNPL and PNPL come from separate remote calls, so reading both takes two calls made one
	 * after the other, not one combined read.
	 */
	@Override
	public LNPL getLoadLogicalNameplate() throws InternalServerException, CommunicationException {
		checkServer();
		try { return server.getLoadLogicalNameplate(); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	/**
	 * The string comes straight from the server and may be null or empty if the server returns it
	 * so; no default is supplied.
	 */
	@Override
	public String getLoadName() throws InternalServerException, CommunicationException {
		checkServer();
		try { return server.getLoadName(); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	@Override
	public PNPL getLoadPhysicalNameplate() throws InternalServerException, CommunicationException {
		checkServer();
		try { return server.getLoadPhysicalNameplate(); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	/**
	 * The P statistics getters (autocorrelation, mean, response time, std deviation, step) each
	 * make their own call, so reading all five gives five independent results rather than one
	 * snapshot.
	 */
	@Override
	public double getPAutocorrelation() throws InternalServerException, CommunicationException {
		checkServer();
		try { return server.getPAutocorrelation(); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	@Override
	public double getPMean() throws InternalServerException, CommunicationException {
		checkServer();
		try { return server.getPMean(); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	/**
	 * getPResponseTime and getPStep have no setter in this class, unlike mean, std deviation and
	 * autocorrelation.
	 */
	@Override
	public double getPResponseTime() throws InternalServerException, CommunicationException {
		checkServer();
		try { return server.getPResponseTime(); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	@Override
	public double getPStdDeviation() throws InternalServerException, CommunicationException {
		checkServer();
		try { return server.getPStdDeviation(); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	@Override
	public double getPStep() throws InternalServerException, CommunicationException {
		checkServer();
		try { return server.getPStep(); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	/**
	 * Fetches the LookupTable for P_U; setP_U_Characteristics sends a table back through the same
	 * kind of call.
	 */
	@Override
	public LookupTable getP_U_Characteristics() throws InternalServerException, CommunicationException {
		checkServer();
		try { return server.getP_U_Characteristics(); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	/**
	 * The P_f table uses the same path as P_U, and each table is fetched by its own call.
	 */
	@Override
	public LookupTable getP_f_Characteristics() throws InternalServerException, CommunicationException {
		checkServer();
		try { return server.getP_f_Characteristics(); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	@Override
	public WYEA getPhaseCurrents() throws InternalServerException, CommunicationException {
		checkServer();
		try { return server.getPhaseCurrents(); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	/**
	 * The Q statistics getters match the P ones one for one; keeping the two sides alike means
	 * changing both together.
	 */
	@Override
	public double getQAutocorrelation() throws InternalServerException, CommunicationException {
		checkServer();
		try { return server.getQAutocorrelation(); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	@Override
	public double getQMean() throws InternalServerException, CommunicationException {
		checkServer();
		try { return server.getQMean(); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	/**
	 * Like getPResponseTime, this getter has no matching setter here.
	 */
	@Override
	public double getQResponseTime() throws InternalServerException, CommunicationException {
		checkServer();
		try { return server.getQResponseTime(); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	@Override
	public double getQStdDeviation() throws InternalServerException, CommunicationException {
		checkServer();
		try { return server.getQStdDeviation(); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	@Override
	public double getQStep() throws InternalServerException, CommunicationException {
		checkServer();
		try { return server.getQStep(); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	/**
	 * The Q_U and Q_f tables mirror the P tables and are written through setQ_U_Characteristics
	 * and setQ_f_Characteristics.
	 */
	@Override
	public LookupTable getQ_U_Characteristics() throws InternalServerException, CommunicationException {
		checkServer();
		try { return server.getQ_U_Characteristics(); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	@Override
	public LookupTable getQ_f_Characteristics() throws InternalServerException, CommunicationException {
		checkServer();
		try { return server.getQ_f_Characteristics(); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	/**
	 * Rated values are read-only through this class; there is no setRatedP or setRatedQ.
	 */
	@Override
	public double getRatedP() throws InternalServerException, CommunicationException {
		checkServer();
		try { return server.getRatedP(); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	@Override
	public double getRatedQ() throws InternalServerException, CommunicationException {
		checkServer();
		try { return server.getRatedQ(); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	/**
	 * Comes back as a CompositeMeasurement, the same type as getActivePower.
	 */
	@Override
	public CompositeMeasurement getReactivePower() throws InternalServerException, CommunicationException {
		checkServer();
		try { return server.getReactivePower(); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	/**
	 * Capability queries such as this return a primitive boolean, so there is no unknown state; a
	 * failed call throws instead of returning false.
	 */
	@Override
	public boolean isPControllable() throws InternalServerException, CommunicationException {
		checkServer();
		try { return server.isPControllable(); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	@Override
	public boolean isPStepped() throws InternalServerException, CommunicationException {
		checkServer();
		try { return server.isPStepped(); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	/**
	 * isSchedulePaused and isScheduleExecuting are separate remote calls, so a schedule change
	 * between the two reads can make them disagree.
	 */
	@Override
	public boolean isSchedulePaused() throws InternalServerException, CommunicationException {
		checkServer();
		try { return server.isSchedulePaused(); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	/**
	 * Pairs with isPControllable; each is one remote call.
	 */
	@Override
	public boolean isQControllable() throws InternalServerException, CommunicationException {
		checkServer();
		try { return server.isQControllable(); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	@Override
	public boolean isQStepped() throws InternalServerException, CommunicationException {
		checkServer();
		try { return server.isQStepped(); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	/**
	 * isReactiveLoad and isResistiveLoad are independent queries; this client neither combines
	 * them nor treats them as exclusive.
	 */
	@Override
	public boolean isReactiveLoad() throws InternalServerException, CommunicationException {
		checkServer();
		try { return server.isReactiveLoad(); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	@Override
	public boolean isResistiveLoad() throws InternalServerException, CommunicationException {
		checkServer();
		try { return server.isResistiveLoad(); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	@Override
	public boolean isScheduleExecuting() throws InternalServerException, CommunicationException {
		checkServer();
		try { return server.isScheduleExecuting(); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	/**
	 * A command with no result: a normal return only means that neither exception was thrown.
	 */
	@Override
	public void pauseSchedule() throws InternalServerException, CommunicationException {
		checkServer();
		try { server.pauseSchedule(); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	/**
	 * The only setter that returns a value. The server's boolean is passed back unchanged, and a
	 * false result is not turned into an exception here.
	 */
	@Override
	public boolean setActiveOperatingMode(LoadOpMode mode) throws InternalServerException, CommunicationException {
		// The mode goes to the server as given, null included; nothing checks that it is one of
		// getAvailableOperatingModes.
		checkServer();
		try { return server.setActiveOperatingMode(mode); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	/**
	 * The schedule is forwarded without any check, so a null Timetable reaches the server as null.
	 */
	@Override
	public void setActivePSchedule(Timetable schedule) throws InternalServerException, CommunicationException {
		checkServer();
		try { server.setActivePSchedule(schedule); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	/**
	 * Setter for the Q schedule; like setActivePSchedule, it forwards its argument without checks.
	 */
	@Override
	public void setActiveQSchedule(Timetable schedule) throws InternalServerException, CommunicationException {
		checkServer();
		try { server.setActiveQSchedule(schedule); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	/**
	 * There is no range check here: setConstantP(-5.0) or setConstantP(Double.NaN) reaches the
	 * server with that exact value, and if the server rejects it the caller sees only one of the
	 * two exceptions.
	 */
	@Override
	public void setConstantP(double power) throws InternalServerException, CommunicationException {
		checkServer();
		try { server.setConstantP(power); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	@Override
	public void setConstantQ(double reactivePower) throws InternalServerException, CommunicationException {
		checkServer();
		try { server.setConstantQ(reactivePower); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	/**
	 * Writes the value that getInactivePValue reads; nothing is kept locally, so a later get asks
	 * the server again.
	 */
	@Override
	public void setInactivePValue(double value) throws InternalServerException, CommunicationException {
		checkServer();
		try { server.setInactivePValue(value); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	@Override
	public void setInactiveQValue(double value) throws InternalServerException, CommunicationException {
		checkServer();
		try { server.setInactiveQValue(value); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	/**
	 * A value such as 1.5 is forwarded unchanged; this class puts no bound on it.
	 */
	@Override
	public void setPAutocorrelation(double autocorrelation) throws InternalServerException, CommunicationException {
		checkServer();
		try { server.setPAutocorrelation(autocorrelation); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	@Override
	public void setPMean(double mean) throws InternalServerException, CommunicationException {
		checkServer();
		try { server.setPMean(mean); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	/**
	 * Negative input such as -1.0 is forwarded as -1.0; the client does not reject it.
	 */
	@Override
	public void setPStdDeviation(double stdDeviation) throws InternalServerException, CommunicationException {
		checkServer();
		try { server.setPStdDeviation(stdDeviation); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	/**
	 * The client does no check on the table's contents before forwarding it.
	 */
	@Override
	public void setP_U_Characteristics(LookupTable table) throws InternalServerException, CommunicationException {
		checkServer();
		try { server.setP_U_Characteristics(table); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	@Override
	public void setP_f_Characteristics(LookupTable table) throws InternalServerException, CommunicationException {
		checkServer();
		try { server.setP_f_Characteristics(table); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	/**
	 * The Q setters mirror the P setters and forward their double unchanged.
	 */
	@Override
	public void setQAutocorrelation(double autocorrelation) throws InternalServerException, CommunicationException {
		checkServer();
		try { server.setQAutocorrelation(autocorrelation); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	@Override
	public void setQMean(double mean) throws InternalServerException, CommunicationException {
		checkServer();
		try { server.setQMean(mean); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	@Override
	public void setQStdDeviation(double stdDeviation) throws InternalServerException, CommunicationException {
		checkServer();
		try { server.setQStdDeviation(stdDeviation); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	/**
	 * Setter for the Q_U table, forwarded the same way as the P tables.
	 */
	@Override
	public void setQ_U_Characteristics(LookupTable table) throws InternalServerException, CommunicationException {
		checkServer();
		try { server.setQ_U_Characteristics(table); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	@Override
	public void setQ_f_Characteristics(LookupTable table) throws InternalServerException, CommunicationException {
		checkServer();
		try { server.setQ_f_Characteristics(table); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	/**
	 * This does not read isScheduleExecuting afterwards, so a caller that needs confirmation must
	 * query it.
	 */
	@Override
	public void startSchedule() throws InternalServerException, CommunicationException {
		checkServer();
		try { server.startSchedule(); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	/**
	 * Same shape as startSchedule. Calling it twice sends two remote calls, and how the second is
	 * treated is up to the server.
	 */
	@Override
	public void stopSchedule() throws InternalServerException, CommunicationException {
		checkServer();
		try { server.stopSchedule(); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	/**
	 * The four has*Feedback queries each make one remote call and return a primitive boolean; none
	 * is cached, so repeated checks mean repeated calls.
	 */
	@Override
	public boolean hasFFeedback() throws InternalServerException, CommunicationException {
		checkServer();
		try { return server.hasFFeedback(); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	@Override
	public boolean hasPFeedback() throws InternalServerException, CommunicationException {
		checkServer();
		try { return server.hasPFeedback(); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	@Override
	public boolean hasQFeedback() throws InternalServerException, CommunicationException {
		checkServer();
		try { return server.hasQFeedback(); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	@Override
	public boolean hasUFeedback() throws InternalServerException, CommunicationException {
		checkServer();
		try { return server.hasUFeedback(); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	/**
	 * Unlike the capability checks, load state comes back as a CompositeBoolean rather than a
	 * boolean.
	 */
	@Override
	public CompositeBoolean isLoadOn() throws InternalServerException, CommunicationException {
		checkServer();
		try { return server.isLoadOn(); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	/**
	 * startLoad does not call isLoadOn first; whether starting a running load is allowed is left
	 * to the server.
	 */
	@Override
	public void startLoad() throws InternalServerException, CommunicationException {
		checkServer();
		try { server.startLoad(); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	@Override
	public void stopLoad() throws InternalServerException, CommunicationException {
		checkServer();
		try { server.stopLoad(); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	/**
	 * hasFan returns a plain boolean, while isFanRunning below reports the running state as a
	 * CompositeBoolean.
	 */
	@Override
	public boolean hasFan() throws InternalServerException, CommunicationException {
		checkServer();
		try { return server.hasFan(); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	/**
	 * A failed call here throws; it never falls back to a default state.
	 */
	@Override
	public CompositeBoolean isFanRunning() throws InternalServerException, CommunicationException {
		checkServer();
		try { return server.isFanRunning(); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	/**
	 * Temperature is fetched even when hasTemperatureMeasurement would return false; this client
	 * does not gate one on the other.
	 */
	@Override
	public CompositeMeasurement getTemperature() throws InternalServerException, CommunicationException {
		checkServer();
		try { return server.getTemperature(); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	@Override
	public boolean hasTemperatureMeasurement() throws InternalServerException, CommunicationException {
		checkServer();
		try { return server.hasTemperatureMeasurement(); } 
		catch (Exception ex) { 				
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}

	public void getCommunicationException() throws InternalServerException, CommunicationException {
		checkServer();
		// As a void call, the only outcomes a caller sees are a normal return or one of the two
		// exceptions.
		try { server.getCommunicationException(); } 
		catch (Exception ex) { 				
			// Uses the same marker test as the other methods; when it matches, the thrown
			// InternalServerException carries the cause's message.
			if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;")) 
				throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
			throw new CommunicationException(ex.getMessage(), ex);
		}
	}
}
