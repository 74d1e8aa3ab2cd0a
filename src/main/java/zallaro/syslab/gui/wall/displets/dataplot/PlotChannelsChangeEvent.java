package zallaro.syslab.gui.wall.displets.dataplot;

import javax.swing.event.ChangeEvent;

/**
 * This event is used to notify a listening DataPlot that it 
 * should display a different number of plots or channels.
 */
public class PlotChannelsChangeEvent extends ChangeEvent {
    
    /**
     * Creates a new instance of PlotChannelsChangeEvent
     */
    public PlotChannelsChangeEvent(boolean[] active) {
        // A null array is allowed. The getters then report no channels and no active channel.
        super(active);
    }
    
    public int getNumChannels() {
        boolean[] channels = (boolean[])source;
        if(channels != null) {
            return channels.length;
        } else {
            return 0;
        }
    }
    
    /**
     * A channel outside the array's range throws.
     */
    public boolean isActive(int channel) {
        boolean[] channels = (boolean[])source;
        if(channels != null) {
            return channels[channel];
        } else {
            return false;
        }
    }
}
