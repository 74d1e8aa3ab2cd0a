package zallaro.syslab.platform.jxta.api;

/** Register for GroupChange events. */
public interface GroupChangeListener {
	/**
	 * Receives each join or leave reported for a group.
	 */
	public void groupChanged(GroupChange m);
}
