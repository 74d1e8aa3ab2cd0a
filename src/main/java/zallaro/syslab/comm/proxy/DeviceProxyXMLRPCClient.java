/*
 * Client side of the device proxy over XML-RPC. Each query method calls checkServer, sends its
 * command and arguments through executeRequest, then casts or converts the reply into the type the
 * DeviceProxy interface declares. Lists arrive as object arrays and are copied into string vectors
 * by makeStringVector, and maps become Hashtables. Any failure is passed to MRE and its result is
 * thrown. Extensions are off on both ends, so nulls cannot travel: arguments go out as empty
 * strings, and a null-result error comes back as null.
 */
package zallaro.syslab.comm.proxy;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;

import zallaro.syslab.comm.shared.AbstractTransportDetails;
import zallaro.syslab.comm.shared.XMLRPCClientBase;
import zallaro.syslab.comm.shared.XMLRPCTransportDetails;

public class DeviceProxyXMLRPCClient extends XMLRPCClientBase implements DeviceProxy
{
	private static final long CHECK_FREQUENCY = 5 * 1000; //5 sec
	public static final String serverName = "DeviceProxy";

	/**
	 * Connects to the given host at the server's fixed port 8082 and path "RPC2" before touching
	 * the client configuration. Here setTransportDetails goes straight to connect.
	 */
	public DeviceProxyXMLRPCClient(String host)
	{
		super(serverName, CHECK_FREQUENCY, DeviceProxyXMLRPCClient.class);
		XMLRPCTransportDetails ti = new XMLRPCTransportDetails(host, DeviceProxyXMLRPCServer.PROXY_PORT, "RPC2", serverName);
		setTransportDetails(ti);
		
		XmlRpcClientConfigImpl cconf = (XmlRpcClientConfigImpl) client.getClientConfig();
		// Extensions stay disabled to match the server, which also turns them off. Without them
		// null values cannot be sent, which is why executeRequest rewrites null arguments.
		cconf.setEnabledForExtensions(false);
	}
	
	@Override
	public void setTransportDetails(AbstractTransportDetails atd)
	{
		connect(atd);
	}
	
	public void stop()
	{
		stopImpl();
	}

	@Override
	public Hashtable<String, String> getAccessInformation(String vdName, String cifName, String csiName)
	{
		// Every query below follows this pattern. None declares checked exceptions, so whatever
		// MRE returns and is thrown here must be unchecked.
		checkServer();
		Object res;
		try
		{
			res = executeRequest("getAccessInformation", vdName, cifName, csiName);
			// The reply struct is read as a HashMap and copied into a Hashtable. A null reply
			// makes the Hashtable constructor throw NullPointerException, which the catch wraps.
			HashMap<String, String> hmres = (HashMap<String, String>) res;
			Hashtable<String, String> ret = new Hashtable<String, String>(hmres);
			return ret;
		}
		catch (Exception e)
		{
			throw MRE(e);
		}
	}

	@Override
	public int getConfigID()
	{
		checkServer();
		try
		{
			Object res = executeRequest("getConfigID");
			// A null reply fails the unboxing with NullPointerException, which is also wrapped by
			// MRE.
			return ((Integer)res).intValue();
		}
		catch (Exception e)
		{
			throw MRE(e);
		}
	}

	@Override
	public String getNodeName()
	{
		checkServer();
		try
		{
			return (String) executeRequest("getNodeName");
		}
		catch (Exception e)
		{
			throw MRE(e);
		}
	}

	@Override
	public Vector<String> getVDs()
	{
		checkServer();
		try
		{
			Object res = executeRequest("getVDs");
			return makeStringVector(res);
		}
		catch (Exception e)
		{
			throw MRE(e);
		}
	}

	@Override
	public Vector<String> getVDsByVDType(String vdtype)
	{
		checkServer();
		try
		{
			Object res = executeRequest("getVDsByVDType", vdtype);
			return makeStringVector(res);
		}
		catch (Exception e)
		{
			throw MRE(e);
		}
	}
	@Override
	public Vector<String> getVDsByVDType(String vdtype, String vdsubtype)
	{
		checkServer();
		try
		{
			Object res = executeRequest("getVDsByVDType", vdtype, vdsubtype);
			return makeStringVector(res);
		}
		catch (Exception e)
		{
			throw MRE(e);
		}
	}

	@Override
	public Vector<String> getVDsByCIFName(String cifname)
	{
		checkServer();
		try
		{
			Object res = executeRequest("getVDsByCIFName", cifname);
			return makeStringVector(res);
		}
		catch (Exception e)
		{
			throw MRE(e);
		}
	}

	@Override
	public Vector<String> getVDsByCIFAndCSIName(String cifname, String csiname)
	{
		checkServer();
		try
		{
			Object res = executeRequest("getVDsByCIFAndCSIName", cifname, csiname);
			return makeStringVector(res);
		}
		catch (Exception e)
		{
			throw MRE(e);
		}
	}

	@Override
	public Vector<String> getVDsByCIFType(String ciftype)
	{
		checkServer();
		try
		{
			Object res = executeRequest("getVDsByCIFType", ciftype);
			return makeStringVector(res);
		}
		catch (Exception e)
		{
			throw MRE(e);
		}
	}
	@Override
	public Vector<String> getVDsByCIFType(String ciftype, String csitype)
	{
		checkServer();
		try
		{
			Object res = executeRequest("getVDsByCIFType", ciftype, csitype);
			return makeStringVector(res);
		}
		catch (Exception e)
		{
			throw MRE(e);
		}
	}

