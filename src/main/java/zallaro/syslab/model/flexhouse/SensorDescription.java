package zallaro.syslab.model.flexhouse;

/**
 * Describes a sensor of a smart building.
 */
public class SensorDescription extends EndpointDescription {
	private static final long serialVersionUID = 2310473946218403713L;

	/**
	 * Adds no fields; toString prints SensorDescription in place of the base name.
	 */
	public SensorDescription(String name, String building, String room, String type) {
		super(name, building, room, type);
	}
}
