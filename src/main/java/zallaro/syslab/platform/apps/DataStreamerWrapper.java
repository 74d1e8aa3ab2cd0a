/*
 * Streams simpledb readings to a message broker as a hosted app configured from the dataStreamer
 * XML element. Start installs an RMI security manager with empty checks, then builds the writer
 * named by dbStreamingWriterClass by reflection from configFile and unit. It wraps that writer in
 * a DBStreamWriter given the friendly name and broker settings, and runs it on the DataLogger
 * thread at the set interval. stopApp stops that same DataLogger; errors are recorded in the
 * XmlError passed to each step.
 */
package zallaro.syslab.platform.apps;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RMISecurityManager;
import java.security.Permission;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import zallaro.syslab.db.simpledb.DBStreamWriter;
import zallaro.syslab.db.simpledb.DBWriterInterface;
import zallaro.syslab.db.simpledb.DataLogger;
import zallaro.syslab.platform.HostedApp;
import zallaro.syslab.util.xml.XmlError;
import zallaro.syslab.util.xml.XmlHelper;

@XmlRootElement(name = "dataStreamer")
public class DataStreamerWrapper extends HostedApp {

	/**
	 * Package passed to the inherited tryClassNameWithPrefix together with the configured writer
	 * class name.
	 */
	private static final String dbStreamingWriterClassPrefix = "zallaro.syslab.db.simpledb.";
	
	/**
	 * Read directly by setupAndStartApp; it has no XML setter, so it keeps the value 1000 unless
	 * set in code.
	 */
	private int interval = 1000;
	private String configFile;
	private String unit;
	private String dbStreamingWriterClass;
	private String friendlyName;
	private String brokerAddress;
	/**
	 * Broker defaults (port 6001, vhost simpledb, exchange amq.topic) go to
	 * DBStreamWriter.initialize unless XML attributes replace them.
	 */
	private int brokerPort = 6001;
	private String brokerVhost = "simpledb";
	private String brokerExchange = "amq.topic";
	/**
	 * Username and password stay null unless set, and are passed on as they are.
	 */
	private String brokerUsername;
	private String brokerPassword;
	private DataLogger dataLogger = new DataLogger();
	
	@Override
	protected void setDefaultValues() {
		try {
			// Default is conf/<host>/hardware.xml, so host lab1 gives conf/lab1/hardware.xml; on
			// lookup failure configFile stays null and validation flags it.
			setConfigFile("conf/" + InetAddress.getLocalHost().getHostName() + "/hardware.xml");
		} catch (UnknownHostException e) {
		}
	}
	
	@Override
	protected void validateConfiguration(XmlError error) {
		//Required parameters
		XmlHelper.CheckPropertyFromXmlArgumentNotNull(getConfigFile(), "configFilePath", error);
		// Broker settings aren't checked here; an unset brokerAddress, brokerUsername or
		// brokerPassword reaches DBStreamWriter.initialize as null.
		XmlHelper.CheckPropertyFromXmlArgumentNotNull(getUnit(), "unitName", error);
		XmlHelper.CheckPropertyFromXmlArgumentNotNull(getDbStreamingWriterClass(), "dbStreamingWriterClass", error);
		XmlHelper.CheckPropertyFromXmlArgumentNotNull(getFriendlyName(), "friendlyName", error);	
	}

	//Start local data logger and use the DBStreamWriter class to publish to the broker
	@Override
	protected void setupAndStartApp(XmlError error) {
		// Security manager that allows all connections and permissions
		try {
			System.setSecurityManager(new RMISecurityManager() {
				public void checkConnect(String host, int port) {}
				public void checkConnect(String host, int port, Object context) {}
				public void checkPermission(Permission p) {}
			});
		}
		catch (Exception e) {
			// Unlike the failure branches below, this one records the error and then carries on to
			// load the writer class.
			error.setError("setSecurityManager: " + e.getMessage() + ".", e);
		}
		// May return null after loadClass records an error, which stops startup before the logger
		// thread runs.
		DBWriterInterface writer = loadClass(error, tryClassNameWithPrefix(dbStreamingWriterClassPrefix, getDbStreamingWriterClass()));
		if (writer == null)
			return;
		DBStreamWriter logger = new DBStreamWriter();
		// Broker parameters are passed by position in this order: friendly name, address, port,
		// vhost, exchange, username, password.
		logger.initialize(writer, getFriendlyName(), getBrokerAddress(), getBrokerPort(), getBrokerVhost(), getbrokerExchange(), getBrokerUsername(), getBrokerPassword());
		
		// A non-null message from start means the streaming thread did not start.
		String te = dataLogger.start(logger, interval);
		if(te != null){
			error.setError("Could not start data streamer thread: "+te);
		}
	}
	
