package zallaro.syslab.control.demo.gridgraph;

/**
 * Vertex for a unit (e.g. a generator or load) connected to one bay of a switchboard. Identified
 * by switchboard, name and bay number, so equal fields mean the same vertex.
 */
public final class Component implements GridVertex, HasBay {
	private final Switchboard switchboard;
	private final String componentName;
	private final int bayNo;

	/**
	 * No field is checked. equals and hashCode accept null fields, but getDisplayName throws on a
	 * null switchboard.
	 */
	public Component(Switchboard switchboard, String componentName, int bayNo) {
		this.switchboard = switchboard;
		this.componentName = componentName;
		this.bayNo = bayNo;
	}

	public Switchboard getSwitchboard() {
		return switchboard;
	}

	public String getComponentName() {
		return componentName;
	}

	public int getBayNo() {
		return bayNo;
	}

	@Override
	public Bay getBay() {
		// A new Bay is built from the switchboard and bay number on each call, so two calls return
		// different objects.
		return new Bay(switchboard, bayNo);
	}

	@Override
	public String getDisplayName() {
		// Name first, then unit, as Breaker and CableConnector do.
		return getComponentName() + ":" + switchboard.getUnit();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes the same three fields that equals compares, so equal components hash alike; a
		// null field counts as 0.
		result = prime * result + bayNo;
		result = prime * result
				+ ((componentName == null) ? 0 : componentName.hashCode());
		result = prime * result
				+ ((switchboard == null) ? 0 : switchboard.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// getClass is compared rather than instanceof, so only exact Component instances can be
		// equal.
		if (getClass() != obj.getClass())
			return false;
		Component other = (Component) obj;
		if (bayNo != other.bayNo)
			return false;
		if (componentName == null) {
			if (other.componentName != null)
				return false;
		} else if (!componentName.equals(other.componentName))
			return false;
		if (switchboard == null) {
			if (other.switchboard != null)
				return false;
		} else if (!switchboard.equals(other.switchboard))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "Component [switchboard=" + switchboard + ", componentName="
				+ componentName + ", bayNo=" + bayNo + "]";
	}
}
