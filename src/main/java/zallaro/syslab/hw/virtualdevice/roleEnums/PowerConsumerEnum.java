package zallaro.syslab.hw.virtualdevice.roleEnums;

/**
 * Constants naming the operations of the power consumer role.
 */
public enum PowerConsumerEnum {
	getNodeConfiguration,
	/**
	 * Empty string for no more than a single consumer,
	 * or name of the consumer. Example: AirConditioning
	 * could be given in case, the meter measured
	 * power exclusively for heating, ventilation, and
	 * air-conditioning (HVAC).
	 */	
	getConsumerName,
	/**
	 * Nameplate, health and load-kind queries for the consumer.
	 */
	getConsumerLogicalNameplateInformation,
	getConsumerPhysicalNameplateInformation,
	getConsumerHealth,
	isResistiveLoad,
	isInductiveLoad,
	isCapacitiveLoad,
	isSteppedLoad
}
