package zallaro.syslab.control.agent.geocan;

import jade.core.AID;
import jade.lang.acl.ACLMessage;
import jade.lang.acl.MessageTemplate;

import java.util.ArrayList;

/**
 * Join into the GeoCAN network and establish neighbours
 */
public class JoinBehaviour extends GeoCANBehaviour {

	/** Specifies the states this behaviour can be in. */
	enum State {
		/** Sends the {@link FindClosestNeighbourMessage} for the first time. */
		FIND_CLOSEST_NEIGHBOUR,
		/**
		 * Waits for the result of the {@link FindClosestNeighbourMessage}they
		 * received asking where the node should join.
		 */
		WAIT_FOR_CLOSEST_RESULT,
		/**
		 * Waits for a message from closest neighbour telling this one who the
		 * neighbours are.
		 */
		WAIT_FOR_JOIN_RESULT,
		/**
		 * Terminal state; any further step only marks the behaviour done.
		 */
		FINISHED
	}

	/** Stores the current state of the join operation. */
	private State state;

	/**
	 * If this is set to true the next {@link JoinMessage} will have its
	 * <code>forceJoin</code> set to true.
	 */
	private boolean forceJoin = false;

	/**
	 * The list of {@link JoinOtherMessage.Data} containing agent-position data
	 * of the agent that we should try to join.
	 */
	private ArrayList<JoinOtherMessage.Data> candidates = new ArrayList<>();

	/** A list of candidates that have already been tried. */
	private ArrayList<AID> triedCandidates = new ArrayList<>();

	/** Initializes the join behaviour. */
	public JoinBehaviour() {
		state = State.FIND_CLOSEST_NEIGHBOUR;
	}

