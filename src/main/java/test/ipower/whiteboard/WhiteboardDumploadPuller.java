package test.ipower.whiteboard;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Authenticator;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.net.URLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.GenericLoadRMIClient;

/**
 * This class GETs values from the web whiteboard and communicates the weighted sum
 * as constant active power to the typebased RMI load server.
 */
public class WhiteboardDumploadPuller implements Runnable {

	private Thread thr;
	private double P_dl=0;
	
    private GenericLoadRMIClient dlcli;
    private RMITransportDetails rmidltd;
    private static final String interfaceName="typebased_RMI_Load";
    private static final int port=1099;
    private static final String unitname="load1";
    private static final String servername="host5.example";
    private static final long BACKOFF=5000; // 5 seconds connect retry interval
	/**
	 * TRIGKEYS and UNITFACTORS are read by the same index and must stay the same length. For
	 * example, PmeasuredCkW=8 and PmeasuredSkW=2 sum to 8*0.25 + 2*1.0 = 4.0.
	 */
	private static final String[] TRIGKEYS={"PmeasuredCkW","PmeasuredSkW"};
	private static final double[] UNITFACTORS={0.25,1.0};
	/**
	 * For example, "src@-3:PmeasuredCkW=8;x" gives key "PmeasuredCkW" and value "8", because the
	 * value stops at ';'.
	 */
	private static final String REGEX="[^\\@]+[\\@]-?\\d+[:]([^=]+)=([^;]+)"; // captures the key and the value of a "...@id:key=value" entry
	private boolean connected;
	private long lastConnected;
	private long nextConnected;

	// pattern to match the key=value pairs
    private Pattern pattern;
	
	// constructor, which prepares the RMI client and starts the thread
	private WhiteboardDumploadPuller() {
		// set the Authenticator
		Authenticator.setDefault(
		   new Authenticator() {
		      // The default Authenticator is JVM-wide. It answers the whiteboard's login request
		      // with the whiteboard.username and whiteboard.password system properties.
		      protected PasswordAuthentication getPasswordAuthentication() {
		         return new PasswordAuthentication(System.getProperty("whiteboard.username", "USERNAME"),
		               System.getProperty("whiteboard.password", "PASSWORD").toCharArray());
		      }
		   }
		);
		
		pattern=Pattern.compile(REGEX);

	    // prepare the RMI client
        rmidltd=new RMITransportDetails(servername,port,interfaceName,unitname);
		dlcli=new GenericLoadRMIClient();
		try {
			// If this first connect fails, the worker thread retries from nextConnected onward.
			dlcli.setTransportDetails(rmidltd);
			connected=true;
		}
		catch (CommunicationException e) {
			connected=false;
			lastConnected=System.currentTimeMillis();
			nextConnected=lastConnected+BACKOFF;
		}
	    
		thr=new Thread(this);
		thr.start();
	}

	// the thread, which reads the whiteboard once and then sets the load power every 2 seconds
	public void run() {
		try {
			/* read the values from the whiteboard */
			URL send=new URL("http://whiteboard.example/ipower-whiteboard/wbget.php?time=delta");
			// The GET is sent when the input stream is requested below.
			URLConnection yc=send.openConnection();
			
			// read the reply and sum up the weighted matching values
			BufferedReader in=new BufferedReader(new InputStreamReader(yc.getInputStream()));
			String line;

			double ov=0;
			
			while((line=in.readLine())!=null) {
				Matcher matcher=pattern.matcher(line); 
				// find() lets the entry sit anywhere in the line. Only the first entry on each
				// line is counted.
				if(matcher.find()) { // if matches, split the line into the pairs
					if(matcher.groupCount()>=2) {
						for(int i=0;i<TRIGKEYS.length;i++) {
							if(matcher.group(1).equals(TRIGKEYS[i])) { // string matches
								try {
									// A value that does not parse is skipped, and the rest of the
									// sum is kept.
									ov+=Double.valueOf(matcher.group(2))*UNITFACTORS[i];
								} catch (NumberFormatException e) {
									// invalid value
								}
							}	
						}
					}
				}
			}
			System.out.println("ov="+ov);
			// The whiteboard is read only once. P_dl then stays fixed for the life of the thread,
			// or stays 0 if the read failed.
			P_dl=ov;
			
			in.close();
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		while(!Thread.interrupted()) {
			/* maintain a connection to the load server */
			if(!connected&&System.currentTimeMillis()>=nextConnected) {
				try {
					dlcli.setTransportDetails(rmidltd);
					connected=true;
				}
				catch (CommunicationException e) {
					nextConnected+=BACKOFF;
				}
			}
			
			if(connected) {
				try {
					// Any exception marks the link down and schedules a reconnect 5 s from now.
					// The same value is sent again once the link is back.
					dlcli.setConstantP(P_dl);
				} catch(Exception e) {
					connected=false;
					lastConnected=System.currentTimeMillis();
					nextConnected=lastConnected+BACKOFF;
				}
			}
			
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public static void main(String[] args) {
		new WhiteboardDumploadPuller();
		for(;;) {
			try {
				Thread.sleep(10000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
}
