package test.core;

import java.io.IOException;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;

import zallaro.syslab.comm.proxy.AbstractCommInterfaceData;
import zallaro.syslab.comm.rolebased.RoleBasedCommInterfaceData;
import zallaro.syslab.hw.virtualdevice.WindTurbineVirtualDevice;

/**
 *  This application connects to the device proxy at the given host and port,<br>
 *  queries it for all virtual devices of type 'Wind', finds the 'RMI-ROLE'
 *  communication interface and its sub-interfaces, and prints the access
 *  information found for the device {@link #DEVICENAME}.
 */
public class NewProxyClient
{
	
	
	/**
	 * All progress and results of this client are printed to this stream.
	 */
	private static PrintStream out = System.out;
	
	/**
	 * States of the query loop in main. Each pass of the loop handles exactly one state.
	 */
	private static final int STATE_UNCONNECTED = 0;
	private static final int STATE_PROXYQUERY = 1;
	private static final int STATE_NOINTERFACE = 2;
	private static final int STATE_INTERFACEFOUND = 3;
	private static final int STATE_INTERFACEDOWN = 4;
	private static final int STATE_CONNECTED = 5;
	
	private static int state;
	
	/**
	 * Earliest time in ms for the next proxy query. After each failed query it is moved
	 * CONNECTINTERVAL ahead.
	 */
	private static long nextConnect;
	
	
	//------- Server configuration: ------------------
	
	/**
	 * IP address of the control system proxy.
	 */
	private static final String PROXYHOST = System.getProperty("deviceproxy.host", "10.0.17.101");
	/**
	 * The virtual device ID whose access information is printed.
	 */
	private static final String DEVICENAME = "gaia1";
	
	
	/**
	 * A new client is built on every query, and it is set back to null when the query fails.
	 */
	private static XmlRpcClient proxy = null;
	
	/**
	 * The interval at how often to try reconnections.
	 */
	private static final int CONNECTINTERVAL = 5000;
	
	
	
	//------- Steps to discover endpoint: ------------
	/**
	 * The XMLRPC method used to fetch device IDs of virtual devices of given type.<br>
	 * Argument: device type ID string, optionally a subtype.<br>
	 * Result: (Vector of) device IDs of all matching devices.
	 */
	private static final String METHOD_GETVDSBYTYPE = "getVDsByVDType";
	/**
	 * XMLRPC to device proxy: Gets all COMMUNICATION INTERFACES for given interface type.<br>
	 * Argument: interface type identifier<br>     
	 * Return: vector of interface identifiers
	 */
	private static final String METHOD_GETIFBYTYPE = "getCIFsByCIFType";
	/**
	 * XMLRPC to device proxy: Gets all sub-interfaces available for the given VD, and via the given interface.<br>
	 * Argument: device id, interface id<br>     
	 * Return: vector of sub-interface identifiers
	 */
	private static final String METHOD_GETSUBINTF = "getCSIsForVD";
	/**
	 * XMLRPC to device proxy: Gets the access information for the given VD, interface and sub-interface.<br>
	 * Argument: device id, interface id, sub-interface id<br>     
	 * Return: Hashtable of access params
	 */
	private static final String METHOD_GETACCESSINF = "getAccessInformation";
	
	
	/**
	 * Joins the handler name and the method name, e.g. "DeviceProxy.getVDsByVDType".
	 */
	private static final String RPCDOT = ".";
	
	/**
	 * The slash ("/") character's string representation.
	 */
	private static final String SLASH = "/";
	
	private static final String RPC2STRING = "RPC2";
	
