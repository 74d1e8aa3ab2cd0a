/*
 * Wraps an analog control value (mxVal) in a string-keyed Hashtable with an "APC" type entry and
 * flattened timestamp and quality entries. The getters read entries back by key and cast them, so
 * they depend on the constructor's keys and boxed types staying in place. The setTargetActivePower
 * and setTargetReactivePower methods take this type, and the matching getters return it.
 */
package zallaro.syslab.comm.flexcomm.datatypes;

import java.util.Hashtable;

public class APC extends Hashtable<String,Object>
{
	private static final long serialVersionUID = -913294203458386889L;

	private static final String _MXVAL 				= "mxVal";
	private static final String _TYPE				= "type";
	
	
	private static final Object __type;
	static
	{
		__type		= "APC";
	}
	
	/**
	 * mxVal is autoboxed to a Double here, which is what the cast in getValue relies on.
	 */
	public APC(final double mxVal,
			    final Quality q,
			    final Timestamp ts)
	{
		put(_TYPE, __type);
		put(_MXVAL, mxVal);
		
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
	/**
	 * Returns the stored number as given, since nothing here checks it against a range.
	 */
	public double 	getValue()							{ return (Double)get(_MXVAL); }
	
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
