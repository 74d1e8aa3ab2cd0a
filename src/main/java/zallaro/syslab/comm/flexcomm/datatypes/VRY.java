package zallaro.syslab.comm.flexcomm.datatypes;

import java.util.Hashtable;
import java.util.Vector;

/**
 * This class represents an array of visible strings, on the model of ERY
 * 
 */

public class VRY extends Hashtable<String,Object>{
	private static final long serialVersionUID = -6315577069429960357L;
	
	// Constant values
	private static final String _TYPE = "type";
	private static final Object __type = "VRY";

	private static final String _NUMPTS = "numPts";
	private static final String _VARY = "vAry";

		
	/**
	 * Default constructor
	 * @param values the array of strings
	 */
	public VRY(String[] values) {
		put(_TYPE,__type);
		// A null array throws NullPointerException. An empty one gives numPts 0 and an empty
		// vector.
		put(_NUMPTS,values.length);
	
		Vector<String> vv = new Vector<String>();
		for (int i=0;i<values.length;i++) {
			// Null elements are kept, because Vector accepts null.
			vv.add(values[i]);
		}
		put(_VARY,vv);
	}
		
	
	/**
	 * Get the type name string ("VRY")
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
	 * Get the string array
	 */
	public String[] getVArray() {
		@SuppressWarnings("unchecked")
		Vector<String> vec = (Vector<String>)get(_VARY);
		// Returns a new array on each call, so changes to it do not reach the stored vector.
		return vec.toArray(new String[vec.size()]);
	}
}
