/*
 * Base configuration for a load device, with a driver element and an optional feedback element;
 * XmlElementRef picks each concrete subclass by its root element name. validate() first runs the
 * inherited checks. It then requires a name and a driver, and a port when the driver is a parport
 * config. For NIDAQ feedback it also requires a device plus fully specified, uniquely named
 * channels. The getters expose the bound parts and build a nameplate that fills in placeholder
 * values.
 */
package zallaro.syslab.config.device.load;

import javax.xml.bind.annotation.XmlElementRef;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.iec61850.PNPL;

public abstract class AbstractLoadConfig extends CommonDeviceConfig {

    private static final long serialVersionUID = 320929938264599552L;

    @XmlElementRef
    private AbstractLoadDriverConfig driverConf;

    @XmlElementRef
    private AbstractFeedbackConfig feedbackConf;

    public AbstractLoadConfig() {
    }

    @Override
    protected void validate() {
        super.validate();

        // The name field is inherited from CommonDeviceConfig, so this check runs on top of the
        // base class's own validation.
        validateXmlAttributeNotNull(this.name, "<load name=\"*\">");

        // Additional checks for driver and feedback config
        validateXmlElementNotNull(this.driverConf, "<load><driverConfig>");


        // Only the parport driver adds a required attribute; any other driver subclass passes once
        // it is present.
        if (this.driverConf instanceof ParportDriverConfig) {
            ParportDriverConfig parportDriver = (ParportDriverConfig) this.driverConf;
            validateXmlAttributeNotNull(parportDriver.getPort(), "<load><driverConfig port=\"*\">");
        }

        // Feedback is optional, and only the NIDAQ subtype gets further checks; any other feedback
        // subclass is accepted without inspection.
        if (this.feedbackConf != null) {
            if (this.feedbackConf instanceof NIDAQConfig) {
                NIDAQConfig nidaqFeedback = (NIDAQConfig) this.feedbackConf;

                validateXmlAttributeNotNull(nidaqFeedback.getDevice(), "<load><feedbackConfig device=\"*\">");

                // Channels
                for (NIDAQConfig.Channel channel : nidaqFeedback.getChannels()) {
                    validateXmlAttributeNotNull(channel.getName(), "<load><feedbackConfig><channel name=\"*\">");
                    // The channel getters return primitives, so these values arrive boxed. An
                    // attribute missing from the XML shows up as the channel's MIN_VALUE default.
                    validateXmlAttributeNotNull(channel.getChannelIndex(), "<load><feedbackConfig><channel index=\"*\">");
                    validateXmlAttributeNotNull(channel.getChannelFactor(), "<load><feedbackConfig><channel factor=\"*\">");
                    validateXmlAttributeNotNull(channel.getChannelPreoffset(), "<load><feedbackConfig><channel preoffset=\"*\">");
                    validateXmlAttributeNotNull(channel.getChannelPostoffset(), "<load><feedbackConfig><channel postoffset=\"*\">");

                    // The channel itself is in the list, so its name may occur only once
                    validateXmlAttributeNotFalse(nidaqFeedback.getChannels().stream().filter(x -> x.getName().equals(channel.getName())).count() <= 1, "<load><feedbackConfig><channel name=\"*\">", "Name must be unique");
                }
            }
        }
    }

    // Getters

    public String getName() {
        return this.name;
    }

    public AbstractLoadDriverConfig getDriverConfig() {
        return this.driverConf;
    }

    public AbstractFeedbackConfig getFeedbackConfig() {
        return this.feedbackConf;
    }

    /**
     * Builds a new PNPL on each call, replacing a missing manufacturer, serial or type with
     * "xxxxxx" and a missing location with "Unknown". For example, a load with only a location set
     * gets a nameplate of "xxxxxx", "xxxxxx", "xxxxxx" and that location.
     */
    public PNPL getNameplate() {
        return new PNPL(
                this.manufacturer == null ? "xxxxxx" : this.manufacturer,
                this.serial == null ? "xxxxxx" : this.serial,
                this.type == null ? "xxxxxx" : this.type,
                this.location == null ? "Unknown" : this.location
        );
    }
}
