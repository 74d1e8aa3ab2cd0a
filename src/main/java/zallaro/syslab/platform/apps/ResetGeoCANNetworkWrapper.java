/*
 * Resets the GeoCAN network on nodes 01 through 06, one call per node in order, and runs its
 * thread unmonitored.
 */
package zallaro.syslab.platform.apps;

import javax.xml.bind.annotation.XmlRootElement;

import zallaro.syslab.control.agent.SyslabGatewayAgent;
import zallaro.syslab.platform.HostedApp;
import zallaro.syslab.util.xml.XmlError;

@XmlRootElement(name="resetGeoCANNetwork")
public class ResetGeoCANNetworkWrapper extends HostedApp {
	
    @Override
    protected void setDefaultValues() {
        setName("Reset GeoCAN network");
    }
    
	@Override
	protected void setupAndStartApp(XmlError error) throws Exception {
		
		String[] nodeNumbers = new String[] { "01", "02", "03", "04", "05", "06" };
		for(String nodeNumber : nodeNumbers) {
			// An exception from one node propagates out of setup, so the nodes after it are not
			// reset.
			SyslabGatewayAgent.resetGeoCANNetwork(nodeNumber);
		}
	}
	
    @Override
    public void run() {
        doNotMonitorThread = true;
        super.run();
    }
}
