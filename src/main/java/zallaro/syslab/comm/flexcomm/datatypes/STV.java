/*
 * Keeps a state value as a Hashtable keyed by field name: the constructor stores an "STV" type tag
 * with the actual and previous INS states, and the getters read each back by key with a cast.
 */
package zallaro.syslab.comm.flexcomm.datatypes;

import java.util.Hashtable;

/**
 * State value record that pairs the actual state (INS) with the previous state (INS).
 */
public class STV extends Hashtable<String,Object>
{
	private static final long serialVersionUID = -5016413998826304117L;

	private static final String _ACTST		= "actSt";
	private static final String _OLDST		= "oldSt";
	private static final String _TYPE		= "type";
		
	private static final Object __type;
	static
	{
		__type = "STV";
	}	

	/**
	 * Both states must be non-null, since Hashtable.put throws NullPointerException on a null
	 * value.
	 */
	public STV(final INS actSt, final INS oldSt)
	{
		put(_TYPE, __type);
		put(_ACTST, actSt);
		put(_OLDST, oldSt);
	}
	
	public String	getType()                { return (String)get(_TYPE); }
	public INS          getActualStatus()        { return (INS)get(_ACTST); }
	public INS          getOldStatus()           { return (INS)get(_OLDST); }
}
