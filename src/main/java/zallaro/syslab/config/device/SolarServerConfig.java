package zallaro.syslab.config.device;

import java.util.Vector;

import javax.xml.bind.annotation.XmlElement;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.config.device.solar.PVStringData;
import zallaro.syslab.config.device.solar.SolarInverterData;
import zallaro.syslab.model.iec61850.COMX;
import zallaro.syslab.model.iec61850.PNPL;

/**
 * Shared base for PV servers. Concrete subclasses register their interface data type and check its
 * fields.
 */
public abstract class SolarServerConfig extends CommonDeviceConfig {
	
	private static final long serialVersionUID = -3299265582082801043L;

	@XmlElement(name="inverter")
	protected Vector<SolarInverterData> inverters;
	
	@Override
	protected void validate() {
		super.validate();
		// inverters
		validateXmlElementCollectionNotEmpty(inverters.toArray(), "<pv><inverter>");
		for (SolarInverterData inverter : inverters) {
        	// Every inverter attribute read here is mandatory. The rating getters behind the index
        	// accessors depend on this.
        	validateXmlAttributeNotNull(inverter.getInverterName(), "<pv><inverter name=\"*\">");
        	validateXmlAttributeNotNull(inverter.getNameplate().getVendor(), "<pv><inverter manufacturer=\"*\">");
        	validateXmlAttributeNotNull(inverter.getNameplate().getModel(), "<pv><inverter type=\"*\">");
        	validateXmlAttributeNotNull(inverter.getNameplate().getSerialNumber(), "<pv><inverter serial=\"*\">");
        	validateXmlAttributeNotNull(inverter.getNameplate().getLocation(), "<pv><inverter location=\"*\">");
        	validateXmlAttributeNotNull(inverter.getLatitude(), "<pv><inverter latitude=\"*\">");
        	validateXmlAttributeNotNull(inverter.getLongitude(), "<pv><inverter longitude=\"*\">");
        	validateXmlAttributeNotNull(inverter.getAltitude(), "<pv><inverter altitude=\"*\">");
        	validateXmlAttributeNotNull(inverter.getRatedPower(), "<pv><inverter ratedPac=\"*\">");
        	validateXmlAttributeNotNull(inverter.getRatedReactivePower(), "<pv><inverter ratedQ=\"*\">");
        	validateXmlAttributeNotNull(inverter.getRatedApparentPower(), "<pv><inverter ratedS=\"*\">");
        	validateXmlAttributeNotNull(inverter.getRatedACVoltage(), "<pv><inverter ratedU=\"*\">");
        	validateXmlAttributeNotNull(inverter.getRatedACFrequency(), "<pv><inverter ratedf=\"*\">");
        	validateXmlAttributeNotNull(inverter.getMaxPower(), "<pv><inverter maxPac=\"*\">");
        	// strings
        	validateXmlElementCollectionNotEmpty(inverter.getStrings().toArray(), "<pv><inverter><string>");
        	// Each string needs a module count, three phase factors and a tilt.
        	for (PVStringData string : inverter.getStrings()) {
        		validateXmlAttributeNotNull(string.getName(), "<pv><inverter><string name=\"*\">");
        		validateXmlAttributeNotNull(string.getNumModules(), "<pv><inverter><string count=\"*\">");
        		validateXmlAttributeNotNull(string.getPhaseFactorA(), "<pv><inverter><string phase1=\"*\">");
        		validateXmlAttributeNotNull(string.getPhaseFactorB(), "<pv><inverter><string phase2=\"*\">");
        		validateXmlAttributeNotNull(string.getPhaseFactorC(), "<pv><inverter><string phase3=\"*\">");
        		validateXmlAttributeNotNull(string.getArrayTilt(), "<pv><inverter><string tilt=\"*\">");
        		// modules
        		validateXmlElementNotNull(string.getPVModuleData(), "<pv><inverter><string><modules>");
        		validateXmlAttributeNotNull(string.getPVModuleData().getModuleArea(),
        				"<pv><inverter><string><modules area=\"*\">");
        		validateXmlAttributeNotNull(string.getPVModuleData().getRatedModulePower(),
        				"<pv><inverter><string><modules ratedPdc=\"*\">");
        		validateXmlAttributeNotNull(string.getPVModuleData().getModuleMaterial(),
        				"<pv><inverter><string><modules modMat=\"*\">");
        		// -1 marks a value that could not be recognised
        		validateXmlAttributeNotFalse(string.getPVModuleData().getModuleMaterial() != -1,
        				"<pv><inverter><string><modules modMat=\"*\">",
        				"Unknown PV module material.");
        		// Module type and configuration use the same -1 marker as material. A value that
        		// reads as -1 is rejected even though it is present.
        		validateXmlAttributeNotNull(string.getPVModuleData().getModuleType(),
        				"<pv><inverter><string><modules modType=\"*\">");
        		validateXmlAttributeNotFalse(string.getPVModuleData().getModuleType() != -1,
        				"<pv><inverter><string><modules modType=\"*\">",
        				"Unknown PV module type.");
        		validateXmlAttributeNotNull(string.getPVModuleData().getModuleConfiguration(),
        				"<pv><inverter><string><modules modCfg=\"*\">");
        		validateXmlAttributeNotFalse(string.getPVModuleData().getModuleConfiguration() != -1,
        				"<pv><inverter><string><modules modCfg=\"*\">",
        				"Unknown PV module configuration.");
        		validateXmlAttributeNotNull(string.getPVModuleData().getTemperatureDerating(),
        				"<pv><inverter><string><modules tempDerate=\"*\">");
        	}	
		}
	}
	
