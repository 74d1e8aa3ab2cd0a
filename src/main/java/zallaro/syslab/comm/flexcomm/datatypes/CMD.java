/*
 * Pairs a command's actual status (INC) and old status (INS) in a Hashtable tagged "CMD".
 * Hashtable rejects null values, so both constructor arguments must be non-null.
 */
package zallaro.syslab.comm.flexcomm.datatypes;

import java.util.Hashtable;

public class CMD extends Hashtable<String,Object>
{
    private static final String _ACTST		= "actSt";
    private static final String _OLDST		= "oldSt";
    private static final String _TYPE		= "type";
		
    private static final Object __type;
    static
    {
        __type = "CMD";
    }	
    
    public CMD(final INC actSt, final INS oldSt)
    {
	put(_TYPE, __type);
	put(_ACTST, actSt);
	put(_OLDST, oldSt);
    }
	
    public String	getType()                { return (String)get(_TYPE); }
    public INC          getActualStatus()        { return (INC)get(_ACTST); }
    public INS          getOldStatus()           { return (INS)get(_OLDST); }
}
