package zallaro.syslab.config.device.substation;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Vector;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import zallaro.syslab.model.iec61850.GPSL;
import zallaro.syslab.model.iec61850.PNPL;

/**
 * Class describing an industrial switchboard. 
 */
public class Switchboard implements Serializable{
    /**
     * Changing this value makes previously serialized switchboards fail to deserialize.
     */
    private static final long serialVersionUID = 292111745839733900L;
    
	/**
     * The name of the switchboard
     */
    @XmlAttribute
    private String name;
    /**
     * The manufacturer of this switchboard - used to create the physical nameplate
     */
    @XmlAttribute
    protected String manufacturer;
    /**
     * The type of this switchboard - used to create the physical nameplate
     */
    @XmlAttribute
    protected String type;
    /**
     * The serial number of this switchboard - used to create the physical nameplate
     */
    @XmlAttribute
    protected String serial;
    /**
     * The physical location of the switchboard - used to create the physical nameplate
     */
    @XmlAttribute
    protected String location;
    /**
     * The latitude coordinate of the switchboard location (Geo Positioning System Location)
     */
    @XmlAttribute
    protected Double latitude;
    /**
     * The longitude coordinate of the switchboard location (Geo Positioning System Location)
     */
    @XmlAttribute
    protected Double longitude;
    /**
     * The altitude above the sea-level of this switchboard location (Geo Positioning System Location)
     */
    @XmlAttribute
    protected Double altitude;
    
    /**
     * The rated voltage of this switchboard
     */
    @XmlAttribute
    private Double ratedU;
    /**
     * The rated frequency of this switchboard
     */
    @XmlAttribute
    private Double ratedf;
    /**
     * The collection of busbars in this switchboard
     */
    @XmlElement(name="busbar")
    private Vector<Busbar> busbars = new Vector<Busbar>();
    /**
     * The collection of bay cabinets in this switchgear assembly
     */
    @XmlElement(name="bay")
    private Vector<Bay> bays = new Vector<Bay>();
    
    /**
     * Retrieves the switchboard name.
     * @return The switchboard name
     */
    public String getSwitchboardName() { return name; }
    /**
     * Retrieves the physical nameplate of this switchboard.
     * @return The physical nametag for this switchboard
     */
    public PNPL getPhyNameplate() {
        return new PNPL(manufacturer, serial, type, location);
    }
    /**
     * Retrieves the physical location (geographic position system)
     * @return The physical location of this switchboard
     */
    public GPSL getPosition() {
        // Passes longitude before latitude, the reverse of the field order. Missing coordinates
        // are passed on as null.
        return new GPSL(longitude, latitude, altitude);
    }
    /**
     * Retrieves the rated voltage of this switchboard
     * @return The rated voltage of this switchboard
     */
    public double getRatedU() { return ratedU; }
    /**
     * Retrieves the rated frequency of this switchboard
     * @return The rated frequency of this switchboard
     */
    public double getRatedF() { return ratedf; }
    /**
     * Retrieves the busbars in this switchboard
     * @return The array of busbars
     */
    public Busbar[] getBusbars() { return this.busbars.toArray(new Busbar[0]); }
    /**
     * Retrieves the bay cabinets in this switchgear assembly 
     * @return The array of bay cabinets
     */
    public Bay[] getBays() { return this.bays.toArray(new Bay[0]); }  
    /**
     * Retrieves all breakers from all bays in this switchboard
     * @return The array of breakers ordered by bay cabinet first and breaker number second
     */
    public Breaker[] getBreakers() { 
    	// The order follows the bay list and then the order inside each bay, which is the order
    	// mapInstrumentToSwitchboard uses for instruments.
    	return this.bays.stream().flatMap(x -> Arrays.stream(x.getBreakers())).toArray(Breaker[]::new); 
    }
    /**
     * Retrieves all the interlocks from all bays in this switchboard
     * @return The array of interlocks ordered by bay cabinet first and interlock number second
     */
    public Interlock[] getInterlocks() { 
    	return this.bays.stream().flatMap(x -> Arrays.stream(x.getInterlocks())).toArray(Interlock[]::new); 
    }
    /**
     * Retrieves all the instruments from all the bays in this switchboard
     * @return The array of instruments ordered by bay cabinet first and then instrument number second
     */
    public PanelInstrument[] getInstruments() {
    	return this.bays.stream().flatMap(x -> Arrays.stream(x.getInstruments())).toArray(PanelInstrument[]::new);
    }
    /**
     * Triggers remap for attributes in sub components including individual interlocks, breakers, instruments etc.
     */
    public void mapReferences()
    {    	
    	//Trigger map references in bay objects
    	for(Bay bay : this.bays) { bay.mapReferences(); }
        // Runs after bay mapping, but busbars depend only on names, so this order does not affect
        // them.
        mapBreakerToBusbars();
        mapInstrumentToSwitchboard();
    }
    /**
     * Maps a reference between all breakers to the breaker busbars
     */
    private void mapBreakerToBusbars()
    {
        for(Bay bay:this.bays)
            for(Breaker breaker : bay.getBreakers())
                breaker.mapToBusbars(this.busbars.toArray(new Busbar[0]));
    }
    /**
     * Assigns each instrument its running index across all bays of this switchboard. 
     */
    private void mapInstrumentToSwitchboard(){
        // Indices run without gaps across all bays: with bays holding 2 and 3 instruments, the
        // indices are 0 to 4, matching the positions in getInstruments.
        int i = 0;
        for(Bay bay : this.bays) {
        	for(PanelInstrument instrument : bay.getInstruments())
        		instrument.mapInstrumentIndexForSwitchboard(i++);
        }
    }
}
