/*
 * Hosts the access control service as a platform app read from the accessControl XML element, with
 * nodeName and syncInterval attributes. Defaults take the local host name, validation requires a
 * node name, and start creates the AccessControl instance. The status-page line and the serve
 * handler then use that instance to show the last sync date and to trigger an immediate
 * synchronization.
 */
package zallaro.syslab.platform.apps;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Properties;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import zallaro.syslab.platform.HostedApp;
import zallaro.syslab.platform.accesscontrol.AccessControl;
import zallaro.syslab.util.xml.XmlError;
import zallaro.syslab.util.xml.XmlHelper;

@XmlRootElement(name = "accessControl")
public class AccessControlWrapper extends HostedApp {

	private String nodeName;
	/**
	 * Passed unchanged to AccessControl.createInstance at start; an XML syncInterval attribute
	 * replaces the default of 15.
	 */
	private int syncInterval = 15;
	{ runLevel = 100; }
	/**
	 * Null until setupAndStartApp runs, which is why the HTML line and serve check it before use.
	 */
	private AccessControl ac;
	
	@Override
	protected void setDefaultValues() {
		try {
			// If the host name can't be resolved the exception is swallowed and nodeName stays
			// null, the case validateConfiguration checks.
			setNodeName(InetAddress.getLocalHost().getHostName());
		} catch (UnknownHostException e) {
		}
		setName("Access control");
	}

	@Override
	protected void validateConfiguration(XmlError error) {
		XmlHelper.CheckPropertyFromXmlArgumentNotNull(getNodeName(), "nodeName", error);
	}

	@Override
	protected void setupAndStartApp(XmlError error) {
		ac = AccessControl.createInstance(getNodeName(), getSyncInterval());
	}

	@Override
	protected void stopApp(XmlError error) {
		// Stopping goes through the static AccessControl.stop, not through the ac reference.
		AccessControl.stop();
	}

	public AccessControlWrapper() {
		super();
	}

	
	@Override
	public void run() {
		super.run();
	}

	
	
	@Override
	public String getExtraHtmlButton() {
		return "<input type=\"submit\" name=\"doSync\" value=\"Synchronize Now!\"/>";
	}

	@Override
	public String getExtraHtmlLine() {
		if (ac == null) return null;
		return "<tr><td colspan=\"99\">Last synchronization: " + ac.getLastSyncDate() + "</td></tr>";
	}

	@Override
	public void serve(Properties parms) {
		// parms is not read: any request routed here triggers a sync once the app has started, and
		// does nothing before that.
		if (ac != null) ac.synchronizeNow();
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

	public int getSyncInterval() {
		return syncInterval;
	}

	@XmlAttribute
	public void setSyncInterval(int syncInterval) {
		this.syncInterval = syncInterval;
	}
}
