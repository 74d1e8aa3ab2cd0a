/*
 * Feedback configuration bound from a feedbackConfig element: a device name and a vector of
 * channels, each carrying an index and a linear scaling. Channels added in code pass a
 * duplicate-name check in addChannel. Channels bound from XML skip that check, which is why
 * AbstractLoadConfig.validate checks name uniqueness again. Lookups work by position or by name,
 * and each channel turns a raw reading into a scaled value with transformValue.
 */
package zallaro.syslab.config.device.load;

import java.io.Serializable;
import java.util.Vector;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="feedbackConfig")
public class NIDAQConfig extends AbstractFeedbackConfig {

    private static final long serialVersionUID = 2723809604331891198L;

    @XmlAttribute
    private String device;

    @XmlElement(name="channel")
    private Vector<Channel> channels;


    /**
     * The no-arg constructor is private and only starts an empty vector, so the device stays null
     * until binding sets it.
     */
    private NIDAQConfig() {
        this.channels = new Vector<>();
    }

    public NIDAQConfig(String device) {
        this.channels = new Vector<>();
        this.device = device;
    }

    public String getDevice() {
        return this.device;
    }

    /**
     * Scans the list linearly and throws IllegalArgumentException on a name that is already
     * present, so the vector is left unchanged on failure. A channel whose name is null makes
     * equals throw a NullPointerException when the list is not empty.
     */
    public void addChannel(Channel c) {
        // First, check no duplicate channel names
        for(int i = 0; i  < channels.size(); i++) {
            if (channels.elementAt(i).getName().equals(c.getName())) {
                throw new IllegalArgumentException("NIDAQConfig: Attempted to define channel '"+c.getName()+"' more than once.");
            }
        }

        this.channels.add(c);
    }

    /**
     * Returns the live vector, so adding to it directly skips the duplicate-name check in
     * addChannel.
     */
    public Vector<Channel> getChannels() {
        return this.channels;
    }

    public int getNumChannels() {
        return this.channels.size();
    }

    /**
     * Here i is the position in the vector, not the channel's index attribute; a position out of
     * range makes Vector.elementAt throw ArrayIndexOutOfBoundsException.
     */
    public Channel getChannelByIndex(int i) {
        return this.channels.elementAt(i);
    }

    public Channel getChannelByName(String name) {
        // Returns the first channel with a matching name; when no channel matches, Optional.get
        // throws NoSuchElementException.
        return this.channels.stream().filter(x -> x.getName().equals(name)).findFirst().get();
    }

    @Override
    public String toString() {
        // Channels are joined with ";", giving for example NIDAQConfig 'dev' {Channel 'a'
        // {...};Channel 'b' {...}}.
        String channelsString = String.join(";", channels.stream().map(x -> x.toString()).toArray(String[]::new));
        return "NIDAQConfig '" + this.device + "' {" + channelsString + "}";
    }

    /**
     * A static nested class, so a channel can be created and bound on its own.
     */
    public static class Channel implements Serializable {

        private static final long serialVersionUID = -5810635887140439964L;

        @XmlAttribute
        private String name;

        /**
         * These MIN_VALUE defaults remain when an attribute is absent. Double.MIN_VALUE is the
         * smallest positive double, not a negative number.
         */
        @XmlAttribute
        private Integer index = Integer.MIN_VALUE;

        @XmlAttribute
        private Double factor = Double.MIN_VALUE;

        @XmlAttribute
        private Double preoffset = Double.MIN_VALUE;

        @XmlAttribute
        private Double postoffset = Double.MIN_VALUE;


        private Channel() {
        }

        public Channel(String name, int index, double factor, double preoffset, double postoffset) {
            this.name = name;
            this.index = index;
            this.factor = factor;
            this.preoffset = preoffset;
            this.postoffset = postoffset;
        }

        public String getName() {
            return this.name;
        }

        public int getChannelIndex() {
            return this.index;
        }

        public double getChannelFactor() {
            return this.factor;
        }

        public double getChannelPreoffset() {
            return this.preoffset;
        }

        public double getChannelPostoffset() {
            return this.postoffset;
        }

        /**
         * Applies the pre-offset, then the factor, then the post-offset. For example, v=2,
         * preoffset=1, factor=3 and postoffset=0.5 give (2+1)*3+0.5 = 9.5.
         */
        public double transformValue(double v) {
            return ((v + this.preoffset) * this.factor) + this.postoffset;
        }

        @Override
        public String toString() {
            return "Channel '" + name + "' {" +
                   "index=" + index +
                   ", factor=" + factor +
                   ", preoffset=" + preoffset +
                   ", postoffset=" + postoffset +
                   '}';
        }
    }
}
