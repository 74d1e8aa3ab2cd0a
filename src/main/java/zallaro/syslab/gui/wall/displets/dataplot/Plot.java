package zallaro.syslab.gui.wall.displets.dataplot;

import java.awt.Color;

import zallaro.syslab.model.CompositeMeasurement;

/**
 * Defines a single plot. Used internally to keep track of
 * the data of a single plot and link the measurement to a 
 * smart grid interface.
 */
public class Plot implements PlotAPI {

    public static enum PlotType {CURRENT, VOLTAGE, ACTIVEPOWER, REACTIVEPOWER}
    private RMIClientWrapper dataSource = null;
    protected DataSeries data;
    private String name;           // the plot name in the grid interface
    private PlotType type;         // the type of data
    private double signConv;   // sign convention for power

    public Plot(String name, String label, PlotType type, RMIClientWrapper dataSource, Color col, double signConv){
        this(name, label, type,dataSource, col, signConv, 100);
    }

    /**
     * Creates a new Plot
     * @param name The name of the grid meter (ie. "RiA500D_12")
     * @param label
     * @param type The type of data (voltage/current)
     * @param dataSource The source for this plot
     * @param col
     * @param signConv The sign convention for this plot
     * @param size
     */
    public Plot(String name, String label, PlotType type, RMIClientWrapper dataSource, Color col, double signConv, int size){

        this.name = name;
        this.type = type;
        // The series takes the plot's name, label and colour, and holds at most size shown points.
        data = new DataSeries(size, col, name,label);
        this.dataSource = dataSource;
        this.signConv = signConv;
    }

    /**
     * Returns the series of data associated with this plot.
     * @return The series of data associated with this plot.
     */
    @Override
    public DataSeries getData() {
        return data;
    }

    @Override
    public double getSignConvention() {
    	return signConv;
    }
    
    @Override
    public int getSize() {
        return data.getSize();
    }

    @Override
    public int getMeanPeriod() {
    	return data.getMeanPeriod();
    }
    
    @Override
    public void setMeanPeriod(int meanPeriod) {
    	data.setMeanPeriod(meanPeriod);
    }
    

    /**
     * Forces the plot to read data from the grid interface
     */
    @Override
    public void update() {
        try {
            /// Get the newest data from the data source (i.e. Grid Interface) and append it to the
            /// series of data .
        	CompositeMeasurement dataReading = dataSource.getData( name, type);

        	if (dataReading.isGoodValue()) {
                // The reading's microsecond timestamp is divided down to milliseconds, e.g.
                // 1500000 µs becomes 1500 ms.
                data.append(new Data(dataReading.timestampMicros / 1000, (float)dataReading.value));
	   		} else {
    			// Bad value but keep going anyway
    			data.append( new Data(System.currentTimeMillis(), Float.NaN));
                }
        } catch(Exception e) {
        	// Exception still leaves us with a valid timestamp in case this happens
            data.append( new Data(System.currentTimeMillis(), Float.NaN));
        }
    }
}
