/*
 * Base lifecycle for a hosted application: setStatus(Starting) launches a thread on run(), which
 * validates configuration, calls the setup hook, by default parks in monitorApp until stopped, and
 * finally calls stopApp. Status moves from Stopped through Starting and Running to Stopping and
 * back through the callbacks, while an error from the hooks or recorded in an XmlError puts the
 * app into Fault with its message. A stop clears running and interrupts the app thread, which
 * wakes the monitor loop. Subclasses override the empty hooks and may add an HTML button, an extra
 * line and a handler for app-specific web requests.
 */
package zallaro.syslab.platform;

import java.io.PrintStream;
import java.util.Properties;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.util.xml.XmlError;

public abstract class HostedApp implements Runnable
{
	private static final Logger log = LogManager.getLogger(HostedApp.class);

	public enum Status {
		Stopped,
		Starting,
		Running,
		Stopping,
		Fault
	}

	/**
	 * Excluded from XML binding; the default Integer.MAX_VALUE places an app after all apps with a
	 * set run level when the server starts them.
	 */
	@XmlTransient
	protected int runLevel = Integer.MAX_VALUE;
	private String name;
	private boolean autostart = true;
	protected Thread appThread;
	private Status appStatus;
	private String faultMessage;
	protected Logger logger;
	/**
	 * Cleared by sendStop and on interrupt to end monitorApp's loop; appStartedCallback reads it
	 * to choose Running or Fault.
	 */
	protected boolean running;
	protected String threadNameAppendix = null;
	protected int monitorThreadSleepTime=10000; // 10 s

	// in case the application prefers doing app-specific monitoring
	protected boolean doNotMonitorThread = false;

	/**
	 * Runs on the thread created by setStatus. The steps are gated on the shared XmlError: setup
	 * runs only if validation found nothing and monitoring only if setup did, but stopApp and
	 * appStoppedCallback run after setup either way. With doNotMonitorThread set, stopApp follows
	 * as soon as setupAndStartApp returns and this class never calls appStartedCallback. A thrown
	 * exception reports Fault directly and skips stopApp.
	 */
	public void run()
	{
		XmlError error = new XmlError();
		Thread.currentThread().setName(this.getClass().getName() + (threadNameAppendix == null ? "" : " " + threadNameAppendix));

		validateConfiguration(error);

		if (!error.getHasError())
		{
			try {
				// set up and start the app
				setupAndStartApp(error);

				if (!error.getHasError())
					if (!doNotMonitorThread)
						// monitor the app
						monitorApp(1000*3600); // sleep 1 hr

				stopApp(error);
				appStoppedCallback();
			}
			catch (Exception e) {
				log.error(e.getMessage(), e);
				appErrorCallback(e.getMessage(), e.getStackTrace());
			}
		}

		// Reports any error recorded in the XmlError, including one from setupAndStartApp or
		// stopApp; appStoppedCallback may already have set Stopped, so the final status is Fault.
		if (error.getHasError())
			appErrorCallback(error.getErrorString(), error.getStackTrace());
	}

	protected void setDefaultValues() {}

	/**
	 * Clears running and interrupts the app thread to wake monitorApp, then marks the app Stopped
	 * at once, without waiting for stopApp on the app thread.
	 */
	protected void sendStop()
	{
		running = false;
		if (appThread != null) appThread.interrupt();
		appStoppedCallback();
	}

	protected void setDetails(Class<? extends HostedApp> child) {
		logger = LogManager.getLogger(child);
	}

	/**
	 * setDefaultValues is invoked from this constructor, so an override runs before the subclass's
	 * own field initializers and constructor body.
	 */
	protected HostedApp() {
		logger = LogManager.getLogger(this.getClass());
		appStatus	 = Status.Stopped;
		setDefaultValues();
	}

	/**
	 * Called by monitorApp right after it sets running, so from there the app becomes Running; a
	 * caller that has not set running gets Fault instead.
	 */
	protected void appStartedCallback() {
		if (running) {
			appStatus = Status.Running;
			logger.info("application '"+getName()+"' running.");
		}
		else {
			appStatus = Status.Fault;
			logger.info("fault in application '"+getName()+"': could not start.");
		}
	}

