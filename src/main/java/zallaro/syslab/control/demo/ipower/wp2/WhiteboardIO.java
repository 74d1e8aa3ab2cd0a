package zallaro.syslab.control.demo.ipower.wp2;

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

/**
 * This class handles reading for and writing to the whiteboard. 
 */

public class WhiteboardIO {

	/** The main HTML read page of the whiteboard */
	private static final String WHITEBOEARD_URL_READ = "http://whiteboard.example/ipower-whiteboard/wbget.php";

	/** The main HTML write page of the whiteboard */
	private static final String WHITEBOEARD_URL_WRITE = "http://whiteboard.example/ipower-whiteboard/wbset.php";

	/** The main HTML delete page of the whiteboard */
	private static final String WHITEBOEARD_URL_DELETE = "http://whiteboard.example/ipower-whiteboard/wbclean.php";
	
	static {
		// Installs the JVM-wide default Authenticator. WhiteboardPuller installs its own, and
		// whichever is set last wins. Credentials come from the whiteboard.username and
		// whiteboard.password system properties and are offered only to server challenges from the
		// whiteboard.
		Authenticator.setDefault(new Authenticator() {
			protected PasswordAuthentication getPasswordAuthentication() {
				if (getRequestorType() != Authenticator.RequestorType.SERVER
						|| !isWhiteboardUrl(getRequestingURL())) {
					return null;
				}
				return new PasswordAuthentication(System.getProperty("whiteboard.username", "username"),
						System.getProperty("whiteboard.password", "password").toCharArray());
			}});
	}

	/**
	 * Compares only scheme, host and effective port, with -1 replaced by the protocol default (80
	 * for http). The path is ignored, so the write and delete pages on the same host get the
	 * credentials too.
	 */
	private static boolean isWhiteboardUrl(URL url) {
		if (url == null) {
			return false;
		}
		try {
			URL wb = new URL(WHITEBOEARD_URL_READ);
			int port = url.getPort() == -1 ? url.getDefaultPort() : url.getPort();
			int wbPort = wb.getPort() == -1 ? wb.getDefaultPort() : wb.getPort();
			return wb.getProtocol().equalsIgnoreCase(url.getProtocol())
					&& wb.getHost().equalsIgnoreCase(url.getHost())
					&& wbPort == port;
		} catch (MalformedURLException e) {
			return false;
		}
	}
	
	/**
	 * Read a single value of type float from the whiteboard.
	 * 
	 * @param key the key to identify the data to read
	 * @return the value of the requested float
	 * @throws IOException
	 */
	public static float readFloatValue(String key) throws IOException {
		
		//regular expression to find a float, e.g. "0.5"
		Pattern pattern = Pattern.compile(".*:" + key + "=(-?[0-9]*\\.?[0-9]*).*;");
		
		// NaN is returned when no line matches. The key goes into the regex unescaped, so regex
		// metacharacters in it change the match. An empty or lone "-" value throws
		// NumberFormatException.
		float result = Float.NaN;
		URL source = null;
		BufferedReader input = null;
		
		try {
			source = new URL(WHITEBOEARD_URL_READ);
			input = new BufferedReader(new InputStreamReader(source.openStream())); 
			
			Matcher matcher = null;
			String line;
			
			// The first matching line wins, and reading stops there.
			while ((line = input.readLine()) != null) {
				matcher = pattern.matcher(line);
				if (matcher.find()) {
					result = Float.parseFloat(matcher.group(1));
					break;
				}
			}
		} finally {
			if (input != null) {
				input.close();
			}
		}
		
		return result;
		
	}
	
	/**
	 * Read a single value of type long from the whiteboard.
	 * 
	 * @param key the key to identify the data to read
	 * @return the value of the requested long
	 * @throws IOException
	 */
	public static long readLongValue(String key) throws IOException {
		
		//regular expression to find a long integer value
		Pattern pattern = Pattern.compile(".*:" + key + "=(-?[0-9]*).*;");
		
		// 0 is returned when no line matches, which looks the same as a stored 0. Digits stop at
		// the first non-digit, so "k=1.5;" reads as 1.
		long result = 0;
		URL source = null;
		BufferedReader input = null;
		
		try {
			source = new URL(WHITEBOEARD_URL_READ);
			input = new BufferedReader(new InputStreamReader(source.openStream())); 
			
			Matcher matcher = null;
			String line;
			
			while ((line = input.readLine()) != null) {
				matcher = pattern.matcher(line);

				if (matcher.find()) {
					result = Long.parseLong(matcher.group(1));
					break;
				}
			}
		} finally {
			if (input != null) {
				input.close();
			}
		}
		
		return result;
		
	}	
	
	/**
	 * Writes a single value of type float to the whiteboard.
	 * 
	 * @param key the key of the data to write
	 * @param value the value of the float to write
	 * @throws IOException
	 */
	public static void writeFloatValue(String key, float value) throws IOException{
		// Writes under source "SYSLAB".
		writeFloatValue(key, value, "SYSLAB");
	}
	public static void writeFloatValue(String key, float value, String source) throws IOException{

		key = key.trim();
		source = source.trim();
		URL send = null;
		BufferedReader output = null;
		
		try {
			// Key, source and value go into the query unencoded, so spaces or '&' change the
			// request. The float uses Float.toString, so 1e-5f is sent as "1.0E-5".
			send = new URL(WHITEBOEARD_URL_WRITE + 
					"?source=" + source + "&" + key + "=" + value);
			URLConnection out = send.openConnection();
			// getInputStream is what sends the request. Only the first response line is read, and
			// it is discarded.
			output = new BufferedReader(new InputStreamReader(out.getInputStream())); 
			output.readLine();
		} finally {
			if (output != null) {
				output.close();
			}
		}
			
	}
	
	/**
	 * Writes a single value of type long to the whiteboard.
	 * 
	 * @param key the key of the data to write
	 * @param value the value of the long to write
	 * @throws IOException
	 */
	public static void writeLongValue(String key, long value, String source) throws IOException{

		key = key.trim();
		source = source.trim();
		URL send = null;
		BufferedReader output = null;
		
		try {
			send = new URL(WHITEBOEARD_URL_WRITE + 
					"?source=" + source + "&" + key + "=" + value);
			URLConnection out = send.openConnection();
			output = new BufferedReader(new InputStreamReader(out.getInputStream())); 
			output.readLine();
		} finally {
			if (output != null) {
				output.close();
			}
		}
			
	}
	
	/**
	 * Deletes an entry from the whiteboard. 
	 * 
	 * @param key the key identifying the entry
	 * @param source the source of the entry to delete
	 * @throws IOException
	 */
	public static void removeEntry(String key, String source) throws IOException {
		// Unlike the writers, key and source are not trimmed here.
		URL send = null;
		BufferedReader output = null;
		
		try {
			send = new URL(WHITEBOEARD_URL_DELETE + "?source=" + source +
					"&key=" + key); 
			URLConnection out = send.openConnection();
			output = new BufferedReader(new InputStreamReader(out.getInputStream())); 
			output.readLine();
		} finally {
			if (output != null) {
				output.close();
			}
		}
	}

}
