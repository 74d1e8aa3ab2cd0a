package zallaro.syslab.config.device.substation;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * Configuration for a bitmask read/write in registers in a SYSLAB switchboard PLC 
 */
public class Bitconfig implements Serializable {
	/**
	 * Changing this value makes previously serialized bitconfigs fail to deserialize.
	 */
	private static final long serialVersionUID = -3545522437695398219L;
	/**
	 * The name of the bitconfig, referenced by the bitconfig attribute of registers.
	 */
    @XmlAttribute
    private String name;                                                   
    /**
     * The 0-indexed bit number of the bitfield for the boolean value indicating whether a breaker is open
     */
    @XmlAttribute
    private Integer readOpen;                                              
    /**
     * The 0-indexed bit number of the bitfield for the boolean value indicating whether a breaker is closed
     */
    @XmlAttribute
    private Integer readClosed;                                            
    /**
     * The 0-indexed bit number of the bitfield for the boolean value indicating whether a breaker is tripped
     */
    @XmlAttribute
    private Integer readTripped;                                           
    /**
     * The 0-indexed bit number of the bitfield for the boolean value controlling whether a breaker is to be opened
     */
    @XmlAttribute
    private Integer writeOpen;                                             
    /**
     * The 0-indexed bit number of the bitfield for the boolean value controlling whether a breaker is to be closed
     */
    @XmlAttribute
    private Integer writeClose;                                            
    /**
     * Retrieves the name of this bitconfig.
     * @return The name of this bitconfig.
     */
    public String getName() { return name; }
    /**
     * Retrieves the bit number for the boolean value indicating whether a breaker is open
     * @return The bit number for the boolean value indicating whether a breaker is open
     */
    public int getReadOpen() { return readOpen; }
    /**
     * Retrieves the bit number for the boolean value indicating whether a breaker is closed
     * @return The bit number for the boolean value indicating whether a breaker is closed
     */
    public int getReadClosed() { return readClosed; }
    /**
     * Retrieves the bit number for the boolean value indicating whether a breaker is tripped
     * @return The bit number for the boolean value indicating whether a breaker is tripped
     */
    public int getReadTripped() { return readTripped; }
    /**
     * Retrieves the bit number for the boolean value controlling whether a breaker is to be opened
     * @return The bit number for the boolean value controlling whether a breaker is to be opened
     */
    public int getWriteOpen() { return writeOpen; }
    /**
     * Retrieves the bit number for the boolean value controlling whether a breaker is to be closed
     * @return The bit number for the boolean value controlling whether a breaker is to be closed
     */
    public int getWriteClose() { return writeClose; }
}
