package zallaro.syslab.comm.flexcomm.datatypes;

import java.util.Hashtable;

/**
 * This class is the implementation of an integer setting
 * 
 */

public class ING extends Hashtable<String,Object>{
	private static final long serialVersionUID = -488556678318228966L;
	
	// Constant values
	private static final String _SETVAL = "setVal";
	private static final String _MINVAL = "minVal";
	private static final String _MAXVAL = "maxVal";
	private static final String _STEPSIZE = "stepSize";
	
	private static final String _TYPE = "type";
	private static final Object __type = "ING";
	
		
	/**
	 * Default constructor
	 * 
	 * @param setval the value of this setting
	 * @param minval the minimum value for the setting
	 * @param maxval the maximum value for the setting
	 * @param stepsize the stepsize for the setting
	 */
	public ING(int setval, int minval, int maxval, int stepsize) {
		
		// No relation between setval, minval, maxval and stepsize is checked; a value outside the
		// range or a zero step is stored as given.
		put(_TYPE,__type);
		put(_SETVAL,setval);
		put(_MINVAL,minval);
		put(_MAXVAL,maxval);		
		put(_STEPSIZE,stepsize);
		
	}

	
	/**
	 * Get the type name string ("ING")
	 */
	public String getType() {
		return (String)get(_TYPE);
	}
	
	
	/**
	 * Get the value of this setting
	 */
	public int getValue() {
		return (Integer)get(_SETVAL);
	}
	
	
	/**
	 * Get the minimum value for this setting
	 */
	public int getMinimumValue() {
		return (Integer)get(_MINVAL);
	}
	
	
	/**
	 * Get the maximum value for this setting
	 */
	public int getMaximumValue() {
		return (Integer)get(_MAXVAL);
	}
	
	
	/**
	 * Get the step size for this setting
	 */
	public int getStepSize() {
		return (Integer)get(_STEPSIZE);
	}
}