	/** Executes a single "join-step". */
	public void action() {
		// Ping, leave and reset are checked before any join step, so a leave or reset ends the
		// join whatever state it is in.
		GeoCANAgent agent = getAgent();
		agent.checkForPing(this);
		if (agent.checkForLeave(this)) {
			done = true;
			return;
		}
		if (agent.shouldReset(this)) {
			done = true;
			return;
		}

		// With no agent to ask, this node accepts itself as the whole network instead of joining.
		if (agent.getFirstAgentToAsk() == null) {
			GeoCANAgent.debug(GeoCANAgent.ln(agent.getAID())
					+ "no other agent present, starting my own group..");
			agent.makeAccept();
			done = true;
			return;
		}

		switch (state) {
		case FIND_CLOSEST_NEIGHBOUR:
			GeoCANAgent.debug("==== " + GeoCANAgent.ln(agent.getAID())
					+ " sends fcnm with " + agent.getPos() + " to "
					+ GeoCANAgent.ln(agent.getFirstAgentToAsk()));
			/*
			 * Send a message to any agent asking for closest neighbour
			 */
			agent.sendMessage(new FindClosestNeighbourMessage(agent
					.getFirstAgentToAsk(), agent.getPos(), Double.MAX_VALUE));
			// The first request only goes out once; afterwards the behaviour waits for a reply.
			state = State.WAIT_FOR_CLOSEST_RESULT;
			break;

		case WAIT_FOR_CLOSEST_RESULT: {
			/*
			 * wait for the closest neighbour, or for a notice that there is
			 * no closer neighbour
			 */
			MessageTemplate pattern = new MessageTemplate(
					new MessageTemplate.MatchExpression() {
						private static final long serialVersionUID = 1844514337566140913L;

						public boolean match(ACLMessage msg) {
							return msg instanceof ReturnClosestNeighbourMessage
									|| msg instanceof NoCloserNeighbourMessage;
						}
					});

			// When no matching message is queued this returns null, and the state stays the same
			// until a later step.
			ACLMessage msg = agent.receiveMessage(pattern);
			if (msg instanceof ReturnClosestNeighbourMessage) {
				ReturnClosestNeighbourMessage resultMsg = (ReturnClosestNeighbourMessage) msg;
				/*
				 * Send a join message to that agent
				 */
				agent.sendMessage(new JoinMessage(resultMsg
						.getClosestNeighbour(), agent.getPos(), forceJoin));
				// Joining goes to the closest neighbour that was returned, not to the agent that
				// was asked.
				state = State.WAIT_FOR_JOIN_RESULT;
				GeoCANAgent.debug(GeoCANAgent.ln(agent.getAID())
						+ ": closest neighbor is "
						+ GeoCANAgent.ln(resultMsg.getClosestNeighbour())
						+ " (" + resultMsg.getDistance() + ")");
			} else if (msg instanceof NoCloserNeighbourMessage) {
				// The asked agent knows no closer neighbour, so it is itself the closest and the
				// join goes to it.
				GeoCANAgent.debug(GeoCANAgent.ln(agent.getAID())
						+ ": No closest neighbor found!");
				agent.sendMessage(new JoinMessage(msg.getSender(), agent
						.getPos(), forceJoin));
				state = State.WAIT_FOR_JOIN_RESULT;

				/*
				 * TODO: add capability of trying another closest neighbour if
				 * this one does not know the real closest.
				 */
			} else if (msg != null) {
				throw new AssertionError("Unexpected message: " + msg);
			}
		}
			break;

		case WAIT_FOR_JOIN_RESULT: {
			/* Wait for one of the agents to return the result */
			MessageTemplate joinPattern = new MessageTemplate(
					new MessageTemplate.MatchExpression() {
						private static final long serialVersionUID = -5800604542571301630L;

						public boolean match(ACLMessage msg) {
							return msg instanceof JoinedMessage
									|| msg instanceof JoinOtherMessage;
						}
					});

			ACLMessage joinReply = agent.receiveMessage(joinPattern);
			if (joinReply instanceof JoinedMessage) {
				JoinedMessage joinedMsg = (JoinedMessage) joinReply;
				// The node must be placed in its area before AcceptJoinBehaviour starts, so that
				// later joiners are answered from a known area.
				agent.insertThisNode(joinedMsg.getSender(),
						joinedMsg.getSplitArea(), joinedMsg.getNeighbours());
				/*
				 * The last thing that we must do, is to add the other behaviour
				 * which waits for messages
				 */
				agent.addBehaviour(new AcceptJoinBehaviour());
				agent.registerGeoCANService();
				state = State.FINISHED;
				done = true;
			} else if (joinReply instanceof JoinOtherMessage) {
				JoinOtherMessage joinOtherMsg = (JoinOtherMessage) joinReply;
				
				// Candidates from earlier replies stay in the list and are tried first, in the
				// order they arrived.
				candidates.addAll(joinOtherMsg.getCandidates());
				
				// try candidates that we have not tried yet
				AID candidate = null;
				// Candidates already tried are dropped, so each agent is asked at most once before
				// falling back.
				while (candidate == null && candidates.size() > 0) {
					candidate = candidates.remove(0).getAgentId();
					if (triedCandidates.contains(candidate))
						candidate = null;
				}
				
				// if all are tried we try the last one with a forced join
				if (candidate == null) {
					// When every candidate has been tried, the last one is retried with forceJoin
					// set, which carries over to every later JoinMessage. With no tried
					// candidates, get(-1) throws IndexOutOfBoundsException.
					forceJoin = true;
					candidate = triedCandidates.get(triedCandidates.size()-1);
				}
				
				// remember we tried this candidate
				triedCandidates.add(candidate);

				/*
				 * The node has to find a new candidate AID that will return the
				 * closest neighbour this node should join to.
				 */
				agent.sendMessage(new FindClosestNeighbourMessage(candidate,
						agent.getPos(), Double.MAX_VALUE));
				// Each candidate is asked for its closest neighbour again, restarting the two-step
				// exchange.
				state = State.WAIT_FOR_CLOSEST_RESULT;
			} else if (joinReply != null) {
				handleUnexpectedMessage(joinReply);
			}
		}
			break;
		case FINISHED:
			done = true;
			break;
		default:
			throw new AssertionError("Unknown state " + state);
		}
	}
}
