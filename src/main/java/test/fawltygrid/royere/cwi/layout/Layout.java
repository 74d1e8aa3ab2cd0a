package test.fawltygrid.royere.cwi.layout;

import java.util.HashMap;

import test.fawltygrid.royere.cwi.framework.Expression;
import test.fawltygrid.royere.cwi.structure.Graph;
import test.fawltygrid.royere.cwi.structure.Node;
import test.fawltygrid.royere.cwi.structure.Traversal;

/**
 * Base of the layout algorithms. A layout keeps, per graph, the coordinates of each node and
 * the box enclosing them; the same node may have different coordinates in different graphs.
 */
public abstract class Layout {

	/**
	 * The graph last positioned.
	 */
	protected Graph graph;

	/**
	 * The size of a node in layout units, as given by the subclass.
	 */
	protected double nodeSize;

	/**
	 * Graph does not override equals, so entries are kept per graph instance.
	 */
	private HashMap<Graph, HashMap<Node, Coordinates>> coordinates = new HashMap<Graph, HashMap<Node, Coordinates>>();
	private HashMap<Graph, EnclosingBox> boxes = new HashMap<Graph, EnclosingBox>();

	public Layout() {
		// Called before the subclass's fields are set, so implementations must not read them.
		nodeSize = setDefaultNodeSize();
	}

	protected abstract double setDefaultNodeSize();

	public abstract String getName();

	public abstract Expression setRequirements();

	/**
	 * Sets the coordinates of every node of the graph and its enclosing box.
	 */
	public abstract void computePositions(Graph graph);

	/**
	 * Lays out the graph; afterwards the argument-less traversals run over it.
	 */
	public void position(Graph graph) {
		// Set first, so the traversals below work inside computePositions.
		this.graph = graph;
		computePositions(graph);
	}

	/**
	 * Returns the box stored for the graph, or a new empty one if there is none yet.
	 */
	public EnclosingBox getEnclosingBox(Graph graph) {
		EnclosingBox box = boxes.get(graph);
		// The new box is not stored; changes to it are lost.
		return box != null ? box : new EnclosingBox();
	}

	public void setEnclosingBox(Graph graph, EnclosingBox box) {
		boxes.put(graph, box);
	}

	/**
	 * Returns the coordinates of the node in the graph, or null if it has none.
	 */
	public Coordinates getCoordinates(Node node, Graph graph) {
		HashMap<Node, Coordinates> map = coordinates.get(graph);
		// Null both for an unknown graph and for a node without coordinates in it.
		return map != null ? map.get(node) : null;
	}

	public void setCoordinates(Node node, Graph graph, Coordinates c) {
		HashMap<Node, Coordinates> map = coordinates.get(graph);
		// The map for a graph is made when its first node is set.
		if (map == null) {
			map = new HashMap<Node, Coordinates>();
			coordinates.put(graph, map);
		}
		map.put(node, c);
	}

	public Traversal getNodeTraversal() {
		// graph is null until a graph has been positioned.
		return graph.getNodeTraversal();
	}

	public Traversal getEdgeTraversal() {
		return graph.getEdgeTraversal();
	}
}
