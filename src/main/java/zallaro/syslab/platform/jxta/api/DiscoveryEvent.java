/*
 * Describes one discovery event: the node it concerns, whether that node appeared or disappeared,
 * and free-form meta information.
 */
package zallaro.syslab.platform.jxta.api;

public interface DiscoveryEvent {
	public interface EventType {
		public int getEventType();
		public String getEventName();
	}
	
	public final static EventType NODE_APPEARED = new EventType () {
		public String getEventName() {return "Node appeared"; }
		public int getEventType() { return 1; }
		public String toString() { return getEventName(); }
		// Equality and hash go by the numeric type only, so any EventType reporting 1 equals
		// NODE_APPEARED.
		public boolean equals(Object o) {
			if (o instanceof EventType) {
				return ((EventType)o).getEventType() == this.getEventType();
			}
			return false;
		}
		public int hashCode() { return this.getEventType(); }
	};

	public final static EventType NODE_DISAPPEARED = new EventType () {
		public String getEventName() {return "Node disappeared"; }
		public int getEventType() { return 2; }
		public String toString() { return getEventName(); }
		// Same rule as NODE_APPEARED, keyed on type 2.
		public boolean equals(Object o) {
			if (o instanceof EventType) {
				return ((EventType)o).getEventType() == this.getEventType();
			}
			return false;
		}
		public int hashCode() { return this.getEventType(); }
	};
	
	public DiscoveredNode getNode();
	public EventType getEventType();
	/** Meta information about the event */
	public Object getMetaInformation();
}
