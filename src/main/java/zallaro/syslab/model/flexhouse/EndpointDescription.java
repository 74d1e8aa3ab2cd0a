package zallaro.syslab.model.flexhouse;

import java.io.Serializable;

/**
 * Describes a sensor or actuator of a smart building: its unique name, where it is (building and
 * room) and its device type. Sent over RMI.
 */
public class EndpointDescription implements Serializable {
	private static final long serialVersionUID = -7739135040924632958L;

	private final String name;
	private final String building;
	private final String room;
	private final String type;

	/**
	 * No argument is checked, so any field may be null. All four are final, so a description never
	 * changes once built.
	 */
	public EndpointDescription(String name, String building, String room, String type) {
		this.name = name;
		this.building = building;
		this.room = room;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getBuilding() {
		return building;
	}

	public String getRoom() {
		return room;
	}

	public String getType() {
		return type;
	}

	@Override
	public String toString() {
		// getSimpleName makes each subclass print its own name, e.g. "SensorDescription
		// [name=...".
		return getClass().getSimpleName() + " [name=" + name + ", building=" + building + ", room=" + room
				+ ", type=" + type + "]";
	}
}
