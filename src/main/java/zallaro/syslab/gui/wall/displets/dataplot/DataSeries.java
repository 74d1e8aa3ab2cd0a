package zallaro.syslab.gui.wall.displets.dataplot;

import java.awt.Color;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Simple class that holds data points for time series data.
 * The DataSeries class implements the capability to show
 * a mean of the last couple of data-points.
 */
public class DataSeries {
    private LinkedList<Data> data = null;
    private int size, additonalData;
    private String label;
    private float min, max;
    private Color color = null;
    private final String name;
    private int meanPeriod_ms;
    
    public DataSeries() {
        this(50);
    }
    
    public DataSeries(int size) {
        this(size, Color.BLACK, "null", "null");
    }
    
    public DataSeries(int size, Color color, String name, String label) {
        data = new LinkedList<Data>();
        this.size = size; max = 1.0f;
        min = -1.0f;
        this.color = color;
        this.name = name;
        this.label = label;
        this.meanPeriod_ms = 0;
        additonalData = 0;
    }
    
    /**
     * Obtains the value of a data point. When no smoothing is in use the 
     * stored value is returned directly. Otherwise the value is averaged with
     * the preceding data points that lie within the mean period.
     * @param index Index of the data point, 0 being the oldest one shown.
     * @return The (possibly averaged) value of the data point.
     */
    public float getData(int index) {
        float ret = 0;
	if(meanPeriod_ms > 0){
            // Callers index only the shown window, so the hidden leading points used for averaging
            // are skipped here.
            index = index + additonalData;
            ret = data.get(index).getDataValue();
            int i = 1;
            // Walks back over older points while they are strictly younger than the mean period
            // relative to this one. With a 1000 ms period and points at 0, 400, 800 and 1200 ms,
            // the point at 1200 averages 400, 800 and 1200.
            while( (index - i) >= 0 && meanPeriod_ms > (data.get(index).getTime()-data.get(index - i).getTime() )){
                ret += data.get(index - i).getDataValue();
                i++;
            }
            // i is the count of values summed, the point itself plus the i-1 older ones, so this
            // is their plain mean.
            ret = ret/i;
	}else{
            ret = data.get(index).getDataValue();
        }
        return ret; 
    }
    
    /**
     * Uses the same shifted index as getData so times and values line up.
     */
    public long getTime(int index) {
        return data.get(index + additonalData).getTime();
    }
    
    public String getName() {
        return name;
    }
    
    public String getLabel() {
        return label;
    }
    
    public void append(Data d) {
        data.add(d);
        if(meanPeriod_ms > 0){
            int i = 1;
            // Counts the leading points that fall within one mean period of the oldest point.
            // These are kept beyond size so the first shown point still has history to average
            // over.
            while( i < data.size() && ((data.get(i).getTime()-data.get(0).getTime()) < meanPeriod_ms) ){
                i++;
            }
                additonalData = i;
        }else{
            additonalData = 0;
        }
        // Trims from the head (oldest) so at most size shown points plus the history points
        // remain.
        while(data.size() > size + additonalData){
            data.remove();
        }
        // Min and max are rebuilt from every stored point, the hidden history included.
        update();
    }
    
    public void update() {
        Iterator<Data> iter = data.iterator();
        // Throws if the series is empty. append always adds a point first, so a call from there
        // never sees an empty list.
        Data da = iter.next();
        min = da.getDataValue();
        max = da.getDataValue();
        
        while(iter.hasNext()) {
            da = iter.next();
            // NaN values are skipped, because Math.min and Math.max return NaN when
            // either argument is NaN.
            float v = da.getDataValue();
            if(Float.isNaN(v)) continue;
            min = Float.isNaN(min) ? v : Math.min(v, min);
            max = Float.isNaN(max) ? v : Math.max(v, max);
        }
    }
    
    /**
     * This method takes in to account the small subset of data points that are used 
     * to smooth the data set.
     * @return The index of the last data point, that is used.
     */
    public int getLastIndex() {
        // Returns -1 when only history points remain, with no shown point.
        return data.size() - additonalData - 1;
    }
    
    public float getMax() {
        return max;
    }
    
    public int getMeanPeriod() {
    	return meanPeriod_ms;
    }
    
    public void setMeanPeriod(int p) {
    	// Negative periods are clamped to 0, which turns smoothing off.
    	meanPeriod_ms = p<0?0:p;
    }

    public float getMin() {
        return min;
    }
    
    public void setSize(int size) {
        this.size = size;
        // Uses the additonalData from the last append, and does not recompute it.
        while(data.size() > size + additonalData){
            data.remove();
        }
    }
    
    public int getSize() {
        return size;
    }

    
    public void setColor(Color c) {
        color = c;
    }
    
    public Color getColor() {
        return color;
    }
}
