package zallaro.syslab.gui.wall.displets.dataplot;

import javax.swing.event.ChangeEvent;

/**
 * This class is used to notify a DataPlot about changes to the 
 * "displayed number of data points", that can be seen on graph.
 */
public class DisplayIntervalChangeEvent extends ChangeEvent {

    /**
     * Creates a new instance of DisplayIntervalChangeEvent
     */
    public DisplayIntervalChangeEvent(int interval) {
        // The interval is boxed into an Integer and kept as the event source.
        super(interval);
    }
    
    public int getDisplayInterval() {
        // The cast matches the Integer boxed in the constructor.
        return (Integer) source;
    }
}
