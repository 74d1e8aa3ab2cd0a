/*
 * Server-side RMI endpoint that answers price-signal queries by delegating each one to a
 * PriceSignalVirtualDevice. The constructor narrows the device with checkForward and then
 * registers the server under serverURITail. Every query method turns any device exception into a
 * RemoteException that carries the marker text GenericPriceRMIClient looks for.
 */
package zallaro.syslab.comm.typebased.rmi;

import java.rmi.RemoteException;

import zallaro.syslab.comm.shared.RMIServerBase;
import zallaro.syslab.comm.typebased.api.rmi.GenericPriceRMIServerAPI;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.hw.virtualdevice.PriceSignalVirtualDevice;
import zallaro.syslab.hw.virtualdevice.VirtualDevice;
import zallaro.syslab.model.CompositeMeasurement;

public class GenericPriceRMIServer extends RMIServerBase implements GenericPriceRMIServerAPI
{
	public static final String		serverURITail	= "GenericPriceRMIServer";

	private PriceSignalVirtualDevice	forward;

	public GenericPriceRMIServer(VirtualDevice fwd, String cifname, String serverName, int bindPort) throws RemoteException
	{
		super(fwd);
		// checkForward returns the device typed as PriceSignalVirtualDevice, and forward is
		// assigned before register runs.
		this.forward = super.checkForward(fwd, PriceSignalVirtualDevice.class);
		super.register(bindPort, cifname, serverURITail, serverName);
	}

	@Override
	public String getCommSubType()
	{
		return "default";
	}

	public void stop()
	{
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
			// raises InternalServerException only when this text appears in what it receives. The
			// device exception travels along as the cause.
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getCurrentPrice() throws RemoteException
	{
		try
		{
			return this.forward.getCurrentPrice();
		}
		catch (Exception e)
		{
			// Catching Exception means unchecked device errors are marked as internal errors as
			// well, not only checked ones.
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getDailyPriceAverage() throws RemoteException
	{
		try
		{
			return this.forward.getDailyPriceAverage();
		}
		catch (Exception e)
		{
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public String getEnergyUnit() throws RemoteException
	{
		try
		{
			return this.forward.getEnergyUnit();
		}
		catch (Exception e)
		{
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public String getMonetaryUnit() throws RemoteException
	{
		try
		{
			return this.forward.getMonetaryUnit();
		}
		catch (Exception e)
		{
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public String getScriptName() throws RemoteException
	{
		try
		{
			return this.forward.getScriptName();
		}
		catch (Exception e)
		{
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public double getUpdateInterval() throws RemoteException
	{
		try
		{
			return this.forward.getUpdateInterval();
		}
		catch (Exception e)
		{
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}
}