	/**
	 * Gets the number of inverters configured in this PV server.
	 * @return the number of inverters configured in this PV server.
	 */
	public int getNumInverters() {
		// At least 1 after validate(). Valid indexes for the accessors below run from 0 to this
		// value minus 1.
		return inverters.size();
	}
	
	/**
	 * Gets the name of an inverter.
	 * @return the inverter name.
	 */
	public String getInverterName(int index) {
		// elementAt throws ArrayIndexOutOfBoundsException for an index outside that range. The
		// same applies to every index accessor here.
		return inverters.elementAt(index).getInverterName();
	}
	
	/**
	 * Gets the nameplate of an inverter.
	 * @return the inverter nameplate.
	 */
	public PNPL getNameplate(int index) {
		return inverters.elementAt(index).getNameplate();
	}
	
	/**
	 * Gets the latitude value of an inverter.
	 * @return the inverter latitude value.
	 */
	public double getLatitude(int index) {
		return inverters.elementAt(index).getLatitude();
	}
	
	/**
	 * Gets the longitude value of an inverter.
	 * @return the inverter longitude value.
	 */
	public double getLongitude(int index) {
		return inverters.elementAt(index).getLongitude();
	}
	
	/**
	 * Gets the altitude value of an inverter.
	 * @return the inverter altitude value.
	 */
	public double getAltitude(int index) {
		return inverters.elementAt(index).getAltitude();
	}
	
	/**
	 * Gets the rated active power value of an inverter.
	 * @return the rated active power value.
	 */
	public double getRatedACPower(int index) {
		return inverters.elementAt(index).getRatedPower();
	}
	
	/**
	 * Gets the rated reactive power value of an inverter.
	 * @return the rated reactive power value.
	 */
	public double getRatedACReactivePower(int index) {
		return inverters.elementAt(index).getRatedReactivePower();
	}
	
	/**
	 * Gets the rated apparent power value of an inverter.
	 * @return the rated apparent power value.
	 */
	public double getRatedACApparentPower(int index) {
		return inverters.elementAt(index).getRatedApparentPower();
	}
	
	/**
	 * Gets the rated AC voltage value of an inverter.
	 * @return the rated AC voltage value.
	 */
	public double getRatedACVoltage(int index) {
		return inverters.elementAt(index).getRatedACVoltage();
	}

	/**
	 * Gets the rated AC frequency value of an inverter.
	 * @return the rated AC frequency value.
	 */
	public double getRatedACFrequency(int index) {
		return inverters.elementAt(index).getRatedACFrequency();
	}
	
	/**
	 * Gets the maximum allowed AC power value of an inverter.
	 * @return the maximum allowed AC power value.
	 */
	public double getMaxACPower(int index) {
		return inverters.elementAt(index).getMaxPower();
	}
	
	/**
	 * Returns the inverter's P matrix. validate() does not check it.
	 */
	public COMX getPMatrix(int index) {
		return inverters.elementAt(index).getPMatrix();
	}
	
	/**
	 * Gets an inverter configuration.
	 * @param index the configuration number.
	 * @return an inverter configuration.
	 */
	public SolarInverterData getInverter(int index) {
		return inverters.elementAt(index);
	}
	
}
