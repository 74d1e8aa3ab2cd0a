package zallaro.syslab.gui.wall.displets.dataplot;

/**
 * Describes the Plot interface. Classes that would pass as 
 * generic plots should implement this interface.
 */
public interface PlotAPI {
        
    public DataSeries getData();
    
    public int getSize();
    
    public double getSignConvention();
    
    /**
     * The update method is called regularly. Typically it would check
     * buffers of a data source for new data points, and add them to
     * the series of data associated with the implementing plot.
     */
    public void update();
    
    /**
     * Sets the period in milliseconds over which plot data are averaged.
     * Negative values are treated as 0.
     */
    public void setMeanPeriod(int m);
    
    /**
     * Gets the period in milliseconds over which plot data are averaged.
     * May be 0 indicating no mean value smoothing.
     */
    public int getMeanPeriod();

}