    public static void main( String[] args )
    {
    	//-------------- variables ---------------------------
    	Hashtable<String, AbstractCommInterfaceData> tcid= null;
    	
    	proxy = null;
         // Query at once on the first pass.
         nextConnect= System.currentTimeMillis();
         
         state= NewProxyClient.STATE_UNCONNECTED;
         
         // -------- Proxy query state machine: --------------------------------
         while (true)
         {
        	 switch(state)
        	 {
        	 case NewProxyClient.STATE_UNCONNECTED:
        	 {
        		out.println("--UNCONNECTED");
        		long now= System.currentTimeMillis();
        		if (now>=nextConnect)
        			// time to fetch stuff from proxy
        			state= NewProxyClient.STATE_PROXYQUERY;
        		else
        		{
        			// Never sleep longer than one interval or longer than needed. If nextConnect
        			// is 1200 ms away, the sleep is 1200 ms and the next pass switches to
        			// PROXYQUERY.
        			long wait= Math.min(CONNECTINTERVAL, (nextConnect-now));
        			try
        			{
        				Thread.sleep(wait);
        			}
        			catch (InterruptedException ie)
        			{
        				// restore interrupt flag
        				Thread.currentThread().interrupt();
        				// An interrupt ends main instead of letting the loop go on.
        				return;
        			}
        		}
        	 }
        	 break;
        	 case NewProxyClient.STATE_PROXYQUERY:
        	 {
        		out.println("--PROXYQUERY");
        		try			// try to contact the proxy
        		{
        			// null means the proxy answered but had nothing usable. An IOException means
        			// it could not be reached or a call failed.
        			tcid= queryProxy();
        			if (tcid!=null)
        				state= NewProxyClient.STATE_INTERFACEFOUND;
        			else
        				state= NewProxyClient.STATE_NOINTERFACE;
        		}
        		catch (IOException ioe)
        		{
        			// Retry after a fixed delay. There is no limit on the number of retries.
        			nextConnect= System.currentTimeMillis()+CONNECTINTERVAL;
        			state= NewProxyClient.STATE_UNCONNECTED;
        		}
        	 }
        	 break;
        	 case NewProxyClient.STATE_NOINTERFACE:
        	 {
        		out.println("--NOINTERFACE");
        		// This exits the process, so the missing break after this case is never reached.
        		System.exit(1);
        	 }
        	 case NewProxyClient.STATE_INTERFACEFOUND:
        	 {
        		out.println("--INTERFACEFOUND");
        		// tcid holds one entry per VD that returned access information, keyed by VD id.
        		AbstractCommInterfaceData acid= tcid.get(DEVICENAME);
        		out.println("Hostname="+acid.get("hostname"));
        		out.println("Hostport="+acid.get("port"));
        		out.println("Service="+acid.get("service"));
        		// just quit after printing
        		System.exit(1);
        	 }
        	 break;
        	 case NewProxyClient.STATE_INTERFACEDOWN:
        	 {
        		 out.println("--INTERFACEDOWN");
        	 }
        	 break;
        	 case NewProxyClient.STATE_CONNECTED:
        	 {
        		 out.println("--CONNECTED");
 				try
				{
					Thread.sleep(1000);
				} catch (InterruptedException e)
				{
					Thread.currentThread().interrupt();
					return;
				}
        	 }
        	 break;
        	 }
         }
         
         
    }
    
    // -------------- private proxy query method --------------------------------------------------------
    