	@Override
	protected void stopApp(XmlError error) {
		dataLogger.stop();
	}

	@Override
	public void run() {
		// Set before super.run so that the inherited run sees this suffix.
		threadNameAppendix = "DataStreamer";
		super.run();
	}
	
	/**
	 * Resolves className, requires a public (String, String) constructor and calls it with
	 * configFile then unit. Each reflective failure becomes a message in error, and the method
	 * then returns null, which makes setupAndStartApp stop early.
	 */
	private DBWriterInterface loadClass(XmlError error, String className) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends DBWriterInterface> writerClass = (Class<? extends DBWriterInterface>) Class.forName(className);
			Constructor<? extends DBWriterInterface> writerConstructor = writerClass.getConstructor(String.class, String.class);
			return writerConstructor.newInstance(getConfigFile(), getUnit());
		} catch (ClassNotFoundException e) {
			error.setError("DataLogger: Class '" + className + "' not found.", e);
		} catch (SecurityException e) {
			error.setError("DataLogger: Insufficient permissions to execute constructor in class '" + className + "'.", e);
		} catch (NoSuchMethodException e) {
			error.setError("DataLogger: Class '" + className + "' does not have a constructor (String configFile, String unit).", e);
		} catch (InstantiationException e) {
			error.setError("DataLogger: Class '" + className + "' could not be instantiated.", e);
		} catch (IllegalAccessException e) {
			error.setError("DataLogger: Insufficient permissions to execute constructor in class '" + className + "'.", e);
		} catch (InvocationTargetException e) {
			// Reports the message of the exception thrown inside the writer constructor, not that
			// of the reflection wrapper.
			error.setError("DataLogger: Exception occurred in constructor of class '" + className + "': " + e.getTargetException().getMessage(), e);
		} catch (Exception e) {
			error.setError("DataLogger: " + e.getMessage() + ".", e);
		}
		return null;
	}
	
	/** 
	 * 
	 * GETTERS AND SETTERS BELOW THIS POINT
	 * 
	 */
	
	public String getConfigFile() {
		return configFile;
	}
	
	@XmlAttribute
	public void setConfigFile(String configFile) {
		this.configFile = configFile;
	}
	
	public String getUnit() {
		return unit;
	}
	
	@XmlAttribute
	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getDbStreamingWriterClass() {
		return dbStreamingWriterClass;
	}
	
	@XmlAttribute
	public void setDbStreamingWriterClass(String dbStreamingWriterClass) {
		this.dbStreamingWriterClass = dbStreamingWriterClass;
	}

	public String getFriendlyName() {
		return friendlyName;
	}

	@XmlAttribute
	public void setFriendlyName(String friendlyName) {
		this.friendlyName = friendlyName;
	}

	/**
	 * These accessors are spelled with a lowercase b, unlike the other broker accessors, and
	 * callers must use that exact spelling.
	 */
	public String getbrokerExchange() {
		return brokerExchange;
	}

	@XmlAttribute
	public void setbrokerExchange(String brokerExchange) {
		this.brokerExchange = brokerExchange;
	}

	public String getBrokerAddress() {
		return brokerAddress;
	}
	
	@XmlAttribute
	public void setBrokerAddress(String brokerAddress) {
		this.brokerAddress = brokerAddress;
	}

	public int getBrokerPort() {
		return brokerPort;
	}
		
	@XmlAttribute
	public void setBrokerPort(int brokerPort) {
		this.brokerPort = brokerPort;
	}

	public String getBrokerVhost() {
		return brokerVhost;
	}

	@XmlAttribute
	public void setBrokerVhost(String brokerVhost) {
		this.brokerVhost = brokerVhost;
	}

	public String getBrokerUsername() {
		return brokerUsername;
	}

	@XmlAttribute
	public void setBrokerUsername(String brokerUsername) {
		this.brokerUsername = brokerUsername;
	}

	public String getBrokerPassword() {
		return brokerPassword;
	}

	@XmlAttribute
	public void setBrokerPassword(String brokerPassword) {
		this.brokerPassword = brokerPassword;
	}
}
