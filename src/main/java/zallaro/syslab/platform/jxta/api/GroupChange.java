package zallaro.syslab.platform.jxta.api;

/** Used to signal group changes.*/
public interface GroupChange {
	/**
	 * Describes one node joining or leaving a named group.
	 */
	public String getGroupId();
	public String getGroupName();
	public String getNodeId();
	public Change getChange();
	
	enum Change { LEAVE, JOIN }
}
