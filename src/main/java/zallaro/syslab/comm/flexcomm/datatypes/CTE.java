package zallaro.syslab.comm.flexcomm.datatypes;

import java.util.Hashtable;

/**
 * This class implements a counter type
 * 
 */

public class CTE extends Hashtable<String,Object>{
	private static final long serialVersionUID = 1951058478305460111L;
	
	// Constant values
	private static final String _MANRS = "manRs";
	private static final String _ACTCTVAL = "actCtVal";
	private static final String _OLDCTVAL = "oldCtVal";
	
	private static final String _TYPE = "type";
	private static final Object __type = "CTE";
	
	
	/**
	 * Default constructor
	 * 
	 * @param manRs indicates when a reset occurs
	 * @param actCtVal represents the current value of the count being incremented as the reference point.
	 * @param oldCtVal the final value of the counter when frozen
	 */
	public CTE(SPC manRs, INS actCtVal, INS oldCtVal) {
		
		// The counter parts are stored as the nested structures themselves, not flattened into
		// keys as the timestamp and quality fields are in other types.
		put(_TYPE,__type);
		put(_MANRS,manRs);
		put(_ACTCTVAL,actCtVal);
		put(_OLDCTVAL,oldCtVal);
	}

	
	/**
	 * Get the type name string ("CTE")
	 */
	public String getType() {
		return (String)get(_TYPE);
	}
	
	
	/**
	 * Get the manual reset indicator
	 */
	public SPC getManualReset() {
		return (SPC)get(_MANRS);
	}
	
	
	/**
	 * Get the actual value of the counter
	 */
	public INS getActualEventCount() {
		return (INS)get(_ACTCTVAL);
	}

	
	/**
	 * Get the previous event count
	 */
	public INS getPreviousEventCount() {
		return (INS)get(_OLDCTVAL);
	}

}
