/*
 * A node type, a busbar, registered with the node registry under type code BBAR and drawn in DOT
 * as a red double octagon labelled with its name.
 */
package test.topologydetect.graph.nodes;

import java.io.PrintWriter;

import org.xml.sax.Attributes;

import test.topologydetect.Parseable;
import test.topologydetect.graph.AbstractNode;

public class Busbar extends AbstractNode {
    private static final String TYPE_STRING = "BBAR";

    static {
	// Registration happens during class initialization, so BBAR is only known once this class has
	// been loaded.
	AbstractNode.registerSubclass (Busbar.class, "BBAR");
    }

    public Busbar (final String name, final String desc) {
	myName = name;
	myDesc = desc;
    }
    
    @Override
    public String toString () {
	// TODO: Identifizierenden String fuer BBAR
	return "Busbar '"+myName+"'";
    }

    @Override
    public String getType () { return TYPE_STRING; }

    /**
     * Factory returning a new busbar built from the given name and description.
     */
    public static Parseable instantiate (final Attributes attr, final String name, final String desc) {
	return new Busbar (name, desc);
    }

    @Override
    public void writeToDot (PrintWriter pw, String prefix) {
	// For prefix "U1" and name "B1" this prints "U1_B1 [shape=doubleoctagon color=red label=B1];".
	pw.println (prefix+"_"+myName+" [shape=doubleoctagon color=red label="+myName+"]; ");
    }
}
