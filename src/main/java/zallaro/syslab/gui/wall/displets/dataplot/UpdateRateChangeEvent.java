package zallaro.syslab.gui.wall.displets.dataplot;

import javax.swing.event.ChangeEvent;

/**
 * This event is used to notify a listening DataPlot that it 
 * should update its data at a new rate.
 */
public class UpdateRateChangeEvent extends ChangeEvent {

    /**
     * Creates a new instance of UpdateRateChangeEvent
     */
    public UpdateRateChangeEvent(int rate) {
        // The rate is boxed into an Integer and kept as the event source.
        super(rate);
    }
    
    public int getUpdateRate() {
        // The cast matches the Integer boxed in the constructor.
        return (Integer)source;
    }
}
