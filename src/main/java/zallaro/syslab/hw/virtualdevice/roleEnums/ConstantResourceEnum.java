/*
 * Symbolic constants for a controllable resource, with no fields or methods. Each group lists the
 * same five quantities in the order P, Q, U, f, CosPhi.
 */
package zallaro.syslab.hw.virtualdevice.roleEnums;

public enum ConstantResourceEnum {

	// Symbolic constants for a controllable resource.
	getNodeConfiguration,
	isPSetpointEnabled,
	isQSetpointEnabled,
	isUSetpointEnabled,
	isfSetpointEnabled,
	isCosPhiSetpointEnabled,
	getPSetpoint,
	getQSetpoint,
	getUSetpoint,
	getfSetpoint,
	getCosPhiSetpoint,
	setP,
	setQ,
	setU,
	setf,
	setCosPhi,
	getPDeadband,
	getQDeadband,
	getUDeadband,
	getfDeadband,
	getCosPhiDeadband,
	setPDeadband,
	setQDeadband,
	setUDeadband,
	setfDeadband,
	setCosPhiDeadband,
	/**
	 * Getter groups come before their matching setter groups. Inserting or reordering constants
	 * shifts every later ordinal() value.
	 */
	getProportionalP,
	getProportionalQ,
	getProportionalU,
	getProportionalf,
	getProportionalCosPhi,
	setProportionalP,
	setProportionalQ,
	setProportionalU,
	setProportionalf,
	setProportionalCosPhi,
	getIntegralP,
	getIntegralQ,
	getIntegralU,
	getIntegralf,
	getIntegralCosPhi,
	setIntegralP,
	setIntegralQ,
	setIntegralU,
	setIntegralf,
	setIntegralCosPhi
}
