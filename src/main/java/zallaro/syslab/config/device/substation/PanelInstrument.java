package zallaro.syslab.config.device.substation;

import java.io.Serializable;
import java.util.Arrays;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * A class representing an instrument in the instrument panel of a switchboard.
 */
public class PanelInstrument implements Serializable {
	/**
	 * The type of instrument for a DEIF MIC instrument
	 */
	public static final String INSTRTYPE_DEIFMIC = "DEIF MIC";
	/**
	 * The type of instrument for a DEIF MIC-2 instrument
	 */
	public static final String INSTRTYPE_DEIFMIC2 = "DEIF MIC-2";
	/**
	 * The type of instrument for a DEIF AEM-180 multi-function instrument
	 */
	public static final String INSTRTYPE_DEIFAEM180 = "DEIF AEM-180";
	
	/**
	 * Array of allowed instrument types defined above
	 */
	public static final String[] INSTRUMENT_TYPES = { INSTRTYPE_DEIFMIC, INSTRTYPE_DEIFMIC2, INSTRTYPE_DEIFAEM180 };
	
    /**
     * The instrument name
     */
    @XmlAttribute
    private String name;
    /**
     * The position on the panel
     */
    @XmlAttribute
    private String position;
    /**
     * The instrument's named manufacturer
     */
    @XmlAttribute
    private String manufacturer;
    /**
     * The instrument's type
     */
    @XmlAttribute
    private String type;
    /**
     * The instrument's serial number
     */
    @XmlAttribute
    private String serial;
    /**
     * The Modbus device-ID used for this instrument.
     */
    @XmlAttribute
    private Integer modbusId;
    /**
     * The instrument or instrument transformer factor.
     */
    @XmlAttribute
    private Double ctFactor;
    /**
     * Indicates whether the instrument is online and thus is being polled
     */
    private Boolean pollEnabled;
    /**
     * Indicates whether the sign on the instrument output is inverted.
     */
    private Boolean signInvert;
    /**
     * The 0-based index of this instrument among all instruments of its switchboard.
     * Defaults to -1 while the instrument has not been assigned to a switchboard.
     */
    private Integer instrumentIndexForSwitchboard;
    {
    	// -1 marks an instrument not yet indexed; getSwitchboardIndex rejects that value.
    	this.instrumentIndexForSwitchboard = -1;
    }
    public String getName() { return name; }
    public String getPosition() { return position; }
    public String getManufacturer() { return manufacturer; }
    public String getInstrumentType() { 
    	// The check ignores case but returns type unchanged, so "deif mic" passes and is returned
    	// in lower case. A null type always fails the check.
    	if(!Arrays.stream(INSTRUMENT_TYPES).anyMatch(x -> x.equalsIgnoreCase(type)))
    		throw new IllegalArgumentException("Instrument: '"+type+"' is not a known value for the '"+"type"+"' attribute.");
    	return type;
    }
    public String getSerial() { return serial; }
    /**
     * This getter and the ones for the CT factor, polling and sign unbox Integer, Double and
     * Boolean fields, so each throws NullPointerException if its attribute was absent.
     */
    public int getDeviceID() { return modbusId; }
    public double getCTFactor() { return ctFactor; }
    public boolean isPollEnabled() { return pollEnabled; }
    public boolean isSignInverted() {return signInvert;}
    private int getNoPoll() { return pollEnabled ? 0 : 1; }
    @XmlAttribute
    private void setNoPoll(int no_poll) { 
    	// The flag is assigned before the range check, so a value like 2 leaves pollEnabled false
    	// when it throws.
    	this.pollEnabled = (no_poll == 0);
    	if(no_poll != 0 && no_poll != 1) throw new IllegalArgumentException("instrument: no-poll must be 0 or 1."); 
    }
    private String getSign() { return this.signInvert ? "-" : "+"; }
    @XmlAttribute
    private void setSign(String sign) { 
    	// The flag is likewise set before the check; any value other than "+" counts as inverted,
    	// and a null sign throws NullPointerException.
    	this.signInvert = sign.equals("+") ? false : true; 
    	if(!sign.equals("+") && !sign.equals("-")) throw new IllegalArgumentException("instrument: sign must be + or -."); 
    }
    public int getSwitchboardIndex() { 
    	if(instrumentIndexForSwitchboard == -1) throw new IllegalStateException("Instrument '"+name+"' has not been assigned to a switchboard - switchboard index is undefined.");
    	return instrumentIndexForSwitchboard; 
    }
    /**
     * Maps the index of this instrument among the instruments of its switchboard
     * @param instrumentIndex The instrument index
     */
    public void mapInstrumentIndexForSwitchboard(int instrumentIndex) {
    	// No check is made here, so passing -1 makes the instrument unassigned again.
    	this.instrumentIndexForSwitchboard = instrumentIndex;
    }
    /**
     * Copies the type, Modbus ID, CT factor, polling and sign attributes from another instrument. 
     * @param otherInstrument The instrument from which the attributes are copied.
     */
    public void mapInstrumentBusAttributes(PanelInstrument otherInstrument) {
    	// Copies the field references; only name, position, manufacturer and serial stay as they
    	// were.
    	this.type = otherInstrument.type;
    	this.modbusId = otherInstrument.modbusId;
    	this.ctFactor = otherInstrument.ctFactor;
    	this.pollEnabled = otherInstrument.pollEnabled;
    	this.signInvert = otherInstrument.signInvert;
    }
}
