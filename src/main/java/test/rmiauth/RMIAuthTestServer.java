/*
 * Runs an RMI server whose object, exported over SSL, only prints the arguments it receives
 * through methodA and methodB. main builds the object, and its constructor does the rest: it
 * exports the object, finds or creates the registry on port 1099 and binds the object there under
 * the name blah.
 */
package test.rmiauth;

import java.io.PrintStream;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

import javax.rmi.ssl.SslRMIClientSocketFactory;
import javax.rmi.ssl.SslRMIServerSocketFactory;

public class RMIAuthTestServer extends UnicastRemoteObject
	implements RMIAuthTestInterface {

	private static final long serialVersionUID = 8348316314605910474L;
	private static PrintStream out=System.out;
	/** Kept so that neither the server object nor the registry is collected. */
	private static RMIAuthTestServer server;
	private static Registry reg;
	
	public static void main(String argv[])
	{
		try
		{
			server = new RMIAuthTestServer();
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
	}
	
	protected RMIAuthTestServer() throws RemoteException
	{
		// Port 0 exports on any free port; the server factory with null cipher suites and
		// protocols uses the defaults, and true requires clients to authenticate.
		super(0,new SslRMIClientSocketFactory(), new SslRMIServerSocketFactory(null, null, true));
		
		String serverURI="//localhost:1099/blah";
    	try
    	{
    		try
	   			
			{
				reg = LocateRegistry.getRegistry();
	   			// getRegistry only builds a stub without contacting anything, so list() is the
	   			// call that throws RemoteException when no registry runs and sends control to
	   			// createRegistry.
	   			reg.list();
	   			out.println("Got existing registry:"+reg.toString());
			}
   			catch (RemoteException e)
   			{
   				// The registry made here uses plain sockets; only the server object itself is
   				// exported over SSL.
   				reg = LocateRegistry.createRegistry(1099);
    			out.println("Created new registry:"+reg.toString());
    		}
    		out.println("RMI registry ready.");

    	}
    	catch (Exception e)
    	{
    		out.println("Exception starting RMI registry:");
    		e.printStackTrace();
    	}
    	
		try
		{
			// rebind replaces any object already bound under the same name instead of failing.
			Naming.rebind(serverURI,this);
			out.println("blah bound in registry.");
		}
		catch (Exception e)
		{
			out.println("Error:"+e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	public void methodA(int a) throws RemoteException
	{
		out.println("Called method A with argument a="+a);
	}
	@Override
	public void methodB(String b) throws RemoteException
	{
		out.println("Called method B with argument b="+b);
	}

}
