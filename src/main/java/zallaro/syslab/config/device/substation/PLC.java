package zallaro.syslab.config.device.substation;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * Describes a switchboard PLC with its registers and bitconfigs, reached over
 * Modbus RTU or Modbus TCP.
 */
public class PLC implements Serializable {
	/**
	 * Changing this value makes previously serialized PLC objects fail to deserialize.
	 */
	private static final long serialVersionUID = 2330721132837613549L;
	/**
	 * The name of this PLC
	 */
	@XmlAttribute
	private String name;
	/**
	 * The modbus ID of this PLC.
	 */
	@XmlAttribute
	private Integer modbusId;
	/**
	 * The list of registers in this PLC
	 */
	@XmlElement(name = "register")
	private Register[] registers = new Register[0];
	/**
	 * The list of bitconfigs in this PLC
	 */
	@XmlElement(name = "bitconfig")
	private Bitconfig[] bitconfigs = new Bitconfig[0];
	/**
	 * Indicates whether the PLC is connected over Modbus RTU (via TTY adapter) or Modbus TCP/IP
	 */
	private Boolean isModbusTCP;
	/**
	 * The PLC is either connected over Modbus RTU or TCP/IP. The address
	 * is either an IP-address plus possibly a port number, or it is the COM-port
	 * name (e.g. COM4 on windows or /dev/ttyUSB1 on Unix or Mac).
	 */
	private String address;
	
    public String getName(){ return name; }
    /**
     * isModbusTCP stays null when neither address attribute is set, so unboxing it here and in the
     * other getters throws NullPointerException.
     */
    public boolean isModbusTCP(){ return isModbusTCP; }
    public boolean isModbusRTU(){ return !isModbusTCP; }
    public String getTTYPort(){ if(!isModbusTCP) return address; else return null; }

    /**
     * Sets the TTY port. This method is invoked by the XML reader if the ttyPort
     * attribute is present in the XML file. The address parameter may not be null
     * or an empty string.
     * Also sets the isModbusTCP flag to false.
     * @param address The COM port (on Windows) or /dev/-device name (Unix/Mac)
     */
    @XmlAttribute(name="ttyPort")
    private void setTTYPort(String address){
    	// The != comparison checks reference, not content, so an empty string built at parse time
    	// is not filtered out by this test.
    	if(address != null && address != ""){
    		isModbusTCP = false;
    		this.address = address;
        }
    }
    public String getIPAddress(){ if(isModbusTCP) return address; else return null; }
    
    /**
     * Sets the IP-address + possibly a port number. This method is invoked by the
     * XML reader if the ipAddress attribute is present in the XML file. The address
     * parameter may not be null or an empty string.
     * Also sets the isModbusTCP flag to true.
     * @param address An IP-address + possibly a port number separated by a colon, e.g. 127.0.0.1:502
     */
    @XmlAttribute(name="ipAddress")
    private void setIPAddress(String address){
        // If both ipAddress and ttyPort are given, whichever setter runs last decides both the
        // address and the transport.
        if(address != null && address != ""){
        	isModbusTCP = true;
        	this.address = address;
        }
    }
    /**
     * Throws NullPointerException when the modbusId attribute is absent.
     */
    public int getModbusID(){ return modbusId; }
    public Register[] getRegisters(){ return registers; }
    public Bitconfig[] getBitconfigs(){ return bitconfigs; }
    public void mapReferences(){
        mapRegisterToBitconfigs();
    }
    private void mapRegisterToBitconfigs(){
        // Must run before breakers map their registers, because breakers read bitconfigs from the
        // register's list.
        for(Register register : this.registers)
            register.mapToBitconfigs(this.bitconfigs);
    }
}
