/*
 * Sends one receiver the area, position and direction of a new neighbour; AcceptJoinBehaviour
 * passes these with the sender to the agent's addNeighbour.
 */
package zallaro.syslab.control.agent.geocan;

import jade.core.AID;

public class AddNeighbourMessage extends GeoCANMessage {
	private final Area area;
	private final Position position;
	private final Direction direction;
	public AddNeighbourMessage(AID agentId,
			Area area, Position position,
			Direction direction) {
		super(16);
		addReceiver(agentId);
		this.area = area;
		this.position = position;
		this.direction = direction;
		// These checks run only with assertions enabled, after the fields are already set.
		assert(agentId != null);
		assert(area != null);
		assert(position != null);
		assert(direction != null);
	}
	public Area getArea() {
		return area;
	}
	public Position getPosition() {
		return position;
	}
	public Direction getDirection() {
		return direction;
	}
}
