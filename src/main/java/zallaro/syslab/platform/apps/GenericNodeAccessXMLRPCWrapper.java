/*
 * Hosts the generic node access XML-RPC server. setupAndStartApp creates a
 * GenericNodeAccessXMLRPCServer around a new GenericNodeAccessImpl, and stopApp stops that same
 * server.
 */
package zallaro.syslab.platform.apps;

import javax.xml.bind.annotation.XmlRootElement;

import zallaro.syslab.comm.gna.GenericNodeAccessImpl;
import zallaro.syslab.comm.gna.GenericNodeAccessXMLRPCServer;
import zallaro.syslab.platform.HostedApp;
import zallaro.syslab.util.xml.XmlError;

/**
 * This is a wrapper class to start the generic node access XMLRPC server.
 */
@XmlRootElement(name = "genericNodeAccessXMLRPC")
public class GenericNodeAccessXMLRPCWrapper extends HostedApp {
	/**
	 * Kept so that stopApp stops the exact server instance that setup created.
	 */
	private GenericNodeAccessXMLRPCServer s = null;
	
	@Override
	protected void setDefaultValues() {
		this.setName("Generic node acess XMLRPC server");
	}

	@Override
	protected void setupAndStartApp(XmlError error) throws Exception {
		s = new GenericNodeAccessXMLRPCServer(new GenericNodeAccessImpl());
	}

	@Override
	protected void stopApp(XmlError error) throws Exception {
		s.stop();
	}

	@Override
	public void run() {
		// Sets the inherited monitor sleep to 3,600,000 ms, which is one hour, before the base run
		// starts.
		monitorThreadSleepTime = 3600000;
		
		super.run();
	}
}
