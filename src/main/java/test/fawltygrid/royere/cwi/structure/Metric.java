package test.fawltygrid.royere.cwi.structure;

import java.util.Iterator;

/**
 * A named metric of a node within a graph. The only metric known is the degree: the number of
 * edges of the graph that start or end at the node.
 */
public class Metric {

	public static final String DEGREE = "degree";

	private Node node;
	private Graph graph;
	private MetricValue value;

	public Metric(Node node, Graph graph) {
		this.node = node;
		this.graph = graph;
	}

	/**
	 * Returns the value, calculating it on the first call.
	 */
	public MetricValue getOrCalculateValue() {
		if (value == null) {
			int degree = 0;
			Iterator<?> it = graph.getEdgeTraversal().iterator();
			while (it.hasNext()) {
				Edge e = (Edge) it.next();
				// Both ends are checked, so a self-loop counts 2.
				if (e.getSource() == node) {
					degree++;
				}
				if (e.getTarget() == node) {
					degree++;
				}
			}
			// Cached: edges added later are not counted by this instance.
			value = new MetricValue(degree);
		}
		return value;
	}
}
