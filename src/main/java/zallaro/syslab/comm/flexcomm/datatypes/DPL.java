package zallaro.syslab.comm.flexcomm.datatypes;

import java.util.Hashtable;

/**
 * This class implements a device name plate
 * 
 */

public class DPL extends Hashtable<String,Object>{
	private static final long serialVersionUID = 5612158777053032537L;
	
	// Constant values
	private static final String _VENDOR = "vendor";
	private static final String _MODEL = "model";
	private static final String _SERIALNUM = "serialNum";
	private static final String _LOCATION = "location";

	private static final String _TYPE = "type";
	private static final Object __type = "DPL";
	
	
	/**
	 * Default constructor
	 * 
	 * @param vendor string describing the vendor
	 * @param model "an SP0001423.10, uBlaster type 1", "30MW windturbine", ...
	 * @param serialNum "335542", "981", etc.
	 * @param location Vejle01, WT001, ...
	 */
	public DPL(String vendor, String model, String serialNum, String location) {
		
		// Null strings cannot be stored: Hashtable.put throws NullPointerException for a null
		// value, so every field must be given.
		put(_TYPE,__type);
		put(_VENDOR,vendor);
		put(_MODEL,model);
		put(_SERIALNUM,serialNum);
		put(_LOCATION,location);
	}

	
	/**
	 * Get the type name string ("DPL")
	 */
	public String getType() {
		return (String)get(_TYPE);
	}
	
	
	/**
	 * Get the string describing the vendor
	 */
	public String getVendor() {
		return (String)get(_VENDOR);
	}

	
	/**
	 * Get the string describing the model
	 */
	public String getModel() {
		return (String)get(_MODEL);
	}
	
	
	/**
	 * Get the string describing the serial number
	 */
	public String getSerialNum() {
		return (String)get(_SERIALNUM);
	}
	
	
	/**
	 * Get the string describing the location
	 */
	public String getLocation() {
		return (String)get(_LOCATION);
	}
}
