/*
 * Configures a server rooted at <instrumentationRmiServer> that owns a list of instrument
 * elements, each an InstrumentConfig. readConfig deserializes the file and then validates;
 * validate checks the server attributes, then the instrument collection, then each instrument's
 * fields in XML order. The per-meter getters index into the same instruments vector, so meter
 * numbers are zero-based positions in the order the instrument elements appear, and the list
 * getters return new vectors aligned with those positions.
 */
package zallaro.syslab.config.device.deprecated;

import java.util.Vector;
import java.util.stream.Collectors;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.iec61850.PNPL;

@Deprecated
@XmlRootElement(name = "instrumentationRmiServer")
public class InstrumentationServerConfig extends CommonDeviceConfig {
	
	private static final long serialVersionUID = 7912332161256091170L;

	@XmlAttribute 
    private String ttyPort;

    /**
     * Initialized to 1099, which remains when the XML omits bindPort.
     */
    @XmlAttribute 
    private Integer bindPort = 1099;

    @XmlAttribute 
    private String host;
    
    /**
     * Initialized empty so validate can call toArray without a null check when no instrument
     * element is bound.
     */
    @XmlElement(name = "instrument")
    private Vector<InstrumentConfig> instruments = new Vector<InstrumentConfig>();
    
    public static InstrumentationServerConfig readConfig(String configFile) {
		
    	InstrumentationServerConfig config = deserialize(configFile, InstrumentationServerConfig.class);
		
		config.validate();
		
		return config;
	}
	
	protected void validate() {
		
		super.validate();
		
    	validateXmlAttributeNotNull(name, "<instrumentationRmiServer name=\"*\">");
		validateXmlAttributeNotNull(ttyPort, "<instrumentationRmiServer ttyPort=\"*\">");
		validateXmlAttributeNotNull(bindPort, "<instrumentationRmiServer bindPort=\"*\">");
		validateXmlAttributeNotNull(host, "<instrumentationRmiServer host=\"*\">");
		validateXmlElementCollectionNotEmpty(instruments.toArray(), "<instrumentationRmiServer><instrument>");
		
		// Each instrument has ten attributes checked; the second argument of each call names the
		// XML location that the check refers to.
		for (InstrumentConfig instrument : instruments) {
			validateXmlAttributeNotNull(instrument.getMeterName(), "<instrumentationRmiServer><instrument name=\"*\">");
			// Nameplate fields are checked through getNameplate, so a new PNPL is built for each
			// of these four checks.
			validateXmlAttributeNotNull(instrument.getNameplate().getVendor(), "<instrumentationRmiServer><instrument manufacturer=\"*\">");
			validateXmlAttributeNotNull(instrument.getNameplate().getSerialNumber(), "<instrumentationRmiServer><instrument serial=\"*\">");
			validateXmlAttributeNotNull(instrument.getNameplate().getModel(), "<instrumentationRmiServer><instrument type=\"*\">");
			validateXmlAttributeNotNull(instrument.getNameplate().getLocation(), "<instrumentationRmiServer><instrument location=\"*\">");
			validateXmlAttributeNotNull(instrument.getLatitude(), "<instrumentationRmiServer><instrument latitude=\"*\">");
			validateXmlAttributeNotNull(instrument.getLongitude(), "<instrumentationRmiServer><instrument longitude=\"*\">");
			validateXmlAttributeNotNull(instrument.getAltitude(), "<instrumentationRmiServer><instrument altitude=\"*\">");
			validateXmlAttributeNotNull(instrument.getModbusID(), "<instrumentationRmiServer><instrument modbus-id=\"*\">");
			validateXmlAttributeNotNull(instrument.getCTFactor(), "<instrumentationRmiServer><instrument ctFactor=\"*\">");
		}
	}
	
	/**
	 * Returns a one-element array holding the name inherited from the parent config.
	 */
	public String[] getServerNames() {
		return new String[] {name};
	}
	
	public boolean isSimulate() {
		return hasSimulatedData();
	}

    public String getTTYPort() {
        return ttyPort;
    }

    public String getBindHost() {
        return host;
    }

    public int getBindPort() {
        return bindPort;
    }

    public int getNumMeters() {
        return instruments.size();
    }

    /**
     * Builds a new Vector of names in instrument order, e.g. instruments A then B give [A, B], so
     * changing the result leaves the config untouched.
     */
    public Vector<String> getMeterNames() {
        return new Vector<String>(instruments.stream().map(x -> x.getMeterName()).collect(Collectors.toList()));
    }
    
    /**
     * meterNo is a zero-based index into instruments; a value outside 0 to getNumMeters() - 1
     * makes Vector.get throw ArrayIndexOutOfBoundsException.
     */
    public String getMeterName(int meterNo) {
    	return instruments.get(meterNo).getMeterName();
    }

    public PNPL getNameplate(int meterNo) {
        return instruments.get(meterNo).getNameplate();
    }
    
    public double getLatitude(int meterNo) {
    	return instruments.get(meterNo).getLatitude();
    }

    public double getLongitude(int meterNo) {
    	return instruments.get(meterNo).getLongitude();
    }

    public double getAltitude(int meterNo) {
    	return instruments.get(meterNo).getAltitude();
    }

    /**
     * Position i holds meter i's Modbus id, the same order getMeterNames and getCTFactors use.
     */
    public Vector<Integer> getModbusIDs() {
    	return new Vector<Integer>(instruments.stream().map(x -> x.getModbusID()).collect(Collectors.toList()));
    }

    public Vector<Double> getCTFactors() {
    	return new Vector<Double>(instruments.stream().map(x -> x.getCTFactor()).collect(Collectors.toList()));
    }
}
