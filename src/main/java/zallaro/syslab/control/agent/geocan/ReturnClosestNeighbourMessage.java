package zallaro.syslab.control.agent.geocan;

import jade.core.AID;
import jade.lang.acl.ACLMessage;

/**
 * Find Closest Neighbour response message sent by one agent to the one that
 * asked for it.
 */
public class ReturnClosestNeighbourMessage extends GeoCANMessage {

	/**
	 * Both fields are final, so the reply cannot change after creation.
	 */
	private final AID closestNeighbour;
	private final double distance;

	/**
	 * Creates a new message to indicate that this neighbour is the closest to
	 * the node that sent the request.
	 * 
	 * @param receiverAgent
	 *            The receiver.
	 * @param closestNeighbour
	 *            The AID of the neighbour of the specified node which is
	 *            closest to the position of the asker.
	 * @param distance
	 *            The distance between the closest neighbour and the agent that
	 *            sent the request.
	 */
	public ReturnClosestNeighbourMessage(AID receiverAgent,
			AID closestNeighbour, double distance) {
		// Sent as a REQUEST even though it is a reply.
		super(ACLMessage.REQUEST);
		addReceiver(receiverAgent);
		this.closestNeighbour = closestNeighbour;
		this.distance = distance;
	}

	public AID getClosestNeighbour() {
		return closestNeighbour;
	}

	public double getDistance() {
		return distance;
	}
}
