/*
 * Swing selectlet with no visible controls of its own. Once setStubName is called, it looks up a
 * remote object at //hostname:1099/rmiName and keeps it if it implements
 * VoltageDropSelectletInterface. A failed lookup leaves nothing to keep, so it ends in the same
 * ClassCastException as an object of the wrong type.
 */
package zallaro.syslab.gui.wall.selectlets;

import java.awt.Graphics2D;
import java.rmi.Naming;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.gui.wall.AbstractDisplet;
import zallaro.syslab.gui.wall.AbstractSelectlet;

public class VoltageDropSelectlet extends AbstractSelectlet{

    private static final Logger log = LogManager.getLogger(VoltageDropSelectlet.class);
    
    private VoltageDropSelectletInterface stub;
    
    
    public VoltageDropSelectlet(AbstractDisplet displet){
        super();
    }
    
    
    @Override
    public boolean isSelfPainter() {
        return false;
    }

    @Override
    public void paintSelectlet(Graphics2D g) {
    }

    
    @Override
    public void setStubName(String rmiName, String hostname) {
	Object o = null;
        int bindPort = 1099;

	try {
	    o = Naming.lookup("//" + hostname + ":" + bindPort + "/" + rmiName);
	} catch (Exception e) {
	    e.printStackTrace();
            log.error(e.getMessage(), e);
	}

	if (o instanceof VoltageDropSelectletInterface) {
	    stub = (VoltageDropSelectletInterface) o;
	} else {
	    throw new ClassCastException("Server instance is of wrong type.");
	}
    }
    
}
