package zallaro.syslab.comm.proxy;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.xmlrpc.server.XmlRpcServerConfigImpl;
import org.apache.xmlrpc.webserver.WebServer;

import zallaro.syslab.comm.shared.XMLRPCServerBase;

/**
 * XML-RPC front for a DeviceProxyImpl: it listens on PROXY_PORT, and each method passes its call
 * to the wrapped instance.
 */
public class DeviceProxyXMLRPCServer extends XMLRPCServerBase implements DeviceProxyServerAPI
{
	/**
	 * The client connects to this constant, so changing it moves both sides.
	 */
	public static final int PROXY_PORT = 8082;
	public static final String serverName = "DeviceProxy";
	
	private WebServer webSvr;
	private DeviceProxyImpl forward;
	
	public DeviceProxyXMLRPCServer(DeviceProxyImpl forward) throws IOException
	{
		this.forward = forward;
		// The port is bound here, so the constructor throws IOException if it is busy or start
		// fails.
		webSvr = new WebServer(PROXY_PORT);
		
		// TODO: how (and how much) to control access to this server?
		webSvr.setParanoid(false);
		
		webSvr.start();
		XmlRpcServerConfigImpl serverConfig = (XmlRpcServerConfigImpl) 
			webSvr.getXmlRpcServer().getConfig();
		// Extensions off, matching the client, so null cannot travel in either direction and ""
		// stands for null.
		serverConfig.setEnabledForExtensions(false);
		// Registered under serverName, which the client uses as the method prefix.
		register(webSvr, serverName, this);
	}
	
	public void stop()
	{
		// Handlers are stopped first, then the web server is shut down.
		stopServerImpl();
		webSvr.shutdown();
	}
	
	@Override
	public Hashtable<String, String> getAccessInformation(String vdName, String cifName, String csiName)
	{
		return forward.getAccessInformation(vdName, cifName, csiName);
	}

	@Override
	public String getCIFType(String name)
	{
		return forward.getCIFType(name);
	}

	@Override
	public Vector<String> getCIFs()
	{
		return forward.getCIFs();
	}

	@Override
	public Vector<String> getCIFsByCIFType(String ciftype)
	{
		return forward.getCIFsByCIFType(ciftype);
	}

	@Override
	public Vector<String> getCIFsForVD(String vdname)
	{
		return forward.getCIFsForVD(vdname);
	}

	@Override
	public String getCSIType(String cifname, String csiname)
	{
		return forward.getCSIType(cifname, csiname);
	}

	@Override
	public Vector<String> getCSITypesForCIF(String cifname)
	{
		return forward.getCSITypesForCIF(cifname);
	}

	@Override
	public Vector<String> getCSIsByCIFAndCSIType(String ciftype, String csitype)
	{
		// XXX ugly hack because it won't send null through RPC
		if (ciftype.equals(""))
			ciftype = null;
		// Each argument is mapped on its own, so either one, both or neither may reach forward as
		// null.
		if (csitype.equals(""))
			csitype = null;
		return forward.getCSIsByCIFAndCSIType(ciftype, csitype);
	}

	@Override
	public Vector<String> getCSIsForCIF(String cifname)
	{
		return forward.getCSIsForCIF(cifname);
	}

	@Override
	public Vector<String> getCSIsForCIFByType(String cifname, String csitype)
	{
		// XXX ugly hack because it won't send null through RPC
		if (cifname.equals(""))
			cifname = null;
		if (csitype.equals(""))
			csitype = null;
		
		return forward.getCSIsForCIFByType(cifname, csitype);
	}

	@Override
	public Vector<String> getCSIsForVD(String vdname, String simulationType)
	{
		// XXX ugly hack because it won't send null through RPC
		if (vdname.equals(""))
			vdname = null;
		if (simulationType.equals(""))
			simulationType = null;
		
		return forward.getCSIsForVD(vdname, simulationType);
	}

	@Override
	public int getConfigID()
	{
		return forward.getConfigID();
	}

	@Override
	public String getNodeName()
	{
		return forward.getNodeName();
	}

	@Override
	public String getVDSubType(String name)
	{
		// XXX ugly hack because it won't send null through RPC
		String subtype = forward.getVDSubType(name);
		// A null subtype is sent back as "", so remote callers never see null from this method and
		// must treat "" as no subtype.
		return subtype == null ? "" : subtype;
	}

	@Override
	public String getVDType(String name)
	{
		return forward.getVDType(name);
	}

	@Override
	public Vector<String> getVDs()
	{
		return forward.getVDs();
	}

	@Override
	public Vector<String> getVDsByCIFAndCSIName(String cifName, String csiName)
	{
		// XXX ugly hack because it won't send null through RPC
		if (cifName.equals(""))
			cifName = null;
		if (csiName.equals(""))
			csiName = null;
		
		return forward.getVDsByCIFAndCSIName(cifName, csiName);
	}

	@Override
	public Vector<String> getVDsByCIFName(String cifName)
	{
		return forward.getVDsByCIFName(cifName);
	}

	@Override
	public Vector<String> getVDsByCIFType(String ciftype)
	{
		return forward.getVDsByCIFType(ciftype);
	}

	@Override
	public Vector<String> getVDsByCIFType(String ciftype, String csitype)
	{
		// XXX ugly hack because it won't send null through RPC
		if (ciftype.equals(""))
			ciftype = null;
		if (csitype.equals(""))
			csitype = null;
		return forward.getVDsByCIFType(ciftype, csitype);
	}

	@Override
	public Vector<String> getVDsByVDType(String vdtype)
	{
		return forward.getVDsByVDType(vdtype);
	}

	@Override
	public Vector<String> getVDsByVDType(String vdtype, String vdsubtype)
	{
		// XXX ugly hack because it won't send null through RPC
		if (vdtype.equals(""))
			vdtype = null;
		if (vdsubtype.equals(""))
			vdsubtype = null;
		
		return forward.getVDsByVDType(vdtype, vdsubtype);
	}
	
	@Override
	public boolean authenticate(String userName, String password)
	{
		return false; //TODO not implemented
	}

	@Override
	public boolean isAuthenticated()
	{
		return false; //TODO not implemented
	}

	@Override
	public void logout()
	{
		//TODO not implemented
	}

}
