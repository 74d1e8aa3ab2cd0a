/*
 * Looks up the remote object bound as blah in the registry on port 1099, casts it to
 * RMIAuthTestInterface, then calls methodA(2) and methodB("blah"); any failure ends as a printed
 * stack trace.
 */
package test.rmiauth;

import java.rmi.Naming;
import java.util.MissingResourceException;

public class RMIAuthTestClient {
	public static void main(String args[])
	{
		try
		{
			Object o = null;
			RMIAuthTestInterface rati;
			
			try
			
			{
			String canonicalName="blah";
			System.out.println("canonicalName="+canonicalName);
			System.out.println("Looking up '//localhost:1099/"+canonicalName+"'");			
			o=Naming.lookup("//localhost:1099/"+ canonicalName);
			}
			
			catch (Exception e)
			{
				// Lookup failures are rewrapped here and then caught and printed by the outer
				// handler below.
				throw new MissingResourceException("Could not find server: " + e.getMessage(),"blah" ,"");
			}
			
			rati=(RMIAuthTestInterface)o;
			
			rati.methodA(2);
			rati.methodB("blah");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
