/*
 * Hosts a Flexcomm interface that serves virtual devices over XML-RPC and an IEC 61850 server,
 * configured from XML attributes. validateConfiguration checks those attributes first.
 * setupAndStartApp then finds the devices through the ServiceLocator and starts an XML-RPC
 * WebServer. It also prepares per-host Lua script links, constructs the native JNI61850Server,
 * builds the FlexcommInterface on the devices and web server, and only then starts the IEC server.
 * Failures are recorded on the shared XmlError rather than thrown. stopApp uses the fields set
 * during setup to shut down the interface, the web server and the IEC server in that order.
 */
package zallaro.syslab.platform.apps;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.MissingResourceException;
import java.util.Vector;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xmlrpc.webserver.WebServer;

import zallaro.syslab.comm.flexcomm.FlexcommInterface;
import zallaro.syslab.hw.nativelib.flexcomm.JNI61850Server;
import zallaro.syslab.hw.virtualdevice.VirtualDevice;
import zallaro.syslab.platform.HostedApp;
import zallaro.syslab.platform.serviceLocator.ServiceLocator;
import zallaro.syslab.util.xml.XmlError;
import zallaro.syslab.util.xml.XmlHelper;

@XmlRootElement(name = "flexcommXMLRPC")
public class FlexcommXMLRPCWrapper extends HostedApp {
	
	private static final Logger log = LogManager.getLogger(FlexcommXMLRPCWrapper.class);

	/**
	 * Prepended to accessClass, so the configured value is a class name relative to this package,
	 * e.g. "Foo" looks up "zallaro.syslab.hw.virtualdevice.Foo".
	 */
	private static final String accessClassPrefix = "zallaro.syslab.hw.virtualdevice.";
	/**
	 * Handed, together with serverClass, to tryClassNameWithPrefix when the FlexcommInterface is
	 * built.
	 */
	private static final String serverClassPrefix = "zallaro.syslab.comm.flexcomm.xmlrpc.";
	
	{ runLevel = 490; }
	
	
	private String accessClass;
	private String serverClass;
	
	private String interfaceName;
	
	/**
	 * Default XML-RPC port; validateConfiguration only accepts values from 1024 to 65535.
	 */
	private int webServerPort = 41333;
	
	/**
	 * Default port handed to the native IEC 61850 server, checked against the same 1024 to 65535
	 * range.
	 */
	private int iecServerPort = 65102;
	
	private String iecAppRef = "nggw";
	
	private String iecConfigFile;
	/**
	 * Passed unchanged to the JNI61850Server constructor together with iecConfigFile and
	 * iecServerPath.
	 */
	private String iecConfigPath = "conf/iecserver";
	
	private String iecServerPath;
	
	/**
	 * These three are set in setupAndStartApp and dereferenced in stopApp, so stopApp relies on a
	 * completed setup.
	 */
	private WebServer webSvr = null;
	private JNI61850Server iecSvr = null;
	private FlexcommInterface fci = null;
	
	@Override
	protected void validateConfiguration(XmlError error) {
		XmlHelper.CheckPropertyFromXmlArgumentNotNull(getAccessClass(), "accessClass", error);
		XmlHelper.CheckPropertyFromXmlArgumentNotNull(getServerClass(), "serverClass", error);
		XmlHelper.CheckPropertyFromXmlArgumentNotNull(getInterfaceName(), "interfaceName", error);
		XmlHelper.CheckPropertyAndRangeFromXmlArgumentNotNull(getWebServerPort(), 1024, 65535, "webServerPort", error);
		XmlHelper.CheckPropertyAndRangeFromXmlArgumentNotNull(getIecServerPort(), 1024, 65535, "iecServerPort", error);
		// The error is reported under the label iecConfigFileName, while the XML attribute itself
		// is iecConfigFile.
		XmlHelper.CheckPropertyFromXmlArgumentNotNull(getIecConfigFile(), "iecConfigFileName", error);
		XmlHelper.CheckPropertyFromXmlArgumentNotNull(getIecServerPath(), "iecServerPath", error);
	}
	
