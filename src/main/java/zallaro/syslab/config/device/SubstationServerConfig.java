/*
 * Provides the switchboard part shared by substation configurations: the list of <switchboard>
 * elements, their validation, index-based access and the first stage of reference mapping.
 * StandardSubstationConfig calls both mapReferences and validate through super before its own
 * steps. mapReferences must precede validate, because validate checks links that mapping fills in:
 * breaker to busbar, register, bitconfig and bay, and interlock to its breakers. Validation also
 * requires each switchboard's flat breaker, interlock and instrument arrays to hold the same
 * objects as its bays, in bay order.
 */
package zallaro.syslab.config.device;

import java.util.Vector;

import javax.xml.bind.annotation.XmlElement;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.config.device.substation.Bay;
import zallaro.syslab.config.device.substation.Breaker;
import zallaro.syslab.config.device.substation.Busbar;
import zallaro.syslab.config.device.substation.Interlock;
import zallaro.syslab.config.device.substation.PanelInstrument;
import zallaro.syslab.config.device.substation.Switchboard;
import zallaro.syslab.model.iec61850.GPSL;
import zallaro.syslab.model.iec61850.PNPL;

/**
 * This abstract configuration class, is the base configuration class for all
 * substation servers.
 */
public abstract class SubstationServerConfig extends CommonDeviceConfig
{
	/** Auto generated serialVersionUID */
	private static final long serialVersionUID = -3579564289727102638L;

	/**
	 * Protected so that subclasses can read it during their own mapping, for example to match
	 * panel instruments and breakers.
	 */
	@XmlElement(name = "switchboard")
	protected Vector<Switchboard> switchboards;

