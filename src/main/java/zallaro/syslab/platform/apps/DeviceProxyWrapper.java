/*
 * Runs a DeviceProxyImpl for the configured nodeName as a hosted app bound to the deviceProxy
 * element. Start constructs the proxy and then starts it, recording either failure in the
 * XmlError. Stop halts it and drops the reference, and run names the thread after the node.
 */
package zallaro.syslab.platform.apps;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import zallaro.syslab.comm.proxy.DeviceProxyImpl;
import zallaro.syslab.platform.HostedApp;
import zallaro.syslab.util.xml.XmlError;
import zallaro.syslab.util.xml.XmlHelper;

@XmlRootElement(name = "deviceProxy")
public class DeviceProxyWrapper extends HostedApp {

	private String nodeName;
	{ runLevel = 200; }
	/**
	 * Null before start and again after stop.
	 */
	private DeviceProxyImpl proxy = null;
	
	@Override
	protected void setDefaultValues() {
		setName("Device proxy");
	}

	@Override
	protected void validateConfiguration(XmlError error) {
		XmlHelper.CheckPropertyFromXmlArgumentNotNull(getNodeName(), "nodeName", error);
	}

	@Override
	protected void setupAndStartApp(XmlError error) {
		try {
			proxy = new DeviceProxyImpl(getNodeName());
		} catch (Exception e) {
			error.setError("Could not initialise device proxy: ", e);
		}
		try {
			proxy.start();
		} catch (Exception e) {
			error.setError("Could not start device proxy: ", e);
		}
	}

	@Override
	protected void stopApp(XmlError error) {
		proxy.stop();
		// Dropped after stopping, so a later start always builds a new proxy.
		proxy = null;
	}

	@Override
	public void run() {
		// The node name becomes the thread name suffix and must be set before super.run.
		threadNameAppendix = getNodeName();
		super.run();
	}

	/** 
	 * 
	 * GETTERS AND SETTERS BELOW THIS POINT
	 * 
	 */

	public String getNodeName() {
		return nodeName;
	}
	
	@XmlAttribute
	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}
}
