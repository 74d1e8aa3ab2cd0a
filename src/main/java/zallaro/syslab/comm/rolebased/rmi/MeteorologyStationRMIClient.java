/*
 * Client-side access to a meteorology station over Java RMI, mirroring MeteorologyStationRMIServer
 * method for method. setTransportDetails must run first: it has the base class resolve the remote
 * object for the server's name tail and stores the stub in the server field, and stop clears it
 * again. Each accessor calls checkServer, forwards its arguments to the stub unchanged and returns
 * the result. Any exception is turned into one of two checked types: InternalServerException when
 * its message carries the server's marker text, and CommunicationException for everything else.
 */
package zallaro.syslab.comm.rolebased.rmi;

import zallaro.syslab.comm.rolebased.api.MeteorologyStationAccessAPI;
import zallaro.syslab.comm.rolebased.api.rmi.MeteorologyStationRMIServerAPI;
import zallaro.syslab.comm.shared.AbstractServerAPI;
import zallaro.syslab.comm.shared.AbstractTransportDetails;
import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMIClientBase;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.iec61850.GPSL;

public class MeteorologyStationRMIClient extends RMIClientBase implements MeteorologyStationAccessAPI {
	//check every 5 seconds if were alive
	private static final long CHECK_FREQUENCY=5000;
	
	/**
	 * Remote stub for the station; null after construction and after stop, and non-null only
	 * between a successful setTransportDetails and the next stop.
	 */
	private MeteorologyStationRMIServerAPI server;
	
	public MeteorologyStationRMIClient(){
		// The tail is taken from the server class's constant, so client and server always agree on
		// the registered name; the check interval and this class are handed to the base as well.
		super(MeteorologyStationRMIServer.serverURITail, CHECK_FREQUENCY, MeteorologyStationRMIClient.class);
		server=null;
	}
	
	@Override
	public void setTransportDetails(AbstractTransportDetails atd)throws CommunicationException {
		// The base class looks up the remote object as the given interface type and returns it as
		// AbstractServerAPI; the cast narrows it back to the station interface so the accessors
		// can call it.
		AbstractServerAPI s=super.setTransportDetails(atd, MeteorologyStationRMIServerAPI.class);
		server=(MeteorologyStationRMIServerAPI)s;
	}
	
	@Override
	public void stop() throws CommunicationException {
		// The base is stopped first and the stub dropped afterwards; to use the client again,
		// setTransportDetails must be called again.
		stopImpl();
		server=null;
	}
	
	@Override
	public CommonDeviceConfig getNodeConfiguration() throws InternalServerException, CommunicationException {
		// checkServer runs outside the try block, so whatever it throws reaches the caller without
		// passing through the marker mapping below.
		checkServer();
		try {
			return server.getNodeConfiguration();
		} catch (Exception e) {
			// The server wraps every role failure in a RemoteException with the marker as its
			// message. That message then shows up inside this exception's text in the form
			// "java.rmi.RemoteException: InternalServerExceptionMarker; nested exception is: ...",
			// which is why the colon and semicolon are part of the match. For example, an
			// IllegalArgumentException thrown by the role arrives with that text and becomes an
			// InternalServerException, while a refused connection has no marker and becomes a
			// CommunicationException. A null message skips the contains check and also yields
			// CommunicationException.
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) throw new InternalServerException(e.getMessage(), e);
			else throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public CompositeMeasurement getAirPressure(int instrumentIndex) throws InternalServerException, CommunicationException {
		checkServer();
		try {
			// The index and name overloads are forwarded as given, with no range or null check
			// here; if the role rejects either one by throwing, the caller gets an
			// InternalServerException.
			return server.getAirPressure(instrumentIndex); 
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) throw new InternalServerException(e.getMessage(), e);
			else throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public CompositeMeasurement getAirPressure(String instrumentName) throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getAirPressure(instrumentName); 
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) throw new InternalServerException(e.getMessage(), e);
			else throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public CompositeMeasurement getAirTemperature(int instrumentIndex) throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getAirTemperature(instrumentIndex); 
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) throw new InternalServerException(e.getMessage(), e);
			else throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public CompositeMeasurement getAirTemperature(String instrumentName) throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getAirTemperature(instrumentName); 
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) throw new InternalServerException(e.getMessage(), e);
			else throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public double getHeightAboveGround() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			// The result is a primitive double, so there is no null to return; a failure can only
			// surface as one of the two exceptions.
			return server.getHeightAboveGround(); 
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) throw new InternalServerException(e.getMessage(), e);
			else throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public CompositeMeasurement getInsolation(int instrumentIndex) throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getInsolation(instrumentIndex); 
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) throw new InternalServerException(e.getMessage(), e);
			else throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public CompositeMeasurement getInsolation(String instrumentName) throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getInsolation(instrumentName); 
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) throw new InternalServerException(e.getMessage(), e);
			else throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public GPSL getMeteoGPSLocation() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getMeteoGPSLocation();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) throw new InternalServerException(e.getMessage(), e);
			else throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public CompositeMeasurement getRelativeHumidity(int instrumentIndex) throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getRelativeHumidity(instrumentIndex); 
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) throw new InternalServerException(e.getMessage(), e);
			else throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public CompositeMeasurement getRelativeHumidity(String instrumentName) throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getRelativeHumidity(instrumentName); 
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) throw new InternalServerException(e.getMessage(), e);
			else throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public CompositeMeasurement getWindDirection(int instrumentIndex) throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getWindDirection(instrumentIndex); 
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) throw new InternalServerException(e.getMessage(), e);
			else throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public CompositeMeasurement getWindDirection(String instrumentName) throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getWindDirection(instrumentName); 
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) throw new InternalServerException(e.getMessage(), e);
			else throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public CompositeMeasurement getWindSpeed(int instrumentIndex) throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getWindSpeed(instrumentIndex); 
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) throw new InternalServerException(e.getMessage(), e);
			else throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public CompositeMeasurement getWindSpeed(String instrumentName) throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getWindSpeed(instrumentName); 
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) throw new InternalServerException(e.getMessage(), e);
			else throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public String[] getInstrumentNames() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			// The array comes back from the remote call and is returned directly to the caller; an
			// empty array is passed through like any other.
			return server.getInstrumentNames();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) throw new InternalServerException(e.getMessage(), e);
			else throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public String[] getSupportedInstrumentTypes() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getSupportedInstrumentTypes();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) throw new InternalServerException(e.getMessage(), e);
			else throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public String[] getInstrumentNamesForType(String itype) throws InternalServerException, CommunicationException {
		checkServer();
		try {
			// The type string goes to the server unchecked; getSupportedInstrumentTypes lists the
			// values the station reports as supported.
			return server.getInstrumentNamesForType(itype);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) throw new InternalServerException(e.getMessage(), e);
			else throw new CommunicationException(e.getMessage(), e);
		}
	}
}
