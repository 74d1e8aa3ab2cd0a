package zallaro.syslab.config.device.substation;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAttribute;

import zallaro.syslab.model.iec61850.PNPL;

/**
 * Class describing breakers in the substation.
 */
public class Breaker implements Serializable {
    /**
	 * The name of this breaker.
	 */
	@XmlAttribute
    private String name;
	/**
	 * The name of the bus bar fed by this breaker
	 */
    @XmlAttribute(name="busbar")
    private String busbarName;
    /**
     * The manufacturer - inserted into the physical nameplate
     */
    @XmlAttribute
    private String manufacturer;
    /**
     * The serial number - inserted into the physical nameplate
     */
    @XmlAttribute
    private String serial;
    /**
     * The type designation - inserted into the physical nameplate
     */
    @XmlAttribute
    private String type;
    /**
     * The physical location - inserted into the physical nameplate
     */
    private String location;
    /**
     * The busbar to which this breaker is connected.
     */
    private Busbar busbar;
    /**
     * The register location associated with this breaker for control and status info.<br/>
     * Breakers sharing an interlock share the interlock's register.
     */
    private Register register;
    /**
     * The bitmask location for the breaker readings and controls within the register.
     */
    private Bitconfig bitconfig;
    
    /**
     * The bay cabinet where this breaker is located.<br/>
     * If the breaker has not been assigned to a bay the bay is <code>null</code>
     */
    private Bay bay;
    
    /**
     * Interlock to which this breaker may be associated (optional)
     */
    private Interlock interlock; 
    /**
     * Retrieves the name of this breaker
     * @return The name of this breaker
     */
    public String getName() { return name; }
    /**
     * Retrieves the physical nametag for this breaker.
     * @return The physical nametag for this breaker.
     */
    public PNPL getNameplate() {
        // A new nameplate is built on each call; location stays null until mapToBay has run.
        return new PNPL(manufacturer, serial, type, location);
    }
    /**
     * Retrieves the busbar associated with this breaker
     * @return The busbar associated with this breaker
     */
    public Busbar getBusbar() { return busbar; }
    /**
     * Retrieves the register associated with this breaker for control and status
     * @return The register associated with this breaker for control and status
     */
    public Register getRegister() { return register; }
    /**
     * Retrieves the bitconfig associated with this breaker (may not exist)
     * @return the bitconfig associated with this breaker(may not exist)
     */
    public Bitconfig getBitconfig() { return bitconfig; }
    /**
     * Retrieves the bay associated with this breaker. If the breaker is not associated with
     * a bay <code>null</code> is returned.  
     * @return The bay associated with this breaker
     */
    public Bay getBay() { return bay; }
    /**
     * Queries about the existance of an associated interlock to this breaker.
     * @return <code>true</code> if an interlock is associated with this breaker - <code>false</code> otherwise
     */
    public boolean hasInterlock() { return this.interlock != null; }
    /**
     * Retrieves the interlock associated with this breaker.
     * @return The interlock associated with this breaker.
     */
    public Interlock getInterlock() { return this.interlock; }
    
    /**
     * Associates this breaker with a busbar.
     * <p>If a corresponding busbar cannot be found for the busbar name reference, the associated
     * busbar is left unchanged.</p>
     * @param busbars The collection of busbars amongst which the breaker busbar reference will be looked.
     */
    public void mapToBusbars(Busbar[] busbars) {
        // No break: if several busbars share the name, the last match wins. A null busbar name
        // never matches, since equals is called on the busbar's name.
        for(Busbar busbar : busbars)
            if(busbar.getName().equals(busbarName)) this.busbar = busbar;
    }
    
    /**
     * Associates this breaker with an bay cabinet
     * @param bay The bay to which this breaker is located.
     */
    public void mapToBay(Bay bay) {
        this.bay = bay;
        // Example: a bay named Q1 gives the location "Bay 'Q1'".
        location = "Bay '"+bay.getName()+"'";
    }
    
    /**
     * Associates an interlock with this breaker
     * @param interlock The interlock associated with this breaker
     */
    public void mapToInterlock(Interlock interlock) {
        this.interlock = interlock;
    }
    
    /**
     * Associates a register and bitconfig with this breaker.
     * <p>A register named after this breaker is used directly; otherwise a register named after
     * the breaker's interlock is used, with the first bitconfig for breaker A and the last for breaker B.</p>
     * @param registers The collection of registers amongst which a suitable register and bitconfig needs to be found.
     */
    public void mapToRegistersAndBitconfigs(Register[] registers) {
        for(Register register : registers) {
            if(register.getName().equals(this.name)){
                this.register = register;
                // A register named after the breaker takes its first bitconfig; firstElement
                // throws NoSuchElementException if the register's bitconfigs were never mapped or
                // none matched.
                this.bitconfig = register.getBitconfigs().firstElement();
            }
            else if(this.interlock != null && register.getName().equals(interlock.getName())) {
                // Needs mapToInterlock to have run first, otherwise interlock is null and only
                // registers named after the breaker are found.
                this.register = register;
                // getBreakerA and getBreakerB throw if the interlock holds fewer than one or two
                // breakers. With a single bitconfig, first and last are the same element.
                if(this.interlock.getBreakerA().getName().equals(this.name))
                    this.bitconfig = register.getBitconfigs().firstElement();
                if(this.interlock.getBreakerB().getName().equals(this.name))
                    this.bitconfig = register.getBitconfigs().lastElement();
            }
        }
    }
}
