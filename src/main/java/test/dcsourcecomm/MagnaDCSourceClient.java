/*
 * Wraps a DC source server found through the RMI registry and forwards every call of the access
 * interface to it except checkConnectionRMI. The constructor looks the server up, checks its type
 * and probes it once. Each forwarding call then runs checkServer, which repeats the probe at most
 * once per CHECK_FREQUENCY, and then delegates. RemoteExceptions and failed probes become
 * unchecked MissingResourceExceptions, so callers need not catch RemoteException even where a
 * signature declares it.
 */
package test.dcsourcecomm;

import java.rmi.Naming;
import java.rmi.RemoteException;
import java.util.MissingResourceException;

/**
 * RMI client for the Magna DC source server.<br>
 * The connection to the server is checked at most every {@link #CHECK_FREQUENCY} ms;
 * remote failures are reported as {@link MissingResourceException}s.
 *
 */
public class MagnaDCSourceClient
	implements MagnaDCSourceAccessAPI
{
	/**
	 * Minimum gap in milliseconds between two connection probes.
	 */
	private static final long CHECK_FREQUENCY= 5000;
	
	/**
	 * Time of the last successful probe. Starting at 0 makes the first call after construction
	 * probe again, since any current clock reading exceeds 5000.
	 */
	private long lastCheck= 0;

	private MagnaDCSourceAccessAPI server= null;
	
	public MagnaDCSourceClient(String host, int port)
	{
		Object o= null;
		
		// The registry name is //host:port/MagnaDCSource, e.g. //localhost:1099/MagnaDCSource. Any
		// lookup failure, such as a bad URL or an unbound name, becomes MissingResourceException.
		try
		{o= Naming.lookup("//"+host+":"+port+"/MagnaDCSource");}
		catch (Exception e)
		{throw new MissingResourceException("Could not find server: "+e.getMessage(), "MagnaDCSourceServer", "");}
		
		// A bound object of another type is rejected before the cast.
		if (! (o instanceof MagnaDCSourceAccessAPI))
			throw new ClassCastException("Server instance is of wrong type.");
		//else ok
		server= (MagnaDCSourceAccessAPI) o;
		
		// A false answer and a RemoteException both end construction with the same message, so a
		// client that is created has answered one probe.
		try
		{
			if (! (server.checkConnectionRMI()))
				throw new MissingResourceException("Could not establish connection to server.", "MagnaDCSourceServer", "");
		}
		catch (RemoteException re)
		{throw new MissingResourceException("Could not establish connection to server.", "MagnaDCSourceServer", "");}
	}

	
	/**
	 * Throws rather than returning a flag, so a failed probe aborts the calling method before
	 * anything is sent to the server.
	 */
	private void checkServer()
	{
		if (server== null)
			throw new MissingResourceException("Server not set", "MagnaDCSourceServer", "");
		else
		{
			long t= System.currentTimeMillis();
			// The test is strictly greater than: after a probe at t=10000, calls at 14000 and
			// 15000 skip it and a call at 15001 probes. lastCheck moves only when the probe
			// succeeds, so after a failure every call probes again.
			if (t-lastCheck>CHECK_FREQUENCY)
			{
				try
				{
					if (!(server.checkConnectionRMI()))
						throw new MissingResourceException("Lost connection to server.", "MagnaDCSourceServer", "");
				}
				catch (RemoteException re)
				{throw new MissingResourceException("Could not establish connection to server.", "MagnaDCSourceServer", "");}
				lastCheck= t;
			}
		}
	}
	
	/**
	 * Every forwarding method follows the same steps: probe if due, forward, and rethrow a
	 * RemoteException as MissingResourceException carrying its message. A failed transfer and a
	 * lost connection therefore differ to the caller only in the text.
	 */
	public void clearAlarms()
	{
		checkServer();
		try
		{server.clearAlarms();}
		catch (RemoteException e)
		{throw new MissingResourceException("RemoteException during transfer:"+e.getMessage(), "MagnaDCSourceClient", "");}
	}

	
	public void enableInternalControl(boolean selected)
	{
		checkServer();
		try
		{server.enableInternalControl(selected);}
		catch (RemoteException e)
		{throw new MissingResourceException("RemoteException during transfer:"+e.getMessage(), "MagnaDCSourceClient", "");}
	}
	public void enableSequencer(boolean selected)
	{
		checkServer();
		try
		{server.enableSequencer(selected);}
		catch (RemoteException e)
		{throw new MissingResourceException("RemoteException during transfer:"+e.getMessage(), "MagnaDCSourceClient", "");}
	}
	public void enableVoltageModulation(boolean selected)
	{
		checkServer();
		try
		{server.enableVoltageModulation(selected);}
		catch (RemoteException e)
		{throw new MissingResourceException("RemoteException during transfer:"+e.getMessage(), "MagnaDCSourceClient", "");}
	}
	public double getIdc()
	{
		checkServer();
		try
		{return server.getIdc();}
		catch (RemoteException e)
		{throw new MissingResourceException("RemoteException during transfer:"+e.getMessage(), "MagnaDCSourceClient", "");}
	}
	public int getInputSource()
	{
		checkServer();
		try
		{return server.getInputSource();}
		catch (RemoteException e)
		{throw new MissingResourceException("RemoteException during transfer:"+e.getMessage(), "MagnaDCSourceClient", "");}
	}
	public double getItrig()
	{
		checkServer();
		try
		{return server.getItrig();}
		catch (RemoteException e)
		{throw new MissingResourceException("RemoteException during transfer:"+e.getMessage(), "MagnaDCSourceClient", "");}
	}
	/**
	 * The register comes back as the raw int the server sends.
	 */
	public int getOperationRegister()
	{
		checkServer();
		try
		{return server.getOperationRegister();}
		catch (RemoteException e)
		{throw new MissingResourceException("RemoteException during transfer:"+e.getMessage(), "MagnaDCSourceClient", "");}
	}
	public int getTripsRegister()
	{
		checkServer();
		try
		{return server.getTripsRegister();}
		catch (RemoteException e)
		{throw new MissingResourceException("RemoteException during transfer:"+e.getMessage(), "MagnaDCSourceClient", "");}
	}
	public double getUdc()
	{
		checkServer();
		try
		{return server.getUdc();}
		catch (RemoteException e)
		{throw new MissingResourceException("RemoteException during transfer:"+e.getMessage(), "MagnaDCSourceClient", "");}
	}
	public double getUtrig()
	{
		checkServer();
		try
		{return server.getUtrig();}
		catch (RemoteException e)
		{throw new MissingResourceException("RemoteException during transfer:"+e.getMessage(), "MagnaDCSourceClient", "");}
	}
	public boolean hasAlarms()
	{
		checkServer();
		try
		{return server.hasAlarms();}
		catch (RemoteException e)
		{throw new MissingResourceException("RemoteException during transfer:"+e.getMessage(), "MagnaDCSourceClient", "");}
	}
	public boolean isDCBreakerClosed()
	{
		checkServer();
		try
		{return server.isDCBreakerClosed();}
		catch (RemoteException e)
		{throw new MissingResourceException("RemoteException during transfer:"+e.getMessage(), "MagnaDCSourceClient", "");}
	}
	public boolean isInternalControlEnabled()
	{
		checkServer();
		try
		{return server.isInternalControlEnabled();}
		catch (RemoteException e)
		{throw new MissingResourceException("RemoteException during transfer:"+e.getMessage(), "MagnaDCSourceClient", "");}
	}
	public boolean isSequencerEnabled()
	{
		checkServer();
		try
		{return server.isSequencerEnabled();}
		catch (RemoteException e)
		{throw new MissingResourceException("RemoteException during transfer:"+e.getMessage(), "MagnaDCSourceClient", "");}
	}
	public boolean isVoltageModulationEnabled()
	{
		checkServer();
		try
		{return server.isVoltageModulationEnabled();}
		catch (RemoteException e)
		{throw new MissingResourceException("RemoteException during transfer:"+e.getMessage(), "MagnaDCSourceClient", "");}
	}
	public void setDCBreaker(boolean closed) 
	{
		checkServer();
		try
		{server.setDCBreaker(closed);}
		catch (RemoteException e)
		{throw new MissingResourceException("RemoteException during transfer:"+e.getMessage(), "MagnaDCSourceClient", "");}
	}
	public void setI(double i)
	{
		checkServer();
		try
		{server.setI(i);}
		catch (RemoteException e)
		{throw new MissingResourceException("RemoteException during transfer:"+e.getMessage(), "MagnaDCSourceClient", "");}
	}
	/**
	 * source is forwarded unchanged; the interface's INPUT_ constants name the values 0, 1 and 3.
	 */
	public void setInputSource(int source) 
	{
		checkServer();
		try
		{server.setInputSource(source);}
		catch (RemoteException e)
		{throw new MissingResourceException("RemoteException during transfer:"+e.getMessage(), "MagnaDCSourceClient", "");}
	}
	public void setItrig(double i)
	{
		checkServer();
		try
		{server.setItrig(i);}
		catch (RemoteException e)
		{throw new MissingResourceException("RemoteException during transfer:"+e.getMessage(), "MagnaDCSourceClient", "");}
	}
	public void setU(double u)
	{
		checkServer();
		try
		{server.setU(u);}
		catch (RemoteException e)
		{throw new MissingResourceException("RemoteException during transfer:"+e.getMessage(), "MagnaDCSourceClient", "");}
	}
	public void setUtrig(double u)
	{
		checkServer();
		try
		{server.setUtrig(u);}
		catch (RemoteException e)
		{throw new MissingResourceException("RemoteException during transfer:"+e.getMessage(), "MagnaDCSourceClient", "");}
	}
	public void triggerImmediately()
	{
		checkServer();
		try
		{server.triggerImmediately();}
		catch (RemoteException e)
		{throw new MissingResourceException("RemoteException during transfer:"+e.getMessage(), "MagnaDCSourceClient", "");}
	}
	
	/**
	 * Always returns false on the client side.
	 * @return false
	 */
	public boolean checkConnectionRMI()
		throws RemoteException
	{
		// The client never reports itself alive; only the server's answer counts in the
		// constructor and in checkServer.
		return false;
	}



	/**
	 * Declares RemoteException to match the interface, but a RemoteException from the server is
	 * still wrapped, so none escapes.
	 */
	@Override
	public double getIset()
		throws RemoteException
	{
		checkServer();
		try
		{return server.getIset();}
		catch (RemoteException e)
		{throw new MissingResourceException("RemoteException during transfer:"+e.getMessage(), "MagnaDCSourceClient", "");}
	}


	/**
	 * Same wrapping as getIset: the declared RemoteException is never thrown from here.
	 */
	@Override
	public double getUset()
		throws RemoteException
	{
		checkServer();
		try
		{return server.getUset();}
		catch (RemoteException e)
		{throw new MissingResourceException("RemoteException during transfer:"+e.getMessage(), "MagnaDCSourceClient", "");}
	}

	
}
