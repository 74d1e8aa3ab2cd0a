/*
 * A background thread fetches the whiteboard's delta page about once a second, parses records of
 * the form source@time:key=value;, merges them into one table keyed by source and key, and hands
 * that whole table to the listener after each complete read. Reachability is reported as true once
 * the response stream opens and false on any exception. The constructor starts the thread, so the
 * listener can be called before the constructor returns. push sends one value to the write page.
 */
package zallaro.syslab.control.demo.ipower.wp2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Authenticator;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class WhiteboardPuller implements Runnable{

    private static final Logger log = LogManager.getLogger(WhiteboardPuller.class);

	/**
	 * Group 1 is the source, group 2 the time (digits or '-'), group 3 the key and group 4 the
	 * value. Several records on one line are all found because run loops on find.
	 */
	private static String WBPARSEREGEX = "([^@]+)@([0123456789-]+):([^=]+)=([^;]+);";

	private Thread thr;
	/**
	 * Accumulates across pulls, and a later record for the same source and key replaces the
	 * earlier one. The same instance is passed to newData each time.
	 */
	private Hashtable<SourceKey,ValueTime> data;
	private Pattern pattern;
	private long lastPull;

	private WhiteboardListener wbl;

	public WhiteboardPuller(WhiteboardListener wbl) {
		this.wbl=wbl;
		this.data = new Hashtable<SourceKey, ValueTime>();
		// Replaces the default authenticator for the whole JVM. Credentials come from system
		// properties and are returned only for server requests to the whiteboard's protocol, host
		// and port.
		Authenticator.setDefault(new Authenticator() {
			protected PasswordAuthentication getPasswordAuthentication() {
				if (getRequestorType() != Authenticator.RequestorType.SERVER
						|| !isWhiteboardUrl(getRequestingURL())) {
					return null;
				}
				return new PasswordAuthentication(System.getProperty("whiteboard.username", "username"),
						System.getProperty("whiteboard.password", "password").toCharArray());
			}
		});
		pattern = Pattern.compile(WBPARSEREGEX);
         thr = new Thread(this);
		thr.start();
	}

	/**
	 * A missing port is replaced by the protocol default before comparing, so for example an http
	 * URL without a port counts as port 80.
	 */
	private static boolean isWhiteboardUrl(URL url) {
		if (url == null) {
			return false;
		}
		try {
			URL wb = new URL("http://whiteboard.example/ipower-whiteboard/wbget.php");
			int port = url.getPort() == -1 ? url.getDefaultPort() : url.getPort();
			int wbPort = wb.getPort() == -1 ? wb.getDefaultPort() : wb.getPort();
			return wb.getProtocol().equalsIgnoreCase(url.getProtocol())
					&& wb.getHost().equalsIgnoreCase(url.getHost())
					&& wbPort == port;
		} catch (MalformedURLException e) {
			return false;
		}
	}



	public void push(String source, String key, String value) {

		URL send;

		try {
			// source, key and value are concatenated into the query string as given.
			send = new URL("http://whiteboard.example/ipower-whiteboard/wbset.php?source=" + source + "&"+key + "=" + value);
			URLConnection yc = send.openConnection(); 
			BufferedReader in = new BufferedReader(new InputStreamReader(yc.getInputStream())); 
			//TODO check response
			in.readLine();
			in.close();
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
             log.error(e1.getMessage(), e1);
		} catch (IOException e) {
			e.printStackTrace();
             log.error(e.getMessage(), e);
		}
	}

	@Override
	public void run() {
		// nextPoll advances by 1000 ms per cycle, and the wait is clamped to 0..1000. For example,
		// a pull that overruns by 300 ms gives nextPoll - now = -300, so the thread sleeps 0 ms
		// and catches up on the following cycles.
		long nextPoll = System.currentTimeMillis();
		while (!Thread.interrupted()) {
			URL send;
			try {

				send = new URL("http://whiteboard.example/ipower-whiteboard/wbget.php?time=delta");                
				URLConnection yc = send.openConnection();
				BufferedReader in = new BufferedReader(new InputStreamReader(yc.getInputStream()));
				if(wbl!=null) {wbl.whiteboardAvailable(true);}
				String line;
				while ((line = in.readLine()) != null) {
					Matcher matcher = pattern.matcher(line);
					while(matcher.find()) {
						if(matcher.groupCount() == 4) {
							SourceKey sk = new SourceKey(matcher.group(1), matcher.group(3));
							ValueTime vt = new ValueTime(matcher.group(4), matcher.group(2));
							data.put(sk, vt);
						}
					}
				}
				in.close();
				lastPull = System.currentTimeMillis();
				// The listener receives the shared table itself, which this thread keeps modifying
				// on later pulls.
				if(wbl!=null) wbl.newData(data);

			} catch (MalformedURLException e1) {
				e1.printStackTrace();
	             log.error(e1.getMessage(), e1);
                if(wbl!=null) {wbl.whiteboardAvailable(false);}
			} catch (IOException e) {
				e.printStackTrace();
	             log.error(e.getMessage(), e);
                if(wbl!=null) {wbl.whiteboardAvailable(false);}
			} catch (Exception e) {
				e.printStackTrace();
                log.error(e.getMessage(), e);
                if(wbl!=null) {wbl.whiteboardAvailable(false);}
			}
			
			long now = System.currentTimeMillis();
			nextPoll += 1000;
			long dwait = Math.min(1000, Math.max(nextPoll - now, 0));
			try {
				Thread.sleep(dwait);
			} catch (InterruptedException e) {
				e.printStackTrace();
                log.error(e.getMessage(), e);
			}			
		}
	}
}
