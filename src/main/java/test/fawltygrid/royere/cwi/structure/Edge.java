package test.fawltygrid.royere.cwi.structure;

import java.io.Serializable;

/**
 * A directed edge from a source node to a target node. Edges compare by identity, so two edges
 * between the same nodes stay distinct.
 */
public class Edge implements Serializable {

	private static final long serialVersionUID = 1L;

	private Node source;
	private Node target;

	/**
	 * Ends are not checked. GEM drops edges whose ends are not nodes of the graph laid out.
	 */
	public Edge(Node source, Node target) {
		this.source = source;
		this.target = target;
	}

	public Node getSource() {
		return source;
	}

	public Node getTarget() {
		return target;
	}
}
