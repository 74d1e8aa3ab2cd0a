package zallaro.syslab.gui.wall.displets.flexhouse;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.ListIterator;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A time series of measurements
 *
 */

public class TimeSeries implements Serializable {
    private static final Logger log = LogManager.getLogger(TimeSeries.class);
    @SuppressWarnings("unused")
	private static final long serialVersionUID = -87983016969479942L;
    public LinkedList<Measurement> data;

    /** The length of this time series, in seconds */
    public int length; // Length in seconds

    public TimeSeries() {
    	this(24*60*60);
    }

    public TimeSeries(int length) {
       this.length = length;
       data = new LinkedList<Measurement>();
    }

    public boolean addMeasurement(Measurement m) {
        if(Float.isNaN(m.getData())) {
            return false;
        }
        data.add(m);
        Measurement first= data.getFirst();
        if (first == null) {
            return true;
        }
        while((m.getTime() - first.getTime()) > length) {
            data.remove();
            first= data.getFirst();
        }
        return true;
    }

    public int getSize() {
    	return data.size();
    }

    public Measurement getFirstMeasurement() {
    	Measurement result = null;
        try {
             result = data.getFirst();
        } catch (Exception e) {
        	e.printStackTrace();
        	log.error(e.getMessage(), e);
        }
        return result;
    }

    public Measurement getLastMeasurement() {
    	Measurement result = null;
        try {
            result = data.getLast();
        } catch (Exception e) {}
        return result;
    }
    
    /**
     * @return	all measurements as an array, or null on failure
     */
    public Measurement[] getAll(){
    	try{
    		return data.toArray(new Measurement[data.size()]);
    	} catch (Exception e){
    		System.err.println("Got exception; array has "+data.size()+" elements");
    		e.printStackTrace();
    		log.error(e.getMessage(), e);
    		return null;
    	}
    }
    
    /**
     * 
     * @param seconds number of seconds to get
     * @return the measurements of the last given seconds, or an empty array on failure
     */
    public Measurement[] getLastMeasurements(long seconds) {
        try {
        	return getMeasurements(data.getLast().getTime()-seconds, data.getLast().getTime());
        } 
        catch (Exception e) {
        	e.printStackTrace();
        	log.error(e.getMessage(), e);
        	return new Measurement[0];
        }
    }

    /**
     *
     * @param from  start time
     * @param to    end time
     * @return      sorted array of measurements of size 0 or greater
     */
    public Measurement[] getMeasurements(long from, long to) {
        if(from > to || to < data.getFirst().getTime())
        	return new Measurement[0];
        
            int s, e;

            from = Math.max(data.getFirst().getTime(),from);
            to   = Math.max(Math.min(data.getLast().getTime(),to),from+1);
            
            // last index with a time before 'to'
            e = data.size() - 1;
            while(data.get(e).getTime() >= to)
                e--;
            s = e;
            if (s == 0) {
                return new Measurement[0];
            }
            
            // step back to the last index at or before 'from'
            s--;
            while(data.get(s).getTime() > from)
                s--;
        
            return data.subList(s, Math.min(e+2, data.size())).toArray(new Measurement[0]);
    }

    public String toString() {
    	StringBuffer result = new StringBuffer();
        ListIterator<Measurement> iter= data.listIterator();
        while(iter.hasNext()) {
            result.append(iter.next().toString() + "\n");
        }
    	
        return result.toString();
    }
    
    public float getMaxValue(){
    	Float max=null;
    	for(Measurement m: data)
    		if(max==null || m.getData()>max){
    			max=m.getData();
    		}
    	return max==null ? Float.NaN : max;
    }
   
    public float getMinValue(){
    	Float min=null;

    	for(Measurement m: data)
    		if(min==null || m.getData()<min){
    			min=m.getData();
    		}
    	return min==null ? Float.NaN : min;
    }
}
