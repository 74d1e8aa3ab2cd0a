/*
 * Holds one instrument concentrator's serial or TCP address and its list of panel instruments,
 * read from XML, plus a switchboard reference that is set only through mapToSwitchboard.
 */
package zallaro.syslab.config.device.substation;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * Instrument bus is an instrument concentrator 
 */
public class InstrumentBus implements Serializable{
    @XmlAttribute
    private String name;
    @XmlAttribute
    private String ttyPort, ipAddress;
    @XmlElement(name="instrument")
    private PanelInstrument[] instruments = new PanelInstrument[0];
    
    /**
     * getSwitchboard returns null until mapToSwitchboard has been called.
     */
    private Switchboard swb;

    public String getName() { return name; }
    public String getTTYPort() { return ttyPort; }
    public String getIPAddress() { return ipAddress; }
    /**
     * Each flag checks only its own attribute, so both are true when both addresses are given and
     * both false when neither is.
     */
    public boolean isModbusTCP() { return ipAddress != null; }
    public boolean isModbusRTU() { return ttyPort != null; }
    public PanelInstrument[] getInstruments() { return instruments; }
    public Switchboard getSwitchboard() { return swb; }
    public void mapToSwitchboard(Switchboard switchboard) { swb = switchboard; }
}
