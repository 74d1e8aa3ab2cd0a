package zallaro.syslab.gui.wall.displets.evbattery;

/**
 * A class with all the necessary data for initializing a battery meter frame.
 * 
 */
public class BatteryData {


	/**
	 * The type of the battery data.
	 */
	public BatteryDataType TYPE;
	/**
	 * The maximum value.
	 */
	public int MAX;
	/**
	 * The minimum value.
	 */
	public int MIN;
	/**
	 * The unit.
	 */
	public String UNIT;
	/**
	 * The label.
	 */
	public String LABEL;


	/**
	 * @param min the minimum value
	 * @param max the maximum value
	 * @param unit the unit
	 * @param label the label
	 * @param type the type of the battery data
	 */
	BatteryData(int min, int max, String unit, String label, BatteryDataType type) {
		// The constructor is package-private, so instances are only built inside this package, and
		// fields keep the arguments exactly as passed. Nothing checks that min is below max.
		this.TYPE = type;
		this.MAX = max;
		this.MIN = min;
		this.UNIT = unit;
		this.LABEL = label;
	}

}
