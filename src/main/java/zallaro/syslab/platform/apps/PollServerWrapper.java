/*
 * Runs a poll server as a hosted app, with the server's class named in the XML configuration.
 * Validation requires both attributes and an existing config file. Setup loads the class by name,
 * builds it through its String constructor with the config path, and starts it. stopApp stops and
 * drops that instance, and failures are recorded on the XmlError.
 */
package zallaro.syslab.platform.apps;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import zallaro.syslab.hw.pollserver.AbstractPollServer;
import zallaro.syslab.platform.HostedApp;
import zallaro.syslab.util.xml.XmlError;
import zallaro.syslab.util.xml.XmlHelper;

/**
 * Wraps the poll server to be instantiated with a HostedApp-Wrapper.
 * 
 * You need to specify a PollServer which should be instantiated (serverClass) and a file
 * containing all HardwareAdapter definitions that should be polled (configFile).
 *  
 */
@XmlRootElement(name = "pollServer")
public class PollServerWrapper extends HostedApp {
	
	/**
	 * Package passed, together with the configured serverClass, to the inherited name resolver in
	 * setupAndStartApp.
	 */
	private final static String serverClassPrefix = "zallaro.syslab.hw.pollserver.";
	
	{ runLevel = 300; }
	
	/**
	 * Class of the PollServer to be started as a hosted application.
	 */
	private String serverClass;
	/**
	 * Configuration file containing the HardwareAdapter definitions for polling.
	 */
	private String configFile;

	/**
	 * Set only when reflective construction succeeds and stays null otherwise, which stopApp
	 * checks.
	 */
	private AbstractPollServer server = null;
	
	// Fully qualified server class name, also used as thread name appendix.
	private String serverClassName;	
	
	@Override
	protected void setDefaultValues() {
		try {
			// Per-host default, e.g. host name lab1 gives conf/lab1/hardware.xml; if the local
			// host name cannot be resolved, the exception is swallowed and configFile keeps its
			// current value.
			setConfigFile("conf/"+InetAddress.getLocalHost().getHostName()+"/hardware.xml");
		} catch (UnknownHostException e) {
		}
	}
	
	@Override
	protected void validateConfiguration(XmlError error) {
		XmlHelper.CheckPropertyFromXmlArgumentNotNull(getServerClass(), "serverClassName", error);
		XmlHelper.CheckPropertyFromXmlArgumentNotNull(getConfigFile(), "configFile", error);
		File f = new File(getConfigFile());
		if(!f.exists()) error.setError("Configuration file '"+getConfigFile()+"' cannot be opened: File does not exist.");
	}
						
	@Override
	protected void setupAndStartApp(XmlError error) {
		
		// The resolved name is kept in a field because run() reuses it as the thread name
		// appendix.
		serverClassName = tryClassNameWithPrefix(serverClassPrefix, getServerClass());
		System.out.println(serverClassName);
		
		try {
			@SuppressWarnings("unchecked")
			Class<? extends AbstractPollServer> serverClassReflection = (Class<? extends AbstractPollServer>)Class.forName(serverClassName);
			// Requires a public constructor taking exactly one String, which receives the config
			// file path.
			Constructor<? extends AbstractPollServer> serverConstructor = serverClassReflection.getConstructor(String.class);
			// The cast above is unchecked, so a class that is not an AbstractPollServer fails only
			// here, with a ClassCastException caught by the final catch.
			server = serverConstructor.newInstance(getConfigFile());
		} catch(ClassNotFoundException                       e) { error.setError("serverClass: Class '"+serverClassName+"' not found.",e);
		} catch(SecurityException                            e) { error.setError("serverClass: Insufficient permissions to execute constructor in class '"+serverClassName+"'.",e);
		} catch(NoSuchMethodException             e) { error.setError("serverClass: Class '"+serverClassName+"' does not have a constructor(String configFile).",e);
		} catch(InstantiationException                       e) { error.setError("serverClass: Class '"+serverClassName+"' could not be instantiated.",e);
		} catch(IllegalAccessException                       e) { error.setError("serverClass: Insufficient permissions to execute constructor in class '"+serverClassName+"'.",e);
		} catch(InvocationTargetException     e) { error.setError("serverClass: Exception occurred in constructor of class '"+serverClassName+"': "+e.getTargetException().getMessage(),e);
		} catch(Exception      e) { error.setError("serverClass: "+e.getMessage()+".",e); }

		try {
			server.start();
		} catch(Exception e) {
			error.setError("Could not start poll server: "+e.getMessage(),e);
		}		
	}
	
	@Override
	protected void stopApp(XmlError error) {
		// The null check covers a setup that never created a server, and clearing the field makes
		// a repeated stop do nothing.
		if(server!=null) server.stop();
		server = null;
	}
	
	@Override
	public void run() {
		// Set before delegating so the inherited run sees the resolved server class name.
		threadNameAppendix = serverClassName;
		super.run();
	}
	
	public String getServerClass() {
		return serverClass;
	}
	
	@XmlAttribute
	public void setServerClass(String serverClass) {
		this.serverClass = serverClass;
	}
	
	public String getConfigFile() {
		return configFile;
	}
	
	@XmlAttribute
	public void setConfigFile(String configFile) {
		this.configFile = configFile;
	}
}
