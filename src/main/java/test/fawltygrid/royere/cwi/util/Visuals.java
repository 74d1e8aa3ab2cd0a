package test.fawltygrid.royere.cwi.util;

/**
 * Drawing attributes of a graph element.
 */
public class Visuals {

	/**
	 * RGBA colours along a line, from its source end to its target end; null for the default.
	 */
	public float[][] lineColours;
}
