package zallaro.syslab.gui.wall.displets.dataplot;

import javax.swing.event.ChangeEvent;

/**
 * This class is used to notify a DataPlot about changes to the 
 * "Legend is visible or not" state.
 */
public class LegendVisibleChangeEvent extends ChangeEvent {
       
    /**
     * Creates a new instance of LegendVisibleChangeEvent
     */
    public LegendVisibleChangeEvent(boolean visible) {
        // The flag is boxed into a Boolean and kept as the event source.
        super(visible);
    }
    
    public boolean isLegendVisible() {
        // The cast matches the Boolean boxed in the constructor.
        return (Boolean) source;
    }
}
