package zallaro.syslab.comm.flexcomm.datatypes;

import java.awt.geom.Point2D;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class represents an array of points. Points are represented as double
 * objects with x being the sample value expressed in xUnit and y the point
 * value expressed in yUnit. Thus y=f(x) unless y equals "us" (unspecified)
 * 
 */

public class CSD extends Hashtable<String,Object>{
	private static final long serialVersionUID = -606880124627835096L;
	
	// Constant values
	private static final String _TYPE = "type";
	private static final Object __type = "CSD";

	private static final String _XUNIT = "xUnit";
	private static final String _XD = "xD";
	private static final String _YUNIT = "yUnit";
	private static final String _YD = "yD";	
	private static final String _NUMPTS = "numPts";
	private static final String _CRVPTS = "crvPts";
	
	private static final String _POINTX = "xVal";
	private static final String _POINTY = "yVal";

		
	/**
	 * Default constructor
	 * @param xUnit the physical unit of the x component of the array
	 * @param xD descriptive information about the x component of the array
	 * @param yUnit the physical unit of the y component of the array
	 * @param yD descriptive information about the y component of the array
	 * @param pts the value of the array
	 */
	public CSD(String xUnit, String xD, String yUnit, String yD, 
			Point2D.Double[] pts) {
				
		put(_TYPE,__type);
		put(_XUNIT,xUnit);
		put(_YUNIT,yUnit);
		put(_XD,xD);
		put(_YD,yD);
		// The count is taken from the array, so numPts and the size of crvPts always match when
		// built by this constructor; a null pts array throws NullPointerException before any point
		// is stored.
		put(_NUMPTS,pts.length);
		
		// Add each point
		Vector<Hashtable<String,Double>> coords = new Vector<Hashtable<String,Double>>();
		for (int i=0;i<pts.length;i++) {
			Hashtable<String,Double> ht = new Hashtable<String,Double>();
			// A null element of pts throws NullPointerException here, after the header keys are
			// already stored.
			ht.put(_POINTX,pts[i].x);
			ht.put(_POINTY,pts[i].y);
			coords.add(ht);
		}
		put(_CRVPTS,coords);
		
	}
	
	
	/**
	 * Get the type name string ("CSD")
	 */
	public String getType() {
		return (String)get(_TYPE);
	}
	
	
	/**
	 * Get the physical unit of the x component of the array.<br>
	 * This may be representing:<br>
	 * &nbsp;&nbsp;- A physical unit such as A, V or W<br>
	 * &nbsp;&nbsp;- A points index<br>
	 * &nbsp;&nbsp;- A time in seconds<br>
	 * &nbsp;&nbsp;- Something else (called "us")
	 */
	public String getXUnit() {
		return (String)get(_XUNIT);
	}
	
	
	/**
	 * Get the descriptive information about the x component of the array.<br>
	 * This may be representing:<br>
	 * &nbsp;&nbsp;- Phase A<br>
	 * &nbsp;&nbsp;- Phase B<br>
	 * &nbsp;&nbsp;- Phase C<br>
	 * &nbsp;&nbsp;- Between phases A & B ...<br>
	 * &nbsp;&nbsp;- Between phases B & C ...<br>
	 * &nbsp;&nbsp;- Between phases C & A ...<br>
	 * &nbsp;&nbsp;- The neutral<br>
	 * &nbsp;&nbsp;- A positive component<br>
	 * &nbsp;&nbsp;- A negative component<br>
	 * &nbsp;&nbsp;- A zero component<br>
	 * &nbsp;&nbsp;- A value<br>
 	 * &nbsp;&nbsp;- A points index<br>
 	 * &nbsp;&nbsp;- A time in seconds<br>
	 * &nbsp;&nbsp;- Something else
	 */
	public String getXD() {
		return (String)get(_XD);
	}
	
	
	/**
	 * Get the physical unit of the y component of the array.<br>
	 * This may be representing:<br>
	 * &nbsp;&nbsp;- A physical unit such as A, V or W<br>
 	 * &nbsp;&nbsp;- Something else (called "us")
	 */
	public String getYUnit() {
		return (String)get(_YUNIT);
	}
	
	
	/**
	 * Get the descriptive information about the y component of the array.<br>
	 * This may be representing:<br>
	 * &nbsp;&nbsp;- Curve slope<br>
	 * &nbsp;&nbsp;- A value in the same unit as the y component<br>
	 * &nbsp;&nbsp;- A points index<br>
 	 * &nbsp;&nbsp;- Something else
	 */
	public String getYD() {
		return (String)get(_YD);
	}
	
	
	/**
	 * Get the number of points in the array
	 */
	public int getNumPts() {
		return (Integer)get(_NUMPTS);
	}
	
	
	/**
	 * Get the value array where each point is represented using double objects
	 * in which x is the sample value expressed in xUnit and y the point value
	 * expressed in yUnit.
	 */
	public Point2D.Double[] getCrvPts() {
		// The loop is bounded by numPts, not by the vector size; if the two disagree on a map
		// filled elsewhere, elementAt throws ArrayIndexOutOfBoundsException.
		int num = (Integer)get(_NUMPTS);
		Point2D.Double[] rv = new Point2D.Double[num];
		
		// Convert to double array
		@SuppressWarnings("unchecked")
		Vector<Hashtable<String,Double>> vec = (Vector<Hashtable<String,Double>>)
			get(_CRVPTS);
		
		// Add all elements
		Hashtable<String,Double> ht = null;
		for (int i=0;i<num;i++) {
			// A new Point2D.Double is built for each call, so changing the returned array does not
			// alter the stored coordinates.
			ht = vec.elementAt(i);
			rv[i] = new Point2D.Double(ht.get(_POINTX).doubleValue(), 
				ht.get(_POINTY).doubleValue());
		}
		return rv;
	}
	
}
