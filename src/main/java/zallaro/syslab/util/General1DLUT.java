package zallaro.syslab.util;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Facilitates the generation and lookup of general 1-dimensional lookup tables. Entries are stored
 * sorted in an internal TreeMap.
 * 
 *
 */
public class General1DLUT {

	/**
	 * Constant to specify no interpolation.
	 */
	public static final int INTERP_NONE = 0;

	/**
	 * Constant to specify linear interpolation.
	 */
	public static final int INTERP_LINEAR = 1;

	/**
	 * Constant to specify quadratic spline interpolation. <br>
	 * <b>NOTE: Currently not implemented!!</b>
	 */
	public static final int INTERP_QUAD = 2;

	/**
	 * Constant to specify cubic spline interpolation. <br>
	 * <b>NOTE: Currently not implemented!!</b>
	 */
	public static final int INTERP_CUBIC = 3;
	
	/**
	 * The entries/points in the LUT stored in a TreeMap.
	 */
	private TreeMap<Double, Double> entries = new TreeMap<Double, Double>();

	/**
	 * Adds an entry (x,y) to the LUT. If there is an existing entry for x, it is overwritten.
	 * 
	 * @param x
	 *            The x-value of the entry
	 * @param y
	 *            The y-value of the entry
	 */
	public void addEntry(double x, double y) {
		entries.put(Double.valueOf(x), Double.valueOf(y));
	}

	/**
	 * In the string each point (x, y) is delimited by a pair of parentheses.
	 * 
	 * @return A string representation of the LUT.
	 */
	@Override
	public String toString() {
		StringBuffer ret = new StringBuffer("1D-LUT {");
		Iterator<Map.Entry<Double, Double>> it = entries.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<Double, Double> e = it.next();
			ret.append("(" + e.getKey().doubleValue() + "," + e.getValue().doubleValue() + ")");
			if (it.hasNext()) {
				ret.append(",");
			}
		}
		ret.append("}");
		return ret.toString();
	}

	/**
	 * Looks up a given x in the LUT. The interpolation type to use is given by interp_type.
	 * Currently, only the no interpolation and linear interpolation is supported. If interp_type is
	 * set to a different value a Double.NaN will be returned.
	 * 
	 * @param _x
	 *	 The x to look up.
	 * @param interp_type
	 *	 Interpolation type to use.
	 * @return The interpolated y-value at the given x. Double.NaN will be returned if:
	 *         <ul>
	 *         <li>interp_type is set to something else than 0 or 1</li>
	 *         <li>x is NaN</li>
	 *         <li>The LUT has no records in it yet.</li>
	 *         </ul>
	 */
	public double lookUp(double _x, int interp_type) {
		
		int sz = entries.size();
		
		// An empty table gives NaN for every interpolation type, before any type check.
		if(sz ==0) return Double.NaN;
		
		Double x = new Double(_x);
		Double y = entries.get(x);

		switch (interp_type) {
			case INTERP_NONE:
				if (y == null)
					return Double.NaN;
				else
					return y;
	
			case INTERP_LINEAR:
				// User in this case normally have the self assurance
				// that the table is set up correctly with enough entries
				if (sz == 1) return entries.firstEntry().getValue();
				else if (y != null) return y;
				else {
					double d0,d1,v0,v1;
					// A NaN x is above every key in TreeMap order, so it falls in afterRange and
					// extrapolates rather than returning NaN.
					boolean beforeRange = entries.firstKey().compareTo(x) > 0;
					boolean afterRange = entries.lastKey().compareTo(x) < 0;
					if (afterRange) {
						d1 = entries.lastKey();
						// subMap excludes its upper bound, so this is the second-to-last key; the
						// last two points set the extrapolation slope.
						d0 = entries.subMap(entries.firstKey(), entries.lastKey()).lastKey();
						v1 = entries.get(d1);
						v0 = entries.get(d0);
						// Linear form y = v0 + (x-d0)*slope; with points (1,10),(2,20) and x=3
						// this gives 10 + 2*10 = 30.
						return v0 + (x - d0) * ((v1 - v0)/(d1 - d0));
					} else if (beforeRange) {
						Set<Double> ks = entries.keySet();
						Iterator<Double> iks = ks.iterator();
						// Below the range the first two keys give the slope; sz is at least 2
						// here.
						d0 = iks.next();
						d1 = iks.next();
						v1 = entries.get(d1);
						v0 = entries.get(d0);
						return v0 + (x - d0) * ((v1 - v0)/(d1 - d0));
					} else {
						// x lies strictly between two keys since exact hits returned earlier, so
						// both headMap and tailMap are non-empty.
						Double D0 = entries.headMap(x).lastKey();
						Double D1 = entries.tailMap(x).firstKey();
						d1 = D1;
						d0 = D0;
						v1 = entries.get(D1);
						v0 = entries.get(D0);
						return v0 + (x - d0) * ((v1 - v0)/(d1 - d0));
					}
				}
	
			case INTERP_QUAD:
				return Double.NaN;
	
			case INTERP_CUBIC:
				return Double.NaN;
	
			default:
				return Double.NaN;
		}
	}
}
