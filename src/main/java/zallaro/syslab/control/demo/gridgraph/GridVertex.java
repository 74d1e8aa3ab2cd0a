/*
 * Common type of graph nodes, each giving a name used for output.
 */
package zallaro.syslab.control.demo.gridgraph;

public interface GridVertex {

	public String getDisplayName();
	
}
