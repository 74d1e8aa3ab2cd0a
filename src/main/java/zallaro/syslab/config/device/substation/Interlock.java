package zallaro.syslab.config.device.substation;

import java.io.Serializable;
import java.util.Vector;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * Interlocks are defined for a set of breakers which are connected to the same physical switching 
 * handle in the switchboard.
 * <p>
 * The register for reading/writing the breaker states of an interlock may have multiple bitconfigs,
 * given as a comma-separated list in the bitconfig attribute.
 * </p>
 */
public class Interlock implements Serializable {
    /**
     * Breaker A and B for this interlock
     */
    private Vector<Breaker> breakers = new Vector<Breaker>();
    /**
     * The ID of this interlock, matched against register names
     */
    @XmlAttribute
    private String name;
    /**
     * The reference to the ID for breaker A for this interlock
     */
    @XmlAttribute
    private String brkA;
    /**
     * The reference to the ID for breaker B for this interlock
     */
    @XmlAttribute
    private String brkB;
    
    /**
     * Retrieves the ID for this interlock
     * @return The ID for this interlock
     */
    public String getName() { return name; }
    /**
     * Retrieves the first breaker in the interlock (breaker A).
     * @return The first breaker in the interlock.
     */
    public Breaker getBreakerA() { return breakers.get(0); }
    /**
     * Retrieves the second breaker in the interlock (breaker B).
     * @return The second breaker in the interlock.
     */
    public Breaker getBreakerB() { return breakers.get(1); }
    /**
     * Retrieves the list of breakers mapped to this interlock, breaker A first.
     * @return The list of breakers in this interlock
     */
    public Breaker[] getBreakers() { return breakers.toArray(new Breaker[0]); }
    /**
     * Retrieves the opposite for a two-breaker interlock
     * @param b One of the two breakers in the two-way interlock
     * @return The other breaker in the two-way interlock
     */
    public Breaker getTwoWayOpposite(Breaker b) {
        // The size check comes first, so a mis-sized interlock throws even when b is one of its
        // breakers.
        if(this.breakers.size() != 2) 
            throw new IllegalArgumentException("getTwoWayOpposite is only possible with a two-breaker interlock. Current number of breakers="+this.breakers.size());
        // Uses equals, which for Breaker is object identity unless overridden, so b must be the
        // very same instance that was mapped.
        if(b.equals(this.breakers.elementAt(0))) return this.breakers.elementAt(1);
        if(b.equals(this.breakers.elementAt(1))) return this.breakers.elementAt(0);
        throw new IllegalArgumentException("getTwoWayOpposite(): The breaker given as an argument did not match any of the interlock breakers");
    }
    
    /**
     * Associates this interlock with BreakerA and BreakerB, and records this interlock in BreakerA and BreakerB
     * @param breakers The breakers amongst which the BreakerA and BreakerB will be sought
     */
    public void mapToAndFromBreakers(Breaker[] breakers) {
        for(Breaker breaker : breakers) {
            if(breaker.getName().equals(brkA))  {
                // Breaker A always goes to index 0 and B is appended, so after one mapping A and B
                // sit at indices 0 and 1. Repeated mapping calls keep adding elements and
                // duplicate them.
                this.breakers.insertElementAt(breaker, 0);
                breaker.mapToInterlock(this);
            }
            else if(breaker.getName().equals(brkB)) {
                this.breakers.addElement(breaker);
                breaker.mapToInterlock(this);
            }
        }
    }     
}
