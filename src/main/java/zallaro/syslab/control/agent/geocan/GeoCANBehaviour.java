/*
 * Shared base for the GeoCAN agent's behaviours: subclasses set the done flag to finish, reach
 * their GeoCANAgent through getAgent, and abort on protocol breaches.
 */
package zallaro.syslab.control.agent.geocan;

import jade.core.AID;
import jade.core.behaviours.SimpleBehaviour;
import jade.lang.acl.ACLMessage;

public abstract class GeoCANBehaviour extends SimpleBehaviour {
	protected boolean done = false;

	public boolean done() {
		return done;
	}

	public GeoCANAgent getAgent() {
		return (GeoCANAgent) myAgent;
	}

	protected void handleUnexpectedMessage(ACLMessage msg) {
		String sender = "<unknown>";
		String receiver = "<unknown>";
		if (msg.getSender() != null)
			sender = msg.getSender().getName();
		if (msg.getAllReceiver().hasNext())
			receiver = ((AID) msg.getAllReceiver().next()).getName();
		// Throwing ends processing on any message the behaviour cannot handle; only the first
		// receiver is named.
		throw new AssertionError("Unexpected message " + msg.getClass() + " from " + sender + " to " + receiver);
	}
}
