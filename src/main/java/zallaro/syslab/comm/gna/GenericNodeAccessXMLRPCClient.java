package zallaro.syslab.comm.gna;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;

import zallaro.syslab.comm.shared.AbstractTransportDetails;
import zallaro.syslab.comm.shared.XMLRPCClientBase;
import zallaro.syslab.comm.shared.XMLRPCSSLTransportDetails;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.MeasurementName;
import zallaro.syslab.model.MeasurementType;

/**
 * Client of the generic node access XML-RPC server (HTTPS, port 8083). Every request carries the
 * user and password given to {@link #authenticate(String, String)} as HTTP basic authentication.
 */
public class GenericNodeAccessXMLRPCClient extends XMLRPCClientBase {
	/** Port of the generic node access server. */
	public static final int PORT = 8083;
	/** Name of the server's handler. */
	public static final String HANDLER = "GenericNodeAccess";
	private static final long CHECK_FREQUENCY = 5000;

	public GenericNodeAccessXMLRPCClient(String host) {
		super(HANDLER, CHECK_FREQUENCY, GenericNodeAccessXMLRPCClient.class);

		XMLRPCSSLTransportDetails xtd = new XMLRPCSSLTransportDetails(host, PORT, "RPC2", HANDLER);
		setTransportDetails(xtd);
	}

	public static void ignoreSSLErrors() {
		// this is dangerous, because it turns off security
		try {
			TrustManager[] trustAllCerts = new TrustManager[] { new X509TrustManager() {
				public java.security.cert.X509Certificate[] getAcceptedIssuers() {
					return null;
				}

				public void checkClientTrusted(X509Certificate[] certs, String authType) {
				}

				public void checkServerTrusted(X509Certificate[] certs, String authType) {
				}
			} };

			// Install the all-trusting trust manager
			SSLContext sc = SSLContext.getInstance("SSL");
			HostnameVerifier hv = new HostnameVerifier() {
				public boolean verify(String hostName, SSLSession arg1) {
					return true;
				}
			};

			sc.init(null, trustAllCerts, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
			HttpsURLConnection.setDefaultHostnameVerifier(hv);
		} catch (KeyManagementException e) {
			throw new IllegalArgumentException(e);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalArgumentException(e);
		}
	}

	@Override
	public void setTransportDetails(AbstractTransportDetails atd) {
		// Connects at once. Because the constructor calls this, creating a client starts the
		// connection.
		connect(atd);
	}

	public void stop() {
		this.stopImpl();
	}

	/**
	 * Sets the credentials sent with every request and checks them with the server.
	 * 
	 * @return true if the server accepts them
	 */
	@Override
	public boolean authenticate(String username, String password) {
		// Assumes the base class configured the client with XmlRpcClientConfigImpl. The
		// credentials stay in the config and are sent with every later request, even if the server
		// rejects them.
		XmlRpcClientConfigImpl config = (XmlRpcClientConfigImpl) client.getClientConfig();
		config.setBasicUserName(username);
		config.setBasicPassword(password);
		return isAuthenticated();
	}

	/**
	 * Authenticates with the keys "user" and "password" of a properties file.
	 */
	public boolean authenticateFrom(String path) {
		Properties props = new Properties();
		try (FileInputStream in = new FileInputStream(path)) {
			props.load(in);
		} catch (IOException e) {
			throw new IllegalArgumentException(path + " could not be loaded.", e);
		}
		// A missing key gives null, and the server refuses a request without user or password.
		return authenticate(props.getProperty("user"), props.getProperty("password"));
	}

	/**
	 * @return true if the server accepts the current credentials; false also when it cannot be
	 *         reached
	 */
	@Override
	public boolean isAuthenticated() {
		try {
			// Boolean.TRUE.equals treats a null or non-Boolean reply as not authenticated.
			return Boolean.TRUE.equals(executeRequest("isAuthenticated"));
		} catch (XmlRpcException e) {
			return false;
		}
	}

	public List<String> getAllComponents() {
		return toStringList(executeList("getAllComponents"));
	}

	public List<String> getAllMeasurementsForComponent(String component) {
		return toStringList(executeList("getAllMeasurementsForComponent", component));
	}

	/**
	 * @return the name, or null if the server has none
	 */
	public MeasurementName getMeasurementInfo(String name) {
		String info = (String) execute("getMeasurementInfo", name);
		if (info == null || "".equals(info)) {
			return null;
		}
		// server:unit:part:type:name, where part and name may be empty
		String[] f = info.split(":", -1);
		return new MeasurementName(f[0], f[1], "".equals(f[2]) ? null : f[2], MeasurementType.lookup(f[3]),
				"".equals(f[4]) ? null : f[4]);
	}

	public void registerMeasurements(List<String> names) {
		execute("registerMeasurements", new Vector<String>(names));
	}

	/**
	 * @return one entry per name, in the same order; null where there is no value
	 */
	public ArrayList<CompositeMeasurement> getMeasurements(List<String> names) {
		ArrayList<CompositeMeasurement> result = new ArrayList<CompositeMeasurement>();
		for (Object item : executeList("getMeasurements", new Vector<String>(names))) {
			// The server sends "" for a missing or unreadable value, and toMeasurement turns it
			// into null, so the list keeps one slot per name.
			result.add(toMeasurement(item + ""));
		}
		return result;
	}

	/**
	 * @return the value, or null if there is none
	 */
	public CompositeMeasurement getMeasurement(String name) {
		return toMeasurement((String) execute("getMeasurement", name));
	}

	private static CompositeMeasurement toMeasurement(String str) {
		if (str == null || "".equals(str)) {
			return null;
		}
		return CompositeMeasurement.fromParseableString(str);
	}

	private static List<String> toStringList(Object[] data) {
		List<String> result = new ArrayList<String>();
		for (Object item : data) {
			result.add(item + "");
		}
		return result;
	}

	private Object[] executeList(String method, Object... params) {
		// The Apache XML-RPC client returns XML-RPC arrays as Object[]. A non-array reply throws
		// ClassCastException.
		return (Object[]) execute(method, params);
	}

	/**
	 * Used by every public call except isAuthenticated, which catches XmlRpcException itself and
	 * returns false. Here it is rethrown unchecked.
	 */
	private Object execute(String method, Object... params) {
		try {
			return executeRequest(method, params);
		} catch (XmlRpcException e) {
			throw MRE(e);
		}
	}

	private Object executeRequest(String method, Object... params) throws XmlRpcException {
		// Runs before every request, so each call first goes through the base class's server
		// check.
		checkServer();
		// The parameters are copied into a list in call order, which the client sends as the
		// method's positional arguments.
		Vector<Object> vector = new Vector<Object>();
		for (Object obj : params) {
			vector.add(obj);
		}
		// The server's handler name is used as a prefix, so "getMeasurement" becomes
		// "GenericNodeAccess.getMeasurement".
		return client.execute(HANDLER + "." + method, vector);
	}
}
