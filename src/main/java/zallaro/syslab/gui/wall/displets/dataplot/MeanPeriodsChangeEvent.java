package zallaro.syslab.gui.wall.displets.dataplot;

import javax.swing.event.ChangeEvent;

/**
 * This class is used to notify a DataPlot about changes to the 
 * mean periods of the data, that can be seen on graph.
 */
public class MeanPeriodsChangeEvent extends ChangeEvent {
    /**
     * Creates a new instance of MeanPeriodsChangeEvent
     */
    public MeanPeriodsChangeEvent(int[] meanPeriods) {
        super(meanPeriods);
    }
    
    /**
     * A null array counts as zero channels.
     */
    public int getNumMeanPeriods() {
        int[] meanPeriods = (int[])source;
        
        if(meanPeriods != null) {
            return meanPeriods.length;
        } else {
            return 0;
        }
    }
    
    /**
     * Returns 0, meaning no smoothing, for a null array. A channel outside the array's range
     * throws.
     */
    public int getMeanPeriod(int channel) {
        int[] meanPeriods = (int[])source;
        if(meanPeriods != null) {
            return meanPeriods[channel];
        } else {
            return 0;
        }
    }
}
