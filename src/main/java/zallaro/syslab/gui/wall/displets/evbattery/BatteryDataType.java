package zallaro.syslab.gui.wall.displets.evbattery;

/**
 * Enum of the different battery data types.
 * 
 */
public enum BatteryDataType {

	/**
	 * State of Charge.
	 */
	soc, 
	/**
	 * Power on the DC side.
	 */
	dcPower, 
	/**
	 * Voltage on the DC side.
	 */
	dcVoltage, 
	/**
	 * Cell temperature.
	 */
	cellTemp, 
	/**
	 * Cell voltage.
	 */
	cellVoltage, 
	/**
	 * Power on the AC side.
	 */
	acPower, 
	/**
	 * Current on the DC side.
	 */
	dcCurrent, 
	/**
	 * Battery temperature.
	 */
	batteryTemp}
