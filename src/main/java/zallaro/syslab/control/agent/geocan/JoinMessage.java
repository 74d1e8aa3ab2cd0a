package zallaro.syslab.control.agent.geocan;

import jade.core.AID;
import jade.lang.acl.ACLMessage;

/**
 * This message is sent to the closest neighbour, in order to join the network
 */
public class JoinMessage extends GeoCANMessage {

	/**
	 * Position of the joining agent, used by the receiver to place it.
	 */
	private Position position;
	/**
	 * Set once every candidate has been tried; see JoinBehaviour.
	 */
	private boolean forceJoin;

	/**
	 * Creates a new message that should be sent to the closest neighbour, so a
	 * node may join the network.
	 * 
	 * @param receiverAgent
	 *            The receiver.
	 * @param position
	 *            The position of the agent that sent this message.
	 * @param forceJoin
	 *            Whether the join should be forced.
	 */
	public JoinMessage(AID receiverAgent, Position position, boolean forceJoin) {
		// Sent as a REQUEST; the data travels in fields, not in the content string.
		super(ACLMessage.REQUEST);
		addReceiver(receiverAgent);
		this.position = position;
		this.forceJoin = forceJoin;
	}

	public Position getPosition() {
		return position;
	}

	public boolean isForceJoin() {
		return forceJoin;
	}
}
