/*
 * Models a breaker as a weighted JGraphT edge tied to one bay and one busbar number of a
 * switchboard. It exposes its bay as a value-equal Bay, labels itself by name and switchboard
 * unit, and compares by value. Which vertices it joins is held by the graph, not by this class.
 */
package zallaro.syslab.control.demo.gridgraph;

import org.jgrapht.graph.DefaultWeightedEdge;

public final class Breaker extends DefaultWeightedEdge implements GridEdge,
HasBay {

	private final Switchboard switchboard;
	private final String breakerName;
	private final int bayNo;
	private final int busbarNo;

	public Breaker(Switchboard switchboard, String breakerName, int bayNo,
			int busbarNo) {
		this.switchboard = switchboard;
		this.breakerName = breakerName;
		this.bayNo = bayNo;
		this.busbarNo = busbarNo;
	}

	public Switchboard getSwitchboard() {
		return switchboard;
	}

	@Override
	public Bay getBay() {
		// A fresh Bay on each call; callers must compare with equals, since two calls never return
		// the same object.
		return new Bay(switchboard, bayNo);
	}
	
	public String getBreakerName() {
		return breakerName;
	}

	public int getBayNo() {
		return bayNo;
	}

	public int getBusbarNo() {
		return busbarNo;
	}

	@Override
	public String getDisplayName() {
		// Name first, then unit, e.g. name "Q1" and unit "U2" give "Q1:U2".
		return getBreakerName() + ":" + switchboard.getUnit();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + bayNo;
		result = prime * result
				+ ((breakerName == null) ? 0 : breakerName.hashCode());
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
		Breaker other = (Breaker) obj;
		if (bayNo != other.bayNo)
			return false;
		if (breakerName == null) {
			if (other.breakerName != null)
				return false;
		} else if (!breakerName.equals(other.breakerName))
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
		return "Breaker [switchboard=" + switchboard + ", breakerName="
				+ breakerName + ", bayNo=" + bayNo + ", busbarNo=" + busbarNo
				+ "]";
	}

}
