/*
 * Client-side adapter that answers MeteoStationAccessAPI queries by calling a
 * MeteoStationRMIServerAPI stub over RMI. setTransportDetails gets the stub from RMIClientBase and
 * stop clears it, so calls are meaningful only between the two. Each query first calls checkServer
 * and then forwards its arguments unchanged, so a measurement can be picked either by instrument
 * index or by instrument name. Which index or name is valid is decided on the server side.
 * Failures are split by their message text: the server's marker yields InternalServerException,
 * and anything else yields CommunicationException.
 */
package zallaro.syslab.comm.typebased.rmi;

import zallaro.syslab.comm.shared.AbstractServerAPI;
import zallaro.syslab.comm.shared.AbstractTransportDetails;
import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMIClientBase;
import zallaro.syslab.comm.typebased.api.MeteoStationAccessAPI;
import zallaro.syslab.comm.typebased.api.rmi.MeteoStationRMIServerAPI;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.iec61850.GPSL;

public class MeteoStationRMIClient extends RMIClientBase implements MeteoStationAccessAPI
{
	/**
	 * Passed to RMIClientBase together with the server name; this class never reads it again.
	 */
	private static final long	CHECK_FREQUENCY = 5000;
	
	/**
	 * Holds the stub between setTransportDetails and stop; every query dereferences it after
	 * checkServer.
	 */
	private MeteoStationRMIServerAPI	server = null;

	public MeteoStationRMIClient()
	{
		// The server name string is the same text as MeteoStationRMIServer.serverURITail.
		super("MeteoStationRMIServer", CHECK_FREQUENCY, MeteoStationRMIClient.class);
	}

	@Override
	public void setTransportDetails(AbstractTransportDetails atd) throws CommunicationException
	{
		// The interface class tells the base which remote type to look up. The field is assigned
		// only after the cast, so a wrong type throws ClassCastException and leaves the previous
		// stub in place.
		AbstractServerAPI s = super.setTransportDetails(atd, MeteoStationRMIServerAPI.class);
		this.server = (MeteoStationRMIServerAPI) s;
	}

	@Override
	public void stop() throws CommunicationException
	{
		// Base shutdown runs first and the stub is dropped afterwards; it stays unset until
		// setTransportDetails sets it again.
		super.stopImpl();

		this.server = null;
	}

