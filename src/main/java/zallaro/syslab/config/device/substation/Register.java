package zallaro.syslab.config.device.substation;

import java.io.Serializable;
import java.util.Vector;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * Registers contain one or more boolean values depending on the type of the
 * Modbus RTU or Modbus TCP register.
 */
public class Register implements Serializable {
	/**
	 * Register type for a register belonging to a single breaker
	 */
	public static final int TYPE_BREAKER = 1;
	/**
	 * Register type for a register belonging to an interlock
	 */
	public static final int TYPE_INTERLOCK = 2;
	/**
	 * the read address of this register
	 */
	@XmlAttribute
    private Integer readAddress;
	/**
	 * The write address
	 */
	@XmlAttribute
    private Integer writeAddress;
    /**
     * Comma-separated list of the names of the bitconfigs used by this register.
     */
    @XmlAttribute(name="bitconfig")
    private String bitconfigString;
	/**
	 * The name of this register
	 */
	private String name;
	/**
	 * The type of register are values defined by the
	 * <code>TYPE_*</code> fields in this file.
	 */
    private Integer type;
    /**
     * The list of bitconfigs in this register
     */
    private Vector<Bitconfig> bitconfigs;
    
    { 
    	// -1 marks an address the XML did not supply.
    	readAddress = -1;
    	writeAddress = -1;
    	bitconfigs = new Vector<Bitconfig>();
    }
    /**
     * Retrives the name of this register
     * @return The name of this register
     */
    public String getName(){ return name; }
    /**
     * Retrives the register type:
     * <ul>
     * <li>{@link zallaro.syslab.config.device.substation.Register#TYPE_BREAKER TYPE_BREAKER}</li>
     * <li>{@link zallaro.syslab.config.device.substation.Register#TYPE_INTERLOCK TYPE_INTERLOCK}</li>
     * </ul>
     * @see zallaro.syslab.config.device.substation.Register#TYPE_BREAKER
     * @see zallaro.syslab.config.device.substation.Register#TYPE_INTERLOCK
     * @return The register type
     */
    public int getType(){ return type.intValue(); }
    /**
     * Retrieves the read address of the register. Defaults to -1 if not configured.
     * 
     * @return The address as an integer value
     */
    public int getReadAddress(){ return readAddress.intValue(); }
    /**
     * Retrieves the write address of the register. Defaults to -1 if not configured.
     * 
     * @return The address as an integer value
     */
    public int getWriteAddress(){ return writeAddress.intValue(); }
    
    /**
     * Whichever of the breaker and interlock attributes is set last decides both name and type;
     * type stays null if neither is present, and then getType throws.
     */
    private String getBreakerString() { return type.intValue() == TYPE_BREAKER ? name : ""; } 
    @XmlAttribute(name="breaker")
    private void setBreakerString(String breakerString) { this.name = breakerString; this.type = TYPE_BREAKER; }
    
    private String getInterlockString() { return type.intValue() == TYPE_INTERLOCK ? name : ""; }
    @XmlAttribute(name="interlock")
    private void setInterlockString(String interlockString) { this.name = interlockString; this.type = TYPE_INTERLOCK; }
    
    /**
     * Returns a vector (array) containing the associated bitconfig objects.
     * @return The associated bitconfigs
     */
    public Vector<Bitconfig> getBitconfigs() { return bitconfigs; }
    
    /**
     * Maps the bitconfigs' name-string with actual object references
     * @param bitconfigs The bitconfigs amongst which the bitconfigs should be found
     */
    public void mapToBitconfigs(Bitconfig[] bitconfigs) {
        // Names are not trimmed, so "a, b" looks for " b". The list order is kept, which decides
        // which bitconfig firstElement and lastElement return. A null bitconfig attribute throws
        // NullPointerException.
        for(String bitconfigString : this.bitconfigString.split(",")) {
            for(Bitconfig bitconfig : bitconfigs)
            {
                // Calling this again appends duplicates; names that match nothing are skipped
                // without error.
                if(bitconfig.getName().equals(bitconfigString))
                    this.bitconfigs.addElement(bitconfig);
            }
        }
    }
}
