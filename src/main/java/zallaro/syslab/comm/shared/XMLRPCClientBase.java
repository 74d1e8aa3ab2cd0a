/*
 * Base for XML-RPC client proxies: a subclass calls connect with XMLRPCTransportDetails to build
 * an Apache XmlRpcClient, then each proxy method calls one of the executeMethod variants. Those
 * route through execute, which takes the remote method name from the calling proxy method's stack
 * frame and prefixes it with the interface, URI tail and server name. Results are checked for
 * array or map shape and converted to the caller's type. Remote failures become
 * InternalServerException or CommunicationException, and calls made before connect, or after
 * stopImpl, fail with MissingResourceException.
 */
package zallaro.syslab.comm.shared;

import java.lang.reflect.Array;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.MissingResourceException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;

public abstract class XMLRPCClientBase implements AbstractClientAPI {

	private static final Logger log = LogManager.getLogger(XMLRPCClientBase.class);

    /**
     * Time of the last check in milliseconds; zero means none yet, and stopImpl resets it to zero.
     */
    private long lastCheck;
    private long checkFrequency;
    
    protected String serverURITail;
    private String childName;

    private final static String NULLSTRING = "";
	protected XmlRpcClient client;

	private String interfaceName;

	private String serverName;

	private int port;

    protected XMLRPCClientBase(String serverURITail, long checkFrequency, Class<? extends XMLRPCClientBase> child) {

        this.serverURITail = serverURITail;

        this.checkFrequency = checkFrequency;
        lastCheck = 0;
        // Kept for MRE, which reports this class name as the missing resource's class.
        childName = child.getName();
        
        client = null;
    }

    /**
     * Drops the client and resets the check timer.
     */
    protected void stopImpl() {
        // With client null, every later execute fails in checkServer until connect runs again.
        client = null;
        lastCheck = 0;
    }

    protected MissingResourceException MRE(Exception e) {
        return new MissingResourceException("RPC Exception during transfer:" + e.getMessage(), childName, NULLSTRING);
    }

    protected InternalServerException ISE(Exception e) {
    	return new InternalServerException(e.getMessage(), e);
    }

    protected CommunicationException CE( Exception e) {
        return new CommunicationException(e.getMessage(),e);
    }

    /**
     * The implementation of the connect()...
     */
    protected void connect(AbstractTransportDetails transportDetails) {
    	if (!(transportDetails instanceof XMLRPCTransportDetails)) {
    		throw new IllegalArgumentException("Wrong type of TransportDetails.");
    	}
    	XMLRPCTransportDetails xmlrpcDetails = (XMLRPCTransportDetails)transportDetails;
    	interfaceName=xmlrpcDetails.getInterfaceName();
    	serverName=xmlrpcDetails.getServerName();
    	port = xmlrpcDetails.getPort();

    	String proto = "http";
    	if (xmlrpcDetails instanceof XMLRPCSSLTransportDetails)
    		proto = "https";
    	try {
     		String username = xmlrpcDetails.getUsername();
     		String password = xmlrpcDetails.getPassword();
    		String url = proto+"://"+xmlrpcDetails.getHost()+":"+xmlrpcDetails.getPort()+"/"+xmlrpcDetails.getInterfaceName();
    		client = new XmlRpcClient();
    		XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
    		config.setServerURL(new URL(url));
    		config.setBasicPassword(password);
    		config.setBasicUserName(username);
    		// Extensions let the Apache library send and receive values beyond the plain XML-RPC
    		// types, such as null.
    		config.setEnabledForExtensions(true);
    		client.setConfig(config);

    	} catch (MalformedURLException e)
    	{
    		e.printStackTrace();
    		log.error(e.getMessage(), e);
    	}
    }

    /**
     * Checks that a client is set; throws a MissingResourceException otherwise.
     */
    protected void checkServer() {
        if (client == null) {
            throw new MissingResourceException("Server not set", serverURITail,NULLSTRING);
        }

        long t = System.currentTimeMillis();
        if (t - lastCheck > checkFrequency) {
        }
    }

    @Override
    public void logout() {
    }



	@Override
	public boolean isAuthenticated() {
		return false;
	}
	@Override
	public boolean authenticate(String username, String password) {
		return false;
	}
    

	protected <T> T executeMethod() throws InternalServerException, CommunicationException{
		return this.<T>executeMethod(new Object[0]);
	}

