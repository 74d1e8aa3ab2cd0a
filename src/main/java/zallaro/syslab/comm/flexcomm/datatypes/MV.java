package zallaro.syslab.comm.flexcomm.datatypes;

import java.util.Hashtable;

/**
 * This class implements a measured analogue value
 * 
 */

public class MV extends Hashtable<String,Object>{
	private static final long serialVersionUID = 5129471238190470415L;
	
	// Constant values
	private static final String _VAL = "mag";
	
	private static final String _TYPE = "type";
	private static final Object __type = "MV";
	
		
	/**
	 * Default constructor
	 * 
	 * @param val the value of this object
	 * @param q attached data quality flags
	 * @param ts attached timestamp information
	 */
	public MV(double val, Quality q, Timestamp ts) {
		
		// The constructor flattens the value, timestamp and quality into one table of fixed keys.
		// Every getter below casts what it reads, so each key must keep the boxed type put here:
		// Double for "mag", Integer for the numbers, Boolean for the flags. A null q or ts throws
		// NullPointerException before the table is complete.
		put(_TYPE,__type);
		// The double is autoboxed to Double, which getValue casts back.
		put(_VAL,val);
		
		// Timestamp attributes
		put("secondSinceEpoch",ts.getSeconds());
		put("fractionOfSecond",ts.getFracSeconds());	
		put("timeAccuracy",ts.getAccuracy());	
		put("clockFailure",ts.hasClockFailed());
		put("clockNotSynchronized",ts.isClockDesynchronized());
		
		// Quality attributes
		put("validity",q.getValidity());
		put("detailQual",q.getDetailQuality());
		put("source",q.getSource());
		put("test",q.isTest());
		put("operatorBlocked",q.isBlockedByOperator());

	}

	
	/**
	 * Get the type name string ("MV")
	 */
	public String getType() {
		return (String)get(_TYPE);
	}
	
	
	/**
	 * Get the measured value
	 */
	public double getValue() {
		// Unboxing fails if "mag" was removed or replaced through the Hashtable API: a null entry
		// gives NullPointerException, another type gives ClassCastException.
		return (Double)get(_VAL);
	}
	
	
	/**
	 * Get the numeric representation of the number of seconds since epoch the 1st January 1970
	 */
	public int getSecondsSinceEpoch() {
		return (Integer)get("secondSinceEpoch");
	}
	
	
	/**
	 * Get the time fraction of the second
	 */
	public int getFractionOfSecond() {
		return (Integer)get("fractionOfSecond");
	}
	
	
	/**
	 * Get the time accuracy as a number of significant bits (0-24) after which
	 * the time is considered to be a fraction of the second
	 */
	public int getTimeAccuracy() {
		return (Integer)get("timeAccuracy");
	}
	
	
	/**
	 * Check if the timestamp reporting clock has failed.
	 */
	public boolean hasClockFailed() {
		return (Boolean)get("clockFailure");
	}

	
	/**
	 * Check if the time is not synchronized. Time uncertainty is reported in the time accuracy.
	 */
	public boolean isClockDesynchronized() {
		return (Boolean)get("clockNotSynchronized");
	}
	
	
	/**
	 * Get an integer value representing the validity of the data
	 */
	public int getValidity() {
		return (Integer)get("validity");
	}
	
	
	/**
	 * Get an integer value representing the detailed quality of the data
	 */
	public int getDetailQuality() {
		return (Integer)get("detailQual");
	}
	
	
	/**
	 * Get an integer value representing the source of the data
	 */
	public int getDataSource() {
		return (Integer)get("source");
	}
	
	
	/**
	 * Get an boolean flag used in order to be able to distinguish simulation from real data 
	 * values in a transmitted data stream.
	 */
	public boolean isTest() {
		return (Boolean)get("test");
	}
	
	
	/**
	 * Get a boolean flag indicating that a human operator has blocked the MV from updating.
	 */
	public boolean isOperatorBlocked() {
		return (Boolean)get("operatorBlocked");
	}

}