	@Override
	protected void setupAndStartApp(XmlError error) {
		// Retrieve virtual devices
		Vector<VirtualDevice> myDevices = ServiceLocator.GetInstance().GetServicesInheritingFrom(accessClassPrefix + accessClass, VirtualDevice.class);
		// An empty result only records an error; setup continues, and the interface later receives
		// the empty vector.
		if(myDevices.size() == 0) {
			error.setError("No virtual devices of type '" + accessClassPrefix + accessClass + "' found.");
		}
		
		// Start web server
		webSvr = new WebServer(getWebServerPort());
        System.out.println("Started XMLRPC web server on port " + getWebServerPort());
        // Non-paranoid mode lets the Apache XML-RPC WebServer accept connections from any client
        // address, not only from explicitly allowed ones.
        webSvr.setParanoid(false);
		try {
			webSvr.start();
		} catch (IOException e) {
			error.setError(e.getMessage(), e);
		}
		
		// Start IEC 61850 server
		if(iecSvr == null) {					
			try {
				// The host name selects per-host script variants: on host gw1, for example, a
				// missing config.lua is linked to config.lua.gw1.
				String hostName = InetAddress.getLocalHost().getHostName();
				
				String luaDir = "./scripts/lua/";
				String[] files = new String[] { "config.lua", "ctrl.lua", "mapping.lua", "meas.lua", "status.lua" };
				for (String file : files) {
					String luaFile = luaDir + file;
					String luaFileForHost = luaDir + file + "." + hostName;
					
					// check if symlink exists
					if (!new File(luaFile).exists()) {
						if(new File(luaFileForHost).exists()) {
							Runtime.getRuntime().exec(new String[] { "ln", "-s", file + "." + hostName, luaFile });
						} else {
							System.err.println("Could not find a " + luaFile + " file!");
						}
					}
				}

				// check for expected libraries
				if (! new File("/usr/lib/liblua5.1.so.0").exists())
					System.err.println("You need to create a symlink /usr/lib/liblua5.1.so.0 pointing to /usr/lib/liblua.so.5.1.4 in order to make the IEC server run!");
				if (! new File("/usr/lib/libexpat.so.1").exists())
					System.err.println("libexpat.so.1 (from expat >=2.0) needs to be installed in order to make the IEC server run!");
				
				// Construction only initializes the server; it is started after the
				// FlexcommInterface exists.
				iecSvr = new JNI61850Server(getIecServerPath(), getIecAppRef(), getIecConfigFile(), getIecConfigPath(), getIecServerPort());
		        System.out.println("Initialized IEC 61850 server on port " + getIecServerPort());
			} catch (IOException | MissingResourceException e) {
				error.setError(e.getMessage(), e);
			}
		}
        
        if(webSvr == null) {
        	error.setError("Web server could not be initialised.");
        }

		// Setup the interface
    	try {
			// The interface is given the same WebServer instance and port that were started above.
			fci = new FlexcommInterface(getInterfaceName(), myDevices, tryClassNameWithPrefix(serverClassPrefix, getServerClass()), webSvr, getWebServerPort());
			System.out.println("Started IEC 61850 server.");				
    		// Start comes last. Any exception from it falls into the same catch and is recorded
    		// with the FlexcommInterface prefix.
    		iecSvr.start();
    	} catch(Exception e) {
    		error.setError("FlexcommInterface: " + e.getMessage(), e);
    	}
	}
	
	@Override
	protected void stopApp(XmlError error) {
		
		// Kill the interface
		fci.shutdown();
		// The interface is stopped before the web server. An IOException from stopping the IEC
		// server is logged and is not recorded on error.
		webSvr.shutdown();
		
		try {
			iecSvr.stop();
		} catch (IOException e) {
			e.printStackTrace();
			log.error(e.getMessage(), e);
		}
	}

	@Override
	public void run() {
		// Call the base class
		super.run();
	}

	public String getAccessClass() {
		return accessClass;
	}

	/**
	 * JAXB fills each of these properties from the same-named attribute of the flexcommXMLRPC
	 * element.
	 */
	@XmlAttribute
	public void setAccessClass(String accessClass) {
		this.accessClass = accessClass;
	}

	public String getServerClass() {
		return serverClass;
	}

	@XmlAttribute
	public void setServerClass(String serverClass) {
		this.serverClass = serverClass;
	}

	public String getInterfaceName() {
		return interfaceName;
	}

	@XmlAttribute
	public void setInterfaceName(String interfaceName) {
		this.interfaceName = interfaceName;
	}

	public int getWebServerPort() {
		return webServerPort;
	}

	@XmlAttribute
	public void setWebServerPort(int webServerPort) {
		this.webServerPort = webServerPort;
	}

	public int getIecServerPort() {
		return iecServerPort;
	}

	@XmlAttribute
	public void setIecServerPort(int iecServerPort) {
		this.iecServerPort = iecServerPort;
	}

	public String getIecAppRef() {
		return iecAppRef;
	}

	@XmlAttribute
	public void setIecAppRef(String iecAppRef) {
		this.iecAppRef = iecAppRef;
	}

	public String getIecConfigFile() {
		return iecConfigFile;
	}

	@XmlAttribute
	public void setIecConfigFile(String iecConfigFile) {
		this.iecConfigFile = iecConfigFile;
	}

	public String getIecConfigPath() {
		return iecConfigPath;
	}

	@XmlAttribute
	public void setIecConfigPath(String iecConfigPath) {
		this.iecConfigPath = iecConfigPath;
	}

	public String getIecServerPath() {
		return iecServerPath;
	}

	@XmlAttribute
	public void setIecServerPath(String iecServerPath) {
		this.iecServerPath = iecServerPath;
	}
}
