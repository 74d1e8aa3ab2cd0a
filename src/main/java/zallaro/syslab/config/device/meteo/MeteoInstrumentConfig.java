/*
 * Configuration of a meteorological instrument read from XML attributes: name, type, input, a
 * linear scaling and one or more channel numbers. The channel attribute is a "+"-separated string,
 * which the private getter and setter pair converts to and from an int array.
 */
package zallaro.syslab.config.device.meteo;

import java.io.Serializable;
import java.util.Arrays;
import java.util.stream.Collectors;

import javax.xml.bind.annotation.XmlAttribute;

public class MeteoInstrumentConfig implements Serializable {

    private static final long serialVersionUID = 3109288877204279439L;

    @XmlAttribute
    private String name;

    @XmlAttribute
    private String type;

    /**
     * This field has no direct binding; it is filled only through setChannelString, which handles
     * the channel attribute.
     */
    private int[] channels;

    @XmlAttribute
    private String input;

    @XmlAttribute
    private Double preoffset;

    @XmlAttribute
    private Double scale;

    @XmlAttribute
    private Double postoffset;

    public String getName() {
        return this.name;
    }

    public String getType() {
        return this.type;
    }

    public int[] getChannels() {
        return this.channels;
    }

    public String getInput() {
        return this.input;
    }

    /**
     * The scaling getters unbox Double fields, so a missing attribute makes the call throw a
     * NullPointerException.
     */
    public double getPreOffset() {
        return this.preoffset;
    }

    public double getScale() {
        return this.scale;
    }

    public double getPostOffset() {
        return this.postoffset;
    }

    /**
     * Joins the channel numbers with "+", so [3, 5] becomes "3+5".
     */
    private String getChannelString() {
        return Arrays.stream(this.channels).boxed().map(e -> e.toString()).collect(Collectors.joining("+"));
    }

    @XmlAttribute(name = "channel")
    private void setChannelString(String channelString) {

        // A missing attribute yields an empty array rather than null.
        if(channelString == null) {
            this.channels = new int[0];
            return;
        }

        String[] channelStrings = channelString.split("\\+");
        // Splits on a literal "+" and parses each part, so "3+5" gives [3, 5]; a part that is not
        // a number makes Integer.parseInt throw NumberFormatException.
        this.channels = Arrays.stream(channelStrings).map(x -> Integer.parseInt(x)).mapToInt(i -> i).toArray();
    }

}
