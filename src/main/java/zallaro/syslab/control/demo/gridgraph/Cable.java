/*
 * Models a cable as a weighted JGraphT edge that records the switchboards it touches, starting
 * with one and growing by addSwitchboard up to two. Its identity is its name alone, so the
 * switchboard set can change without altering its equality or hash.
 */
package zallaro.syslab.control.demo.gridgraph;

import java.util.HashSet;
import java.util.Set;

import org.jgrapht.graph.DefaultWeightedEdge;

public final class Cable extends DefaultWeightedEdge implements GridEdge {
	private final String cableName;
	/**
	 * A HashSet, so adding a switchboard already present leaves the size unchanged.
	 */
	private final Set<Switchboard> switchboards = new HashSet<>();	
	
	public Cable(Switchboard switchboard, String cableName) {
		switchboards.add(switchboard);
		this.cableName = cableName;
	}
	
	public void addSwitchboard(Switchboard switchboard) {
		// The size is checked before adding, so once two switchboards are held, even re-adding one
		// of them throws.
		if (switchboards.size() >= 2) {
			throw new IllegalArgumentException(
					"Not more than two switchboards allowed per cable: "
							+ cableName);
		}
		switchboards.add(switchboard);
	}
	
	public String getCableName() {
		return cableName;
	}	
	
	public Set<Switchboard> getSwitchboards() {
		return switchboards;
	}
	
	@Override
	public String getDisplayName() {
		return getCableName();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((cableName == null) ? 0 : cableName.hashCode());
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
		Cable other = (Cable) obj;
		if (cableName == null) {
			if (other.cableName != null)
				return false;
		} else if (!cableName.equals(other.cableName))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "Cable [cableName=" + cableName + "]";
	}	
}
