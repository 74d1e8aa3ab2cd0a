/*
 * One kind of component, a diesel generator set, registered under type code DGSS and drawn in DOT
 * as an Msquare labelled with its name.
 */
package test.topologydetect.graph.components;

import java.io.PrintWriter;

import org.xml.sax.Attributes;

import test.topologydetect.Parseable;
import test.topologydetect.graph.AbstractComponent;

public class DieselGeneratorSet extends AbstractComponent {
    private static final String TYPE_STRING = "DGSS";

    static {
	// Registration happens during class initialization, so DGSS is only known once this class has
	// been loaded.
	AbstractComponent.registerSubclass (DieselGeneratorSet.class, "DGSS");
    }

    public DieselGeneratorSet (final String name, final String desc) {
	myName = name;
	myDesc = desc;
    }

    /**
     * Factory returning a new generator set built from the given name and description.
     */
    public static Parseable instantiate (final Attributes attr, final String name, final String desc) {
	return new DieselGeneratorSet (name, desc);
    }

    @Override
    public void writeToDot (PrintWriter pw, String prefix) {
	// For prefix "U1" and name "G1" this prints "U1_G1 [shape=Msquare label=G1];".
	pw.println (prefix+"_"+myName+" [shape=Msquare label="+myName+"]; ");
    }
    @Override
    public String getType () { return TYPE_STRING; }

}
