/*
 * Runs a two-state message loop through which an agent in the CAN answers join-related requests.
 * In the waiting state each call takes at most one matching request. Join, add-neighbour,
 * remove-neighbour and area-change messages go straight to the agent. A closest-neighbour request
 * starts a distributed search instead: the target position is compared with this agent and its
 * neighbours, the query is forwarded to each neighbour closer than this agent, and the number of
 * awaited replies is counted in responsesToGet. In the result state replies are consumed, the
 * smallest distance is kept in bestAgent/bestResult, and when the count reaches zero the requestor
 * gets the answer and the loop returns to waiting.
 */
package zallaro.syslab.control.agent.geocan;

import jade.core.AID;
import jade.lang.acl.ACLMessage;
import jade.lang.acl.MessageTemplate;

import java.util.Vector;

// we are the connect agent.
// generally, this behaviour guarantees that a new node can join the CAN by
// figuring out what neighbours should be connected with it.
//
public class AcceptJoinBehaviour extends GeoCANBehaviour {
	private static final long serialVersionUID = 5986123639056514908L;
	public AID requestor = null;
	public AID bestAgent = null;
	public double bestResult = Double.MAX_VALUE;
	public int responsesToGet = 0;

	enum State {
		WAIT_FOR_REQUESTS, RECEIVE_RESULTS
	};

	State state = State.WAIT_FOR_REQUESTS;

	@Override
	public void action() {
		// Pings are answered on every call; a leave or reset request sets done and skips all
		// message handling for this call.
		getAgent().checkForPing(this);
		if (getAgent().checkForLeave(this)) {
			done = true;
			return;
		}
		if (getAgent().shouldReset(this)) {
			done = true;
			return;
		}

		if (state == State.WAIT_FOR_REQUESTS) {
			MessageTemplate pattern = new MessageTemplate(
					new MessageTemplate.MatchExpression() {
						private static final long serialVersionUID = -6395272759839403548L;

						@Override
						public boolean match(ACLMessage msg) {
							return msg instanceof FindClosestNeighbourMessage
									|| msg instanceof JoinMessage
									|| msg instanceof AddNeighbourMessage
									|| msg instanceof RemoveNeighbourMessage
									|| msg instanceof AreaChangedMessage;
						}
					});
			ACLMessage msg = getAgent().receiveMessage(pattern);
			if (msg instanceof FindClosestNeighbourMessage) {
				handleFindClosestNeighbourMessage((FindClosestNeighbourMessage) msg);
				// The state switches even when nothing was forwarded; the next call then sees
				// responsesToGet == 0 and answers at once.
				state = State.RECEIVE_RESULTS;
			} else if (msg instanceof JoinMessage) {
				handleJoinMessage((JoinMessage) msg);
				state = State.WAIT_FOR_REQUESTS;
			} else if (msg instanceof AddNeighbourMessage) {
				handleAddNeighbourMessage((AddNeighbourMessage) msg);
				state = State.WAIT_FOR_REQUESTS;
			} else if (msg instanceof RemoveNeighbourMessage) {
				handleRemoveNeighbourMessage((RemoveNeighbourMessage) msg);
				state = State.WAIT_FOR_REQUESTS;
			} else if (msg instanceof AreaChangedMessage) {
				handleAreaChangedMessage((AreaChangedMessage) msg);
				state = State.WAIT_FOR_REQUESTS;
			} else if (msg != null)
				handleUnexpectedMessage(msg);
		} else if (state == State.RECEIVE_RESULTS) {
			// At most one reply is consumed per call, and a null result means nothing has arrived
			// yet, so the loop keeps waiting.
			if (responsesToGet > 0) {
				MessageTemplate pattern = new MessageTemplate(
						new MessageTemplate.MatchExpression() {
							private static final long serialVersionUID = 214436374852300428L;

							@Override
							public boolean match(ACLMessage msg) {
								return msg instanceof ReturnClosestNeighbourMessage
										|| msg instanceof NoCloserNeighbourMessage;
							}
						});
				ACLMessage msg = getAgent().receiveMessage(pattern);
				if (msg != null) {
					handleReturnMessage((GeoCANMessage) msg);
				}
			}
			// This check follows the receive so the call that gets the last reply also sends the
			// answer, e.g. with two queries forwarded, the second reply drops the count to 0 and
			// the answer goes out at once.
			if (responsesToGet == 0) {
				GeoCANMessage returnMsg = null;
				// A null bestAgent means neither this agent nor any reply beat the caller's
				// bestResult.
				if (bestAgent == null)
					returnMsg = new NoCloserNeighbourMessage(requestor);
				else
					returnMsg = new ReturnClosestNeighbourMessage(requestor,
							bestAgent, bestResult);
				getAgent().sendMessage(returnMsg);
				state = State.WAIT_FOR_REQUESTS;
			}
		}
	}

