/*
 * A graph node with a display name, set through the inherited setName and also kept in its own
 * field for getName and toString.
 */
package test.fawltygrid.ogehrke.fawltygrid;

import test.fawltygrid.royere.cwi.structure.Node;

public class NetworkNode extends Node
{
	/**
	 * Name
	 */
	private String name;

	public NetworkNode(String aName) {
		// Naming set
		setName(aName);
		name = aName;
	}

	public String toString() {
		return "NetworkNode '" + name + "'";
	}

	/**
	 * Reply name
	 */
	public String getName() {
		return name;
	}
}
