package zallaro.syslab.comm.flexcomm.datatypes;

import java.util.Hashtable;

/**
 * This class implements an integer controllable status value
 * 
 */

public class INC extends Hashtable<String,Object>{
	private static final long serialVersionUID = -9024360743292788176L;
	
	// Constant values
	public static final int STVAL_INTERMEDIATE = 0x0;
	public static final int STVAL_OFF = 0x1;
	public static final int STVAL_ON = 0x2;
	public static final int STVAL_BADSTATE = 0x3;
	
	private static final String _STVAL = "stVal";
	private static final String _CTLVAL = "ctlVal";
	
	private static final String _TYPE = "type";
	private static final Object __type = "INC";
	
		
	/**
	 * Default constructor
	 * 
	 * @param ctlVal the value used for control
	 * @param stVal the value of this status object
	 * @param q attached data quality flags
	 * @param ts attached timestamp information
	 */
	public INC(int ctlVal, int stVal, Quality q, Timestamp ts) {
		
		put(_TYPE,__type);
		put(_STVAL,stVal);
		// Control and status values are kept under separate keys; getValue returns the control
		// value and getStatus the status value.
		put(_CTLVAL,ctlVal);
		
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
	 * Get the type name string ("INC")
	 */
	public String getType() {
		return (String)get(_TYPE);
	}
	
	
	/**
	 * Get the value used for control
	 */
	public int getValue() {
		return (Integer)get(_CTLVAL);
	}
	
	
	/**
	 * Get the value of this status object
	 */
	public int getStatus() {
		return (Integer)get(_STVAL);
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
	 * Get a boolean flag indicating that a human operator has blocked the INC from updating.
	 */
	public boolean isOperatorBlocked() {
		return (Boolean)get("operatorBlocked");
	}

}
