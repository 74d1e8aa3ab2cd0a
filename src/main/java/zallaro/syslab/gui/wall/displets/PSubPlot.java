/*
 * Converts time-stamped data series into SVG path outlines within a bounding box and places time
 * labels below it. paint copies each series into arrays, clamps the values to the y range, and
 * gives them with scale factors to updateLine, which rewrites the element's d attribute. It then
 * calls paintXTicks to set each label's x and text. Both map the current clock time to the box's
 * right edge, so every call moves the curve and labels left.
 */
package zallaro.syslab.gui.wall.displets;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.text.DateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import org.w3c.dom.Element;

import zallaro.syslab.gui.wall.displets.widgets.StackableDataSeries;
import zallaro.syslab.util.GenericPair;

/* Paints the data series of a subplot as SVG paths, with time labels on the x axis
 */
class PSubPlot
{
    /**
     * Series i drives graphElms[i], so at least as many series as path elements are needed.
     */
    private StackableDataSeries[] data;

    /**
     * Vertical range of the box; maxy has to exceed miny for a finite, positive scale.
     */
    private double miny,maxy;

    private Element[] graphElms;

    private Rectangle2D.Double graphBB;

    private Element[] xAxisElms;

    private static final DateFormat TIMEFORMAT = 
        DateFormat.getTimeInstance(DateFormat.SHORT,Locale.GERMAN);


    /**
     * Stores the series, range, path elements, box and x-axis labels that paint uses; drawing
     * waits for paint.
     */
    public PSubPlot(String lineLabels[], Color lineColors[],
                             StackableDataSeries[] data, boolean stack,
                             double miny, double maxy,
                             Element[] graphElms, Rectangle2D.Double graphBB,
                             Element[] xAxisElms, double[] xAxisPos,
                             Element[] yAxisElms, double[] yAxisPos)
    {
        this.data = data;
        this.miny = miny;
        this.maxy = maxy;
        this.graphElms = graphElms;
        this.graphBB = graphBB;
        this.xAxisElms = xAxisElms;
    }


    public void paint()
    {
        for (int i = 0; i < graphElms.length; i++) {
            Iterator<GenericPair<Long, Double>> dit = data[i].iterator();
            // updateLine reads entry 0, so every painted series needs at least one sample.
            double[] rawdata = new double[data[i].size()];
            double[] rawtimes = new double[data[i].size()];
            int ptr = 0;
            double minTime = Double.MAX_VALUE;
            while (dit.hasNext()) {
                GenericPair<Long, Double> gp = dit.next();
                rawtimes[ptr] = gp.getFirst();
                minTime = Math.min(minTime, rawtimes[ptr]);
                // Values are clamped into the box: with range 0..75, a value of -5 is drawn as 0.
                rawdata[ptr] = Math.min(maxy, Math.max(miny, gp.getSecond()));
                ptr++;
            }
            // View units per millisecond: a 300-unit box over 600,000 ms gives 0.0005.
            double sx = this.graphBB.width / data[i].getInterval();
            // With miny 0, maxy 50 and a 100-unit box, sy is 2, so a value of 20 sits 40 units
            // above the bottom edge.
            double sy = this.graphBB.height / (maxy - miny);
            // The bottom edge is the baseline since SVG y grows downwards; heights are subtracted
            // from it.
            updateLine(graphElms[i], graphBB.x,
                       graphBB.y + graphBB.height, minTime, sx, miny, sy,
                       rawdata, rawtimes, data[0].getInterval());
            paintXTicks(data[0].getInterval());
        }
    }

    private void paintXTicks(long plotInterval)
    {
        if ((this.xAxisElms == null) || (this.xAxisElms.length == 0)) {
            return;
        }
        Vector<Date> xticks = new Vector<Date>();

        long ct = System.currentTimeMillis();
        // Ticks land on multiples of a quarter interval, counting back from now. With 600,000 ms
        // the step is 150,000 ms, and at 10:04:00 the ticks are 10:02:30, 10:00:00 and 9:57:30
        // before 9:55:00 falls below the bound 9:54:00. Enough label elements are needed for every
        // tick.
        for (long ft =
             (plotInterval/4) * (long)Math.floor(ct/(plotInterval/4));
             ft >= ct-plotInterval;
             ft -= (plotInterval/4)) {
            xticks.add(new Date(ft));
        }
        final double LBLWIDTH = 45; // in view box units
        // Ticks spread over the width less one label width. Each label is then shifted half a
        // label width left to centre on its tick.
        double tickscale = (graphBB.width-LBLWIDTH)/(plotInterval);
        for (int i = 0; i < xticks.size(); i++) {
            double tickpos = tickscale * (xticks.elementAt(i).getTime() -
                                          (ct-plotInterval));
            String timeString = TIMEFORMAT.format(xticks.elementAt(i));
            final double fm = LBLWIDTH;
            Element e = this.xAxisElms[i];
            e.setAttribute("x",Double.toString(graphBB.x + tickpos - fm/2d));
            e.setTextContent(timeString);
        }
    }
        
    private void updateLine(Element elt, double x, double y,
                            double ofsx, double sx, double ofsy, double sy,
                            double[] data, double[] time, long plotInterval)
    {
        double el0 = (data[0]-ofsy)*sy;
        double oldel0 = el0;
        double oldy = y-el0;

        // dt puts the current time at the right edge: a point at time t ends at x + (interval -
        // (now - t)) * sx.
        double dt = (double)plotInterval-
            (System.currentTimeMillis() - ofsx);
        // After a lowercase m, each further pair is a relative lineto, so each appended pair is
        // the step from the previous point. oldx starts at 0 since x is measured from ofsx.
        StringBuffer ptxt = 
            new StringBuffer("m "+(x+dt*sx)+","+oldy+" ");
        double oldx = 0;
        for (int i = 0; i < data.length; i++) {
            el0 = (data[i]-ofsy)*sy;

            // Opposite signs mean the segment crosses the miny level, so it is split at the
            // interpolated crossing. With oldel0 -20 and el0 20, dx1 and dx2 are each half the
            // step, and the path touches the baseline between them.
            if ((el0*oldel0) < 0) { // sign change!
                double newx = (time[i]-ofsx)*sx;

                double dx1 = (newx-oldx)*(-oldel0/(el0-oldel0));
                double dx2 = (newx-oldx)*(el0/(el0-oldel0));
                double newy1 = y;
                double newy2 = y;
                double newy = y-el0;

                ptxt.append(dx1+","+(newy1-oldy)+ " ");
                oldy = newy1;
                ptxt.append(0+","+(newy2-oldy)+ " ");
                oldy = newy2;
                ptxt.append(dx2+","+(newy-oldy)+ " ");
                
                oldx = newx;
                oldy = newy;
            } else { // no sign change
                double newx = (time[i]-ofsx)*sx;
                double newy = y-el0;
                ptxt.append((newx-oldx)+","+(newy-oldy)+ " ");
                oldx = newx;
                oldy = newy;
            }
            oldel0 = el0;
        }
        elt.setAttribute("d",ptxt.toString());
    }
    
}
