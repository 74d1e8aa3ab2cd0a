/*
 * Labels every kind of edge in the graph, whether Breaker or Cable, with a display name.
 */
package zallaro.syslab.control.demo.gridgraph;

public interface GridEdge {
	String getDisplayName();
}
