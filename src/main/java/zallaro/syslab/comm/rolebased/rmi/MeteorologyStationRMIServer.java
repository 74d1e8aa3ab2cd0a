/*
 * Publishes the meteorology station role of a virtual device over Java RMI, acting as the server
 * side for MeteorologyStationRMIClient. The constructor gets the role through checkForward and
 * registers this object under the name tail declared below. Each method calls the role method of
 * the same name with unchanged arguments. Any exception the role throws is replaced by a
 * RemoteException carrying a fixed marker message, and the client turns that into
 * InternalServerException.
 */
package zallaro.syslab.comm.rolebased.rmi;

import java.rmi.RemoteException;

import zallaro.syslab.comm.rolebased.api.rmi.MeteorologyStationRMIServerAPI;
import zallaro.syslab.comm.shared.RMIServerBase;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.hw.virtualdevice.VirtualDevice;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.MeteorologyStationRole;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.iec61850.GPSL;

public class MeteorologyStationRMIServer extends RMIServerBase implements MeteorologyStationRMIServerAPI {

	/**
	 * Role view of the device; it is assigned only in the constructor, and all the remote methods
	 * read it.
	 */
	private MeteorologyStationRole forward;
	
	/**
	 * The client passes this same constant to its base class, so changing it here changes the name
	 * both sides use.
	 */
	public static final String serverURITail="MeteorologyStationRMIServer";
	
	public MeteorologyStationRMIServer(VirtualDevice fwd, String cifname, String serverName, int bindPort) throws RemoteException {
		super(fwd);
		// The role is stored before register so that no remote call can reach the object before
		// the field is set.
		forward=checkForward(fwd, MeteorologyStationRole.class);
		
		register(bindPort, cifname, serverURITail, serverName);
	}

	/**
	 * Unregistering and shutdown are left to stopServerImpl in the base; after that, no further
	 * remote calls are expected.
	 */
	public void stop() {
		stopServerImpl();
	}
	
	@Override
	public String getCommSubType() {
		return "MeteorologyStation";
	}

	@Override
	public CommonDeviceConfig getNodeConfiguration() throws RemoteException {
		try {
			return forward.getNodeConfiguration();
		} catch (Exception e) {
			// The marker text must stay exactly as written, because the client matches it as a
			// substring; the original exception is kept as the cause.
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getAirPressure(int instrumentIndex) throws RemoteException {
		try {
			return forward.getAirPressure(instrumentIndex);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getAirPressure(String instrumentName) throws RemoteException {
		try {
			return forward.getAirPressure(instrumentName);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getAirTemperature(int instrumentIndex) throws RemoteException {
		try {
			return forward.getAirTemperature(instrumentIndex);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getAirTemperature(String instrumentName) throws RemoteException {
		try {
			return forward.getAirTemperature(instrumentName);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public double getHeightAboveGround() throws RemoteException {
		try {
			// The height is returned as a plain double straight from the role.
			return forward.getHeightAboveGround();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getInsolation(int instrumentIndex) throws RemoteException {
		try {
			return forward.getInsolation(instrumentIndex);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getInsolation(String instrumentName) throws RemoteException {
		try {
			return forward.getInsolation(instrumentName);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public GPSL getMeteoGPSLocation() throws RemoteException {
		try {
			return forward.getMeteoGPSLocation();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getRelativeHumidity(int instrumentIndex) throws RemoteException {
		try {
			return forward.getRelativeHumidity(instrumentIndex);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getRelativeHumidity(String instrumentName) throws RemoteException {
		try {
			return forward.getRelativeHumidity(instrumentName);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getWindDirection(int instrumentIndex) throws RemoteException {
		try {
			return forward.getWindDirection(instrumentIndex);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getWindDirection(String instrumentName) throws RemoteException {
		try {
			return forward.getWindDirection(instrumentName);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getWindSpeed(int instrumentIndex) throws RemoteException {
		try {
			return forward.getWindSpeed(instrumentIndex);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getWindSpeed(String instrumentName) throws RemoteException {
		try {
			return forward.getWindSpeed(instrumentName);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public String[] getInstrumentNames() throws RemoteException {
		try {
			// Instrument name and type arrays are returned exactly as the role produces them.
			return forward.getInstrumentNames();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public String[] getSupportedInstrumentTypes() throws RemoteException {
		try {
			return forward.getSupportedInstrumentTypes();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public String[] getInstrumentNamesForType(String itype) throws RemoteException {
		try {
			// The type filter is passed through as received, and the role decides which names
			// match it.
			return forward.getInstrumentNamesForType(itype);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}
}