	@Override
	public String getVDType(String vdname)
	{
		checkServer();
		try
		{
			return (String) executeRequest("getVDType", vdname);
		}
		catch (Exception e)
		{
			throw MRE(e);
		}
	}

	@Override
	public String getVDSubType(String vdname)
	{
		checkServer();
		try
		{
			// The server returns "" instead of null when a device has no subtype, so callers see
			// an empty string rather than null.
			return (String) executeRequest("getVDSubType", vdname);
		}
		catch (Exception e)
		{
			throw MRE(e);
		}
	}


	@Override
	public Vector<String> getCIFs()
	{
		checkServer();
		try
		{
			Object res = executeRequest("getCIFs");
			return makeStringVector(res);
		}
		catch (Exception e)
		{
			throw MRE(e);
		}
	}

	@Override
	public Vector<String> getCIFsForVD(String vdname)
	{
		checkServer();
		try
		{
			Object res = executeRequest("getCIFsForVD", vdname);
			return makeStringVector(res);
		}
		catch (Exception e)
		{
			throw MRE(e);
		}
	}

	@Override
	public Vector<String> getCIFsByCIFType(String ciftype)
	{
		checkServer();
		try
		{
			Object res = executeRequest("getCIFsByCIFType", ciftype);
			return makeStringVector(res);
		}
		catch (Exception e)
		{
			throw MRE(e);
		}
	}

	@Override
	public String getCIFType(String cifname)
	{
		checkServer();
		try
		{
			return (String) executeRequest("getCIFType", cifname);
		}
		catch (Exception e)
		{
			throw MRE(e);
		}
	}

	@Override
	public Vector<String> getCSIsByCIFAndCSIType(String ciftype, String csitype)
	{
		checkServer();
		try
		{
			Object res = executeRequest("getCSIsByCIFAndCSIType", ciftype, csitype);
			return makeStringVector(res);
		}
		catch (Exception e)
		{
			throw MRE(e);
		}
	}

	@Override
	public Vector<String> getCSIsForCIFByType(String cifname, String csitype)
	{
		checkServer();
		try
		{
			Object res = executeRequest("getCSIsForCIFByType", cifname, csitype);
			return makeStringVector(res);
		}
		catch (Exception e)
		{
			throw MRE(e);
		}
	}

	@Override
	public Vector<String> getCSIsForCIF(String cifname)
	{
		checkServer();
		try
		{
			Object res = executeRequest("getCSIsForCIF", cifname);
			return makeStringVector(res);
		}
		catch (Exception e)
		{
			throw MRE(e);
		}
	}

	@Override
	public Vector<String> getCSITypesForCIF(String cifname)
	{
		checkServer();
		try
		{
			Object res = executeRequest("getCSITypesForCIF", cifname);
			return makeStringVector(res);
		}
		catch (Exception e)
		{
			throw MRE(e);
		}
	}

	@Override
	public String getCSIType(String cifname, String csiname)
	{
		checkServer();
		try
		{
			return (String) executeRequest("getCSIType", cifname, csiname);
		}
		catch (Exception e)
		{
			throw MRE(e);
		}
	}

	@Override
	public  Vector<String> getCSIsForVD(String vdname, String simulationType)
	{
		checkServer();
		try
		{
			Object res = executeRequest("getCSIsForVD", vdname, simulationType);
			return makeStringVector(res);
		}
		catch (Exception e)
		{
			throw MRE(e);
		}
	}
	
	
	
	/**
	 * Builds the positional parameter list, replacing each null argument with "" because null
	 * cannot be sent. For example, getCSIsForVD(null, "x") sends ["", "x"], and the server turns
	 * that empty name back into null for the methods that expect it.
	 */
	private Object executeRequest(String command, Object... args) throws XmlRpcException, IOException
	{
		Vector<Object> params = new Vector<Object>();
		
		for (Object o : args)
		{
			if (o != null)
				params.add(o);
			else
				params.add("");
		}
		
		try
		{
			// Prefixes the command to form the remote method name, so "getVDs" is called as
			// "DeviceProxy.getVDs".
			return client.execute("DeviceProxy." + command, params);
		}
		catch (XmlRpcException e)
		{
			// a null result cannot be sent over XML-RPC, so the call reports it as this error
			if (e.getMessage().contains(" null values not supported by XML-RPC"))
				return null;
			else
				throw e;
		}
	}
	
	/**
	 * Copies a reply array into a new Vector, converting each element by string concatenation, so
	 * a number 3 becomes "3" and a null element becomes "null". A reply that is not an Object[]
	 * fails the cast, and the calling method wraps that failure through MRE.
	 */
	private Vector<String> makeStringVector(Object res)
	{
		Object[] reslist = (Object[]) res;
		String resstr[] = new String[reslist.length];
		
		for (int i=0; i<resstr.length; i++)
			resstr[i] = "" + reslist[i];

		Vector<String> resvect = new Vector<String>();
		Collections.addAll(resvect, resstr);
		return resvect;
	}

}
