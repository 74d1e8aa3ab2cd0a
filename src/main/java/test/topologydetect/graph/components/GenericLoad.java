/*
 * One kind of component, a generic load, registered under type code LOAD and drawn in DOT as an
 * Msquare labelled with its name, the same shape as a generator set.
 */
package test.topologydetect.graph.components;

import java.io.PrintWriter;

import org.xml.sax.Attributes;

import test.topologydetect.Parseable;
import test.topologydetect.graph.AbstractComponent;

public class GenericLoad extends AbstractComponent {
    private static final String TYPE_STRING = "LOAD";

    static {
	// Registration happens during class initialization, so LOAD is only known once this class has
	// been loaded.
	AbstractComponent.registerSubclass (GenericLoad.class, "LOAD");
    }

    public GenericLoad (final String name, final String desc) {
	myName = name;
	myDesc = desc;
    }
    

    @Override
    public String toString () {
	// TODO: Identifizierenden String fuer LOAD
	return "Load '"+myName+"'";
    }
    
    @Override
    public String getType () { return TYPE_STRING; }

    /**
     * Factory returning a new load built from the given name and description.
     */
    public static Parseable instantiate (final Attributes attr, final String name, final String desc) {
	return new GenericLoad (name, desc);
    }

    @Override
    public void writeToDot (PrintWriter pw, String prefix) {
	// For prefix "U2" and name "L1" this prints "U2_L1 [shape=Msquare label=L1];".
	pw.println (prefix+"_"+myName+" [shape=Msquare label="+myName+"]; ");
    }
}
