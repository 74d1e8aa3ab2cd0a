package zallaro.syslab.util;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

/**
 * This class sets up logging for the application.
 * 
 *
 */
public class Logging {

	/**
	 * This method sets up logging using the default configuration specified in
	 * the conf/logging-conf.properties file.
	 * 
	 * @see java.util.logging
	 */
	public static void setup(String loggerName) {
		try {
			FileInputStream is = new FileInputStream("conf/logging-conf.properties");
			byte[] buf = new byte[1024 * 10];
			// A single read of at most 10 KB; anything longer is dropped, and fewer bytes may come
			// back. Unused trailing bytes stay zero.
			is.read(buf, 0, buf.length);
			// Rewrites every occurrence of syslab.log so each caller logs to its own file named
			// after loggerName.
			buf = new String(buf, "ASCII")
					.replace("syslab.log", "syslab-" + loggerName + ".log")
					.getBytes();
			ByteArrayInputStream bis = new ByteArrayInputStream(buf);
			LogManager.getLogManager().readConfiguration(bis);
		} catch (Exception e) {
			// Any failure, including a missing config file, is turned into an unchecked exception.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * This method sets up a logger with the name of the invoking class.
	 */
	public static void setup() {
		// Index 0 is getStackTrace and 1 is this method, so 2 is the class that called setup().
		String className = Thread.currentThread().getStackTrace()[2]
				.getClassName();
		// Keeps only the simple class name, so a.b.Foo logs to syslab-Foo.log.
		String loggerName = className.substring(className.lastIndexOf('.') + 1);
		Logging.setup(loggerName);
		Logger.getAnonymousLogger().log(Level.INFO,
				"Starting to log from " + className);
	}

	/**
	 * Constructor.
	 * Its sole purpose is to hide the default constructor.
	 * 
	 * @throws IllegalStateException
	 *            when instantiating.
	 */
	private Logging() {
		throw new IllegalStateException("Do not instantiate "
				+ Logging.class.getName());
	}

}