	/**
	 * The result is returned as is; array results are refused here so callers use
	 * executeMethodReturnsArray, which can give them a typed array.
	 */
	protected <T> T executeMethod(Object ... args) throws InternalServerException, CommunicationException{
		Object result = execute(args);
		if(result == null){
			return null;
		} else {
			if(result.getClass().isArray()){
				throw new CommunicationException("XMLRPC Client: The type cannot be an array, use: executeMethodReturnsArray instead!");
			}	
			@SuppressWarnings("unchecked")
			T returnValue = (T)result;
			return returnValue;
		}
	}

	protected <T> T[] executeMethodReturnsArray(T[] output) throws InternalServerException, CommunicationException{
		return executeMethodReturnsArray(output, new Object[0]);
	}
	
	protected <T> T[] executeMethodReturnsArray(T[] output, Object[] args) throws InternalServerException, CommunicationException{
		Object result = execute(args);
		if(result == null){
			return null;
		} else {
			if(!result.getClass().isArray()){
				throw new CommunicationException("XMLRPC Client: The type must be an array, use: executeMethod instead!");
			}	
			// Arrays.asList(...).toArray(output) fills output if it is long enough, otherwise
			// allocates an array of output's runtime type; e.g. String[0] with result {"a","b"}
			// yields String[]{"a","b"}.
			return convertToSpecificArray((Object[])result,output);
		}
	}

	protected Object executeMethodGeneric(Class<?> returnType , Object ... args) throws InternalServerException, CommunicationException{
		Object result = execute(args);
		if(result == null){
			return null;
		} else {
			if(!result.getClass().isArray() && !HashMap.class.isAssignableFrom(result.getClass())){
				return result;
			} else { //It's an array or a map
				if(result.getClass().isArray()){
					// returnType must be an array class here; its component type sets the element
					// type of the returned copy.
					Object[] newArray = (Object[]) Array.newInstance(returnType.getComponentType(), 0);
					return Arrays.asList((Object[])result).toArray(newArray);
				} else if(HashMap.class.isAssignableFrom(result.getClass()) ) {
					try {
						// Building a Hashtable throws on null keys or values, which the catch
						// below turns into a CommunicationException.
						if(Hashtable.class.equals(returnType)){
							return convertToSpecificHashtable((HashMap)result, new Hashtable<Object,Object>());
						} else {
							// Any other returnType needs a public no-argument constructor and must
							// implement Map.
							Object newObject = returnType.newInstance();
							((Map<Object, Object>) newObject).putAll((HashMap<?, ?>) result);
							return newObject;
						}
					} catch (Exception e) {
						throw new CommunicationException("Could not deserialize data!");
					}
					
				}
			}
		}
		return null;
	}

	private Object execute(Object[] args) throws InternalServerException, CommunicationException {
		// Skips every frame whose name contains "execute", so the name found is the subclass proxy
		// method that called executeMethod; such proxy methods must not themselves contain
		// "execute".
		String methodName = getCurrentMethodName("execute");
		checkServer();
		try {
			// Matches the canonical name XMLRPCServerBase.register uses, e.g.
			// "ifc__tail__srv.getValue".
			Object result = client.execute(interfaceName+"__"+serverURITail+"__"+serverName+"."+methodName, args);
			if(result != null){
				return result;
			} else {
				return null;
			}
			
		} catch (XmlRpcException e) {
			// Fault code 500 maps to InternalServerException; every other code maps to
			// CommunicationException.
			if(e.code == 500){
				throw ISE(e);
			} else {
				throw CE(e);
			}
		}
	}

	protected String getCurrentMethodName(String skipMethodName) {
		StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
		for (StackTraceElement stackTraceElement : stackTrace) {
			// Frames from Thread.getStackTrace and this method itself come first on the stack, so
			// they are skipped before the real caller.
			boolean doNext = 
					stackTraceElement.getMethodName().equals("getStackTrace") ||
					stackTraceElement.getMethodName().equals("getCurrentMethodName") || 
					stackTraceElement.getMethodName().contains(skipMethodName);
			if(doNext){
				continue;
			} else {
				return stackTraceElement.getMethodName();
			}
		}
		System.err.println("Could not retrieve current method name");
		// Reached only if every frame was skipped; execute would then call a method named "null".
		return null;
	}

	@SuppressWarnings("unchecked")
	protected <T1, T2> Hashtable<T1, T2> convertToSpecificHashtable(HashMap<T1,T2> map, Hashtable<T1, T2> output) {
		// Returns a new Hashtable copied from map's entries.
		Hashtable<T1, T2> newTable = new Hashtable<>(map);
		return newTable;
	}

	protected <T> T[]   convertToSpecificArray(Object[] array, T[] output) {
		return Arrays.asList(array).toArray(output);
	}

    
}
