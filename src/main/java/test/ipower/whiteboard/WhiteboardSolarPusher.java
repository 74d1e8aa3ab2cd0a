/*
 * Polls three substation RMI clients for active power and pushes the latest three readings to a
 * whiteboard web endpoint as a GET query about every 10 seconds. Each unit has its own client,
 * transport details, connected flag and next-retry time, so one unit failing does not stop the
 * others. The constructor installs a JVM-wide HTTP Authenticator, tries each connection once and
 * starts the polling thread. Readings stay in fields between cycles, so a lost unit keeps sending
 * its last value.
 */
package test.ipower.whiteboard;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Authenticator;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.net.URLConnection;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.StandardSubstationRMIClient;

/**
 * This class connects to three substation RMI servers and polls them once per 10 seconds,
 * taking the actual substation active power values at bus 8, 5 and 4 respectively (i.e. substation 319-2, 117-2, 715-2),
 * and pushes the result to the web whiteboard.
 */
public class WhiteboardSolarPusher implements Runnable {

	private Thread thr;
	/**
	 * These start at 0 and change only on a successful read, so a unit that never connects is
	 * reported as 0kW.
	 */
	private double P_pv319=0,P_pv715=0,P_pv117=0; // active power values
	
    private StandardSubstationRMIClient rmi319cli,rmi715cli,rmi117cli;
    private RMITransportDetails rmi319td,rmi715td,rmi117td;
    private static final String interfaceName="typebased_RMI_Substation";
    private static final int port=1099;
    private static final String unit319name="319-2";
    private static final String unit715name="715-2";
    private static final String unit117name="117-2";
    private static final String server319name="host1.example";
    private static final String server715name="host9.example";
    private static final String server117name="host11.example";
    private static final long BACKOFF=5000; // 5 seconds connect retry interval
    
	private boolean connected319;
	private boolean connected715;
	private boolean connected117;

	private long lastConnected319;
	private long lastConnected715;
	private long lastConnected117;
	
	private long nextConnected319;
	private long nextConnected715;
	private long nextConnected117;

	// constructor, which connects to the three RMI servers
	private WhiteboardSolarPusher() {
		// set the Authenticator
		Authenticator.setDefault(
		   new Authenticator() {
		      protected PasswordAuthentication getPasswordAuthentication() {
		         // Credentials come from the system properties whiteboard.username and
		         // whiteboard.password, with literal defaults. Because setDefault is JVM-wide,
		         // they answer every authentication challenge the URL connections receive.
		         return new PasswordAuthentication(System.getProperty("whiteboard.username", "USERNAME"),
		               System.getProperty("whiteboard.password", "PASSWORD").toCharArray());
		      }
		   }
		);
	    
	    // prepare the 715 RMI client
	    rmi715td=new RMITransportDetails(server715name,port,interfaceName,unit715name);
        rmi715cli=new StandardSubstationRMIClient();
		try {
			rmi715cli.setTransportDetails(rmi715td);
			connected715=true;
		}
		catch (CommunicationException e) {
			connected715=false;
			lastConnected715=System.currentTimeMillis();
			// The first retry is scheduled BACKOFF ms after this failure, and run compares the
			// clock against this value.
			nextConnected715=lastConnected715+BACKOFF;
		}
	    // prepare the 319 RMI client
	    rmi319td=new RMITransportDetails(server319name,port,interfaceName,unit319name);
        rmi319cli=new StandardSubstationRMIClient();
		try {
			rmi319cli.setTransportDetails(rmi319td);
			connected319=true;
		}
		catch (CommunicationException e) {
			connected319=false;
			lastConnected319=System.currentTimeMillis();
			nextConnected319=lastConnected319+BACKOFF;
		}
	    // prepare the 117 RMI client
	    rmi117td=new RMITransportDetails(server117name,port,interfaceName,unit117name);
        rmi117cli=new StandardSubstationRMIClient();
		try {
			rmi117cli.setTransportDetails(rmi117td);
			connected117=true;
		}
		catch (CommunicationException e) {
			connected117=false;
			lastConnected117=System.currentTimeMillis();
			nextConnected117=lastConnected117+BACKOFF;
		}
	    
		thr=new Thread(this);
		thr.start();
	}