	/**
	 * Validates the configuration attributes and elements
	 */
	@Override
	protected void validate()
	{
		// ///////////////////////////////////////////////////////////////
		// Validates the <switchboard> elements
		// ///////////////////////////////////////////////////////////////
		validateXmlElementCollectionNotEmpty(switchboards.toArray(), "<substation><switchboard>");
		for (Switchboard switchboard : switchboards)
		{
			// Three cursors, reset for each switchboard, walk the switchboard's flat arrays while
			// the bays are visited in order. For example, bays B1 with breakers k1, k2 and B2 with
			// k3 require getBreakers() to return k1, k2, k3 in that order.
			int swbBreakerIndex = 0;
			Breaker[] swbBreakers = switchboard.getBreakers();
			int swbInterlocksIndex = 0;
			Interlock[] swbInterlocks = switchboard.getInterlocks();
			int swbInstrumentsIndex = 0;
			PanelInstrument[] swbInstruments = switchboard.getInstruments();

			// ///////////////////////////////////////////////////////////////
			// Validates the <switchboard> attributes
			// ///////////////////////////////////////////////////////////////
			validateXmlAttributeNotNull(switchboard.getSwitchboardName(), "<substation><switchboard name=\"*\">");
			// Nameplate and position values are read through the switchboard's PNPL and GPSL
			// objects, while the messages name the matching XML attributes.
			validateXmlAttributeNotNull(switchboard.getPhyNameplate().getVendor(), "<substation><switchboard manufacturer=\"*\">");
			validateXmlAttributeNotNull(switchboard.getPhyNameplate().getModel(), "<substation><switchboard type=\"*\">");
			validateXmlAttributeNotNull(switchboard.getPhyNameplate().getSerialNumber(), "<substation><switchboard serial=\"*\">");
			validateXmlAttributeNotNull(switchboard.getPhyNameplate().getLocation(), "<substation><switchboard location=\"*\">");
			validateXmlAttributeNotNull(switchboard.getPosition().getLatitude(), "<substation><switchboard latitude=\"*\">");
			validateXmlAttributeNotNull(switchboard.getPosition().getLongitude(), "<substation><switchboard longitude=\"*\">");
			validateXmlAttributeNotNull(switchboard.getPosition().getAltitude(), "<substation><switchboard altitude=\"*\">");
			validateXmlAttributeNotNull(switchboard.getRatedU(), "<substation><switchboard ratedU=\"*\">");
			validateXmlAttributeNotNull(switchboard.getRatedF(), "<substation><switchboard ratedf=\"*\">");

			// ///////////////////////////////////////////////////////////////
			// Validates the <switchboard><busbar> elements
			// ///////////////////////////////////////////////////////////////
			validateXmlElementCollectionNotEmpty(switchboard.getBusbars(), "<substation><switchboard><busbar>");
			for (Busbar busbar : switchboard.getBusbars())
			{
				validateXmlAttributeNotNull(busbar.getName(), "<substation><switchboard><busbar name=\"*\">");
			}

			// ///////////////////////////////////////////////////////////////
			// Validates the <switchboard><bay> elements
			// ///////////////////////////////////////////////////////////////
			validateXmlElementCollectionNotEmpty(switchboard.getBays(), "<substation><switchboard><bay>");
			for (Bay bay : switchboard.getBays())
			{
				// ///////////////////////////////////////////////////////////////
				// Validates the <switchboard><bay> attributes
				// ///////////////////////////////////////////////////////////////
				validateXmlAttributeNotNull(bay.getName(), "<substation><switchboard><bay name=\"*\">");

				// ///////////////////////////////////////////////////////////////
				// Validates the <switchboard><bay><breaker> elements
				// ///////////////////////////////////////////////////////////////
				if (bay.getBreakers() != null && bay.getBreakers().length > 0)
				{
					for (Breaker breaker : bay.getBreakers())
					{
						validateXmlAttributeNotNull(breaker.getName(), "<substation><switchboard><bay><breaker name=\"*\">");
						validateXmlAttributeNotNull(breaker.getBusbar(), "<substation><switchboard><bay><breaker busbar=\"*\">");
						// The breaker's nameplate location must read exactly Bay '<bay name>'; for
						// a bay named B1, that is Bay 'B1'.
						validateStringPropertyReferenceEquals(breaker.getNameplate().getLocation(), "Bay '" + bay.getName() + "'", "breaker.getNameplate().getLocation() != \"Bay '\" + bay.getName() + \"'\"");
						validateXmlAttributeNotNull(breaker.getNameplate().getVendor(), "<substation><switchboard><bay><breaker manufacturer=\"*\">");
						validateXmlAttributeNotNull(breaker.getNameplate().getSerialNumber(), "<substation><switchboard><bay><breaker serial=\"*\">");
						validateXmlAttributeNotNull(breaker.getNameplate().getModel(), "<substation><switchboard><bay><breaker type=\"*\">");
						// These reference checks pass only after mapReferences has linked the
						// breaker, which is why readConfig maps before it validates.
						validateReferenceNotNull(breaker.getBusbar(), "Breaker.getBusbar() reference not injected.");
						validateReferenceNotNull(breaker.getRegister(), "Breaker.getRegister() reference not injected.");
						validateReferenceNotNull(breaker.getBitconfig(), "Breaker.getBitconfig() reference not injected.");
						validateReferenceNotNull(breaker.getBay(), "Breaker.getBay() reference not injected.");
						// Advances the breaker cursor. If the bays hold more breakers than the
						// switchboard array, indexing past its end throws
						// ArrayIndexOutOfBoundsException.
						validateReferenceEquals(swbBreakers[swbBreakerIndex++], breaker, "Switchboard breakers not equal to switchboard bay breakers");
					}
				}

				// ///////////////////////////////////////////////////////////////
				// Validates the <switchboard><bay><interlock> elements
				// ///////////////////////////////////////////////////////////////
				if (bay.getInterlocks() != null && bay.getInterlocks().length > 0)
				{
					for (Interlock interlock : bay.getInterlocks())
					{
						validateXmlAttributeNotNull(interlock.getName(), "<substation><switchboard><bay><interlock name=\"*\">");
						validateXmlAttributeNotNull(interlock.getBreakerA(), "<substation><switchboard><bay><interlock brkA=\"*\">");
						validateXmlAttributeNotNull(interlock.getBreakerB(), "<substation><switchboard><bay><interlock brkB=\"*\">");
						validateReferenceNotNull(interlock.getBreakerA(), "Interlock.getBreakerA() reference not injected.");
						validateReferenceNotNull(interlock.getBreakerB(), "Interlock.getBreakerB() reference not injected.");
						// Besides brkA and brkB, the interlock's breaker collection must hold at
						// least two entries after mapping.
						validateReferenceCollectionMinSize(	interlock.getBreakers(),
															2,
															"Interlock.getBreakers() reference not injected, with minimum 2 elements.");
						// Uses the interlock cursor the same way as breakers, so the switchboard's
						// interlock array must follow bay order too.
						validateReferenceEquals(swbInterlocks[swbInterlocksIndex++], interlock, "Switchboard interlocks not equal to switchboard bay interlocks");
					}
				}

				// ///////////////////////////////////////////////////////////////
				// Validates the <switchboard><bay><instrument> elements
				// ///////////////////////////////////////////////////////////////
				validateXmlElementCollectionNotEmpty(switchboard.getInstruments(), "<substation><switchboard><bay><instrument>");
				for (PanelInstrument instrument : bay.getInstruments())
				{
					validateXmlAttributeNotNull(instrument.getName(), "<substation><switchboard><bay><instrument name=\"*\">");
					validateXmlAttributeNotNull(instrument.getPosition(), "<substation><switchboard><bay><instrument position=\"*\">");
					validateXmlAttributeNotNull(instrument.getManufacturer(), "<substation><switchboard><bay><instrument manufacturer=\"*\">");
					validateXmlAttributeNotNull(instrument.getInstrumentType(), "<substation><switchboard><bay><instrument type=\"*\">");
					validateXmlAttributeNotNull(instrument.getSerial(), "<substation><switchboard><bay><instrument serial=\"*\">");
					validateXmlAttributeNotNull(instrument.getDeviceID(), "<substation><switchboard><bay><instrument modbusId=\"*\">");
					validateXmlAttributeNotNull(instrument.getCTFactor(), "<substation><switchboard><bay><instrument ctFactor=\"*\">");
					validateXmlAttributeNotNull(instrument.isPollEnabled(), "<substation><switchboard><bay><instrument noPoll=\"*\">");
					validateXmlAttributeNotNull(instrument.isSignInverted(), "<substation><switchboard><bay><instrument sign=\"*\">");
					// Only the position value feeder is accepted; any other value fails this
					// check.
					validateXmlAttributeNotFalse(	instrument.getPosition().equals("feeder"),
													"<substation><switchboard><bay><instrument position=\"*\">",
													"Position must be feeder, it is the only supported position");
					// The instrument's switchboard index must equal its position in the
					// switchboard's instrument array, counted across all bays. For example, the
					// third instrument of the switchboard must report 2, even if it is the first
					// instrument in its bay.
					validateReferenceNotFalse(swbInstrumentsIndex == instrument.getSwitchboardIndex(), "PanelInstrument.getSwitchboardIndex() does not refer to the correct switchboard");
					validateReferenceEquals(swbInstruments[swbInstrumentsIndex++], instrument, "Switchboard instruments not equal to switchboard bay instruments");
				}
			}
		}
	}

