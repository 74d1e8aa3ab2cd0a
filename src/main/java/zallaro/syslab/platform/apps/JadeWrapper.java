/*
 * Starts a JADE agent platform inside this JVM from an agents XML file. setupAndStartApp reads a
 * ContainerConfiguration and creates a main container whose profile carries the container name,
 * platform id, temp directory and optional local port. It then creates and starts each configured
 * agent and initializes the SyslabGatewayAgent gateway against that port. The controllers,
 * container and runtime are kept in fields so stopApp can tear them down: agents newest first,
 * then the container, then the runtime.
 */
package zallaro.syslab.platform.apps;

import jade.core.Profile;
import jade.core.ProfileImpl;
import jade.util.leap.Properties;
import jade.wrapper.AgentContainer;
import jade.wrapper.AgentController;
import jade.wrapper.StaleProxyException;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Vector;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.config.agent.AgentConfiguration;
import zallaro.syslab.config.agent.ContainerConfiguration;
import zallaro.syslab.control.agent.SyslabGatewayAgent;
import zallaro.syslab.platform.HostedApp;
import zallaro.syslab.util.xml.XmlError;
import zallaro.syslab.util.xml.XmlHelper;

@XmlRootElement(name = "jade")
public class JadeWrapper extends HostedApp {
	private static final Logger log = LogManager.getLogger(FlexcommXMLRPCWrapper.class);

	private String configFile;
	
	// some system properties we need to start JADE below
	private static final String TEMPDIR_PROP = "java.io.tmpdir";
	private static final String FILESEP_PROP = "file.separator";
	
	private ContainerConfiguration concon = null;
	/**
	 * Holds the agents in start order; stopApp removes them from the end.
	 */
	private Vector<AgentController> atrollers = null;
	private jade.core.Runtime jadeRT = null;
	private AgentContainer atainer = null;
	
	@Override
	protected void setDefaultValues() {
		try {
			// On host lab7, for example, this yields conf/lab7/agents.xml. An unresolved host name
			// leaves configFile null, which validation rejects unless the XML sets it.
			setConfigFile("conf/" + InetAddress.getLocalHost().getHostName() + "/agents.xml"); // That would be a good default
		}
		catch (UnknownHostException e) {
		}
		setName("JADE agent platform");
	}
	
	@Override
	protected void validateConfiguration(XmlError error) {
		XmlHelper.CheckPropertyFromXmlArgumentNotNull(getConfigFile(), "configFile", error);
	}
	
	@Override
	protected void setupAndStartApp(XmlError error) {
		File f = new File(getConfigFile());
		if (!f.exists()) {
			error.setError("Configuration file '" + getConfigFile() + "' cannot be opened: File does not exist.");
		}
		
		// This check also skips startup when an earlier step has already flagged an error on the
		// shared XmlError.
		if (!error.getHasError()) {
			concon = new ContainerConfiguration(getConfigFile());

			try {
				// Start JADE according to configuration obtained from file
				jadeRT = jade.core.Runtime.instance();
				// Don't close VM when platform is closed
				jadeRT.setCloseVM(false);
				
				// The true argument builds a main-container profile.
				Profile pr = new ProfileImpl(true);
				// Setting detect-main to false stops JADE from probing the network for an existing
				// main container.
				pr.setParameter("detect-main", "false");
				pr.setParameter("container-name", concon.getContainerName());
				pr.setParameter("platform-id", concon.getPlatformName());
				String tempdir = System.getProperty(TEMPDIR_PROP);
				String filesep = System.getProperty(FILESEP_PROP);
				// Ensures file-dir ends with the separator: /tmp becomes /tmp/, while /tmp/ is
				// kept as it is.
				if (!tempdir.endsWith(filesep)) 
				{
				    tempdir += filesep;
				}
				pr.setParameter("file-dir", tempdir);
				// The container port (JADE's -local-port) is the property jade.local.port, else JADE's
				// 1099; the HTTP transport keeps port 7778 on the address of this host's name
				String localPort = System.getProperty("jade.local.port");
				if (localPort != null)
					pr.setParameter(Profile.LOCAL_PORT, localPort);

				atainer = jadeRT.createMainContainer(pr);
				atrollers = new Vector<AgentController>();

				// Starting agents
				for (int ac = 0; ac < concon.getNumberOfAgents(); ac++) {
					AgentConfiguration aconfig = concon.getAgentConfiguration(ac);
					// An exception while creating or starting any agent aborts the loop; agents
					// already started stay in atrollers.
					AgentController atroller = atainer.createNewAgent(aconfig.getName(), aconfig.getAgentClass(), aconfig.getParameters());						
					atroller.start();
					atrollers.add(atroller);
				}
				
				Properties gatewayProfile = null;
				// Without jade.local.port the gateway gets a null profile. With it, the gateway's
				// MAIN_PORT is set to the same port the main container uses.
				if (localPort != null) {
					gatewayProfile = new Properties();
					gatewayProfile.setProperty(Profile.MAIN_PORT, localPort);
				}
				SyslabGatewayAgent.initializeGateway(gatewayProfile);
			} catch (Exception e) {
				error.setError("Could not start agent platform: " + e.getMessage(), e);
			}
		}
	}
	
	@Override
	protected void stopApp(XmlError error) {
		// First kill all agents
		while(!atrollers.isEmpty()) {
			// Taking from the end, and removing each controller even when kill fails, guarantees
			// the loop ends.
			AgentController ac = atrollers.lastElement();
			try {
				ac.kill();
			} catch (StaleProxyException e) {
				e.printStackTrace();
				log.error(e.getMessage(), e);
			}
			atrollers.remove(ac);
		}
		atrollers = null;
		
		// Now kill the container
		try {
			atainer.kill();
		} catch (StaleProxyException e) {
			e.printStackTrace();
			log.error(e.getMessage(), e);
		}
		atainer = null;
		
		// Finally shut down the runtime
		jadeRT.shutDown();
		jadeRT = null;
	}

	@Override
	public void run() {
		// Call the base class
		super.run();
	}

	public String getConfigFile() {
		return configFile;
	}

	@XmlAttribute
	public void setConfigFile(String configFile) {
		this.configFile = configFile;
	}
}
