/*
 * Loads and checks the configuration of a substation whose switchboards may be driven through a
 * Modbus switch interface (the PLC element) and whose panel instruments are read over one or more
 * instrument buses. readConfig deserializes the XML, then links objects to each other, then
 * validates. Validation depends on that order, because it checks references that only the linking
 * step sets. Linking runs in stages: the base class maps each switchboard, then the PLC maps its
 * own references, then bus instruments are swapped for the same-named switchboard instruments, and
 * finally breakers are tied to the PLC's registers. The switchboards list is inherited from the
 * base class and read by both stages.
 */
package zallaro.syslab.config.device;

import java.util.Arrays;
import java.util.Vector;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import zallaro.syslab.config.device.substation.Bitconfig;
import zallaro.syslab.config.device.substation.Breaker;
import zallaro.syslab.config.device.substation.InstrumentBus;
import zallaro.syslab.config.device.substation.PLC;
import zallaro.syslab.config.device.substation.PanelInstrument;
import zallaro.syslab.config.device.substation.Register;
import zallaro.syslab.config.device.substation.Switchboard;

/**
 * This is the configuration class for the standard substation
 *
 */
@XmlRootElement(name = "substation")
public class StandardSubstationConfig extends SubstationServerConfig
{
	/** Auto generated serialVersionUID */
	private static final long serialVersionUID = 2822295914470600514L;

	/**
	 * Root-level ttyPort attribute, returned by getPLCTTYPort. validate never looks at it, and it
	 * is separate from the ttyPort of the <switchInterface> element that validate does check.
	 */
	@XmlAttribute
	private String ttyPort;

	/**
	 * Optional: when <switchInterface> is absent this stays null, so the register and bitconfig
	 * checks in validate and the breaker-to-register mapping are all skipped.
	 */
	@XmlElement(name = "switchInterface")
	private PLC plc;
	/**
	 * Starts as an empty Vector, so with no <instrumentInterface> elements the emptiness check in
	 * validate receives an empty array rather than a null.
	 */
	@XmlElement(name = "instrumentInterface")
	private Vector<InstrumentBus> ibuses = new Vector<InstrumentBus>();

	/**
	 * Reads the configuration file
	 * 
	 * @param configFile
	 *            - the configuration file
	 * @return - new instance of the StandardSubstationConfig class
	 */
	public static StandardSubstationConfig readConfig( String configFile )
	{
		StandardSubstationConfig config = deserialize(configFile, StandardSubstationConfig.class);
		// Mapping must come before validate: validate checks links such as
		// InstrumentBus.getSwitchboard() and each breaker's register and bitconfig. These exist
		// only after mapping, so validating first would report them as not injected.
		config.mapReferences();
		config.validate();
		return config;
	}

