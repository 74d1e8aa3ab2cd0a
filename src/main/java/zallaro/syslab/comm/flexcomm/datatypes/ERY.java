package zallaro.syslab.comm.flexcomm.datatypes;

import java.util.Hashtable;
import java.util.Vector;

/**
 * This class represents a array of integers
 * 
 */

public class ERY extends Hashtable<String,Object>{
	private static final long serialVersionUID = 7998688377960795724L;
	
	// Constant values
	private static final String _TYPE = "type";
	private static final Object __type = "ERY";

	private static final String _NUMPTS = "numPts";
	private static final String _EARY = "eAry";
	private static final String _QARY = "qAry";
	private static final String _TARY = "tAry";

		
	/**
	 * Default constructor
	 * @param values the array of values
	 */
	public ERY(int[] values) {
		// Passing nulls leaves qAry and tAry out of the map, which is what makes getQArray and
		// getTArray return null.
		this(values,null,null);
	}
	
	
	/**
	 * Default constructor
	 * @param values the array of values
	 * @param qualities the associated attributes for quality
	 * @param timestamps the associated attributes of timestamps
	 * @throws IllegalArgumentException if the arrays do not have the same length
	 */
	public ERY(int[] values, Quality[] qualities, Timestamp[] timestamps) {
		
		put(_TYPE,__type);
		// A null values array throws NullPointerException here, after the type tag is already
		// stored.
		put(_NUMPTS,values.length);
	
		// Add elements
		Vector<Integer> ev = new Vector<Integer>();
		for (int i=0;i<values.length;i++) {
			ev.add(values[i]);
		}
		put(_EARY,ev);

		
		// Add qualities if any
		if (qualities != null) {
			// The length check runs after eAry is stored, so a mismatch throws with the map partly
			// filled.
			if (qualities.length != values.length)
				throw new IllegalArgumentException("The arrays for values and "+
					"associated data quality entries must have the same length.");
			
			Vector<Hashtable<String,Object>> qv = new Vector<Hashtable<String,Object>>();
			for (int i=0;i<values.length;i++) {
				Hashtable<String,Object> qht = new Hashtable<String,Object>();
				// Add entries to q hashtable
				qht.put("validity",qualities[i].getValidity());
				qht.put("detailQual",qualities[i].getDetailQuality());
				qht.put("source",qualities[i].getSource());
				qht.put("test",qualities[i].isTest());
				qht.put("operatorBlocked",qualities[i].isBlockedByOperator());	

				qv.add(qht);
			}
			put(_QARY,qv);
		}

		// Add timestamps if any
		if (timestamps != null) {
			if (timestamps.length != values.length)
				throw new IllegalArgumentException("The arrays for values and "+
					"associated timestamps must have the same length.");
			
			Vector<Hashtable<String,Object>> tv = new Vector<Hashtable<String,Object>>();
			for (int i=0;i<values.length;i++) {
				Hashtable<String,Object> tht = new Hashtable<String,Object>();
				// Add entries to t hashtable
				tht.put("secondSinceEpoch",timestamps[i].getSeconds());
				tht.put("fractionOfSecond",timestamps[i].getFracSeconds());	
				tht.put("timeAccuracy",timestamps[i].getAccuracy());	
				tht.put("clockFailure",timestamps[i].hasClockFailed());
				tht.put("clockNotSynchronized",
						timestamps[i].isClockDesynchronized());	
				
				tv.add(tht);
			}
			put(_TARY,tv);
		}
	}
		
	
	/**
	 * Get the type name string ("ERY")
	 */
	public String getType() {
		return (String)get(_TYPE);
	}
	
	
	/**
	 * Get the array length
	 */
	public int getNumPts() {
		return (Integer)get(_NUMPTS);
	}
	
	
	/**
	 * Get the value array
	 */
	public int[] getVArray() {
		int num = (Integer)get(_NUMPTS);
		
		int[] rv = new int[num];
		
		// Convert to int array
		@SuppressWarnings("unchecked")
		Vector<Integer> vec = (Vector<Integer>)get(_EARY);
		
		// Add all elements
		for (int i=0;i<num;i++)
			rv[i] = vec.elementAt(i);
		
		return rv;
	}
	
	
	/**
	 * Get the array of associated data quality flags. This may be null.
	 */
	public Quality[] getQArray() {
		int num = (Integer)get(_NUMPTS);
		
		// The result array is allocated before the null check; when no qualities were given it is
		// discarded and null is returned.
		Quality[] rv = new Quality[num];
		
		// Convert to Quality array
		@SuppressWarnings("unchecked")
		Vector<Hashtable<String,Object>> vec = 
			(Vector<Hashtable<String,Object>>)get(_QARY);
		
		// No qualities were given
		if (vec == null)
			return null;
		
		// Add all elements
		Hashtable<String,Object> ht = null;
		for (int i=0;i<num;i++) {
			ht = vec.elementAt(i);
			
			// Extract quality data
			int validity = (Integer)ht.get("validity");
			int detailQual = (Integer)ht.get("detailQual");
			int source = (Integer)ht.get("source");
			boolean test = (Boolean)ht.get("test");
			boolean operatorBlocked = 
				(Boolean)ht.get("operatorBlocked");
			
			Quality q = new Quality(validity, detailQual, source, 
				test, operatorBlocked);
			rv[i]=q;
		}
		
		return rv;
	}
	
	
	/**
	 * Get the array of timestamps. This may be null.
	 */
	public Timestamp[] getTArray() {
		int num = (Integer)get(_NUMPTS);
		
		Timestamp[] rv = new Timestamp[num];
		
		// Convert to Timestamp array
		@SuppressWarnings("unchecked")
		Vector<Hashtable<String,Object>> vec = 
			(Vector<Hashtable<String,Object>>)get(_TARY);
		
		// No timestamps were given
		if (vec == null)
			return null;
		
		// Add all elements
		Hashtable<String,Object> ht = null;
		for (int i=0;i<num;i++) {
			ht = vec.elementAt(i);
			
			// Extract timestamp data
			int secondsSinceEpoch = 
				(Integer)ht.get("secondSinceEpoch");
			int fractionOfSecond = 
				(Integer)ht.get("fractionOfSecond");
			int timeAccuracy = 
				(Integer)ht.get("timeAccuracy");
			boolean clockFailed = 
				(Boolean)ht.get("clockFailure");
			boolean clockDesynchronized = 
				(Boolean)ht.get("clockNotSynchronized");
			
			// Seconds are widened to long before scaling so large second counts do not overflow
			// int; for example 1700000000 seconds and 250 gives 1700000000250, which is only a
			// millisecond value if the stored fraction is milliseconds.
			Timestamp t = new Timestamp(secondsSinceEpoch*1000L+
				fractionOfSecond,timeAccuracy,clockFailed,clockDesynchronized);
			rv[i]=t;
		}
		
		return rv;
	}
}
