package test.fawltygrid.royere.cwi.structure;

import java.util.LinkedHashSet;

/**
 * A set of nodes and a set of edges, both kept in insertion order. Adding an element twice
 * keeps one copy.
 */
public class Graph {

	/**
	 * Insertion order keeps iteration, and so GEM's layout, the same from run to run.
	 */
	private LinkedHashSet<Node> nodes = new LinkedHashSet<Node>();
	private LinkedHashSet<Edge> edges = new LinkedHashSet<Edge>();

	public void add(Node node) {
		nodes.add(node);
	}

	public void add(Edge edge) {
		// Edges compare by identity, so parallel edges are all kept. Adding an edge adds neither
		// of its nodes.
		edges.add(edge);
	}

	public void remove(Edge edge) {
		edges.remove(edge);
	}

	public void removeAllEdges() {
		// Nodes stay.
		edges.clear();
	}

	public int getNumberOfNodes() {
		return nodes.size();
	}

	public int getNumberOfEdges() {
		return edges.size();
	}

	/**
	 * Returns a traversal over a snapshot of the nodes, so the graph may change while it is used.
	 */
	public Traversal getNodeTraversal() {
		return new Traversal(nodes);
	}

	/**
	 * Returns a traversal over a snapshot of the edges, so edges may be removed while iterating.
	 */
	public Traversal getEdgeTraversal() {
		return new Traversal(edges);
	}
}
