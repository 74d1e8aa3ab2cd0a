/*
 * ACL message base that carries a serialized copy of itself as its content, so the receiver can
 * restore the concrete message class.
 */
package zallaro.syslab.control.agent.geocan;

import jade.core.AID;
import jade.lang.acl.ACLMessage;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GeoCANMessage extends ACLMessage {
	
	private static final Logger log = LogManager.getLogger(GeoCANMessage.class);
	
    public GeoCANMessage(int perf) {
        super(perf);
    }

    
    public void setSender(AID s) {
        super.setSender(s);
        // Serializing after the sender is set keeps the sender in the embedded copy, which
        // receiveMessage in GeoCANAgent unwraps; a serialization failure is fatal.
        try {
            this.setContentObject(this);
        } catch (IOException e) {
        	e.printStackTrace();
            log.error(e.getMessage(), e);
            throw new AssertionError("Could not invoke ACLMessage.setContentObject(Serializable): "+e.getMessage());
        }
    }
}
