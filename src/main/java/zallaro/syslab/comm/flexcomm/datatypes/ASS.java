/*
 * Holds an alarm status list. The constructor copies an int array into a Vector under "stVal" and
 * stores its length under "numAlm", alongside the usual type, timestamp and quality entries.
 * getValues rebuilds a new int array from the Vector on each call, so callers can change the
 * returned array without touching the map.
 */
package zallaro.syslab.comm.flexcomm.datatypes;

import java.util.Hashtable;
import java.util.Vector;

public class ASS extends Hashtable<String,Object>
{
	private static final long serialVersionUID = 4241512456451958505L;
	
	private static final String _STVAL				= "stVal";
	private static final String _NUMALM				= "numAlm";
	
	private static final String _TYPE				= "type";
	
	
	private static final Object __type;
	static
	{
		__type		= "ASS";
	}
	
	/** Off */
	public static final int STATUS_OFF				= 1;	
	/** Acknowledged */ 
	public static final int STATUS_ACK				= 2;	
	/** Warning */
	public static final int STATUS_WARN				= 3;	
	/** Active */
	public static final int STATUS_ACTIVE			= 4;
	
	
	/**
	 * stVal must be non-null, while an empty array gives an empty Vector and numAlm 0; for
	 * example, {4, 2} stores Vector [4, 2] and numAlm 2.
	 */
	public ASS(final int[] stVal,
			    final Quality q,
			    final Timestamp ts)
	{
		put(_TYPE, __type);
		
		// Copying element by element means later edits to the caller's array do not change the
		// stored codes.
		Vector<Integer> sv = new Vector<Integer>();
		for(int i = 0; i < stVal.length; i++)
			sv.add(stVal[i]);
		put(_STVAL, sv);
		// The count is fixed at construction and is not recomputed if the Vector is later changed
		// through the map.
		put(_NUMALM, stVal.length);
		
		/* Timestamp */
		put("secondSinceEpoch", ts.getSeconds());
		put("fractionOfSecond", ts.getFracSeconds());
		put("timeAccuracy", ts.getAccuracy());
		put("clockFailure", ts.hasClockFailed());
		put("clockNotSynchronized", ts.isClockDesynchronized());
		
		/* Quality */
		put("validity", q.getValidity());
		put("detailQual", q.getDetailQuality());
		put("source", q.getSource());
		put("test", q.isTest());
		put("operatorBlocked", q.isBlockedByOperator());
	}
	
	
	
	public String	getType()							{ return (String)get(_TYPE); }
	
	public int		getNumberOfAlarms()					{ return (Integer)get(_NUMALM); }
	/**
	 * The unchecked cast fails with ClassCastException if "stVal" has been replaced by something
	 * other than a Vector of Integers.
	 */
	public int[]	getValues()
	{ 
		Vector<Integer> vec = (Vector<Integer>)get(_STVAL);
		int[] rv = new int[vec.size()];
		for(int i = 0; i < vec.size(); i++)
			rv[i] = vec.elementAt(i);
		return rv;
	}
	
	public int 		getSecondsSinceEpoch()				{ return (Integer)get("secondSinceEpoch"); }
	public int 		getFractionOfSecond()				{ return (Integer)get("fractionOfSecond"); }
	public int 		getTimeAccuracy()					{ return (Integer)get("timeAccuracy"); }
	public boolean 	hasClockFailed()					{ return (Boolean)get("clockFailure"); }
	public boolean 	isClockDesynchronized()				{ return (Boolean)get("clockNotSynchronized"); }
	
	public int 		getValidity()						{ return (Integer)get("validity"); }
	public int 		getDetailQuality()					{ return (Integer)get("detailQual"); }
	public int 		getDataSource()						{ return (Integer)get("source"); }
	public boolean 	isTest()							{ return (Boolean)get("test"); }
	public boolean 	isOperatorBlocked()					{ return (Boolean)get("operatorBlocked"); }
}
