/*
 * Wraps SyslabDataPusher, element dataPusher, as a hosted app: start creates it for localhost and
 * stop calls its stop method.
 */
package zallaro.syslab.platform.apps;

import javax.xml.bind.annotation.XmlRootElement;

import zallaro.syslab.platform.HostedApp;
import zallaro.syslab.util.xml.XmlError;

import test.db.SyslabDataPusher;

@XmlRootElement(name = "dataPusher")
public class DataPusherWrapper extends HostedApp {
	
	private SyslabDataPusher s = null;
	
	@Override
	protected void setDefaultValues() {
		setName("Data pusher");
	}

	@Override
	protected void setupAndStartApp(XmlError error) {
		this.s = new SyslabDataPusher("localhost");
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
