/*
 * Fetches two boiler temperatures from a socket server as one semicolon-separated line and returns
 * them, with a status code, in a three-element array. main prints the code when it is nonzero and
 * then both temperatures.
 */
package test.waterboiler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

public class BoilerTempClient {

	private static PrintStream out = System.out;
	private static PrintStream err = System.err;
	
	/**
	 * Codes 1 to 3 arrive from the server in its reply; codes of 100 and up are set here when the
	 * client itself fails.
	 */
	public final static int ERR_UNKNOWN = -1;
	public final static int ERR_OK = 0;
	public final static int ERR_NOHARDWARE = 1;
	public final static int ERR_IOERRORWHILEOPENING = 2;
	public final static int ERR_CANTREADVALUES = 3;
	public final static int ERR_CLIENT_UNKNOWNHOST = 100;
	public final static int ERR_CLIENT_NOCONNECTION = 101;
	public final static int ERR_CLIENT_CANTREAD = 102;
	
	
	public static void main(String[] args) {
		
		
		BoilerTempClient btc = new BoilerTempClient();
		double[] ts = btc.getTemps();
		// After a client failure the temperatures are NaN, but they are still printed after the
		// error code.
		if (ts[2] != 0) {
			out.println("Error! errcode="+((int)ts[2]));
		}
		out.println("T1="+ts[0]);
		out.println("T2="+ts[1]);
	}

	/* Get two temperatures as one array.
	 * In addition, return a return value in the array. 
	 * All data is transferred as doubles, so we check 
	 * for error codes by casting the return value 
	 * to an integer. 
	 */
	
	public double[] getTemps() {
		Socket sock = null;
		BufferedReader in = null;
		double[] rv = new double[3];
		
		int errc = ERR_UNKNOWN;
		boolean fail = false;
		try {
            sock = new Socket("boiler-host.example", 44444);
            in = new BufferedReader(new InputStreamReader(sock.getInputStream()));
        } catch (UnknownHostException e) {
            err.println("Don't know about host: localhost.");
            errc = ERR_CLIENT_UNKNOWNHOST;
            fail = true;
        } catch (IOException e) {
            err.println("Couldn't get I/O for the connection to: localhost.");
            errc = ERR_CLIENT_NOCONNECTION;
            fail = true;
        }
		
		// The reply is parsed as code;T1;T2, so "0;55.1;20.3" gives {55.1, 20.3, 0.0}.
		if (!fail) {
			try {
				String line = in.readLine();
				StringTokenizer st = new StringTokenizer(line, ";", false);
				int er = Integer.valueOf(st.nextToken());
				rv[0] = Double.valueOf(st.nextToken());
				rv[1] = Double.valueOf(st.nextToken());
				rv[2] = er;
				in.close();
				sock.close();
	        } catch (Exception e) {
		        	e.printStackTrace();
		        errc = ERR_CLIENT_CANTREAD;
		        fail = true;
	        }
		}
		
		// Any failure overwrites partly parsed values, so callers never see read temperatures
		// mixed with a client error code.
		if (fail) {
			rv[0] = Double.NaN;
			rv[1] = Double.NaN;
			rv[2] = errc;
		}

		return rv;
	}

}
