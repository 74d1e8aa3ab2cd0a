/*
 * Server-side RMI endpoint that answers meteo-station queries by delegating to a
 * MeteoStationVirtualDevice. The constructor narrows the given VirtualDevice with checkForward,
 * stores it in forward, and registers the server with the bind port, interface name, serverURITail
 * and serverName. Each remote method is a single pass-through: arguments go to the device
 * unchanged, and any exception from it is rethrown as a RemoteException carrying the marker text
 * that MeteoStationRMIClient uses to raise InternalServerException. stop hands teardown to the
 * base class.
 */
package zallaro.syslab.comm.typebased.rmi;

import java.rmi.RemoteException;

import zallaro.syslab.comm.shared.RMIServerBase;
import zallaro.syslab.comm.typebased.api.rmi.MeteoStationRMIServerAPI;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.hw.virtualdevice.MeteoStationVirtualDevice;
import zallaro.syslab.hw.virtualdevice.VirtualDevice;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.iec61850.GPSL;

public class MeteoStationRMIServer extends RMIServerBase implements MeteoStationRMIServerAPI
{
	/**
	 * Name part used in registration; MeteoStationRMIClient passes the same text to its base
	 * class.
	 */
	public static final String		serverURITail	= "MeteoStationRMIServer";

	/**
	 * Set once in the constructor and never reassigned in this class.
	 */
	private MeteoStationVirtualDevice	forward;

	public MeteoStationRMIServer(VirtualDevice fwd, String cifname, String serverName, int bindPort) throws RemoteException
	{
		super(fwd);
		// checkForward returns the device cast to MeteoStationVirtualDevice, and forward is
		// assigned before register runs.
		this.forward = super.checkForward(fwd, MeteoStationVirtualDevice.class);
		super.register(bindPort, cifname, serverURITail, serverName);
	}

	@Override
	public String getCommSubType()
	{
		// Constant for every instance, whatever device is wrapped.
		return "default";
	}

	public void stop()
	{
		// Performs base teardown only; forward keeps its reference.
		stopServerImpl();
	}

	@Override
	public CommonDeviceConfig getNodeConfiguration() throws RemoteException
	{
		try
		{
			return this.forward.getNodeConfiguration();
		}
		catch (Exception e)
		{
			// The message must stay exactly "InternalServerExceptionMarker", because the client
			// matches on that text. The cause carries the device exception so the client can
			// rethrow it as InternalServerException.
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getAirPressure(int instrumentIndex) throws RemoteException
	{
		try
		{
			// Each index or name overload maps to the device overload with the same signature; no
			// validation happens here.
			return this.forward.getAirPressure(instrumentIndex);
		}
		catch (Exception e)
		{
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getAirPressure(String instrumentName) throws RemoteException
	{
		try
		{
			return this.forward.getAirPressure(instrumentName);
		}
		catch (Exception e)
		{
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getAirTemperature(int instrumentIndex) throws RemoteException
	{
		try
		{
			return this.forward.getAirTemperature(instrumentIndex);
		}
		catch (Exception e)
		{
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getAirTemperature(String instrumentName) throws RemoteException
	{
		try
		{
			return this.forward.getAirTemperature(instrumentName);
		}
		catch (Exception e)
		{
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public double getHeightAboveGround() throws RemoteException
	{
		try
		{
			// Catching Exception also marks unchecked device errors, such as a runtime exception,
			// as internal server errors rather than transport failures.
			return this.forward.getHeightAboveGround();
		}
		catch (Exception e)
		{
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getInsolation(int instrumentIndex) throws RemoteException
	{
		try
		{
			return this.forward.getInsolation(instrumentIndex);
		}
		catch (Exception e)
		{
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getInsolation(String instrumentName) throws RemoteException
	{
		try
		{
			return this.forward.getInsolation(instrumentName);
		}
		catch (Exception e)
		{
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public GPSL getMeteoGPSLocation() throws RemoteException
	{
		try
		{
			// The result crosses RMI, so GPSL has to be serializable or remote.
			return this.forward.getMeteoGPSLocation();
		}
		catch (Exception e)
		{
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getRelativeHumidity(int instrumentIndex) throws RemoteException
	{
		try
		{
			return this.forward.getRelativeHumidity(instrumentIndex);
		}
		catch (Exception e)
		{
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getRelativeHumidity(String instrumentName) throws RemoteException
	{
		try
		{
			return this.forward.getRelativeHumidity(instrumentName);
		}
		catch (Exception e)
		{
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getWindDirection(int instrumentIndex) throws RemoteException
	{
		try
		{
			return this.forward.getWindDirection(instrumentIndex);
		}
		catch (Exception e)
		{
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getWindDirection(String instrumentName) throws RemoteException
	{
		try
		{
			return this.forward.getWindDirection(instrumentName);
		}
		catch (Exception e)
		{
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getWindSpeed(int instrumentIndex) throws RemoteException
	{
		try
		{
			return this.forward.getWindSpeed(instrumentIndex);
		}
		catch (Exception e)
		{
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getWindSpeed(String instrumentName) throws RemoteException
	{
		try
		{
			return this.forward.getWindSpeed(instrumentName);
		}
		catch (Exception e)
		{
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public String[] getInstrumentNames() throws RemoteException
	{
		try
		{
			return this.forward.getInstrumentNames();
		}
		catch (Exception e)
		{
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public String[] getSupportedInstrumentTypes() throws RemoteException
	{
		try
		{
			return this.forward.getSupportedInstrumentTypes();
		}
		catch (Exception e)
		{
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public String[] getInstrumentNamesForType(String itype) throws RemoteException
	{
		try
		{
			// itype goes to the device untouched. Unknown types are left to the device, and any
			// exception it throws gets the same marker.
			return this.forward.getInstrumentNamesForType(itype);
		}
		catch (Exception e)
		{
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}
}
