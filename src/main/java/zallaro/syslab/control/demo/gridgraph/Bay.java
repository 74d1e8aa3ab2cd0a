/*
 * Identifies one bay by its switchboard and bay number. Breaker and CableConnector build a new Bay
 * on every getBay call, so equality and hashing compare both fields rather than identity, which
 * lets separately built instances match as set members or map keys.
 */
package zallaro.syslab.control.demo.gridgraph;

public class Bay {
	private final Switchboard switchboard;
	private final int bayNo;
	
	public Bay(Switchboard switchboard, int bayNo) {
		this.switchboard = switchboard;
		this.bayNo = bayNo;
	}	
	
	public Switchboard getSwitchboard() {
		return switchboard;
	}
	
	public int getBayNo() {
		return bayNo;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + bayNo;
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
		Bay other = (Bay) obj;
		if (bayNo != other.bayNo)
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
		// Unlike equals and hashCode, this needs a non-null switchboard; bay 3 gives the
		// switchboard's display name followed by ":3".
		return switchboard.getDisplayName() + ":" + bayNo;
	}
}
