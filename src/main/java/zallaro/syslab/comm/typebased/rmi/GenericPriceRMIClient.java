/*
 * Client-side adapter that answers GenericPriceAccessAPI calls by forwarding each one to an RMI
 * stub typed as GenericPriceRMIServerAPI. setTransportDetails must run first, because it obtains
 * that stub from RMIClientBase and stores it in server; stop clears it again. Every getter calls
 * checkServer, invokes the remote method of the same name and sorts any failure into one of two
 * exceptions. A failure whose error text carries the marker added by GenericPriceRMIServer becomes
 * InternalServerException; anything else becomes CommunicationException.
 */
package zallaro.syslab.comm.typebased.rmi;

import zallaro.syslab.comm.shared.AbstractServerAPI;
import zallaro.syslab.comm.shared.AbstractTransportDetails;
import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMIClientBase;
import zallaro.syslab.comm.typebased.api.GenericPriceAccessAPI;
import zallaro.syslab.comm.typebased.api.rmi.GenericPriceRMIServerAPI;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeMeasurement;

public class GenericPriceRMIClient extends RMIClientBase implements GenericPriceAccessAPI
{
	/**
	 * Polling interval handed to RMIClientBase together with the server name; this class never
	 * reads it again, and its unit is fixed by the base class.
	 */
	private static final long	CHECK_FREQUENCY = 5000;
	
	/**
	 * Remote stub; it is null until setTransportDetails succeeds and is set back to null by stop.
	 */
	private GenericPriceRMIServerAPI	server = null;

	public GenericPriceRMIClient()
	{
		// The server name string is the same text as GenericPriceRMIServer.serverURITail.
		super("GenericPriceRMIServer", CHECK_FREQUENCY, GenericPriceRMIClient.class);
	}

	@Override
	public void setTransportDetails(AbstractTransportDetails atd) throws CommunicationException
	{
		// The base class resolves the remote object for the interface class passed in, and the
		// cast assumes it returns an instance of that interface.
		AbstractServerAPI s = super.setTransportDetails(atd, GenericPriceRMIServerAPI.class);
		this.server = (GenericPriceRMIServerAPI) s;
	}

	@Override
	public void stop() throws CommunicationException
	{
		// Base shutdown runs before the stub is dropped, and the stub stays unset until
		// setTransportDetails sets it again.
		super.stopImpl();

		this.server = null;
	}

	@Override
	public CommonDeviceConfig getNodeConfiguration() throws InternalServerException, CommunicationException
	{
		// The remote call below is reached only if checkServer returns normally.
		super.checkServer();

		try
		{
			return this.server.getNodeConfiguration();
		}
		catch (Exception e)
		{
			// RMI wraps a RemoteException thrown by the server method before it reaches the
			// client, so the marker appears only inside the message text, as in
			// "java.rmi.RemoteException: InternalServerExceptionMarker; nested exception is: ...".
			// That text is what the substring test finds, and e.getCause() is then rethrown as
			// InternalServerException. An exception with no message, such as a
			// NullPointerException, or one without the marker, such as a connection failure,
			// becomes CommunicationException.
			if( e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;") )
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			else
				throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public CompositeMeasurement getCurrentPrice() throws InternalServerException, CommunicationException
	{
		super.checkServer();

		try
		{
			return this.server.getCurrentPrice();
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
	public CompositeMeasurement getDailyPriceAverage() throws InternalServerException, CommunicationException
	{
		super.checkServer();

		try
		{
			return this.server.getDailyPriceAverage();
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
	public String getEnergyUnit() throws InternalServerException, CommunicationException
	{
		super.checkServer();

		try
		{
			return this.server.getEnergyUnit();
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
	public String getMonetaryUnit() throws InternalServerException, CommunicationException
	{
		super.checkServer();

		try
		{
			return this.server.getMonetaryUnit();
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
	public String getScriptName() throws InternalServerException, CommunicationException
	{
		super.checkServer();

		try
		{
			return this.server.getScriptName();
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
	public double getUpdateInterval() throws InternalServerException, CommunicationException
	{
		super.checkServer();

		try
		{
			// The value arrives as a primitive double, so this getter has no null result to
			// handle.
			return this.server.getUpdateInterval();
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