	private void handleAddNeighbourMessage(AddNeighbourMessage msg) {
		getAgent().addNeighbour(msg.getSender(), msg.getPosition(),
				msg.getArea(), msg.getDirection());
	}

	private void handleJoinMessage(JoinMessage msg) {
		getAgent().joinAgent(msg.getSender(), msg.getPosition(),
				msg.isForceJoin());
	}

	public void handleRemoveNeighbourMessage(RemoveNeighbourMessage msg) {
		getAgent().removeNeighbour(msg.getAgentToRemove());
	}

	private void handleAreaChangedMessage(AreaChangedMessage msg) {
		getAgent().changeArea(msg.getSender(), msg.getArea());
	}

	protected void handleFindClosestNeighbourMessage(
			FindClosestNeighbourMessage msg) {
		requestor = msg.getSender();
		Position otherPosition = msg.getPos();
		if (requestor == null)
			throw new AssertionError(
					"FindClosestNeighbourMessage.requestor");
		if (otherPosition == null)
			throw new AssertionError(
					"FindClosestNeighbourMessage.otherPosition");
		// bestResult starts at the caller's best, so only strictly closer candidates replace it.
		bestAgent = null; // invariant : best agent/result pair
		bestResult = msg.getBestResult();
		responsesToGet = 0;

		// this is a measure of how close we ought to be
		double distCheck = distanceMetric(otherPosition, getAgent().getPos());
		// e.g. caller best 5.0 and our distance 3.0: this agent becomes best with 3.0.
		if (distCheck < bestResult) {
			bestAgent = getAgent().getAID();
			bestResult = distCheck;
		}

		for (Vector<NeighbourData> dv : getAgent().getNeighbours()) {
			for (NeighbourData neighbour : dv) {
				// The requestor is skipped so the query is not sent back to where it came from.
				if (neighbour.getAgentId().equals(requestor))
					continue; // not the requestor.
				double newDistance = distanceMetric(otherPosition,
						neighbour.getPos());
				// Forwarding is decided against this agent's own distance, not bestResult: with
				// distCheck 3.0, a neighbour at 2.0 becomes best and is queried (count 1), while
				// one at 4.0 is ignored.
				if (newDistance < distCheck) {
					if (newDistance < bestResult) {
						// record this neighbour as the new best result.
						bestAgent = neighbour.getAgentId();
						bestResult = newDistance;
					}
					FindClosestNeighbourMessage newMessage = new FindClosestNeighbourMessage(
							neighbour.getAgentId(), otherPosition, bestResult);
					getAgent().sendMessage(newMessage);
					responsesToGet++;
				}
			}
		}
	}

	/**
	 * Either reply type lowers the counter, and a returned distance replaces the best only if it
	 * is strictly smaller.
	 */
	private void handleReturnMessage(GeoCANMessage msg) {
		if (msg instanceof ReturnClosestNeighbourMessage) {
			ReturnClosestNeighbourMessage returnMsg = (ReturnClosestNeighbourMessage) msg;
			responsesToGet--;
			if (returnMsg.getDistance() < bestResult) {
				bestAgent = returnMsg.getClosestNeighbour();
				bestResult = returnMsg.getDistance();
			}
		} else if (msg instanceof NoCloserNeighbourMessage) {
			responsesToGet--;
		} else
			throw new AssertionError("Unexpected message");
	}

	/**
	 * Every distance comparison in the search goes through this method.
	 */
	public double distanceMetric(Position pos1, Position pos2) {
		return pos1.distance(pos2);
	}

	@Override
	public boolean done() {
		return false;
	}

}
