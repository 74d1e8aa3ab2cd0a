/*
 * Reads a meteorological station configuration from an XML file through the inherited deserialize,
 * then runs validate before returning it, so readConfig is the entry point callers use. Validation
 * requires the station's identity, position and instrument height attributes. It limits station,
 * instrument and input types to the lists held by MeteoStationPollServer and needs at least one
 * instrument. The getters then expose the parsed values, building new nameplate and position
 * objects on each call.
 */
package zallaro.syslab.config.device;

import java.util.Arrays;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.config.device.common.InterfaceData;
import zallaro.syslab.config.device.meteo.MeteoInstrumentConfig;
import zallaro.syslab.hw.pollserver.meteo.MeteoStationPollServer;
import zallaro.syslab.model.iec61850.GPSL;
import zallaro.syslab.model.iec61850.PNPL;

@XmlRootElement(name = "metstation")
public class MeteoStationConfig extends CommonDeviceConfig {
	
	private static final long serialVersionUID = 2842137263665886971L;

	/**
	 * Boxed so that an absent attribute stays null and validate can report it; getInstrumentHeight
	 * unboxes it.
	 */
	@XmlAttribute
	private Double instrheight;

	@XmlElement(name = "instrument")
	private MeteoInstrumentConfig[] instruments;

	@XmlElement(name = "interface")
	private InterfaceData interfaceData;
	
	public static MeteoStationConfig readConfig(String configFile) {

		// Load file
		MeteoStationConfig retval = deserialize(configFile, MeteoStationConfig.class);

		// Validate and return
		retval.validate();
		return retval;
	}

	@Override
	protected void validate() {
		// mandatory attributes
		validateXmlAttributeNotNull(name, "<metstation name=\"*\">");
		validateXmlAttributeNotNull(type, "<metstation type=\"*\">");
		validateXmlAttributeNotNull(manufacturer, "<metstation manufacturer=\"*\">");
		validateXmlAttributeNotNull(serial, "<metstation serial=\"*\">");
		validateXmlAttributeNotNull(location, "<metstation location=\"*\">");
		validateXmlAttributeNotNull(latitude, "<metstation latitude=\"*\">");
		validateXmlAttributeNotNull(longitude, "<metstation longitude=\"*\">");
		validateXmlAttributeNotNull(altitude, "<metstation altitude=\"*\">");
		// The match ignores case, so "ABC" and "abc" both pass. The error message lists every
		// allowed value together with the value found.
		validateXmlAttributeNotFalse(
				Arrays.stream(MeteoStationPollServer.STATION_TYPES).anyMatch(x -> x.equalsIgnoreCase(type)),
				"<metstation type=\"*\">",
				"type must be one of: [" + String.join(",", MeteoStationPollServer.STATION_TYPES)
						+ "], and was '" + type + "'");
		validateXmlAttributeNotNull(instrheight, "<metstation instrheight=\"*\">");
		// instruments
		validateXmlElementCollectionNotEmpty(instruments, "<metstation><instrument>");
		for (MeteoInstrumentConfig instrument : instruments) {
			validateXmlAttributeNotNull(instrument.getName(), "<metstation><instrument name=\"*\">");
			validateXmlAttributeNotNull(instrument.getType(), "<metstation><instrument type=\"*\">");
			// The channels come back as a primitive array and are boxed into an Object array so
			// the generic collection check can require at least one channel.
			validateXmlAttributeCollectionNotEmpty(Arrays.stream(instrument.getChannels()).boxed().toArray(),
					"<metstation><instrument channel=\"*[+*]\">");
			validateXmlAttributeNotNull(instrument.getInput(), "<metstation><instrument input=\"*\">");
			validateXmlAttributeNotNull(instrument.getPreOffset(), "<metstation><instrument preoffset=\"*\">");
			validateXmlAttributeNotNull(instrument.getScale(), "<metstation><instrument scale=\"*\">");
			validateXmlAttributeNotNull(instrument.getPostOffset(), "<metstation><instrument postoffset=\"*\">");
			validateXmlAttributeNotFalse(
					Arrays.stream(MeteoStationPollServer.INSTRUMENT_TYPES)
							.anyMatch(x -> x.equalsIgnoreCase(instrument.getType())),
					"<metstation><instrument type=\"*\">",
					"type must be one of: [" + String.join(",", MeteoStationPollServer.INSTRUMENT_TYPES)
							+ "], and was '" + instrument.getType() + "'");
			validateXmlAttributeNotFalse(
					Arrays.stream(MeteoStationPollServer.INPUT_TYPES)
							.anyMatch(x -> x.equalsIgnoreCase(instrument.getInput())),
					"<metstation><instrument input=\"*\">",
					"type must be one of: [" + String.join(",", MeteoStationPollServer.INPUT_TYPES)
							+ "], and was '" + instrument.getInput() + "'");
			// interface
			if (interfaceData != null) {
				// The interface element is optional: only when it is present must it carry a
				// ttyPort. The check sits inside the instrument loop, so it repeats once for each
				// instrument.
				validateXmlAttributeNotNull(interfaceData.getTTYPort(), "<metstation><interface ttyPort=\"*\">");
			}
		}
	}
	
	public String getStationName() {
		return name;
	}
	
	public String getStationType() {
		return type;
	}

	public PNPL getPhysicalNameplate() {
		// The third PNPL argument is the fixed text "n/a" rather than the station type. A new
		// nameplate object is built on every call.
		return new PNPL(manufacturer, serial, "n/a", location);
	}

	public GPSL getPosition() {
		// GPSL takes longitude before latitude.
		return new GPSL(longitude, latitude, altitude);
	}

	public double getInstrumentHeight() {
		// Unboxes the Double. For an object returned by readConfig, validate has already rejected
		// a null value.
		return instrheight;
	}
	
	public MeteoInstrumentConfig[] getInstruments() {
		return instruments;
	}
	
	public String getTTYPort() {
		// Returns null when no interface element was configured, matching the optional check in
		// validate.
		return interfaceData == null ? null : interfaceData.getTTYPort();
	}
	
}
