/*
 * Keeps a node waiting outside the topology: it answers pings and, on a start message, hands over
 * to the search for another GeoCAN agent.
 */
package zallaro.syslab.control.agent.geocan;

import jade.core.behaviours.Behaviour;
import jade.lang.acl.ACLMessage;

public class IdleBehaviour extends GeoCANBehaviour {
    private boolean done = false;
        
    public void action() {
        getAgent().checkForPing(this);		
        // A null template accepts any message; the call waits up to one second and returns the
        // unwrapped message or null.
        ACLMessage msg = getAgent().receiveMessage(null);
        if (StartMessage.match(msg)) {
            // Make a join behaviour for this agent
            Behaviour startBehaviour = new FindOtherGeoCANAgentBehaviour();
            getAgent().addBehaviour(startBehaviour);	
            done = true;
        } else if (msg != null) {
            System.out.println("Unrecognized message: "+msg);
        }
    }
    
    public boolean done() {
        return done;
    }
}
