/*
 * Symbolic constants for a deferrable load role: the read-only queries come first and the two
 * setters last.
 */
package zallaro.syslab.hw.virtualdevice.roleEnums;

public enum DeferrableLoadEnum {
	// Symbolic constants for a DeferrableLoadRole
	getNodeConfiguration,
	getRatedCapacity,
	getUpwardsResponseTime,
	getDownwardsResponseTime,
	getPresentCapacity,
	getPresentDeferral,
	getUndeferredLoad,
	getDeferringPotential,
	getDeferringPrice,
	setDeferringTimetable,
	setDeferral
}
