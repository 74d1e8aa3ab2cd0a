/*
 * Polls a node once per second for every measurement of every component and posts the values as
 * text over HTTPS. The constructor starts a thread running run(). run() creates and authenticates
 * the client when none exists, builds a lastUpdate line plus one name=value line per measurement,
 * and hands the text to doPush. A failed login leaves client null, so the next round retries;
 * stop() interrupts the thread, and run() returns when a sleep is interrupted.
 */
package test.db;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Authenticator;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import java.security.GeneralSecurityException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import zallaro.syslab.comm.gna.GenericNodeAccessXMLRPCClient;
import zallaro.syslab.model.CompositeMeasurement;

public class SyslabDataPusher implements Runnable{
	
	private String hostName;
	private Thread thread;
	private GenericNodeAccessXMLRPCClient client;
	private URL pushUrl;
	
	public SyslabDataPusher(String hostName) {
		try {
			pushUrl = new URL("https://push-host.example/syslab-data-pusher");
			this.hostName = hostName;
			thread = new Thread(this);
			thread.start();
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException(e);
		}
	}

	@Override
	public void run() {
		long t1 = System.currentTimeMillis();
		
		while(true) {
			
			// Created only when missing. The authentication failure is thrown inside the try, so
			// the catch nulls client and the next round tries again.
			if(client == null) {
				try {
					client = new GenericNodeAccessXMLRPCClient(hostName);
					
					if(!client.authenticateFrom("conf/xmlrpc-client.properties")) {
						throw new IllegalArgumentException("Could not authenticate");
					}
				} catch (Exception e) {
					client = null;
					e.printStackTrace();
				}
				
			}
			
			if(client != null) {
				try {
					List<String> all = new ArrayList<String>();
					for(String comp : client.getAllComponents()) {
						all.addAll(client.getAllMeasurementsForComponent(comp));
					}

					ArrayList<CompositeMeasurement> data = client.getMeasurements(all);
					
					StringBuilder sb = new StringBuilder();
					sb.append("lastUpdate=" + System.currentTimeMillis() + "\n");
					// Pairs each name with the measurement at the same index of the returned list;
					// a null entry is written as NaN.
					for(int i = 0; i < all.size(); i++) {
						sb.append(all.get(i));
						sb.append("=");
						CompositeMeasurement d = data.get(i);
						if(d == null) {
							sb.append("NaN");
						} else {
							sb.append(d.value);
						}
						sb.append("\n");
					}
					
					doPush(sb.toString());
					
				} catch(Exception e) {
					// Failures are only printed and client is kept, so the next round reuses the
					// same connection.
					e.printStackTrace();
				}
			}
			
			try {
				long t2 = System.currentTimeMillis();
				// A round under 1000 ms sleeps out the slot and advances t1 by exactly 1000, e.g.
				// a 300 ms round sleeps 700 ms. After an overrun t1 is set a second past now: a
				// 1300 ms round followed by a 200 ms one gives t2-t1 = -800 and an 1800 ms sleep.
				if(t2 - t1 < 1000) {
					Thread.sleep(1000 - (t2-t1));
					t1 += 1000;
				} else {
					t1 = System.currentTimeMillis() + 1000;
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
			
		}
	}
	
	/**
	 * Clearing thread makes repeat calls do nothing. If the interrupt flag is still set when the
	 * loop reaches its sleep, the sleep throws at once and run() returns.
	 */
	public void stop() {
		if(thread != null) {
			thread.interrupt();
			thread = null;
		}
	}
	
	private void doPush(String data) {
		//open secure connection 
		

		MyAuthenticator1 at1 = new MyAuthenticator1();
		
		// setDefault is process-wide, so this replaces the Authenticator for every URL connection
		// in the JVM.
		Authenticator.setDefault(at1);
		at1.setCredentials("USERNAME_PLACEHOLDER", "PASSWORD_PLACEHOLDER");

		try {
			
			String params = "?auth=AUTH_TOKEN_PLACEHOLDER";
			
			URL url = new URL(pushUrl.toString() + params);
			
			HttpsURLConnection urlc = (HttpsURLConnection) url.openConnection();
			urlc.setSSLSocketFactory(pushSocketFactory());
			urlc.setHostnameVerifier(new HostnameVerifier() {
				@Override
				public boolean verify(String host, SSLSession session) {
					// only host names matched by the platform's certificate check are accepted
					return false;
				}
			});

			urlc.setDoOutput(true);
			urlc.setRequestMethod("POST");

			// The body is content= followed by the URL-encoded report, so newlines and = signs in
			// the report arrive escaped.
			urlc.getOutputStream().write("content=".getBytes("ASCII"));
			
			urlc.getOutputStream().write(URLEncoder.encode(data, "ASCII").getBytes("ASCII"));
											 
			// getInputStream completes the request. Only one read of at most 256 characters is
			// printed, and a negative count means the response body was empty.
			BufferedReader in = new BufferedReader(new InputStreamReader(urlc.getInputStream()));
			char[] buf = new char[256];
			int read = in.read(buf, 0, buf.length);
			if(read < 0) {
				System.out.println("push: " + urlc.getResponseCode() + " ? " + read);
			} else {
				System.out.println("push: " + urlc.getResponseCode() + " ! " + new String(buf, 0, read));
			}
			
		} catch(Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Null key managers, trust managers and random source make the TLS context use the installed
	 * defaults.
	 */
	private static SSLSocketFactory pushSocketFactory() throws GeneralSecurityException {
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(null, null, null);
		return ctx.getSocketFactory();
	}
	
	class MyAuthenticator1 extends Authenticator{
		String username = "";
		String password = "";
		public void setCredentials(String user, String pass){
			this.username = user;
			this.password = pass;
			getPasswordAuthentication();
		}
		@Override
        protected PasswordAuthentication getPasswordAuthentication(){
        	return new PasswordAuthentication(username,
                                                    password.toCharArray());
        }
	}

	/**
	 * The polling thread is not a daemon, so the JVM keeps running after main returns.
	 */
	public static void main(String[] args) {
		GenericNodeAccessXMLRPCClient.ignoreSSLErrors();
		new SyslabDataPusher("data-node.example");
	}

}
