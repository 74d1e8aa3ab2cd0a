package zallaro.syslab.control.agent.geocan;

import jade.core.AID;

import java.io.Serializable;
import java.util.Objects;

/**
 * Class to track a neighbouring agent
 */
public class NeighbourData implements Serializable {

	/** The AgentID of this neighbouring node */
	private AID agentId;
	/** The area that this neighbour is responsible for */
	private Area area;
	/** The border shared between this node and the node */
	private Border shared;
	/** The position of this neighbouring node */
	private Position pos;

	/**
	 * Initializes a new instance of the NeighbourData class.
	 * 
	 * @param agentId
	 *            The AgentID of this neighbouring node
	 * @param pos
	 *            The position of this neighbouring node
	 * @param area
	 *            The area that this neighbour is responsible for
	 * @param shared
	 *            The border shared between this node and the node
	 */
	public NeighbourData(AID agentId, Position pos, Area area, Border shared) {
		this.agentId = agentId;
		this.pos = pos;
		this.area = area;
		this.shared = shared;

		// Assertions run only when the JVM enables them, so null values can still get through
		// otherwise.
		assert agentId != null;
		assert pos != null;
		assert area != null;
	}

	/**
	 * Gives a string representation of this neighbouring node
	 * 
	 * @return The string representing this node
	 */
	@Override
	public String toString() {
		return "Node '" + agentId + "'";
	}

	/**
	 * Checks if this node equals the specified object
	 * 
	 * @return <code>true</code> if this node is equal to the specified object,
	 *         <code>false</code> otherwise
	 */
	@Override
	public boolean equals(Object obj) {
		// Equality and hashing use only the agent id, so entries for one agent match even when
		// area or border differ. This keeps sets and contains lookups keyed by agent.
		if (obj instanceof NeighbourData)
			return Objects.equals(agentId, ((NeighbourData) obj).getAgentId());
		return false;
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(agentId);
	}

	/**
	 * Gets the AgentID of this neighbouring node
	 * 
	 * @return The AgentID of this neighbouring node
	 */
	public AID getAgentId() {
		return agentId;
	}

	/**
	 * Gets the area that this neighbouring node is responsible for
	 * 
	 * @return The area that this neighbouring node is responsible for
	 */
	public Area getArea() {
		return area;
	}

	/**
	 * Gets the border that we and this node have in common
	 * 
	 * @return The border that we and this node have in common
	 */
	public Border getShared() {
		return shared;
	}

	/**
	 * Gets the position of the neighbour
	 * 
	 * @return The position of the neighbour
	 */
	public Position getPos() {
		return pos;
	}

	/**
	 * Border and area can change after creation; agent id and position cannot.
	 */
	public void setShared(Border shared) {
		this.shared = shared;
	}

	public void setArea(Area area) {
		this.area = area;
	}
}
