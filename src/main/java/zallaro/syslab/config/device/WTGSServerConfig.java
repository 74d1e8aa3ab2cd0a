package zallaro.syslab.config.device;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.config.device.common.InductionGeneratorData;
import zallaro.syslab.model.iec61850.GPSL;
import zallaro.syslab.model.iec61850.PNPL;

/**
 * This abstract configuration class, is the base configuration class for all
 * wind turbine generator servers.
 */
public abstract class WTGSServerConfig extends CommonDeviceConfig
{
	/**
	 * Auto generated serialVersionUID
	 */
	private static final long serialVersionUID = 7263378413547602764L;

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

	@XmlElement
	private InductionGeneratorData generator;

	/**
	 * Validates the configuration attributes
	 */
	@Override
	protected void validate()
	{
		// ///////////////////////////////////////////////////////////////
		// Validates the <turbine> attributes
		// ///////////////////////////////////////////////////////////////
		validateXmlAttributeNotNull(name, "<turbine name=\"*\">");
		validateXmlAttributeNotNull(manufacturer, "<turbine manufacturer=\"*\">");
		validateXmlAttributeNotNull(type, "<turbine type=\"*\">");
		validateXmlAttributeNotNull(serial, "<turbine serial=\"*\">");
		validateXmlAttributeNotNull(location, "<turbine location=\"*\">");
		validateXmlAttributeNotNull(latitude, "<turbine latitude=\"*\">");
		validateXmlAttributeNotNull(longitude, "<turbine longitude=\"*\">");
		validateXmlAttributeNotNull(altitude, "<turbine altitude=\"*\">");
		validateXmlAttributeNotNull(ratedP, "<turbine ratedP=\"*\">");
		validateXmlAttributeNotNull(ratedQ, "<turbine ratedQ=\"*\">");
		validateXmlAttributeNotNull(ratedS, "<turbine ratedS=\"*\">");
		validateXmlAttributeNotNull(ratedU, "<turbine ratedU=\"*\">");
		validateXmlAttributeNotNull(ratedf, "<turbine ratedf=\"*\">");

		// ///////////////////////////////////////////////////////////////
		// Validates the <turbine><generator> element
		// ///////////////////////////////////////////////////////////////
		if (generator != null) // Optional element
			validateXmlAttributeNotNull(generator.getName(), "<turbine><generator name=\"*\">");
	}

	/**
	 * Gets the name of the turbine
	 */
	public String getTurbineName()
	{
		return name;
	}

	/**
	 * Gets the physical plate of the turbine
	 */
	public PNPL getPhysicalNameplate()
	{
		// Builds a new nameplate on every call, so changes to the result do not affect the
		// configuration.
		return new PNPL(manufacturer, serial, type, location);
	}

	/**
	 * Gets the GPS position of the turbine
	 */
	public GPSL getPosition()
	{
		return new GPSL(longitude, latitude, altitude);
	}

	/**
	 * Gets the turbine rated active power 'P'
	 */
	public double getRatedP()
	{
		// Unboxes the Double; throws NullPointerException if called before validate on a file
		// lacking ratedP. The same holds for the other rated getters.
		return ratedP;
	}

	/**
	 * Gets the turbine rated reactive power 'Q'
	 */
	public double getRatedQ()
	{
		return ratedQ;
	}

	/**
	 * Gets the turbine rated apparent power 'S'
	 */
	public double getRatedS()
	{
		return ratedS;
	}

	/**
	 * Gets the turbine rated voltage 'U'
	 */
	public double getRatedU()
	{
		return ratedU;
	}

	/**
	 * Gets the turbine rated frequency 'f'
	 */
	public double getRatedf()
	{
		return ratedf;
	}

	/**
	 * Gets the name of the generator
	 * 
	 * @return - the name of the generator; otherwise, null
	 */
	public String getGeneratorName()
	{
		return generator == null ? null : generator.getName();
	}
}
