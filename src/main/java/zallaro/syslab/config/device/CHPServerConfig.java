/*
 * Describes a combined heat and power unit read from a chp XML element: the nameplate and position
 * fields shared through CommonDeviceConfig, plus five required ratings. validate requires all of
 * them and, unlike DieselServerConfig, does not call super.validate(). Getters wrap the nameplate
 * and coordinates into new PNPL and GPSL objects and unbox the ratings.
 */
package zallaro.syslab.config.device;

import javax.xml.bind.annotation.XmlAttribute;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.iec61850.GPSL;
import zallaro.syslab.model.iec61850.PNPL;

public abstract class CHPServerConfig extends CommonDeviceConfig {
	private static final long serialVersionUID = -1117327406218351693L;

	@XmlAttribute
	private Double ratedP;
	@XmlAttribute
	private Double ratedQ;
	@XmlAttribute
	private Double ratedS;
	@XmlAttribute
	private Double ratedU;
	@XmlAttribute
	private Double ratedf;

	/***
	 * Validate configuration
	 */
	@Override
	protected void validate() {
		// Check that all the mandatory fields are not null, if so throw exception
		validateXmlAttributeNotNull(this.name, "<chp name=\"*\">");
		validateXmlAttributeNotNull(this.manufacturer, "<chp manufacturer=\"*\">");
		validateXmlAttributeNotNull(this.type, "<chp type=\"*\">");
		validateXmlAttributeNotNull(this.serial, "<chp serial=\"*\">");
		validateXmlAttributeNotNull(this.location, "<chp location=\"*\">");
		validateXmlAttributeNotNull(this.latitude, "<chp latitude=\"*\">");
		validateXmlAttributeNotNull(this.longitude, "<chp longitude=\"*\">");
		validateXmlAttributeNotNull(this.altitude, "<chp altitude=\"*\">");
		// All five ratings are required, which lets the getters below unbox them without a null
		// check.
		validateXmlAttributeNotNull(this.ratedP, "<chp ratedP=\"*\">");
		validateXmlAttributeNotNull(this.ratedQ, "<chp ratedQ=\"*\">");
		validateXmlAttributeNotNull(this.ratedS, "<chp ratedS=\"*\">");
		validateXmlAttributeNotNull(this.ratedU, "<chp ratedU=\"*\">");
		validateXmlAttributeNotNull(this.ratedf, "<chp ratedf=\"*\">");
	}

	public String getCHPName() {
		return this.name;
	}

	public PNPL getPhysicalNameplate() {
		return new PNPL(this.manufacturer, this.serial, this.type, this.location);
	}

	public GPSL getPosition() {
		// Passes longitude, then latitude, then altitude to GPSL, as the other device configs do.
		return new GPSL(this.longitude, this.latitude, this.altitude);
	}

	public double getRatedP() {
		// Unboxing throws NullPointerException on a config that skipped validate and lacks ratedP;
		// the same applies to the other four rating getters.
		return this.ratedP;
	}

	public double getRatedQ() {
		return this.ratedQ;
	}

	public double getRatedS() {
		return this.ratedS;
	}

	public double getRatedU() {
		return this.ratedU;
	}

	public double getRatedf() {
		return this.ratedf;
	}

}
