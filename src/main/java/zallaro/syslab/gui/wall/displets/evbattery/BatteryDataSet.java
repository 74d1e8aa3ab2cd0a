package zallaro.syslab.gui.wall.displets.evbattery;

/**
 * An array with all the different battery data.
 * 
 */
public class BatteryDataSet {

	/**
	 * State of Charge.
	 */
	public static BatteryData soc = new BatteryData(0, 100, "%",
			"State of Charge", BatteryDataType.soc);
	
	/**
	 * Power on the DC side.
	 */
	public static BatteryData dcPower = new BatteryData(-40, 40, "kW",
			"DC Power", BatteryDataType.dcPower);
	
	/**
	 * Voltage on the DC side.
	 */
	public static BatteryData dcVoltage = new BatteryData(200, 420, "V",
			"DC Voltage", BatteryDataType.dcVoltage);
	
	/**
	 * Cell temperature.
	 */
	public static BatteryData cellTemp = new BatteryData(0, 50, "°C",
			"Cell Temperature", BatteryDataType.cellTemp);
	
	/**
	 * Cell voltage.
	 */
	public static BatteryData cellVoltage = new BatteryData(1, 5, "V",
			"Cell Voltage", BatteryDataType.cellVoltage);
	
	/**
	 * Power on the AC side.
	 */
	public static BatteryData acPower = new BatteryData(-40, 40, "kW",
			"AC Power", BatteryDataType.acPower);
	
	/**
	 * Current on the DC side.
	 */
	public static BatteryData dcCurrent = new BatteryData(-210, 210, "A",
			"DC Current", BatteryDataType.dcCurrent);
	
	/**
	 * Battery temperature.
	 */
	public static BatteryData batteryTemp = new BatteryData(0, 50, "%",
			"Battery Temperature", BatteryDataType.batteryTemp);
	
	/**
	 * An array of all battery data.
	 */
	public static BatteryData[] bd = { soc, dcPower, dcVoltage, cellTemp, cellVoltage,
			acPower, dcCurrent, batteryTemp};

}
