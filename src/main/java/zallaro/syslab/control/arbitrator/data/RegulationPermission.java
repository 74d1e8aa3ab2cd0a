/*
 * Serializable answer to a RegulationIntent, carrying whether it was granted, a regulation ID and
 * the intent it answers. The receivers in this code, PredefinedSchedule and SimpleFlexhouseBRE,
 * read only isPermissionGranted.
 */
package zallaro.syslab.control.arbitrator.data;

import java.io.Serializable;

public class RegulationPermission implements Serializable {

	private static final long serialVersionUID = -5577847838037255342L;
	
	private boolean permissionGranted;
	/**
	 * Held separately from the intent's own id; nothing here ties the two values together.
	 */
	private long regulationID;
	private RegulationIntent regulationIntent;

	public RegulationPermission(boolean permissionGranted, long regulationID, RegulationIntent regulationIntent) {
		this.permissionGranted = permissionGranted;
		this.regulationID = regulationID;
		this.regulationIntent = regulationIntent;
	}

	public void setPermissionGranted(boolean permissionGranted) {
		this.permissionGranted = permissionGranted;
	}
	
	public boolean isPermissionGranted() {
		return permissionGranted;
	}

	public void setRegulationID(long regulationID) {
		this.regulationID = regulationID;
	}
	
	public long getRegulationID() {
		return regulationID;
	}
	
	public void setRegulationIntent(RegulationIntent regulationIntent) {
		this.regulationIntent = regulationIntent;
	}
	
	public RegulationIntent getRegulationIntent() {
		return regulationIntent;
	}

}