	@Override
	public CommonDeviceConfig getNodeConfiguration() throws InternalServerException, CommunicationException
	{
		// This guard runs before every remote call in this class, and any exception it throws
		// propagates before the try block is entered.
		super.checkServer();

		try
		{
			return this.server.getNodeConfiguration();
		}
		catch (Exception e)
		{
			// The server throws a RemoteException whose text is InternalServerExceptionMarker. By
			// the time it arrives here RMI has wrapped it, so the marker appears only inside the
			// message as ": InternalServerExceptionMarker;" and the device-side exception sits in
			// e.getCause(). A null message skips the test and yields CommunicationException.
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;") )
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			else
				throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public CompositeMeasurement getAirPressure(int instrumentIndex) throws InternalServerException, CommunicationException
	{
		super.checkServer();

		try
		{
			// The index is sent to the server as given. Range checking, and what an out-of-range
			// index does, are left to the device, and a device error comes back as
			// InternalServerException.
			return this.server.getAirPressure(instrumentIndex);
		}
		catch (Exception e)
		{
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;") )
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			else
				throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public CompositeMeasurement getAirPressure(String instrumentName) throws InternalServerException, CommunicationException
	{
		super.checkServer();

		try
		{
			// Name-based overload; the same server-side lookup rules apply, and a null name is
			// sent as null.
			return this.server.getAirPressure(instrumentName);
		}
		catch (Exception e)
		{
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;") )
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			else
				throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public CompositeMeasurement getAirTemperature(int instrumentIndex) throws InternalServerException, CommunicationException
	{
		super.checkServer();

		try
		{
			return this.server.getAirTemperature(instrumentIndex);
		}
		catch (Exception e)
		{
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;") )
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			else
				throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public CompositeMeasurement getAirTemperature(String instrumentName) throws InternalServerException, CommunicationException
	{
		super.checkServer();

		try
		{
			return this.server.getAirTemperature(instrumentName);
		}
		catch (Exception e)
		{
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;") )
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			else
				throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public double getHeightAboveGround() throws InternalServerException, CommunicationException
	{
		super.checkServer();

		try
		{
			// Returns a primitive double, so there is no null case to handle; unlike the
			// measurement getters, it takes no instrument argument.
			return this.server.getHeightAboveGround();
		}
		catch (Exception e)
		{
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;") )
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			else
				throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public CompositeMeasurement getInsolation(int instrumentIndex) throws InternalServerException, CommunicationException
	{
		super.checkServer();

		try
		{
			// As with the other int overloads, the client does no bounds check on instrumentIndex
			// before the remote call.
			return this.server.getInsolation(instrumentIndex);
		}
		catch (Exception e)
		{
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;") )
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			else
				throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public CompositeMeasurement getInsolation(String instrumentName) throws InternalServerException, CommunicationException
	{
		super.checkServer();

		try
		{
			return this.server.getInsolation(instrumentName);
		}
		catch (Exception e)
		{
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;") )
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			else
				throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public GPSL getMeteoGPSLocation() throws InternalServerException, CommunicationException
	{
		super.checkServer();

		try
		{
			// The result crosses RMI, so GPSL has to be serializable or remote; it is returned as
			// received.
			return this.server.getMeteoGPSLocation();
		}
		catch (Exception e)
		{
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;") )
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			else
				throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public CompositeMeasurement getRelativeHumidity(int instrumentIndex) throws InternalServerException, CommunicationException
	{
		super.checkServer();

		try
		{
			return this.server.getRelativeHumidity(instrumentIndex);
		}
		catch (Exception e)
		{
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;") )
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			else
				throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public CompositeMeasurement getRelativeHumidity(String instrumentName) throws InternalServerException, CommunicationException
	{
		super.checkServer();

		try
		{
			return this.server.getRelativeHumidity(instrumentName);
		}
		catch (Exception e)
		{
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;") )
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			else
				throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public CompositeMeasurement getWindDirection(int instrumentIndex) throws InternalServerException, CommunicationException
	{
		super.checkServer();

		try
		{
			return this.server.getWindDirection(instrumentIndex);
		}
		catch (Exception e)
		{
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;") )
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			else
				throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public CompositeMeasurement getWindDirection(String instrumentName) throws InternalServerException, CommunicationException
	{
		super.checkServer();

		try
		{
			return this.server.getWindDirection(instrumentName);
		}
		catch (Exception e)
		{
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;") )
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			else
				throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public CompositeMeasurement getWindSpeed(int instrumentIndex) throws InternalServerException, CommunicationException
	{
		super.checkServer();

		try
		{
			return this.server.getWindSpeed(instrumentIndex);
		}
		catch (Exception e)
		{
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;") )
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			else
				throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public CompositeMeasurement getWindSpeed(String instrumentName) throws InternalServerException, CommunicationException
	{
		super.checkServer();

		try
		{
			// Index and name variants differ only in the argument passed to the stub; both share
			// the same error mapping.
			return this.server.getWindSpeed(instrumentName);
		}
		catch (Exception e)
		{
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;") )
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			else
				throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public String[] getInstrumentNames() throws InternalServerException, CommunicationException
	{
		super.checkServer();

		try
		{
			return this.server.getInstrumentNames();
		}
		catch (Exception e)
		{
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;") )
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			else
				throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public String[] getSupportedInstrumentTypes() throws InternalServerException, CommunicationException
	{
		super.checkServer();

		try
		{
			// Array results follow the same error mapping as the measurement getters; a null or
			// empty array from the server is returned unchanged.
			return this.server.getSupportedInstrumentTypes();
		}
		catch (Exception e)
		{
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;") )
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			else
				throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public String[] getInstrumentNamesForType(String itype) throws InternalServerException, CommunicationException
	{
		super.checkServer();

		try
		{
			// itype is passed through untouched; the client does not check that it is one of the
			// supported types.
			return this.server.getInstrumentNamesForType(itype);
		}
		catch (Exception e)
		{
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;") )
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			else
				throw new CommunicationException(e.getMessage(), e);
		}
	}
}
