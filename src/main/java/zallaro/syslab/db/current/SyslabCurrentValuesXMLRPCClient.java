/*
 * XML-RPC client for a current-values service: it connects the shared XMLRPCClientBase to the
 * server's port and RPC2 path, then turns each remote reply, an Object[], into Java lists. Values
 * arrive as strings and are rebuilt with CompositeMeasurement.fromParseableString, one element per
 * name for last values and one list per name for history. Every request goes through
 * executeRequest, which prefixes the method name with SyslabCurrentValues. and replaces null
 * arguments with empty strings. ignoreSSLErrors is static and changes JVM-wide HTTPS defaults, so
 * it affects connections opened after it runs.
 */
package zallaro.syslab.db.current;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.xmlrpc.XmlRpcException;

import zallaro.syslab.comm.shared.AbstractTransportDetails;
import zallaro.syslab.comm.shared.XMLRPCClientBase;
import zallaro.syslab.comm.shared.XMLRPCSSLTransportDetails;
import zallaro.syslab.model.CompositeMeasurement;

public class SyslabCurrentValuesXMLRPCClient extends XMLRPCClientBase {
    private static final long CHECK_FREQUENCY = 5000;

    public SyslabCurrentValuesXMLRPCClient(String host) {
        // The service name and check value go to the base class, which defines their use.
        super("SyslabCurrentValues", CHECK_FREQUENCY, SyslabCurrentValuesXMLRPCClient.class);
        
        // The port comes from the server class, so both sides use one constant.
        XMLRPCSSLTransportDetails xtd = new XMLRPCSSLTransportDetails(host,
                                                                      SyslabCurrentValuesXMLRPCServer.PORT,
                                                                      "RPC2",
                                                                      "SyslabCurrentValues");
        // Dispatches to the override below, so the constructor connects with these details right
        // away.
        setTransportDetails(xtd);
    }
    
    /**
     * Installs, as defaults for every HttpsURLConnection created afterwards in this JVM, a trust
     * manager whose check methods accept any certificate and a hostname verifier that returns true
     * for every host.
     */
    public static void ignoreSSLErrors() {
        // this is dangerous, because it turns off security
        try {
            TrustManager[] trustAllCerts = new TrustManager[] {new X509TrustManager() {
                                                                   public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                                                                       return null;
                                                                   }
                                                                   public void checkClientTrusted(X509Certificate[] certs, String authType) {
                                                                   }
                                                                   public void checkServerTrusted(X509Certificate[] certs, String authType) {
                                                                   }
                                                               }
            };
    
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
            // Checked exceptions from the SSLContext setup are rethrown unchecked, so callers need
            // no throws clause.
            throw new IllegalArgumentException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Overrides the base method so that setting details also calls connect.
     */
    @Override public void setTransportDetails(AbstractTransportDetails atd) {
        connect(atd);
    }
    
    public void stop() {
        this.stopImpl();
    }

    public List<String> getProvidedValues() {
        try {
            // The reply must be an array; each element becomes a string through + "", which turns
            // a null element into "null".
            Object[] data = (Object[]) executeRequest("getProvidedValues");

            List<String> result = new ArrayList<String>();
            for (Object item : data) {
                result.add(item + "");
            }
            
            return result;
        } catch (XmlRpcException e) {
            throw MRE(e);
        } catch (IOException e) {
            throw MRE(e);
        }
    }
    
    public List<CompositeMeasurement> getLastValues(List<String> measurementNames) {
        try {
            // The names are copied into a Vector and passed as one argument, so the remote method
            // gets a single list parameter.
            Vector<String> params = new Vector<String>();
            params.addAll(measurementNames);
            Object[] data = (Object[]) executeRequest("getLastValues", params);

            List<CompositeMeasurement> result = new ArrayList<CompositeMeasurement>();
            for (Object item : data) {
                // The server sends an empty string for a missing measurement, so
                // fromParseableString decides what such an element becomes.
                result.add(CompositeMeasurement.fromParseableString(item + ""));
            }
            
            return result;
        } catch (XmlRpcException e) {
            throw MRE(e);
        } catch (IOException e) {
            throw MRE(e);
        }
    }
    
    public ArrayList<ArrayList<CompositeMeasurement>> getHistoryValues(List<String> measurementNames) {
        try {
            Vector<String> params = new Vector<String>();
            params.addAll(measurementNames);
            Object[] data = (Object[]) executeRequest("getHistoryValues", params);

            ArrayList<ArrayList<CompositeMeasurement>> result = new ArrayList<ArrayList<CompositeMeasurement>>();
            for (Object entry : data) {
                ArrayList<CompositeMeasurement> subResult = new ArrayList<CompositeMeasurement>();

                // Each outer element must itself be an array; it becomes the history list for one
                // requested name.
                for (Object item : (Object[]) entry) {
                    subResult.add(CompositeMeasurement.fromParseableString(item + ""));
                }
                
                result.add(subResult);
            }
            
            return result;
        } catch (XmlRpcException e) {
            throw MRE(e);
        } catch (IOException e) {
            throw MRE(e);
        }
    }
    
    /**
     * Each varargs element becomes one XML-RPC parameter; null is replaced by an empty string
     * because XML-RPC has no null value.
     */
    private Object executeRequest(String method, Object ... params) throws XmlRpcException, IOException {
        Vector<Object> vector = new Vector<Object>();
        for (Object obj : params) {
            if (obj == null) {
                vector.add("");
            } else {
                vector.add(obj);
            }
        }
        try {
            return client.execute("SyslabCurrentValues." + method, vector);
        } catch (XmlRpcException e) {
            // An error whose message reports unsupported null values yields null instead of an
            // exception, and callers cast that result to Object[].
            if (e.getMessage().contains(" null values not supported by XML-RPC")) {
                return null;
            }
            throw e;
        }
    }
    
}
