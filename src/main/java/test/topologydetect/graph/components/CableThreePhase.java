/*
 * One kind of component, a three-phase cable, registered under type code CBL3 and drawn as a
 * label-only "cable" node in DOT output.
 */
package test.topologydetect.graph.components;

import java.io.PrintWriter;

import org.xml.sax.Attributes;

import test.topologydetect.Parseable;
import test.topologydetect.graph.AbstractComponent;

public class CableThreePhase extends AbstractComponent {
    private static final String TYPE_STRING = "CBL3";

    static {
	// Runs when the class is initialized, so the CBL3 code is only registered once something loads
	// this class.
	AbstractComponent.registerSubclass (CableThreePhase.class, "CBL3");
    }

    public CableThreePhase (final String name, final String desc) {
	myName = name;
	myDesc = desc;
    }
    @Override
    public String toString () {
	// TODO: Identifizierenden String fuer CBL3
	return "Cable '"+myName+"'";
    }
    
    @Override
    public String getType () { return TYPE_STRING; }

    /**
     * Factory taking the parser's attributes, name and description and returning a new cable from
     * the name and description.
     */
    public static Parseable instantiate (final Attributes attr, final String name, final String desc) {
	return new CableThreePhase (name, desc);
    }

    @Override
    public void writeToDot (PrintWriter pw, String prefix) {
	// For prefix "U1" and name "K1" this prints "U1_K1 [shape=none label=cable];".
	pw.println (prefix+"_"+myName+" [shape=none label=cable]; ");
    }
}
