/*
 * Represents the point where a cable meets a switchboard, as a graph vertex that also belongs to a
 * bay. It does not override equals or hashCode, so each instance is a distinct vertex even when
 * its fields match another's.
 */
package zallaro.syslab.control.demo.gridgraph;

public final class CableConnector implements GridVertex, HasBay {
	private final Switchboard switchboard;
	private final Cable cable;
	private int bayNo;

	public CableConnector(Switchboard switchboard, Cable cable, int bayNo) {
		this.switchboard = switchboard;
		this.cable = cable;
		this.bayNo = bayNo;
	}

	public Switchboard getSwitchboard() {
		return switchboard;
	}

	@Override
	public Bay getBay() {
		return new Bay(switchboard, bayNo);
	}

	public Cable getCable() {
		return cable;
	}

	public int getBayNo() {
		return bayNo;
	}

	@Override
	public String getDisplayName() {
		// Cable name, then unit, e.g. cable "C7" at unit "U2" gives "C7:U2".
		return getCable().getDisplayName() + ":" + switchboard.getUnit();
	}

	@Override
	public String toString() {
		return "CableConnector [switchboard=" + switchboard + ", cable="
				+ cable + ", bayNo=" + bayNo + "]";
	}
}
