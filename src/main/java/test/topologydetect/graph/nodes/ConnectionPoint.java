/*
 * A node type, a connection point, registered with the node registry under type code CPNT and
 * drawn in DOT as a green circle labelled with its name.
 */
package test.topologydetect.graph.nodes;

import java.io.PrintWriter;

import org.xml.sax.Attributes;

import test.topologydetect.Parseable;
import test.topologydetect.graph.AbstractNode;

public class ConnectionPoint extends AbstractNode {
    private static final String TYPE_STRING = "CPNT";

    static {
	// Registration happens during class initialization, so CPNT is only known once this class has
	// been loaded.
	AbstractNode.registerSubclass (ConnectionPoint.class, "CPNT");
    }

    @Override
    public String toString () {
	// TODO: Identifizierenden String fuer CPNT
	return "ConnectionPoint '"+myName+"'";
    }

    public ConnectionPoint (final String name, final String desc) {
	myName = name;
	myDesc = desc;
    }
    
    @Override
    public String getType () { return TYPE_STRING; }

    /**
     * Factory returning a new connection point built from the given name and description.
     */
    public static Parseable instantiate (final Attributes attr, final String name, final String desc) {
	return new ConnectionPoint (name, desc);
    }

    @Override
    public void writeToDot (PrintWriter pw, String prefix) {
	// For prefix "U1" and name "P1" this prints "U1_P1 [shape=circle color=green label=P1];", and
	// an interconnect edge can refer to the same U1_P1 id.
	pw.println (prefix+"_"+myName+" [shape=circle color=green label="+myName+"]; ");
    }
}
