/*
 * Implemented by elements that can report the switchboard bay they occupy.
 */
package zallaro.syslab.control.demo.gridgraph;

public interface HasBay {
	public Bay getBay();
}