	// the thread, which every 10 seconds takes the substation readings and sends them to the webserver
	public void run() {
		while(!Thread.interrupted()) {
			// 715 microgrid
			if(!connected715) {
				// In each cycle a unit either tries to reconnect or is read, never both. A unit
				// that reconnects is therefore first read one cycle later, about 10 s on.
				if(System.currentTimeMillis()>=nextConnected715) {
					try {
						rmi715cli.setTransportDetails(rmi715td);
						connected715=true;
					}
					catch (CommunicationException e) {
						// BACKOFF is added to the old schedule, not to the current time. With 10 s
						// cycles it falls behind the clock: a failure at t=0 gives 5000, a failed
						// retry at t=10000 gives 10000, and t=20000 is past that, so a retry
						// happens every cycle.
						nextConnected715+=BACKOFF;
					}
				}
			}
			else {
				if(connected715) {
					try {
						// Any exception, not only CommunicationException, marks the unit
						// disconnected and schedules a reconnect BACKOFF ms later.
						P_pv715=rmi715cli.getActivePower(4).value;
					} catch(Exception e) {
						connected715=false;
						lastConnected715=System.currentTimeMillis();
						nextConnected715=lastConnected715+BACKOFF;
					}
				}
			}
			// 319 microgrid
			if(!connected319) {
				if(System.currentTimeMillis()>=nextConnected319) {
					try {
						rmi319cli.setTransportDetails(rmi319td);
						connected319=true;
					}
					catch (CommunicationException e) {
						nextConnected319+=BACKOFF;
					}
				}
			}
			else {
				if(connected319) {
					try {
						P_pv319=rmi319cli.getActivePower(8).value;
					} catch(Exception e) {
						connected319=false;
						lastConnected319=System.currentTimeMillis();
						nextConnected319=lastConnected319+BACKOFF;
					}
				}
			}
			// 117 microgrid
			if(!connected117) {
				if(System.currentTimeMillis()>=nextConnected117) {
					try {
						rmi117cli.setTransportDetails(rmi117td);
						connected117=true;
					}
					catch (CommunicationException e) {
						nextConnected117+=BACKOFF;
					}
				}
			}
			else {
				if(connected117) {
					try {
						P_pv117=rmi117cli.getActivePower(5).value;
					} catch(Exception e) {
						connected117=false;
						lastConnected117=System.currentTimeMillis();
						nextConnected117=lastConnected117+BACKOFF;
					}
				}
			}
			System.out.println("319="+P_pv319);
			try {
				// Each double is appended in Java's default format with a kW suffix, so 3.0 is
				// sent as 3.0kW.
				URL send=new URL("http://whiteboard.example/ipower-whiteboard/wbset.php?source=zallaro&pv_building319="+P_pv319+"kW&pv_building715="+P_pv715+"kW&pv_building117="+P_pv117+"kW");
				URLConnection yc=send.openConnection();
				
				// send the values to the whiteboard and read the reply
				BufferedReader in=new BufferedReader(new InputStreamReader(yc.getInputStream()));
				// getInputStream sends the request. Only the first reply line is read, and it is
				// discarded.
				in.readLine();
				in.close();
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				// The period is 10 s plus the time taken by the RMI calls and the HTTP request.
				Thread.sleep(10000);
			} catch (InterruptedException e) {
			    // This restores the interrupt flag and leaves the loop, which ends the polling
			    // thread.
			    Thread.currentThread().interrupt();
			    break;
			}
		}
	}

	public static void main(String[] args) {
		new WhiteboardSolarPusher();
		// The main thread only sleeps in 10 s steps, and it stops if it is interrupted.
		for(;;) {
			try {
				Thread.sleep(10000);
			} catch (InterruptedException e) {
			    Thread.currentThread().interrupt();
			    break;
			}
		}
	}
	
}
