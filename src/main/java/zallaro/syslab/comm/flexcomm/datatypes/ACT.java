/*
 * Wraps a boolean general flag in a string-keyed Hashtable so it can travel as a plain map. The
 * constructor also stores a fixed "ACT" type entry and flattens the timestamp and quality fields
 * into entries of their own. Each getter reads one entry back by key and casts it. The getters
 * assume the constructor's keys and value types are still present: a removed key gives null, and
 * unboxing that null throws NullPointerException, while a replaced value of another type throws
 * ClassCastException.
 */
package zallaro.syslab.comm.flexcomm.datatypes;

import java.util.Hashtable;

public class ACT extends Hashtable<String,Object> 
{
	private static final long serialVersionUID = -7757322168387316981L;
	
	private static final String	_GENERAL		= "general";
	private static final String _TYPE			= "type";
		
	private static final Object __type;
	static
	{
		__type = "ACT";
	}	
	
	/**
	 * ts and q must be non-null, and their fields are read only once, here, so later changes to
	 * them do not show in the map.
	 */
	public ACT(final boolean general, 
			   final Quality q,
			   final Timestamp ts)
	{
		put(_TYPE, __type);
		put(_GENERAL, general);
		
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
	public boolean	getGeneralStatus()					{ return (Boolean)get(_GENERAL); }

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
