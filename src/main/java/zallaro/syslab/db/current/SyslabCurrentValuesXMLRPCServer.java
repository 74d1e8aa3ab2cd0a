/*
 * XML-RPC server exposing a SyslabCurrentValues data source over SSL on a fixed port. The
 * constructor loads SSL settings from a properties file into the system properties, builds the
 * data source for the given host, starts the web server on all IPv4 interfaces and registers this
 * object under SERVER_NAME, the prefix the client puts before every method name. The three public
 * query methods delegate to the data source and convert each CompositeMeasurement to its parseable
 * string, the form the client parses back. RuntimeExceptions are printed on the server and
 * rethrown to the caller.
 */
package zallaro.syslab.db.current;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.Inet4Address;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import zallaro.syslab.comm.gna.GenericNodeAccessXMLRPCClient;
import zallaro.syslab.comm.shared.SSLWebServer;
import zallaro.syslab.comm.shared.XMLRPCServerBase;
import zallaro.syslab.model.CompositeMeasurement;

public class SyslabCurrentValuesXMLRPCServer extends XMLRPCServerBase {
        /** Name of this server */
        public static final String SERVER_NAME = "SyslabCurrentValues";
    
        /** Port used by this server */
        public static final int PORT           = 8084;
    
        /** Web server serving XMLRPC requests as SSL enabled service */
        private SSLWebServer webSvr;
        private SyslabCurrentValues scv;

        /**
         * The properties are copied into the system properties before SSLWebServer is created, so
         * its SSL setup can read them. A missing or unreadable file ends construction with an
         * IllegalArgumentException that names the file.
         */
        public SyslabCurrentValuesXMLRPCServer(String hostName) throws IOException {
            try {
                Properties sslProperties = new Properties();
                FileInputStream in = new FileInputStream("conf/xmlrpc-ssl.properties");
                sslProperties.load(in);
                System.getProperties().putAll(sslProperties);
            } catch (FileNotFoundException e) {
                throw new IllegalArgumentException("conf/xmlrpc-ssl.properties could not be loaded. Please create it.", e);
            } catch (IOException e) {
                throw new IllegalArgumentException("conf/xmlrpc-ssl.properties could not be loaded. Please create it.", e);
            }
        
            this.scv = new SyslabCurrentValues(hostName);
            this.webSvr = new SSLWebServer(PORT, Inet4Address.getByName("0.0.0.0"));
            this.webSvr.setParanoid(false);
            this.webSvr.start();
            register(webSvr, SERVER_NAME, this);
        }

        /**
         * Stops the registered handlers through the base class first, then shuts the web server
         * down.
         */
        public void stop() {
            this.stopServerImpl();
            this.webSvr.shutdown();
        }
        
        public static void main(String[] args) {
            try {
                // The first argument is the host handed to the data source; it defaults to
                // localhost.
                String hostName = "localhost";
                if (args.length>0) {
                    hostName = args[0];
                }
                
                // Called before the server and its data source are constructed.
                GenericNodeAccessXMLRPCClient.ignoreSSLErrors();
                new SyslabCurrentValuesXMLRPCServer(hostName);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        /**
         * Copies into a Vector, which the client receives as an Object[] array.
         */
        public Vector<String> getProvidedValues() {
            try {
                List<String> data = this.scv.getProvidedValues();
                
                Vector<String> result = new Vector<String>();
                result.addAll(data);
                
                return result;
            } catch (RuntimeException e) {
                e.printStackTrace();
                throw e;
            }
        }
        
        public Vector<String> getLastValues(Vector<String> measurementNames) {
            try {
                List<CompositeMeasurement> data = this.scv.getLastValues(measurementNames);
                
                Vector<String> result = new Vector<String>();
                for (CompositeMeasurement item : data) {
                    // A missing measurement becomes an empty string, so the reply has one element
                    // per item of the data list.
                    if (item == null) {
                        result.add("");
                    } else {
                        result.add(item.toParseableString());
                    }
                }
                
                return result;
            } catch (RuntimeException e) {
                e.printStackTrace();
                throw e;
            }
        }
        
        public Vector<Vector<String>> getHistoryValues(Vector<String> measurementNames) {
            try {
                List<? extends List<CompositeMeasurement>> data = this.scv.getHistoryValues(measurementNames);
                
                Vector<Vector<String>> result = new Vector<Vector<String>>();
                for (List<CompositeMeasurement> entry : data) {
                    Vector<String> converted = new Vector<String>();
                    
                    // Items are converted without a null check, so every history entry must hold
                    // non-null measurements.
                    for (CompositeMeasurement item : entry) {
                        converted.add(item.toParseableString());
                    }
                    
                    result.add(converted);
                }
                
                return result;
            } catch (RuntimeException e) {
                e.printStackTrace();
                throw e;
            }
        }
}
