package zallaro.syslab.config.device.substation;

import java.io.Serializable;
import java.util.Vector;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * Class describing a bay cabinet in the switchgear assembly, holding a set of
 * breakers, their interlocks and the associated panel instruments.
 */
public class Bay implements Serializable {
	private static final long serialVersionUID = 4672466489631201121L;
	/**
	 * The name of this bay
	 */
	@XmlAttribute
	private String name;
	/**
	 * The breakers associated with this bay.
	 */
	@XmlElement(name = "breaker")
	private Vector<Breaker> breakers = new Vector<Breaker>();
	/**
	 * The interlocks associated with this bay.
	 */
	@XmlElement(name = "interlock")
	private Vector<Interlock> interlocks = new Vector<Interlock>();
	/**
	 * The panel instruments associated with this bay.
	 */
	@XmlElement(name = "instrument")
	private Vector<PanelInstrument> instruments = new Vector<PanelInstrument>();
	/**
	 * Retrieves the name of this bay
	 * @return The name of this bay
	 */
    public String getName() { return name; }
    /**
     * Retrieves the collection of breakers associated with this bay.
     * @return The collection of breakers associated with this bay.
     */
    public Breaker[] getBreakers() { return breakers.toArray(new Breaker[0]); }
    /**
     * Retrieves the collection of interlocks associated with this bay.
     * @return The collection of interlocks associated with this bay.
     */
    public Interlock[] getInterlocks() { return interlocks.toArray(new Interlock[0]); }
    /**
     * Retrieves the collection of panel instruments associated with this bay.
     * @return The collection of panel instruments associated with this bay.
     */
    public PanelInstrument[] getInstruments() { return instruments.toArray(new PanelInstrument[0]); }

    /**
     * Internal method. Creates entity references between the elements related
     * to this bay.
     */
    protected void mapReferences() {
    	// Breakers must learn their bay before interlocks are mapped, so that every breaker
    	// already carries its bay and location when an interlock links to it.
    	mapBreakerToBay();
    	mapInterlockToAndFromBreakers();
    }
    /**
     * Creates entity references between the breakers and this bay.
     */
    private void mapBreakerToBay() {
    	// Overwrites any earlier bay and location on each breaker, so a breaker listed in two bays
    	// ends up belonging to the last one mapped.
    	for(Breaker breaker : breakers)
    		breaker.mapToBay(this);
    }
    /**
     * Creates entity references between the interlocks and the breakers of this bay.
     */
    private void mapInterlockToAndFromBreakers() {
    	// Each interlock searches only this bay's breakers, so an interlock cannot name a breaker
    	// held in a different bay.
    	for(Interlock interlock : interlocks)
    		interlock.mapToAndFromBreakers(breakers.toArray(new Breaker[0]));
    }
}
