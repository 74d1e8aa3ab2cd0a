/*
 * Holds the configuration of a stepped dump load: an optional load interface and an optional list
 * of analog input cards with their channels, added to the common load server settings. readConfig
 * deserializes and then validates. Unlike the substation configuration, there is no
 * reference-mapping step, so validation works on the parsed file content only.
 */
package zallaro.syslab.config.device;

import java.util.Vector;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import zallaro.syslab.config.device.common.AnalogInputChannel;
import zallaro.syslab.config.device.common.AnalogInputInterface;
import zallaro.syslab.config.device.common.LoadInterface;

@XmlRootElement(name = "load")
public class SteppedDumploadConfig extends LoadServerConfig
{
	/**
	 * Auto generated serialVersionUID
	 */
	private static final long serialVersionUID = 1487127822459704207L;

	@XmlElement
	private LoadInterface loadInterface;

	@XmlElement(name = "analogInputInterface")
	private Vector<AnalogInputInterface> aiis;

	public static SteppedDumploadConfig readConfig( String configFile )
	{
		SteppedDumploadConfig config = deserialize(configFile, SteppedDumploadConfig.class);
		config.validate();
		return config;
	}

	@Override
	protected void validate()
	{
		super.validate();

		// Both child elements are optional: a missing <loadInterface> or no <analogInputInterface>
		// leaves the field null, and its checks are skipped.
		if (loadInterface != null)
		{
			// ///////////////////////////////////////////////////////////////
			// Validate the <loadInterface> attributes
			// ///////////////////////////////////////////////////////////////
			validateXmlAttributeNotNull(loadInterface.getParport(), "<load><loadInterface parport=\"*\">");
			validateXmlAttributeNotNull(loadInterface.getRawZero(), "<load><loadInterface rawZero=\"*\">");
			validateXmlAttributeNotNull(loadInterface.getRawFull(), "<load><loadInterface rawFull=\"*\">");
		}

		// aiis has no initial value, so this null test is what keeps the loop from running when no
		// analog input cards are configured.
		if (aiis != null)
		{
			for (AnalogInputInterface aii : aiis)
			{
				// ///////////////////////////////////////////////////////////////
				// Validate the <analogInputInterface> attributes
				// ///////////////////////////////////////////////////////////////
				validateXmlAttributeNotNull(aii.getCard(), "<load><analogInputInterface card=\"*\">");

				// ///////////////////////////////////////////////////////////////
				// Validate the <analogInputInterface><channel> attributes
				// ///////////////////////////////////////////////////////////////
				validateXmlElementCollectionNotEmpty(aii.getChannels().toArray(), "<load><analogInputInterface><channel>");
				// A card with no channels is rejected by the check above. Each remaining channel
				// must carry a name, index, factor and offset.
				for (AnalogInputChannel aic : aii.getChannels())
				{
					validateXmlAttributeNotNull(aic.getChannelName(), "<load><analogInputInterface><channel name=\"*\">");
					validateXmlAttributeNotNull(aic.getChannelIndex(), "<load><analogInputInterface><channel index=\"*\">");
					validateXmlAttributeNotNull(aic.getChannelFactor(), "<load><analogInputInterface><channel factor=\"*\">");
					validateXmlAttributeNotNull(aic.getChannelOffset(), "<load><analogInputInterface><channel offset=\"*\">");
				}
			}
		}
	}

	public LoadInterface getLoadInterface()
	{
		return loadInterface;
	}

	public Vector<AnalogInputInterface> getAnalogInputInterfaces()
	{
		// Returns the field itself rather than a copy, and it is null when no cards are
		// configured.
		return aiis;
	}

	/**
	 * Gets a value indicating the step type.
	 * 
	 * @return - "true", if stepped, otherwise "false".
	 */
	@Override
	public boolean isSteppedP()
	{
		// Always true for this class; the stepped behaviour is fixed by the type, not read from
		// the file.
		return true;
	}

	/**
	 * Gets the number of configured steps.
	 */
	@Override
	public int getNumSteps()
	{
		// Returns 0 for every configuration, because no step count is read from the file.
		return 0;
	}
}
