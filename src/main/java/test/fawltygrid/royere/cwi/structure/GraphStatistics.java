/*
 * Scans each node once, asks it for the named metric within this graph, and keeps the smallest and
 * largest magnitude; nodes without that metric are skipped.
 */
package test.fawltygrid.royere.cwi.structure;

import java.util.Iterator;

/**
 * Minimum and maximum of a node metric over all nodes of a graph.
 */
public class GraphStatistics {

	private MetricValue min;
	private MetricValue max;

	public GraphStatistics(Graph graph, String metricName) {
		double lo = Double.POSITIVE_INFINITY;
		double hi = Double.NEGATIVE_INFINITY;
		Iterator<?> it = graph.getNodeTraversal().iterator();
		while (it.hasNext()) {
			Metric m = ((Node) it.next()).getMetric(metricName, graph);
			if (m != null) {
				double v = m.getOrCalculateValue().magnitude();
				lo = Math.min(lo, v);
				hi = Math.max(hi, v);
			}
		}
		// If no node has the metric, min holds positive infinity and max negative infinity.
		min = new MetricValue(lo);
		max = new MetricValue(hi);
	}

	public MetricValue getMin() {
		return min;
	}

	public MetricValue getMax() {
		return max;
	}
}
