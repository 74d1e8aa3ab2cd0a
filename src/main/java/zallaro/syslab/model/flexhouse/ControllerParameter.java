package zallaro.syslab.model.flexhouse;

import java.io.Serializable;

/**
 * A parameter supported by a building controller: the controller's name and the parameter's name.
 * Sent over RMI.
 */
public class ControllerParameter implements Serializable {
	private static final long serialVersionUID = 1553127045003427791L;

	/**
	 * Both names are final and not checked for null. With no equals defined, two parameters with
	 * the same names stay distinct in sets and maps.
	 */
	private final String controllerName;
	private final String parameterName;

	public ControllerParameter(String controllerName, String parameterName) {
		this.controllerName = controllerName;
		this.parameterName = parameterName;
	}

	public String getControllerName() {
		return controllerName;
	}

	public String getParameterName() {
		return parameterName;
	}

	@Override
	public String toString() {
		return "ControllerParameter [controller=" + controllerName + ", parameter=" + parameterName + "]";
	}
}
