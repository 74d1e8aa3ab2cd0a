/*
 * Wraps the current-values XML-RPC server, element currentValuesXMLRPC, as a hosted app: start
 * constructs the server for localhost and stop calls its stop method.
 */
package zallaro.syslab.platform.apps;

import javax.xml.bind.annotation.XmlRootElement;

import zallaro.syslab.db.current.SyslabCurrentValuesXMLRPCServer;
import zallaro.syslab.platform.HostedApp;
import zallaro.syslab.util.xml.XmlError;

@XmlRootElement(name = "currentValuesXMLRPC")
public class CurrentValuesXMLRPCWrapper extends HostedApp {
	
	private SyslabCurrentValuesXMLRPCServer s = null;
	
	@Override
	protected void setDefaultValues() {
		setName("Current values XML RPC server");
	}

	@Override
	protected void setupAndStartApp(XmlError error) throws Exception {
		this.s = new SyslabCurrentValuesXMLRPCServer("localhost");
	}

	@Override
	protected void stopApp(XmlError error) {
		s.stop();
	}

	@Override
	public void run() {
		// Sets the inherited monitor sleep to 1000 * 3600 = 3,600,000 before the base run loop
		// starts.
		monitorThreadSleepTime = 1000 * 3600;
		super.run();
	}
}
