/*
 * An instrument type, a multimeter, registered with the instrument registry under type code MMTR;
 * it has a name and description but no DOT drawing of its own.
 */
package test.topologydetect.graph.instruments;

import org.xml.sax.Attributes;

import test.topologydetect.Parseable;
import test.topologydetect.graph.AbstractInstrument;

public class MultiMeter extends AbstractInstrument {
    private static final String TYPE_STRING = "MMTR";

    static {
	// This registers with AbstractInstrument rather than the component or node registry, during
	// class initialization.
	AbstractInstrument.registerSubclass (MultiMeter.class, "MMTR");
    }

    public MultiMeter (final String name, final String desc) {
	myName = name;
	myDesc = desc;
    }

    @Override
    public String toString () {
	// TODO: Identifizierenden String fuer MMTR
	return "MultiMeter '"+myName+"'";
    }

    @Override
    public String getType () { return TYPE_STRING; }

    /**
     * Factory returning a new multimeter built from the given name and description.
     */
    public static Parseable instantiate (final Attributes attr, final String name, final String desc) {
	return new MultiMeter (name, desc);
    }
}
