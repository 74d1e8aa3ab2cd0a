/*
 * Common load configuration: the CommonDeviceConfig nameplate and position plus AC ratings.
 * validate requires the nameplate, position, ratedPac, ratedU and ratedf attributes; it does not
 * check name or ratedQac. Getters wrap the nameplate and coordinates into new PNPL and GPSL
 * objects, unbox the ratings, and return fixed defaults for the power matrix and stepping.
 */
package zallaro.syslab.config.device;

import javax.xml.bind.annotation.XmlAttribute;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.iec61850.COMX;
import zallaro.syslab.model.iec61850.GPSL;
import zallaro.syslab.model.iec61850.PNPL;

public abstract class LoadServerConfig extends CommonDeviceConfig {
	private static final long serialVersionUID = 4164158788331146929L;

	@XmlAttribute
	private Double ratedPac;
	/**
	 * Initialised to 0.0, so an absent ratedQac attribute reads as zero reactive power instead of
	 * null.
	 */
	@XmlAttribute
	private Double ratedQac = 0.0;
	@XmlAttribute
	private Double ratedU;
	@XmlAttribute
	private Double ratedf;

	@Override
	protected void validate() {
		validateXmlAttributeNotNull(this.manufacturer, "<load manufacturer=\"*\">");
		validateXmlAttributeNotNull(this.type, "<load type=\"*\">");
		validateXmlAttributeNotNull(this.serial, "<load serial=\"*\">");
		validateXmlAttributeNotNull(this.location, "<load location=\"*\">");
		validateXmlAttributeNotNull(this.latitude, "<load latitude=\"*\">");
		validateXmlAttributeNotNull(this.longitude, "<load longitude=\"*\">");
		validateXmlAttributeNotNull(this.altitude, "<load altitude=\"*\">");
		validateXmlAttributeNotNull(this.ratedPac, "<load ratedPac=\"*\">");
		validateXmlAttributeNotNull(this.ratedU, "<load ratedU=\"*\">");
		validateXmlAttributeNotNull(this.ratedf, "<load ratedf=\"*\">");
	}

	public String getLoadName() {
		return this.name;
	}

	public PNPL getNameplate() {
		return new PNPL(this.manufacturer, this.serial, this.type, this.location);
	}

	public GPSL getPosition() {
		return new GPSL(this.longitude, this.latitude, this.altitude);
	}

	public double getRatedACPower() {
		// Unboxes ratedPac, which validate requires.
		return this.ratedPac;
	}

	public double getRatedACReactivePower() {
		return this.ratedQac;
	}

	public double getRatedACVoltage() {
		return this.ratedU;
	}

	public double getRatedACFrequency() {
		return this.ratedf;
	}

	public COMX getPMatrix() {
		// Returns a new default-constructed COMX on each call; nothing from the XML feeds it.
		return new COMX();
	}

	public boolean isSteppedP() {
		// Fixed answers, not stepped and zero steps, for any load config that does not override
		// these methods.
		return false;
	}

	public int getNumSteps() {
		return 0;
	}
}
