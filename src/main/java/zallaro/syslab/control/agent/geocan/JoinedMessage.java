package zallaro.syslab.control.agent.geocan;

import jade.core.AID;
import jade.lang.acl.ACLMessage;

import java.util.Vector;

/**
 * Final reply to a joiner: its new area and its neighbours, grouped in nested vectors.
 */
public class JoinedMessage extends GeoCANMessage {

	private final Vector<Vector<NeighbourData>> neighbours;

	/**
	 * Gets the area in which the joining agent should reside
	 */
	private final Area splitArea;

	/**
	 * Creates a new message to tell a node that it has joined.
	 * 
	 * @param receiverAgent
	 *            The receiver.
	 * @param splitArea
	 *            The area in which the joining agent should reside.
	 * @param neighbours
	 *            The neighbours of the joining node.
	 */
	public JoinedMessage(AID receiverAgent, Area splitArea,
			Vector<Vector<NeighbourData>> neighbours) {
		// Sent as an INFORM; neighbours and area are held by reference.
		super(ACLMessage.INFORM);
		addReceiver(receiverAgent);

		this.neighbours = neighbours;
		this.splitArea = splitArea;
	}

	public Vector<Vector<NeighbourData>> getNeighbours() {
		return neighbours;
	}

	public Area getSplitArea() {
		return splitArea;
	}
}
