package zallaro.syslab.comm.flexcomm.datatypes;

import java.util.Hashtable;

/**
 * This class implements a time (duration) measurement, on the model of the counter CTE
 * 
 */

public class TMS extends Hashtable<String,Object>{
	private static final long serialVersionUID = -1176470262716519803L;
	
	// Constant values
	private static final String _MANRS = "manRs";
	private static final String _ACTTMVAL = "actTmVal";
	private static final String _OLDTMVAL = "oldTmVal";
	
	private static final String _TYPE = "type";
	private static final Object __type = "TMS";
	
	
	/**
	 * Default constructor
	 * 
	 * @param manRs indicates when a reset occurs
	 * @param actTmVal the current value of the time being measured
	 * @param oldTmVal the final value of the time measurement when frozen
	 */
	public TMS(SPC manRs, INS actTmVal, INS oldTmVal) {
		
		// Hashtable does not take null values, so missing parts are left out of the struct.
		put(_TYPE,__type);
		// Each part may be null. Its key is then absent, and the matching getter returns null, so
		// callers must check every part.
		if (manRs != null)
			put(_MANRS,manRs);
		if (actTmVal != null)
			put(_ACTTMVAL,actTmVal);
		if (oldTmVal != null)
			put(_OLDTMVAL,oldTmVal);
	}

	
	/**
	 * Get the type name string ("TMS")
	 */
	public String getType() {
		return (String)get(_TYPE);
	}
	
	
	/**
	 * Get the manual reset indicator
	 */
	public SPC getManualReset() {
		// Returns null when the constructor was given no manRs.
		return (SPC)get(_MANRS);
	}
	
	
	/**
	 * Get the actual time value
	 */
	public INS getActualTimeValue() {
		return (INS)get(_ACTTMVAL);
	}

	
	/**
	 * Get the previous time value
	 */
	public INS getPreviousTimeValue() {
		return (INS)get(_OLDTMVAL);
	}

}