	/**
	 * Validates the configuration attributes and elements
	 */
	@Override
	protected void validate()
	{
		super.validate();

		if (plc != null)
		{
			// ///////////////////////////////////////////////////////////////
			// Validates the <switchInterface> attributes
			// ///////////////////////////////////////////////////////////////
			validateXmlAttributeNotNull(plc.getName(), "<substation><switchInterface name=\"*\">");
			// The protocol flags decide which address attribute is mandatory: Modbus TCP needs
			// ipAddress, and Modbus RTU needs ttyPort.
			if (plc.isModbusTCP())
				validateXmlAttributeNotNull(plc.getIPAddress(), "<substation><switchInterface ipAddress=\"*\">");
			if (plc.isModbusRTU())
				validateXmlAttributeNotNull(plc.getTTYPort(), "<substation><switchInterface ttyPort=\"*\">");
			validateXmlAttributeNotNull(plc.getModbusID(), "<substation><switchInterface modbusId=\"*\">");
			// Together these two conditions demand exactly one address. The first is false only
			// when both ipAddress and ttyPort are null, and the second only when both are set.
			validateReferenceNotFalse(	plc.getIPAddress() != null || plc.getTTYPort() != null,
										"<substation><switchInterface>: Must have either ipAddress or ttyPort attribute");
			validateReferenceNotFalse(	plc.getIPAddress() == null || plc.getTTYPort() == null,
										"<substation><switchInterface>: Cannot have both ipAddress and ttyPort attribute");

			// ///////////////////////////////////////////////////////////////
			// Validates the <switchInterface><register> elements
			// ///////////////////////////////////////////////////////////////
			validateXmlElementCollectionNotEmpty(plc.getRegisters(), "<substation><switchInterface><register>");
			for (Register register : plc.getRegisters())
			{
				validateXmlAttributeNotNull(register.getName(), "<substation><switchInterface><register>: Must have either breaker or interlock attribute");
				// Only register types 1 and 2 pass; any other value, such as 0 or 3, fails this
				// check.
				validateXmlAttributeNotFalse(	register.getType() == 1 || register.getType() == 2,
												"<substation><switchInterface><register type=\"*\">",
												"Type must be either 1 or 2");
				validateXmlAttributeNotNull(register.getReadAddress(), "<substation><switchInterface><register readAddress=\"*\">");
				validateXmlAttributeNotNull(register.getWriteAddress(), "<substation><switchInterface><register writeAddress=\"*\">");
				// A register's bitconfig list is checked as a reference collection filled during
				// mapReferences, not as XML content, so it must be non-empty after
				// plc.mapReferences() has run.
				validateReferenceCollectionNotEmpty(register.getBitconfigs().toArray(), "Register.getBitconfigs() references not injected.");
			}

			// ///////////////////////////////////////////////////////////////
			// Validates the <switchInterface><bitconfig> elements
			// ///////////////////////////////////////////////////////////////
			validateXmlElementCollectionNotEmpty(plc.getBitconfigs(), "<substation><switchInterface><bitconfig>");
			// Every bitconfig must define all three read states (open, closed, tripped) and both
			// write commands (open, close).
			for (Bitconfig bitconfig : plc.getBitconfigs())
			{
				validateXmlAttributeNotNull(bitconfig.getName(), "<substation><switchInterface><bitconfig name=\"*\">");
				validateXmlAttributeNotNull(bitconfig.getReadOpen(), "<substation><switchInterface><bitconfig readOpen=\"*\">");
				validateXmlAttributeNotNull(bitconfig.getReadClosed(), "<substation><switchInterface><bitconfig readClosed=\"*\">");
				validateXmlAttributeNotNull(bitconfig.getReadTripped(), "<substation><switchInterface><bitconfig readTripped=\"*\">");
				validateXmlAttributeNotNull(bitconfig.getWriteOpen(), "<substation><switchInterface><bitconfig writeOpen=\"*\">");
				validateXmlAttributeNotNull(bitconfig.getWriteClose(), "<substation><switchInterface><bitconfig writeClose=\"*\">");
			}
		}

		// ///////////////////////////////////////////////////////////////
		// Validates the <instrumentInterface> elements
		// ///////////////////////////////////////////////////////////////
		validateXmlElementCollectionNotEmpty(ibuses.toArray(), "<substation><instrumentInterface>");
		// Each bus follows the same exactly-one-address rule as the switch interface, chosen by
		// its own Modbus TCP or RTU flag.
		for (InstrumentBus instrumentBus : ibuses)
		{
			// ///////////////////////////////////////////////////////////////
			// Validates the <instrumentInterface> attributes
			// ///////////////////////////////////////////////////////////////
			validateXmlAttributeNotNull(instrumentBus.getName(), "<substation><instrumentInterface name=\"*\">");
			if (instrumentBus.isModbusTCP())
				validateXmlAttributeNotNull(instrumentBus.getIPAddress(), "<substation><instrumentInterface ipAddress=\"*\">");
			if (instrumentBus.isModbusRTU())
				validateXmlAttributeNotNull(instrumentBus.getTTYPort(), "<substation><instrumentInterface ttyPort=\"*\">");
			validateReferenceNotFalse(	instrumentBus.getIPAddress() != null || instrumentBus.getTTYPort() != null,
										"<substation><instrumentInterface>: Must have either ipAddress or ttyPort attribute");
			validateReferenceNotFalse(	instrumentBus.getIPAddress() == null || instrumentBus.getTTYPort() == null,
										"<substation><instrumentInterface>: Cannot have both ipAddress and ttyPort attribute");

			// ///////////////////////////////////////////////////////////////
			// Validates the <instrumentInterface><instrument> elements
			// ///////////////////////////////////////////////////////////////
			validateXmlElementCollectionNotEmpty(instrumentBus.getInstruments(), "<substation><instrumentInterface><instrument>");
			// mapPanelToInstruments has already swapped matched slots. These entries are therefore
			// the switchboard's own instrument objects where a name matched, and the bus's parsed
			// entries otherwise.
			for (PanelInstrument instrument : instrumentBus.getInstruments())
			{
				validateXmlAttributeNotNull(instrument.getName(), "<substation><instrumentInterface><instrument name=\"*\">");
				validateXmlAttributeNotNull(instrument.getPosition(), "<substation><instrumentInterface><instrument position=\"*\">");
				validateXmlAttributeNotNull(instrument.getManufacturer(), "<substation><instrumentInterface><instrument manufacturer=\"*\">");
				validateXmlAttributeNotNull(instrument.getInstrumentType(), "<substation><instrumentInterface><instrument type=\"*\">");
				validateXmlAttributeNotNull(instrument.getSerial(), "<substation><instrumentInterface><instrument serial=\"*\">");
				validateXmlAttributeNotNull(instrument.getDeviceID(), "<substation><instrumentInterface><instrument modbusId=\"*\">");
				validateXmlAttributeNotNull(instrument.getCTFactor(), "<substation><instrumentInterface><instrument ctFactor=\"*\">");
				validateXmlAttributeNotNull(instrument.isPollEnabled(), "<substation><instrumentInterface><instrument noPoll=\"*\">");
				validateXmlAttributeNotNull(instrument.isSignInverted(), "<substation><instrumentInterface><instrument sign=\"*\">");
				validateXmlAttributeNotFalse(	instrument.getPosition().equals("feeder"),
												"<substation><instrumentInterface><instrument position=\"*\">",
												"Position must be feeder, it is the only supported position");
				// A switchboard index of -1 marks an instrument that is not placed on any
				// switchboard. The base class separately requires the index to equal the
				// instrument's position within its switchboard.
				validateReferenceNotFalse(instrument.getSwitchboardIndex() != -1, "PanelInstrument.getSwitchboardIndex() does not refer to any switchboard");
			}

			// The bus gets this reference through mapToSwitchboard, which is called only when at
			// least one of the bus's instruments matched a switchboard instrument by name.
			validateReferenceNotNull(instrumentBus.getSwitchboard(), "InstrumentBus.getSwitchboard() reference not injected.");
		}

	}

