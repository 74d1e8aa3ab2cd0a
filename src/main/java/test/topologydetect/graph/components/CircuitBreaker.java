/*
 * One kind of component, a circuit breaker, registered under type code XCBR and drawn in DOT as a
 * green box labelled with its name.
 */
package test.topologydetect.graph.components;

import java.io.PrintWriter;

import org.xml.sax.Attributes;

import test.topologydetect.Parseable;
import test.topologydetect.graph.AbstractComponent;

public class CircuitBreaker extends AbstractComponent {
    private static final String TYPE_STRING = "XCBR";

    static {
	// Runs when the class is initialized, so XCBR is only known to the registry once this class
	// has been loaded.
	AbstractComponent.registerSubclass (CircuitBreaker.class, "XCBR");
    }

    public CircuitBreaker (final String name, final String desc) {
	myName = name;
	myDesc = desc;
    }
    @Override
    public String toString () {
	// TODO: Identifizierenden String fuer XCBR
	return "CircuitBreaker '"+myName+"'";
    }
    
    @Override
    public String getType () { return TYPE_STRING; }

    /**
     * Factory taking the parser's attributes, name and description and returning a new breaker
     * from the name and description.
     */
    public static Parseable instantiate (final Attributes attr, final String name, final String desc) {
	return new CircuitBreaker (name, desc);
    }

    @Override
    public void writeToDot (PrintWriter pw, String prefix) {
	// For prefix "U1" and name "Q1" this prints "U1_Q1 [shape=box color=green label=Q1];".
	pw.println (prefix+"_"+myName+" [shape=box color=green label="+myName+"]; ");
    }
}