	protected void appStoppedCallback() {
		appStatus = Status.Stopped;
		logger.info("application '"+getName()+"' stopped.");
	}

	protected void appErrorCallback(String message, StackTraceElement[] trace) {
		appStatus = Status.Fault;
		logAndPrintError(message, trace, System.err);
	}

	/**
	 * Stores the message as faultMessage without changing status, so getFaultMessage shows it only
	 * while the app is in Fault.
	 */
	protected void appWarningCallback(String message, StackTraceElement[] trace) {
		logAndPrintError(message, trace, System.out);
	}

	private void logAndPrintError(String message, StackTraceElement[] trace, PrintStream stream) {
		faultMessage = message;

		logger.error(message);
		stream.println(message+":");

		if (trace == null)
			stream.println("   -- (no stack trace available) --");
		else {
			for (int i=0; i < trace.length; i++)
				stream.println("   at "+trace[i].toString());
		}
	}

	public Status getStatus() { return appStatus; }

	public String getFaultMessage() {
		if (appStatus == Status.Fault)
			return faultMessage;
		return "";
	}

	/**
	 * Control the status of the application.
	 * Call with Stopping/Starting from external, e.g. the application controller.
	 */
	@XmlTransient
	public boolean setStatus(Status st)
	{
		// Only two transitions are acted on: Stopping from Running, which calls sendStop, and
		// Starting from Stopped, which starts a new thread on run(); other targets and states are
		// ignored, and the result is false in every case.
		switch (st) {
			case Stopping:

				if (appStatus == Status.Running) {
					appStatus = Status.Stopping;
					logger.info("stopping application '"+getName()+"'...");
					sendStop();
				}

				break;

			case Starting:

				if (appStatus == Status.Stopped) {
					appStatus = Status.Starting;
					logger.info("starting application '"+getName()+"'...");
					appThread = new Thread(this);
					appThread.start();
				}

				break;
		}
		return false;
	}

	public String getExtraHtmlButton() { return null; }

	public String getExtraHtmlLine()  { return null; }

	public void serve(Properties parms) {}

	protected void monitorApp() { monitorApp(10000); }

	/**
	 * Default application monitor thread
	 * @param sleepTime Sleep time in ms
	 */
	protected void monitorApp(int sleepTime)
	{
		// Sets running before reporting, so appStartedCallback marks the app Running; the loop
		// then only sleeps and rechecks running after each sleep, while an interrupt from sendStop
		// ends it at once. run passes one hour, so a cleared flag alone could take up to that long
		// to be noticed.
		running = true;

        appStartedCallback();

		while (running)
		{
			try {
				Thread.sleep(sleepTime);
			} catch (InterruptedException e) {
			    Thread.currentThread().interrupt();
				running = false;
				break;
			}
		}
	}

	protected void validateConfiguration(XmlError error) {}

	protected void setupAndStartApp(XmlError error) throws Exception {}

	protected void stopApp(XmlError error) throws Exception {}

    /**
     * Returns prefix + className when that class can be loaded, otherwise className unchanged;
     * e.g. prefix a.b. and Foo give a.b.Foo only if that class exists.
     */
    protected String tryClassNameWithPrefix(String prefix, String className) {

		String actualFullClassName = className;
		try {
		    Class.forName(prefix + className); // try class with full name
		    actualFullClassName = prefix + className;
		}
		catch (ClassNotFoundException e) {

		}

		return actualFullClassName;
    }

	public String getName() { return name; }
	@XmlAttribute
	public void setName(String name) { this.name = name; }

	public boolean isAutostart() { return autostart; }
	@XmlAttribute
	public void setAutostart(boolean autostart) { this.autostart = autostart; }

	public int getRunLevel() { return runLevel; }
	@XmlTransient
	public void setRunLevel(int runLevel) { this.runLevel = runLevel; }

}
