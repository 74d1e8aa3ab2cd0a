/*
 * Reads a mobile load configuration from XML and runs the inherited load server checks plus its
 * own. It exposes the Labjack interface and two value mappings, and the scaling getters turn each
 * mapping into a from/to table.
 */
package zallaro.syslab.config.device;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import zallaro.syslab.config.device.common.LabjackInterface;
import zallaro.syslab.config.device.load.ValuesMappingConfig;

@XmlRootElement(name = "load")
public class MobileLoadConfig extends LoadServerConfig {

	private static final long serialVersionUID = 4313867420301907197L;

	@XmlElement
    private LabjackInterface labjackInterface;
	
    @XmlElement(name = "activePowerMeasurementMapping")
    private ValuesMappingConfig activePowerMeasurementMappings;
    
    @XmlElement(name = "activePowerSetpointMapping")
    private ValuesMappingConfig activePowerSetpointMappings;
    
    
    public static MobileLoadConfig readConfig(String configFile) {
    	
		MobileLoadConfig retval = deserialize(configFile, MobileLoadConfig.class);
		retval.validate();
		return retval;
	}
    
    @Override
    protected void validate() {
    	// The parent checks run first. The element check then comes before the attribute checks
    	// that dereference labjackInterface.
    	super.validate();
    	// mandatory elements
    	validateXmlElementNotNull(labjackInterface, "<load><labjackInterface>");
    	// mandatory attributes
    	validateXmlAttributeNotNull(labjackInterface.getSwitchOut(), "<load><labjackInterface switchOut=\"*\">");
    	validateXmlAttributeNotNull(labjackInterface.getStatusIn(), "<load><labjackInterface statusIn=\"*\">");
    	validateXmlAttributeNotNull(labjackInterface.getPSetpoint(), "<load><labjackInterface pSetpoint=\"*\">");
    	
    }
    
    public LabjackInterface getInterface() {
		return labjackInterface;
	}
    
    public ValuesMappingConfig getActivePowerMeasurementMappings() {
		return activePowerMeasurementMappings;
	}
    
    /**
     * Turns each mapping entry into a {from, to} row in list order; for example, entries 0→0 and
     * 5→1000 give {{0,0},{5,1000}}. validate does not cover this mapping element, so it must be
     * present before this is called.
     */
    public double[][] getActivePowerMeasurementScaling() {
    	return activePowerMeasurementMappings.getMappings().stream()
        		.map(x -> new double[] { x.getFrom(), x.getTo() })
        		.toArray(double[][]::new);
    }
    
    public ValuesMappingConfig getActivePowerSetpointMappings() {
		return activePowerSetpointMappings;
	}
    
    /**
     * Does the same conversion for the setpoint mapping, and likewise needs that element to be
     * present.
     */
    public double[][] getActivePowerSetpointScaling() {
    	return activePowerSetpointMappings.getMappings().stream()
        		.map(x -> new double[] { x.getFrom(), x.getTo() })
        		.toArray(double[][]::new);
    }
        
}
