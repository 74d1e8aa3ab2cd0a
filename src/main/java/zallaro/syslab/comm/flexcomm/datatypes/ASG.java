/*
 * Packs an analog setting with its allowed minimum, maximum and step size into a string-keyed
 * Hashtable tagged "ASG". Unlike the status types it carries no quality or timestamp. The
 * constructor does not check that the setting lies between minimum and maximum.
 */
package zallaro.syslab.comm.flexcomm.datatypes;

import java.util.Hashtable;

public class ASG extends Hashtable<String,Object>
{
	private static final long serialVersionUID = 67805904833205775L;
	
	private static final String _SETMAG				= "setMag";
	private static final String _MINVAL				= "minVal";
	private static final String _MAXVAL				= "maxVal";
	private static final String _STEPSIZE			= "stepSize";
	private static final String _TYPE				= "type";
	
	
	private static final Object __type;
	static
	{
		__type		= "ASG";
	}
	
	public ASG(double setmag, double minval, double maxval, double stepsize)
	{
		put(_TYPE, __type);
		
		put(_SETMAG, setmag);
		put(_MINVAL, minval);
		put(_MAXVAL, maxval);
		put(_STEPSIZE, stepsize);
	}
	
	public String	getType()							{ return (String)get(_TYPE); }
	
	/**
	 * Each of these getters unboxes the Double the constructor stored under its key.
	 */
	public double	getSetting()						{ return (Double)get(_SETMAG); }
	public double	getMinimumValue()					{ return (Double)get(_MINVAL); }
	public double	getMaximumValue()					{ return (Double)get(_MAXVAL); }
	public double	getStepSize()						{ return (Double)get(_STEPSIZE); }
}
