/*
 * A communication edge between two NetworkNodes that carries a mutable active flag. The static
 * factory turns the name strings and active string of an XML element into node references, so the
 * node list must be filled first; the constructor is for callers that already hold the nodes.
 */
package test.fawltygrid.ogehrke.fawltygrid;

import java.util.Vector;

import test.fawltygrid.royere.cwi.structure.Edge;

/** 
 *
 * Represents a communication link in the network.
 */
@SuppressWarnings("serial")
public class CommLink extends Edge implements GenericLink {

	private NetworkNode fromNode;
	private NetworkNode toNode;
	private boolean active;

	/**
	 * Static factory method.
	 */
	public static CommLink makeCommLink(String fNode, String tNode, 
					String act, Vector<NetworkNode> nodes) throws Exception {

		NetworkNode f2Node = null;
		NetworkNode t2Node = null;
		boolean actv = false;
		
		// Linear scan over all nodes: if two nodes share a name the later one wins, and from and
		// to may resolve to the same node.
		for (int i = 0; i < nodes.size(); i++) {
			String nodename = (nodes.elementAt(i)).getName();
			if (nodename.equals(fNode)) f2Node = nodes.elementAt(i);
			if (nodename.equals(tNode)) t2Node = nodes.elementAt(i);
		}
		
		// Only the exact string "1" makes the link active; "true", "yes" or any other value yields
		// an inactive link.
		if (act.equals("1")) actv = true;
		
		// Both lookups finish before these checks, so a missing name fails here rather than
		// producing a link with a null end.
		if (f2Node == null) throw new Exception("CommLink: fromNode '" + fNode + "' not found.");
		if (t2Node == null) throw new Exception("CommLink: toNode '" + tNode + "' not found.");
		
		return new CommLink(f2Node, t2Node, actv);
	}
	
	/**
	 * @see Edge#Edge
	 */
	public CommLink(NetworkNode fNode, NetworkNode tNode, boolean act) {
		super(fNode, tNode);
		fromNode = fNode;
		toNode = tNode;
		active = act;
	}

	@Override
	public NetworkNode getFromNode() {
		return fromNode;
	}
	
	@Override
	public NetworkNode getToNode() {
		return toNode;
	}

	@Override
	public boolean isActive() {
		return active;
	}
	
	@Override
	public void setActive(boolean active) {
		this.active = active;
	}

}
