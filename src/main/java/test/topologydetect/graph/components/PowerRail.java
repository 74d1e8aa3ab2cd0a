/*
 * One kind of component, a power rail, registered under type code RAIL and drawn in DOT as an
 * unlabelled point.
 */
package test.topologydetect.graph.components;

import java.io.PrintWriter;

import org.xml.sax.Attributes;

import test.topologydetect.Parseable;
import test.topologydetect.graph.AbstractComponent;

public class PowerRail extends AbstractComponent {
    private static final String TYPE_STRING = "RAIL";

    static {
	// Registration happens during class initialization, so RAIL is only known once this class has
	// been loaded.
	AbstractComponent.registerSubclass (PowerRail.class, "RAIL");
    }

    public PowerRail (final String name, final String desc) {
	myName = name;
	myDesc = desc;
    }
    

    @Override
    public String toString () {
	// TODO: Identifizierenden String fuer RAIL
	return "PowerRail '"+myName+"'";
    }
    
    @Override
    public String getType () { return TYPE_STRING; }

    /**
     * Factory returning a new rail built from the given name and description.
     */
    public static Parseable instantiate (final Attributes attr, final String name, final String desc) {
	return new PowerRail (name, desc);
    }

    @Override
    public void writeToDot (PrintWriter pw, String prefix) {
	// The empty quoted label keeps the point free of text; for prefix "U1" and name "R1" this
	// prints "U1_R1 [shape=point label=""];".
	pw.println (prefix+"_"+myName+" [shape=point label=\"\"]; ");
    }
}
