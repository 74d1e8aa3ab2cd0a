package zallaro.syslab.gui.wall.displets.dataplot;

/**
 * Simple class that holds data points for time series data 
 * along with timestamps.
 */
public class Data {
    float data;
    long time_ms; // Timestamp in milliseconds from 1970, UTC
    
    /**
     * A default point sits at the epoch with value 0.
     */
    public Data() {
        this(0L, 0f);
    }
    
    /**
     * Argument order is time first, then value, the reverse of the field order.
     */
    public Data(long time, float data) {
        this.time_ms = time;
        this.data = data;
    }
    
    public long getTime() {
        return time_ms;
    }
    
    public float getDataValue() {
        return data;
    }
}
