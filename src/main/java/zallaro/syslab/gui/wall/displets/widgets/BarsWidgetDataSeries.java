/*
 * Keeps a deque of (time in ms, value) points trimmed to a trailing time window: append adds at
 * the tail and then purges old points from the head, and getStats summarises the values currently
 * held.
 */
package zallaro.syslab.gui.wall.displets.widgets;

import java.util.Iterator;
import java.util.concurrent.LinkedBlockingDeque;

import zallaro.syslab.util.GenericPair;

/**
 * Time series data series for bar graph
 * @see StackableDataSeries
 */
class BarsWidgetDataSeries extends LinkedBlockingDeque<GenericPair<Long,Double>> {

    /** Length of the retained time window (in ms) */
    private long interval;

    public BarsWidgetDataSeries(long interval) {
        this.interval = interval;
    }

    public void append(long time, double value) {
        addLast(new GenericPair<Long, Double>(time, value));
        purge();
    }

    /**
     * Returns {max, min, mean, standard deviation} over non-NaN values; the deviation divides by
     * the count and needs a second pass because it uses the mean from the first. With no usable
     * values all four are 0. Example: 1, 3, NaN gives 3, 1, 2 and sqrt((1+1)/2) = 1.
     */
    public double[] getStats() {
        double[] rv = new double[4];
        rv[0] = - Double.MAX_VALUE; // max
        rv[1] = Double.MAX_VALUE; // min
        rv[2] = 0.0; // avg
        Iterator<GenericPair<Long,Double>> myit = iterator();
        double count = 0;
        while (myit.hasNext()) {
            double v = myit.next().getSecond();
            if (!Double.isNaN(v)) {
                if (v > rv[0]) {
                    rv[0] = v;
                }
                if (v < rv[1]) {
                    rv[1] = v;
                }
                rv[2] += v;
                count++;
            }
        }
        if (count != 0)
            rv[2] /= count; // Get avg
        else {
            rv[2] = 0.0;
            rv[1] = 0;
            rv[0] = 0;
        }
        myit = iterator();
        while (myit.hasNext()) {
            double v = myit.next().getSecond();
            if (!Double.isNaN(v)) {
                rv[3] += Math.pow(v - rv[2], 2);
            }
        }
        if (count != 0)
            rv[3] = Math.sqrt(rv[3] / count);
        else
            rv[3] = 0.0;
        return rv;
    }

    /**
     * Removes head points while the second point is older than the cutoff, so one point before the
     * cutoff stays and a lone point is never removed. Only the head is checked, so points must
     * arrive in time order. Example: interval 1000, now 5000, times 3000, 3500, 4200 leaves 3500,
     * 4200.
     */
    public void purge() {
        long cutoff = System.currentTimeMillis() - this.interval;
        boolean purge = true;
        while (purge) {
            Iterator<GenericPair<Long,Double>> myit = iterator();
            if (myit.hasNext()) {
                myit.next();
                if (myit.hasNext()) {
                    GenericPair<Long,Double> myval = myit.next();
                    if (myval.getFirst() < cutoff) {
                        removeFirst();
                        purge = true;
                    } else {
                        purge = false;
                    }
                } else {
                    purge = false;
                }
            } else {
                purge = false;
            }
        }
    }
}
