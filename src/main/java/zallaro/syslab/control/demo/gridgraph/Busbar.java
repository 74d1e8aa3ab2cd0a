/*
 * Models a busbar as a graph vertex keyed by its switchboard, name and number. Its display label
 * puts the switchboard unit before the name, and equality and hashing cover all three fields, so a
 * separately built Busbar with the same values finds the same vertex.
 */
package zallaro.syslab.control.demo.gridgraph;

public final class Busbar implements GridVertex {
	private final Switchboard switchboard;
	private final String busbarName;
	private final int busbarNo;

	public Busbar(Switchboard switchboard, String busbarName, int busbarNo) {
		this.switchboard = switchboard;
		this.busbarName = busbarName;
		this.busbarNo = busbarNo;
	}

	public Switchboard getSwitchboard() {
		return switchboard;
	}

	public String getBusbarName() {
		return busbarName;
	}

	public int getBusbarNo() {
		return busbarNo;
	}

	@Override
	public String getDisplayName() {
		// Unit comes before the name here, the reverse of Breaker and CableConnector, e.g. unit
		// "U2" and name "B1" give "U2:B1".
		return switchboard.getUnit() + ":" + getBusbarName();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((busbarName == null) ? 0 : busbarName.hashCode());
		result = prime * result + busbarNo;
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
		if (getClass() != obj.getClass())
			return false;
		Busbar other = (Busbar) obj;
		if (busbarName == null) {
			if (other.busbarName != null)
				return false;
		} else if (!busbarName.equals(other.busbarName))
			return false;
		if (busbarNo != other.busbarNo)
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
		return "Busbar [switchboard=" + switchboard + ", busbarName="
				+ busbarName + ", busbarNo=" + busbarNo + "]";
	}	
}
