package zallaro.syslab.control.agent.geocan;

import jade.core.AID;
import jade.lang.acl.ACLMessage;

import java.io.Serializable;
import java.util.Vector;

/**
 * Returns two (or more?) agents that have to be used for joining.
 */
public class JoinOtherMessage extends GeoCANMessage {

	/**
	 * Contains the list of {@link Data} containing the agents we can use to
	 * ask for closest neighbour again.
	 */
	private Vector<Data> candidates;

	/**
	 * Creates a new JoinOtherMessage with the specified return data.
	 * 
	 * @param receiverId
	 *            The agent that requested a join.
	 * @param candidates
	 *            The list Data pairs containing neighbour AIDs and their
	 *            positions.
	 */
	public JoinOtherMessage(AID receiverId, Vector<Data> candidates) {
		// The candidate vector is stored by reference, not copied.
		super(ACLMessage.INFORM);
		addReceiver(receiverId);
		this.candidates = candidates;
	}

	public Vector<Data> getCandidates() {
		return candidates;
	}

	/**
	 * ACLMessage cannot contain any non-primitive types, so we must make our
	 * own class...
	 */
	public static class Data implements Serializable {
		/** The AID of the agent that can be used for a find-closest request. */
		private AID agentId;
		/** The position of the specified agent */
		private Position position;

		/**
		 * A pair that can travel inside a serialized message.
		 */
		public Data(AID agentId, Position position) {
			this.agentId = agentId;
			this.position = position;
		}

		public AID getAgentId() {
			return agentId;
		}

		public Position getPosition() {
			return position;
		}
	}
}
