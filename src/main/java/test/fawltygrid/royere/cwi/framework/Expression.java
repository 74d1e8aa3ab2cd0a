package test.fawltygrid.royere.cwi.framework;

/**
 * The requirements a layout puts on a graph. A new expression requires nothing.
 */
public class Expression {

	/**
	 * Holds no state; every instance requires nothing.
	 */
	public Expression() {
	}
}
