package zallaro.syslab.control.agent.geocan;

import jade.core.AID;
import jade.lang.acl.ACLMessage;

/** Tells an agent to remove the specified agent from its neighbour list */
public class RemoveNeighbourMessage extends GeoCANMessage {

	/**
	 * Agent that the receiver should drop from its neighbour list.
	 */
	private AID agentToRemove;

	/**
	 * Creates a new message to tell a node to remove a neighbour.
	 * 
	 * @param receiverAgent
	 *            The receiver.
	 * @param agentToRemove
	 *            The agent to remove from the neighbour list.
	 */
	public RemoveNeighbourMessage(AID receiverAgent, AID agentToRemove) {
		super(ACLMessage.REQUEST);
		addReceiver(receiverAgent);
		this.agentToRemove = agentToRemove;
	}

	public AID getAgentToRemove() {
		return agentToRemove;
	}
}