	/**
	 * Gets the PLC TTYPort
	 */
	public String getPLCTTYPort()
	{
		return ttyPort;
	}

	/**
	 * Gets the PLC
	 */
	public PLC getPLC()
	{
		return plc;
	}

	/**
	 * Gets an array of instrument buses
	 */
	public InstrumentBus[] getInstrumentBuses()
	{
		// Copies into a fresh array on each call, so a caller changing the array leaves the
		// configured bus list unchanged.
		return ibuses.toArray(new InstrumentBus[0]);
	}

	/**
	 * Find and returns the switchboard which contains the specified breaker.
	 * 
	 * @param b
	 *            - the breaker
	 * @return - the switchboard
	 */
	public Switchboard getSwitchboardForBreaker( Breaker b )
	{
		// Matches by object identity, not equals, so the breaker must be the very instance a
		// switchboard returns from getBreakers. With several matches, the first switchboard in
		// list order wins. If no switchboard holds it, Optional.get throws NoSuchElementException.
		return switchboards.stream()
				.filter(x -> Arrays.stream(x.getBreakers()).anyMatch(y -> y == b))
				.findFirst()
				.get();
	}

	/**
	 * Maps PLC, PanelInstrument -> InstrumentBus, Breaker -> Register/Bitconfig
	 */
	@Override
	protected void mapReferences()
	{
		// Runs first so that every switchboard's own mapReferences has completed before the
		// substation-level steps below read its instruments and breakers.
		super.mapReferences();

		if (plc != null)
			plc.mapReferences();

		// Panels are mapped before breakers. The breaker step passes plc.getRegisters() only after
		// plc.mapReferences() has run above.
		mapPanelToInstruments();
		mapBreakerToRegisterAndBitconfig();
	}

	/**
	 * Map and integrate the PanelInstruments into InstrumentBuses
	 */
	private void mapPanelToInstruments()
	{
		PanelInstrument[] panels;
		for (Switchboard switchboard : switchboards)
		{
			for (PanelInstrument instrument1 : switchboard.getInstruments())
			{
				for (InstrumentBus bus : ibuses)
				{
					panels = bus.getInstruments();
					for (int i = 0; i < panels.length; i++)
					{
						// Names are the only key. For a switchboard instrument named F1 and a bus
						// entry named F1, the bus entry is handed to the switchboard instrument,
						// its slot is overwritten with the switchboard object, and the bus is
						// mapped to that switchboard. A name present on two buses is merged into
						// both, and a bus entry with no match stays as parsed.
						if (instrument1.getName().equals(panels[i].getName()))
						{
							instrument1.mapInstrumentBusAttributes(panels[i]);
							// Overwrites the slot in the array returned by getInstruments. Later
							// reads of the bus see the switchboard's instance wherever that array
							// is the bus's own storage.
							panels[i] = instrument1;
							// Called once per match, so a bus whose instruments sit on several
							// switchboards receives mapToSwitchboard once for each matching
							// instrument, in switchboard order.
							bus.mapToSwitchboard(switchboard);
						}
					}
				}
			}
		}
	}

	/**
	 * Map the references between breaker, register and bitconfig
	 */
	private void mapBreakerToRegisterAndBitconfig()
	{
		for (Switchboard switchboard : switchboards)
		{
			// Every breaker of every switchboard is handed the full register list of the single
			// PLC, not a per-switchboard subset.
			for (Breaker breaker : switchboard.getBreakers())
			{
				// Skipped when no PLC is configured, since the switch interface is
				// optional.
				if (plc != null)
					breaker.mapToRegistersAndBitconfigs(plc.getRegisters());
			}
		}
	}
}
