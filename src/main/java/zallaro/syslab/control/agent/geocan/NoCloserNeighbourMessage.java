package zallaro.syslab.control.agent.geocan;

import jade.core.AID;
import jade.lang.acl.ACLMessage;

/**
 * Helper message class used to indicate that there is not other node that has a
 * closest neighbour.
 */
public class NoCloserNeighbourMessage extends GeoCANMessage {

	/**
	 * Creates a new message to indicate that this neighbour is the closest to
	 * the node that sent the request.
	 * 
	 * @param receiverAgent
	 *            The receiver.
	 */
	public NoCloserNeighbourMessage(AID receiverAgent) {
		// Carries no data; the receiver only tells it apart by its class.
		super(ACLMessage.REQUEST);
		addReceiver(receiverAgent);
	}
}
