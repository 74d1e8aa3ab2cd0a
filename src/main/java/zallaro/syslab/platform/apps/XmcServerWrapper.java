package zallaro.syslab.platform.apps;

import javax.xml.bind.annotation.XmlRootElement;

import zallaro.syslab.comm.xmc.XmcServer;
import zallaro.syslab.platform.HostedApp;
import zallaro.syslab.util.xml.XmlError;

@XmlRootElement(name="xmcServer")
public class XmcServerWrapper extends HostedApp {

    private XmcServer s = null;

    @Override
    protected void setupAndStartApp(XmlError error) throws Exception {
	// The host name comes from the property xmc.gna.host; the data map path is fixed here and cannot
	// be changed through XML attributes.
	s = new XmcServer(System.getProperty("xmc.gna.host", "data-exchange.example"),"conf/xmc/datamap.cfg");
	s.start();
    }

    @Override
    protected void stopApp(XmlError error) {
	// s is null unless setup ran, so stopping first throws.
	s.stop();
    }

    @Override
    public void run() {
        // Monitoring checks run once every 3,600,000 ms, that is one hour.
        monitorThreadSleepTime = 3600000; // an hour 
        super.run();
    }

}
