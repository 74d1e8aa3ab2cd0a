/*
 * Starts the GeoCAN agent for the node given by the nodeNumber XML attribute, with thread
 * monitoring turned off.
 */
package zallaro.syslab.platform.apps;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import zallaro.syslab.control.agent.SyslabGatewayAgent;
import zallaro.syslab.platform.HostedApp;
import zallaro.syslab.util.xml.XmlError;

@XmlRootElement(name="startGeoCANAgent")
public class StartGeoCANAgentWrapper extends HostedApp {
	
	private String nodeNumber;
	
    @Override
    protected void setDefaultValues() {
        setName("Start GeoCAN agent");
    }
    
	@Override
	protected void setupAndStartApp(XmlError error) throws Exception {
		// The node number is passed unchanged, and this class adds no validation, so an absent
		// attribute arrives as null.
		SyslabGatewayAgent.startupGeoCANAgent(getNodeNumber());
	}
	
    @Override
    public void run() {
        doNotMonitorThread = true;
        super.run();
    }
    
	public String getNodeNumber() {
		return nodeNumber;
	}
	
	@XmlAttribute
	public void setNodeNumber(String nodeNumber) {
		this.nodeNumber = nodeNumber;
	}
}
