/*
 * Runs a simpledb data logger as a hosted app configured from the dataLogger XML element. Start
 * installs an RMI security manager with empty checks, then loads the writer class named by
 * dbWriterClass by reflection. It wraps that writer in a DBFileWriter initialized with rotate and
 * dbPath and hands it to the DataLogger with the interval. A failing step records its message in
 * the XmlError passed in, and stopApp stops the same DataLogger.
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

import zallaro.syslab.db.simpledb.DBFileWriter;
import zallaro.syslab.db.simpledb.DBWriterInterface;
import zallaro.syslab.db.simpledb.DataLogger;
import zallaro.syslab.platform.HostedApp;
import zallaro.syslab.util.xml.XmlError;
import zallaro.syslab.util.xml.XmlHelper;

@XmlRootElement(name = "dataLogger")
public class DataLoggerWrapper extends HostedApp {

	/**
	 * Package passed to the inherited tryClassNameWithPrefix together with the configured writer
	 * class name.
	 */
	private static final String dbWriterClassPrefix = "zallaro.syslab.db.simpledb.";

	{ runLevel = 600; }
	
	private String configFile;
	private String unit;
	private String dbWriterClass;
	private String dbPath = "/var/lib/simpledb/";
	private int interval = 1000;
	private int rotate = 86400;
	/**
	 * Created with the wrapper; start and stop both act on this one instance.
	 */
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
		// The labels given here (configFilePath, unitName) are the names used in error messages
		// and differ from the XML attributes configFile and unit.
		XmlHelper.CheckPropertyFromXmlArgumentNotNull(getDbWriterClass(), "dbWriterClass", error);
		XmlHelper.CheckPropertyFromXmlArgumentNotNull(getConfigFile(), "configFilePath", error);
		XmlHelper.CheckPropertyFromXmlArgumentNotNull(getUnit(), "unitName", error);
	}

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
			error.setError("setSecurityManager: " + e.getMessage() + ".", e);
			// Returns before any class loading when the security manager cannot be installed.
			return;
		}
		DBWriterInterface writer = loadClass(error, tryClassNameWithPrefix(dbWriterClassPrefix, getDbWriterClass()));
		DBFileWriter logger = new DBFileWriter();
		// initialize reports failure as a non-null message string rather than an exception, and
		// null means success.
		String te = logger.initialize(writer, getRotate(), getDbPath());
		if(te != null){
			error.setError("Could not initialize DBFileWriter logger: " + te);
			return;
		}
		// Same convention: a null result means the logger thread started.
		te = dataLogger.start(logger, getInterval());
		if(te != null) 
			error.setError("Could not start data logger thread: " + te);
	}

	@Override
	protected void stopApp(XmlError error) {
		dataLogger.stop();
	}

	@Override
	public void run() {
		// Set before super.run so that the inherited run sees this suffix.
		threadNameAppendix = "DataLogger";
		super.run();
	}

	/**
	 * Resolves className, requires a public (String, String) constructor and calls it with
	 * configFile then unit. Each reflective failure becomes a message in error, and the method
	 * then returns null.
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

	public String getDbWriterClass() {
		return dbWriterClass;
	}
	
	@XmlAttribute
	public void setDbWriterClass(String dbWriterClass) {
		this.dbWriterClass = dbWriterClass;
	}
	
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
	
	public String getDbPath() {
		return dbPath;
	}
	
	@XmlAttribute
	public void setDbPath(String dbPath) {
		this.dbPath = dbPath;
	}
	
	public int getInterval() {
		return interval;
	}
	
	@XmlAttribute
	public void setInterval(int interval) {
		this.interval = interval;
	}
	
	public int getRotate() {
		return rotate;
	}
	
	@XmlAttribute
	public void setRotate(int rotate) {
		this.rotate = rotate;
	}
}
