/*
 * Starts the platform: reads the app configuration into a HostedAppCollection, starts autostart
 * apps in run-level order, then opens the AppViewServer status page on the first free port from
 * 8081 upward. The AppContainer methods delegate to that collection, except the code-version
 * queries, which ask the Mercurial working copy through the hg command. main then keeps the
 * process alive by waiting on the server object, since the apps run on threads of their own.
 */
package zallaro.syslab.platform;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.BindException;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.platform.HostedApp.Status;
import zallaro.syslab.platform.serviceLocator.ServiceLocator;

/**
 * Main application container.
 * From an XML file, it instantiates other HostedApp objects
 * and runs them.
 *
 */
public class ApplicationServer implements AppContainer
{
	private static Logger logger;
	private static String DEFAULT_CONFIG_FILE;
	private static int WEB_SRV_PORT;
	private HostedAppCollection appContainer;

	static { // static initialization of class fields
		// The log4j2 configuration path has to be set as a system property before the first
		// LogManager call to take effect; if the Log4J classes are missing, the process exits with
		// status 1 before anything else runs.
		try {
			System.setProperty("log4j.configurationFile", "conf/log4j2.xml");
			logger = LogManager.getLogger(ApplicationServer.class);
		}
		catch (NoClassDefFoundError e) {
			System.out.println("Log4J library not found in classpath. Platform cannot run.");
			System.exit(1);
		}

		DEFAULT_CONFIG_FILE = "conf/software.xml";
		WEB_SRV_PORT = 8081;
	}

    public ApplicationServer() {
           this(DEFAULT_CONFIG_FILE);
    }

	/**
	 * Apps are started before the web server exists, so the status page becomes reachable only
	 * after every autostart app has been handled.
	 */
	public ApplicationServer(String inputFile) {
		int webServerPort = WEB_SRV_PORT;

		logger.info("Starting platform messagebus...");

		logger.info("Starting search facility...");

		logger.info("Reading configuration file: '" + inputFile + "'...");
		readApps(inputFile);

		try {
			logger.info("Starting web server...");

			// increase webserver port until we find one available
			while (webServerPort < WEB_SRV_PORT+100) {
			    // Each BindException moves on to the next port, for up to 100 ports from
			    // WEB_SRV_PORT (8081 to 8180); any other IOException leaves the loop and is
			    // printed, and the constructor returns without a web server.
			    try {
			        new AppViewServer(this, webServerPort);
			    }
			    catch (BindException e) {
			        webServerPort++;
			        continue;
			    }

			    break;
			}

			logger.info("Web server running on port "+webServerPort);
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A NullPointerException from deserialization is taken to mean the configuration file was not
	 * found; it, any other failure and a null result all end the process with status 1. ServerId
	 * comes from the XML attribute, or is a fresh random UUID if the file sets none.
	 */
	private void readApps(String file) {
		try {
			// deserialize configuration
			appContainer = HostedAppCollection.deserialize(file);
		}
		catch (NullPointerException e) {
			logger.fatal("Could not find platform configuration file '"+file+"'.\n" +
							"Platform cannot start.");
			System.exit(1);
		}
		catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}

		if(appContainer == null) // deserialize function should not return null
			System.exit(1);

		// set current platform instance for the service locator
        ServiceLocator.GetInstance().SetCurrentServerId(appContainer.ServerId);

		// A configuration with no app list leaves nothing to start.
		if (appContainer.getApps() == null)
		    return;

		// initialize singleton objects (or apps started automatically)
		List<HostedApp> apps = appContainer.getApps();
		// sort apps based on run level
		apps = apps.stream().sorted((x1,x2) -> Integer.compare(x1.getRunLevel(), x2.getRunLevel())).collect(Collectors.toList());
		// The sort works on a copy, so the container's order, used by the status page and JSON,
		// stays the file order; the stream sort is stable, so apps with equal run levels keep file
		// order, and apps left at the default Integer.MAX_VALUE start last. Each autostart app is
		// polled every 500 ms for up to 10 polls, i.e. 5 s, before the next one starts; an app
		// that is not Running by then is still logged as registered.
		for (HostedApp app : apps)
			if (app.isAutostart())
			{
				app.setStatus(Status.Starting);

				for (int j=0; j<10; j++) // max wait 5s
				{
					try {
						Thread.sleep(500); }
					catch (InterruptedException e) {
						// An interrupt restores the flag and abandons the remaining autostart
						// apps.
						Thread.currentThread().interrupt();
						return;
					}

					if (app.getStatus() == Status.Running)
						break;
				}
				logger.info("Registered new application: "+app.getName());
			}
	}

	/**
	 * An optional first argument replaces the default configuration path conf/software.xml.
	 */
	public static void main(String[] argv)
	{
		logger.info("----------------- Starting application server -----------------");
		logger.info("Log4j2 configuration: "+System.getProperty("log4j.configurationFile"));

		ApplicationServer sv = null;
		if (argv.length > 0)
			sv = new ApplicationServer(argv[0]);
		else sv = new ApplicationServer();

		logger.info("----------------- Started application server -----------------");

		// wait indefinitely
		while (true && !Thread.interrupted()) {
			try {
				// Blocks the main thread on the server's monitor until interrupted; nothing in
				// this class calls notify, so each wake-up just waits again.
				synchronized(sv) { sv.wait(); }
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
		}
	}

	@Override
	public int getNumberOfApps() { return appContainer.getNumberOfApps(); }

	@Override
	public HostedApp getAppNumber(int n) { return appContainer.getAppNumber(n); }

	@Override
	public HostedApp getAppByName(String appName) { return appContainer.getAppByName(appName); }

	@Override
	public List<HostedApp> getRequiredApps() { return appContainer.getRequiredApps(); }

	@Override
	public List<HostedApp> getApps() { return appContainer.getApps(); }

	/**
	 * Runs hg id -n and parses the first output line as the local revision number, dropping the +
	 * that marks uncommitted changes; e.g. 42+ gives 42. Any failure, including no output or a
	 * non-numeric line, gives -1.
	 */
	@Override
	public int getCodeVersion() {
	    String currentVersionString = null;
	    int currentVersion = -1;

        try {
            Process p = Runtime.getRuntime().exec("hg id -n");
            BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
            currentVersionString = br.readLine();
            currentVersion = Integer.parseInt(currentVersionString.replace("+", "")); // strip + (uncommitted changes)
        }
        catch (Exception e) {
            currentVersion = -1;
        }

        return currentVersion;
    }

	/**
	 * Reads the same hg id -n output and reports changes when it contains +; if the command or
	 * reading it fails, it assumes there are changes.
	 */
	@Override
    public boolean hasCodeChanges() {
	    String currentVersionString = null;
	    boolean hasChanges = true;

        try {
            Process p = Runtime.getRuntime().exec("hg id -n");
            BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
            currentVersionString = br.readLine();
            hasChanges = currentVersionString.contains("+"); // + marks uncommitted changes
        }
        catch (Exception e) {
            hasChanges = true;
        }

        return hasChanges;
    }
}
