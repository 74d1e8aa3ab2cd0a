package test.fawltygrid.royere.cwi.structure;

import java.io.Serializable;

/**
 * A named graph node. The same node may belong to several graphs; metrics are always taken
 * relative to one graph.
 */
public class Node implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	public Node() {
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the named metric of this node within the graph, or null if no metric of that name
	 * is known.
	 */
	public Metric getMetric(String metricName, Graph graph) {
		// The constant is the receiver, so a null name returns null.
		if (!Metric.DEGREE.equals(metricName)) {
			return null;
		}
		// A new Metric each call, so its cached value is not shared with later calls.
		return new Metric(this, graph);
	}
}
