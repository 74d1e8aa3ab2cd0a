/*
 * A deque of (time in ms, value) pairs kept to a sliding window of interval milliseconds, with a
 * merge that adds two series into one. append adds at the tail and then purges from the head, so
 * entries must arrive in time order. purge keeps one sample from before the cutoff, so the start
 * of the window still has a known value. addSeries walks both series in time order and, at each
 * time stamp found in either, sums the current value of one with the last value seen from the
 * other.
 */
package zallaro.syslab.gui.wall.displets.widgets;

import java.util.Iterator;
import java.util.concurrent.LinkedBlockingDeque;

import zallaro.syslab.util.GenericPair;

public class StackableDataSeries extends LinkedBlockingDeque<GenericPair<Long,Double>> {

    /**
     * Window length in milliseconds, measured back from the current time.
     */
    private long interval;

    // --------------------------------------

    public StackableDataSeries (long interval)
    {
        this.interval=interval;
    }

    // --------------------------------------

    public long getInterval()
    {
        return interval;
    }

    // --------------------------------------

    public void setInterval(long interval)
    {
        this.interval=interval;
    }

    // --------------------------------------

    public void fillRandom(final boolean negative)
    {
        long l=System.currentTimeMillis();
        for (long i=1000l*3600; i>=0; i-=1000l*100)
        {
            addLast(new GenericPair<Long, Double>(l-i,Math.random()*20-(negative?10:0)));
        }
    }

    // --------------------------------------

    public void append(long time, double value)
    {
        addLast(new GenericPair<Long, Double>(time,value));
        purge();
    }

    // --------------------------------------

    public void purge()
    {
        // Entries older than this time fall outside the window.
        long cutoff=System.currentTimeMillis()-interval;

        // drop the first entry as long as the second one is older than the cutoff
        boolean purge=true;
        // A new iterator is taken on each pass because removeFirst changes the deque; with
        // interval 3000 and times now-5000, now-4000 and now-100, only now-5000 is removed and
        // now-4000 stays first.
        while (purge) {

            Iterator<GenericPair<Long,Double>> myit=iterator();
			if (myit.hasNext())
			{
				GenericPair<Long, Double> myval = myit.next();

                if (myit.hasNext()) {
                    myval=myit.next();
                    if (myval.getFirst()<cutoff)
                    {
                        removeFirst();
                        purge=true;
                    } else {
                        purge=false;
                    }
                } else {
                    purge=false;
                }
            } else {
                purge=false;
            }
        }

    }

    // --------------------------------------    

    public StackableDataSeries addSeries(StackableDataSeries ds)
    {
        // ds - the other series

        if (ds.size()==0)
            return this;
        // When either series is empty, the other series object itself is returned, not a new
        // series.
        if (size()==0)
            return ds;

        // The merged series keeps the wider of the two windows.
        StackableDataSeries rv=new StackableDataSeries(Math.max(interval,ds.interval));

        // iterators over both series
        Iterator<GenericPair<Long,Double>> myit=iterator();
        Iterator<GenericPair<Long,Double>> yourit=ds.iterator();

                GenericPair<Long,Double> myval=myit.next();
                // The "old" values start at 0, so a series adds nothing before its first sample.
                GenericPair<Long,Double> myoldval=new GenericPair<Long,Double>(0L,0D);
                GenericPair<Long,Double> yourval=yourit.next();
                GenericPair<Long,Double> youroldval=new GenericPair<Long,Double>(0L,0D);

        // an exhausted series is marked by a Long.MAX_VALUE time stamp
        boolean cont=myval.getFirst()<Long.MAX_VALUE || yourval.getFirst()<Long.MAX_VALUE;

        while (cont)
        {

            // Example: mine (1,2),(3,4) and yours (2,10) give (1,2), then (2,12) using my last
            // value 2, then (3,14) using your last value 10.
            if (myval.getFirst()<yourval.getFirst()) {
                rv.addLast(new GenericPair<Long, Double>(
                        myval.getFirst(),
                        (myval.getSecond().isNaN()?0:myval.getSecond())+(youroldval.getSecond().isNaN()?0:youroldval.getSecond())));
                if (myit.hasNext()) {
                    myoldval=myval;
                    myval=myit.next();
                } else {
                    myoldval=myval;
                    myval=new GenericPair<Long,Double>(Long.MAX_VALUE,myoldval.getSecond());
                }
            } else
            if (yourval.getFirst()<myval.getFirst()) {
                // NaN values count as 0 in every sum.
                rv.addLast(new GenericPair<Long, Double>(
                        yourval.getFirst(),
                        (yourval.getSecond().isNaN()?0:yourval.getSecond())+(myoldval.getSecond().isNaN()?0:myoldval.getSecond())));
                if (yourit.hasNext()) {
                    youroldval=yourval;
                    yourval=yourit.next();
                }
                else {
                    youroldval=yourval;
                    yourval=new GenericPair<Long,Double>(Long.MAX_VALUE,youroldval.getSecond());
                }
            } else
            {
                // Equal time stamps give a single entry with both current values summed, and both
                // series advance.
                rv.addLast(
                    new GenericPair<Long, Double>(
                        myval.getFirst(),
                        (myval.getSecond().isNaN()?0:myval.getSecond())+(yourval.getSecond().isNaN()?0:yourval.getSecond())));
                if (myit.hasNext()) {
                    myoldval=myval;
                    myval=myit.next();
                } else
                {
                    myoldval=myval;
                    myval=new GenericPair<Long,Double>(Long.MAX_VALUE,myoldval.getSecond());
                }

                if (yourit.hasNext()) {
                    youroldval=yourval;
                    yourval=yourit.next();
                } else
                {
                    youroldval=yourval;
                    yourval=new GenericPair<Long,Double>(Long.MAX_VALUE,youroldval.getSecond());
                }
            }

           cont=myval.getFirst()<Long.MAX_VALUE || yourval.getFirst()<Long.MAX_VALUE;
        }


        // Both input series are left unchanged.
        return rv;
    }

}
