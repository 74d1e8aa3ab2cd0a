/*
 * A node type, a join point, registered with the node registry under type code JOIN and drawn in
 * DOT as a bare point.
 */
package test.topologydetect.graph.nodes;

import java.io.PrintWriter;

import org.xml.sax.Attributes;

import test.topologydetect.Parseable;
import test.topologydetect.graph.AbstractNode;

public class JoinPoint extends AbstractNode {
    private static final String TYPE_STRING = "JOIN";

    static {
	// Registration happens during class initialization, so JOIN is only known once this class has
	// been loaded.
	AbstractNode.registerSubclass (JoinPoint.class, "JOIN");
    }

    public JoinPoint (final String name, final String desc) {
	myName = name;
	myDesc = desc;
    }

    @Override
    public String toString () {
	// TODO: Identifizierenden String fuer JOIN
	return "JoinPoint '"+myName+"'";
    }
    
    @Override
    public String getType () { return TYPE_STRING; }

    /**
     * Factory returning a new join point built from the given name and description.
     */
    public static Parseable instantiate (final Attributes attr, final String name, final String desc) {
	return new JoinPoint (name, desc);
    }

    @Override
    public void writeToDot (PrintWriter pw, String prefix) {
	// No label is given, so this prints for example "U1_J1 [shape=point];" for prefix "U1" and
	// name "J1".
	pw.println (prefix+"_"+myName+" [shape=point]; ");
    }
}
