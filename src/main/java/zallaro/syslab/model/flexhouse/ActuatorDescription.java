package zallaro.syslab.model.flexhouse;

/**
 * Describes a actuator of a smart building.
 */
public class ActuatorDescription extends EndpointDescription {
	private static final long serialVersionUID = -4906238410583615590L;

	/**
	 * Adds no fields; toString prints ActuatorDescription in place of the base name.
	 */
	public ActuatorDescription(String name, String building, String room, String type) {
		super(name, building, room, type);
	}
}
