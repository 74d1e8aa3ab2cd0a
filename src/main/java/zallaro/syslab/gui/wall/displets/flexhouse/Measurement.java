package zallaro.syslab.gui.wall.displets.flexhouse;

import java.io.Serializable;

/**
 * Data class used for measurements.
 */
public class Measurement implements Serializable {

    private static final long serialVersionUID = 5456695463270127012L;

    /**
     * Whole seconds in an int, which overflows for epoch seconds after the year 2038.
     */
    private int time; // stored as seconds
    private float data;

    /**
     * Creates a structure for storing time and data represented by the most
     * natural primitive data types
     *
     * @param data
     */
    public Measurement(float data) {
        // Stamped with the current wall-clock time.
        this(System.currentTimeMillis(), data);
    }

    /**
     * Creates a structure for storing time and data represented by the most
     * natural primitive data types
     *
     * @param data
     */
    public Measurement(double data) {
        this(System.currentTimeMillis(), (float) data);
    }

    /**
     * Creates a structure for storing time and data represented by the most
     * natural primitive data types
     *
     * @param currentTime_mS
     * @param data
     */
    public Measurement(long currentTime_mS, float data) {
        // Integer division drops the milliseconds, e.g. 1500 ms gives 1 s.
        time = (int) (currentTime_mS / 1000);
        this.data = data;
    }

    public float getData() {
        return data;
    }

    public int getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "Time: " + time + "\t Data: " + data;
    }
}