    private static Hashtable<String, AbstractCommInterfaceData> queryProxy() throws IOException
    {
    	// Both catch blocks set these so that they share one report-and-rethrow path.
    	boolean error= false;
    	Exception errcause= null;
    	Hashtable<String, AbstractCommInterfaceData> ifdata= new Hashtable<String, AbstractCommInterfaceData>();
    	
        // -------------------------------- ****  first connect  **** -------------------------------------------
            try
            {
           		URL url = new URL("http://" + PROXYHOST + ":" + Integer.toString(8082) + SLASH+RPC2STRING);
            	proxy= new XmlRpcClient();
            	XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
    			config.setServerURL(url);
    			proxy.setConfig(config);

    		
            // ------------------------------- ** * get all virtual devices  * ** ---------------
    			Vector<String> params= new Vector<String>();
                params.add("Wind");
                
                // The subtype is sent as a second argument only when it is set.
                if (WindTurbineVirtualDevice.DSUBTYPE!=null) // add subtype if given
					params.add(WindTurbineVirtualDevice.DSUBTYPE);
    			
    			out.print("*GetVDsByVDType: ");
                
	            Object result= proxy.execute("DeviceProxy" + RPCDOT + METHOD_GETVDSBYTYPE, // execute(String method, Vector query)
	            		params);
        
	            // The XML-RPC client returns arrays as Object[]. Any other result type falls
	            // through to the final return null.
	            if (result instanceof Object[])			// results through Object[]
	            {
	            	@SuppressWarnings({ "unchecked", "rawtypes" })
	            	Vector<String> vdlist= new Vector(java.util.Arrays.asList((Object[]) result));
	            	
	            	if (vdlist.size()<1)
	            	{
	            		out.println("No VDs on the remote node match VD type 'Wind'"+
	            				(WindTurbineVirtualDevice.DSUBTYPE!=null?", subtype '"+WindTurbineVirtualDevice.DSUBTYPE+"'.":"."));
	            		// An empty match list counts as "no interface", not as an error, so main
	            		// exits instead of retrying.
	            		return null;
	            	}
	            	
	            	// otherwise, print
	            	for (String vdp: vdlist)
	            		out.print(vdp+";");
    				out.println();
            
	            	// -------------------------------- get interface(s) for interface type -----------------------------------
	            
	            	params.clear();
	            	params.add("RMI-ROLE");
	            	
	            	out.print("*getCIFsByCIFType: ");
	            
	                result= proxy.execute("DeviceProxy" + RPCDOT + METHOD_GETIFBYTYPE, params);
	                
	                if (result instanceof Object[])
	                {
	                	@SuppressWarnings({ "unchecked", "rawtypes" })
	                    Vector<String> iflist= new Vector(java.util.Arrays.asList((Object[]) result));
	                	
	                	if (iflist.size()<1)
	                	{
	                		out.println("No CIFs on the remote node match CIF type 'RMI-ROLE'.");
	                		return null;
	                	}
	                	
	                	// Only the first returned interface is used, even if several match.
	                	String cif= iflist.elementAt(0).toString();
	                	out.println(cif);

	                	
	                	// Every VD is queried with the same interface id.
	                	for (String vdp: vdlist)
	                	{
	                		// get CSIs
	                		params.clear();
	                		params.add(vdp);
	                		params.add(cif);
	                    
	                		out.print("*GetSubInterfacesForDevice '"+ vdp+"': ");
	                    
	                		result= proxy.execute("DeviceProxy" + RPCDOT + METHOD_GETSUBINTF, params);
	                    
	                		if (result instanceof Object[])
	                		{
	                			@SuppressWarnings({ "unchecked", "rawtypes" })
	                			Vector<String> csilist= new Vector(java.util.Arrays.asList((Object[]) result));
	                		
	                			if (csilist.size()==0)
	                			{
	                				out.println("No CSIs on the remote node for VD '"+ vdp+
	                					"Empty result list.");
	                				// One VD without sub-interfaces ends the whole query, and the
	                				// access data already gathered for earlier VDs is dropped.
	                				return null;
	                			}
	                			
	                			// otherwise, print
	                			for (String csi: csilist)
	                				out.print(csi+";");
	                			out.println();
	                			
	                			
                
	                			// ---------------------------------------------------------------- ** * fetch interface params  * ** ---------------
	                			// ---------------------------------------------------------------- ***   gets interface params for given access name  *** ----
	                			String csi= csilist.elementAt(0).toString(); 
	                			// Only the first sub-interface of the VD is used for the access
	                			// lookup.
	                			params.clear();	                
	                			params.add(vdp);
	                			params.add(cif); // cif id
	                			params.add(csi);
                
	                			out.print("*GetAccessInformationForDevice '"+ vdp+"': ");
                
	                			result= proxy.execute("DeviceProxy" + RPCDOT + METHOD_GETACCESSINF, params);
                
	                			// A VD whose access information is not a Map is skipped and gets
	                			// no entry in the result.
	                			if (result instanceof java.util.Map)	// result parsing for rpc
	                			{    
	                				@SuppressWarnings("unchecked")
	                				Hashtable<String, String> ht= new Hashtable<String, String>((java.util.Map<String, String>) result);    
                    
	                				// The copied table is wrapped so that main can read entries
	                				// such as "hostname", "port" and "service".
	                				AbstractCommInterfaceData rfbc= new RoleBasedCommInterfaceData(ht);
                    
	                				ifdata.put(vdp, rfbc);
                    
	                				Enumeration<String> en= ht.keys();
	                				String key;
                    
	                				while(en.hasMoreElements())
	                				{
	                					key= en.nextElement(); 
	                					out.print(key+"="+ht.get(key)+";");
	                				}
                    
	                				out.println();
    
	                			}
    
	                		}
    
	                	} // for
	                	// The table may be empty if no VD returned a Map.
	                	return ifdata;
	                } // end if, CIF type lookup
	            } // end if, proxy answer OK
            
            } catch (MalformedURLException mue)
            {
            	error= true;
            	errcause= mue;
            	proxy= null;
            } catch (XmlRpcException e)
            {
            	error= true;
            	errcause= e;
            	proxy= null;
            }

            if (error)
            {
                out.println("error - " + errcause.getMessage());
                // The cause is wrapped so that callers only have to handle IOException.
                throw new IOException(errcause);
            }
            else
            {
            	return null;
            }
    }
    
    
}
