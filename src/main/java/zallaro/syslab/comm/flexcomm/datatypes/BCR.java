/*
 * Carries a 64-bit counter value and a float pulse quantity, with timestamp, quality and a "BCR"
 * type entry, in a string-keyed Hashtable. The value is stored as a nine-byte array rather than as
 * a Long. getValue reverses the packing through reassembleLong, so any long, negative values
 * included, survives the round trip unchanged.
 */
package zallaro.syslab.comm.flexcomm.datatypes;

import java.util.Hashtable;

public class BCR extends Hashtable<String,Object>
{
	private static final long serialVersionUID = -802776097554193630L;
	
	private static final String _ACTVAL				= "actVal";
	private static final String _PULSQTY			= "pulsQty";
	private static final String _TYPE			= "type";
	private static final Object __type;
	static
	{
		__type		= "BCR";
	}
	
	public BCR(long val, float qty,
			    Quality q,
			    Timestamp ts)
	{
		// Byte 0 is the type marker, bytes 1..8 hold the value least significant byte first
		byte[] actv = new byte[9];
		for(int i = 0; i < 8; i++)
		{
			// Example: val 258 (0x0102) gives actv[1]=2 and actv[2]=1, with zeros above; a
			// negative value keeps its sign bits in actv[8] because >> is arithmetic.
			actv[i+1] = (byte)((val >> (8*i)) & 0xffl);
			actv[0] = 'L';
		}
		put(_ACTVAL, actv);
		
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
		put(_PULSQTY,qty);
		put(_TYPE, __type);
	}
	
	/**
	 * Walks from b[8] down to b[1], shifting left and then adding each byte masked with 0xff so a
	 * byte's sign extension does not leak in. For bytes {2,1,0,...} this gives (1<<8)+2 = 258.
	 */
	private Long reassembleLong(byte[] b)
	{
		long l = 0l;
		for(int i = 7; i >= 0; i--)
		{
			l = l << 8;
			l += (b[i+1] & 0xffl);
		}
		return l;
	}
	
	public long		getValue()							{ return reassembleLong((byte[])get(_ACTVAL)); }
	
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
	
	/**
	 * qty was autoboxed to a Float in the constructor, which matches this cast.
	 */
	public float getPulsQty() { return (Float)get(_PULSQTY);}
	public String	getType()							{ return (String)get(_TYPE); }
}
