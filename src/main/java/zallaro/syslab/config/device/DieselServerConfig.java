/*
 * Shared genset configuration: the CommonDeviceConfig nameplate and position, five required
 * ratings, and optional engine and generator child elements. validate first runs the inherited
 * checks, then requires every attribute, and checks a child's name only when that child is
 * present. Getters return new PNPL and GPSL objects, unbox the ratings, and give null names for
 * absent children.
 */
package zallaro.syslab.config.device;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.config.device.common.SynchronousGeneratorData;
import zallaro.syslab.config.device.diesel.DieselEngineData;
import zallaro.syslab.model.iec61850.GPSL;
import zallaro.syslab.model.iec61850.PNPL;

public abstract class DieselServerConfig extends CommonDeviceConfig {
	private static final long serialVersionUID = 1296901616564677608L;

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

	/**
	 * Optional child elements: validate and the name getters both treat null as absent.
	 */
	@XmlElement
	private DieselEngineData engine;
	@XmlElement
	private SynchronousGeneratorData generator;

	/**
	 * Validate configuration
	 */
	@Override
	protected void validate() {
		// Runs CommonDeviceConfig's checks before the genset-specific ones.
		super.validate();
		validateXmlAttributeNotNull(this.name, "<genset name=\"*\">");
		validateXmlAttributeNotNull(this.manufacturer, "<genset manufacturer=\"*\">");
		validateXmlAttributeNotNull(this.type, "<genset type=\"*\">");
		validateXmlAttributeNotNull(this.serial, "<genset serial=\"*\">");
		validateXmlAttributeNotNull(this.location, "<genset location=\"*\">");
		validateXmlAttributeNotNull(this.latitude, "<genset latitude=\"*\">");
		validateXmlAttributeNotNull(this.longitude, "<genset longitude=\"*\">");
		validateXmlAttributeNotNull(this.altitude, "<genset altitude=\"*\">");
		validateXmlAttributeNotNull(this.ratedP, "<genset ratedP=\"*\">");
		validateXmlAttributeNotNull(this.ratedQ, "<genset ratedQ=\"*\">");
		validateXmlAttributeNotNull(this.ratedS, "<genset ratedS=\"*\">");
		validateXmlAttributeNotNull(this.ratedU, "<genset ratedU=\"*\">");
		validateXmlAttributeNotNull(this.ratedf, "<genset ratedf=\"*\">");
		// An engine that is present must carry a name; an absent engine passes.
		if (this.engine != null) {
			validateXmlAttributeNotNull(this.engine.getName(), "<genset><engine name=\"*\">>");
		}
		if (this.generator != null) {
			validateXmlAttributeNotNull(this.generator.getName(), "<genset><generator name=\"*\">>");
		}
	}

	public String getGensetName() {
		return this.name;
	}

	public PNPL getPhysicalNameplate() {
		return new PNPL(this.manufacturer, this.serial, this.type, this.location);
	}

	public GPSL getPosition() {
		return new GPSL(this.longitude, this.latitude, this.altitude);
	}

	public double getRatedP() {
		// Unboxes the Double and relies on validate having required ratedP; the same applies to
		// the other rating getters.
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

	public String getEngineName() {
		// Null when the engine element is absent; otherwise the engine's name, which validate has
		// required.
		return this.engine == null ? null : this.engine.getName();
	}

	public String getGeneratorName() {
		return this.generator == null ? null : this.generator.getName();
	}
}