	/**
	 * Gets the number of switch boards
	 */
	public int getNumSwitchboards()
	{
		return switchboards.size();
	}

	/**
	 * Gets the switchboard at the given index
	 */
	public Switchboard getSwitchboard( int i )
	{
		// The index is zero-based in list order; Vector.elementAt throws
		// ArrayIndexOutOfBoundsException outside 0 to size-1.
		return switchboards.elementAt(i);
	}

	/**
	 * Gets an array of switch boards
	 */
	public Switchboard[] getSwitchboards()
	{
		// Copies into a fresh array, so changing it does not alter the configured list.
		return switchboards.toArray(new Switchboard[0]);
	}

	/**
	 * Gets the name of the switch board specified by the given index
	 */
	public String getSwitchboardName( int i )
	{
		// This and the following indexed getters go through elementAt with the same range rule as
		// getSwitchboard.
		return switchboards.elementAt(i).getSwitchboardName();
	}

	/**
	 * Gets the physical plate of the switch board specified by the given index
	 */
	public PNPL getPhysicalNameplate( int i )
	{
		return switchboards.elementAt(i).getPhyNameplate();
	}

	/**
	 * Gets the GPS position of the switch board specified by the given index
	 */
	public GPSL getPosition( int i )
	{
		return switchboards.elementAt(i).getPosition();
	}

	/**
	 * Delegates to each switchboard in list order. StandardSubstationConfig calls this first,
	 * before its own PLC, panel and breaker mapping.
	 */
	protected void mapReferences()
	{
		for (Switchboard switchboard : switchboards)
			switchboard.mapReferences();

	}
}
