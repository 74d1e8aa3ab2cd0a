/*
 * Hosts a TopologyService that reads an XML topology file. The default path is built from the
 * local host name. setupAndStartApp starts the service and records any message it returns as an
 * error, and stopApp stops the service and drops the reference.
 */
package zallaro.syslab.platform.apps;

import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import zallaro.syslab.comm.topo.TopologyService;
import zallaro.syslab.platform.HostedApp;
import zallaro.syslab.util.xml.XmlError;
import zallaro.syslab.util.xml.XmlHelper;

@XmlRootElement(name = "gridTopology")
public class GridTopologyWrapper extends HostedApp {
	private String topoConfig;
	private TopologyService topoSvr = null;
	
	@Override
	protected void setDefaultValues() {
		try {
			// On host lab7, for example, the default is conf/lab7/topology.xml. If the host name
			// cannot be resolved, topoConfig stays null and validateConfiguration reports it
			// unless the XML supplies a value.
			setTopoConfig("conf/" + InetAddress.getLocalHost().getHostName() + "/topology.xml");
		}
		catch (UnknownHostException e) {
		}
	}
	
	@Override
	protected void validateConfiguration(XmlError error) {
		XmlHelper.CheckPropertyFromXmlArgumentNotNull(getTopoConfig(), "topoConfig", error);
	}
	
	@Override
	protected void setupAndStartApp(XmlError error) {
		topoSvr = new TopologyService(getTopoConfig());
		// start returns null on success; any non-null string is treated as the failure
		// description.
		String te = topoSvr.start();
		if(te != null) {
			error.setError("Could not start topology server: " + te);
		}
	}
	
	@Override
	protected void stopApp(XmlError error) {
		topoSvr.stop();
		topoSvr = null;
	}

	@Override
	public void run() {
		// Call the base class
		super.run();
	}
	
	public String getTopoConfig() {
		return topoConfig;
	}

	@XmlAttribute
	public void setTopoConfig(String topoConfig) {
		this.topoConfig = topoConfig;
	}
}
