/*
 * Draws several time series over a sliding time window as filled areas, with axes, time and value
 * ticks, a unit label, a title, a border and a texture legend to the left. Callers add points with
 * append by series index, and draw then purges each series, lays out the axes from the widget
 * rectangle, and fills one shape per series from the highest index down. Series j is combined
 * through addSeries with every series of lower index before it is filled. The shared textures
 * array gives each series the same pattern in the graph and in the legend. Draw also rounds
 * yInterval up to a tick scale and stores it.
 */
package zallaro.syslab.gui.wall.displets.widgets;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.text.DateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import zallaro.syslab.util.GenericPair;

/**
 * Accumulative time series graph widget.
 */
public class CumulativeGraphWidget {
    /** Fill textures. */
    private static final TexturePaint[] textures;
    /** Graph background. */
    private static final Color GRAPHBG = new Color(0xfffedd);
    /** Width of the colour legend. */
    public static final int LEGENDWIDTH = 75;
    /** Possible y-axis scales. */
    private static final double[][] YSCALES = {{ 0, 1,  2,  3},
                                                 { 0, 2,  4,  6},
                                                 { 0, 5, 10},
                                                 { 0, 5, 10, 15},
                                                 { 0, 10, 20},
                                                 { 0, 10, 20, 30},
                                                 { 0, 20, 40},
                                                 { 0, 15, 30, 45},
                                                 { 0, 20, 40, 60},
                                                 { 0, 50, 100},
                                                 { 0, 50, 100, 150},
                                                 { 0, 100, 200},
                                                 { 0, 100, 200, 300}};
    /** Possible negative y-axis scales. */
    private static final double[][] YNEGSCALES = {{-3,   -2,   -1,    0,    1,   2,   3},
                                                    {-6,   -4,   -2,    0,    2,   4,   6},
                                                    {-10,  -5,    0,    5,   10},
                                                    {-15, -10,   -5,    0,    5,  10, 15},
                                                    {-20, -10,    0,   10,   20},
                                                    {-30, -20,  -10,    0,   10,  20, 30},
                                                    {-40, -20,    0,   20,   40},
                                                    {-45, -30,  -15,    0,   15,  30, 45},
                                                    {-60, -40,  -20,    0,   20,  40, 60},
                                                    {-100,-50,    0,   50,  100},
                                                    {-150,-100, -50,    0,   50, 100, 150},
                                                    {-200,-100,   0,  100,  200},
                                                    {-300,-200, -100,   0,  100, 200, 300}};
    // Initialise graphic resources
    static {
        // Each of the five tiles is a GRAPHBG background with dark lines of one colour. The line
        // period (4 px in the 12 px tiles, 5 px in the 10 px tiles) divides the tile size, so the
        // pattern repeats without seams.
        BufferedImage yellowHatch = new BufferedImage(12, 12, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = (Graphics2D) yellowHatch.getGraphics();
        g2.setColor(GRAPHBG);
        g2.fill(new Rectangle2D.Double(0, 0, 12, 12));
        g2.setColor(Color.yellow.darker().darker());
        for (int i=0; i<12; i+=4) {
            Line2D.Double li = new Line2D.Double(0, i, 12, i+2);
            g2.draw(li);
            li = new Line2D.Double(i, 0, i+2, 12);
            g2.draw(li);
        }
       BufferedImage blueGrid = new BufferedImage(12, 12, BufferedImage.TYPE_INT_ARGB);
        g2 = (Graphics2D) blueGrid.getGraphics();
        g2.setColor(GRAPHBG);
        g2.fill(new Rectangle2D.Double(0, 0, 12, 12));
        g2.setColor(Color.blue.darker());
        for (int i=0; i<12; i+=4) {
            Line2D.Double li = new Line2D.Double(0, i, 12, i);
            g2.draw(li);
            li = new Line2D.Double(i, 0, i, 12);
            g2.draw(li);
        }
        BufferedImage redDiagonal = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
        g2 = (Graphics2D) redDiagonal.getGraphics();
        g2.setColor(GRAPHBG);
        g2.fill(new Rectangle2D.Double(0, 0, 10, 10));
        g2.setColor(Color.red.darker().darker());
        // These slope-one lines begin and end outside the 10 px tile and are cut off by its edges;
        // stepping i by 5 from -12 gives parallel stripes 5 px apart.
        for (int i=-12; i<=12; i+=5) {
            Line2D.Double li = new Line2D.Double(i-12, -12, i+12, 12);
            g2.draw(li);
        }
        BufferedImage greenDiagonal = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
        g2 = (Graphics2D) greenDiagonal.getGraphics();
        g2.setColor(GRAPHBG);
        g2.fill(new Rectangle2D.Double(0, 0, 10, 10));
        g2.setColor(Color.green.darker());
        for (int i=-12; i<=12; i+=5) {
            Line2D.Double li = new Line2D.Double(i, 12, i+24, -12);
            g2.draw(li);
        }
        BufferedImage cyanCrosshatch = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
        g2 = (Graphics2D) cyanCrosshatch.getGraphics();
        g2.setColor(GRAPHBG);
        g2.fill(new Rectangle2D.Double(0, 0, 10, 10));
        g2.setColor(Color.cyan.darker().darker());
        for (int i=-12; i<=12; i+=5) {
            Line2D.Double li = new Line2D.Double(i-12, -12, i+12, 12);
            g2.draw(li);
            li = new Line2D.Double(i, 12, i+24, -12);
            g2.draw(li);
        }

        // The order here sets the series patterns: 0 cyan crosshatch, 1 red, 2 green, 3 blue grid,
        // 4 yellow hatch. Both draw and drawLegend index this array by series number, so at most
        // five series can be shown.
        textures = new TexturePaint[]{new TexturePaint(cyanCrosshatch, new Rectangle2D.Double(0,0,
                                                           cyanCrosshatch.getWidth(),cyanCrosshatch.getHeight())),
                                        new TexturePaint(redDiagonal, new Rectangle2D.Double(0, 0,
                                                             redDiagonal.getWidth(), redDiagonal.getHeight())),
                                        new TexturePaint(greenDiagonal, new Rectangle2D.Double(0, 0,
                                                             greenDiagonal.getWidth(), greenDiagonal.getHeight())),
                                        new TexturePaint(blueGrid, new Rectangle2D.Double(0, 0,
                                                             blueGrid.getWidth(), blueGrid.getHeight())),
                                        new TexturePaint(yellowHatch, new Rectangle2D.Double(0, 0,
                                                             yellowHatch.getWidth(),yellowHatch.getHeight()))};

    }
    /** Base font */
    private static final Font BASEFONT = new Font("Bitstream Vera Sans", Font.PLAIN, 24);
    /** Title font */
    private static final Font TITLEFONT = BASEFONT.deriveFont(Font.BOLD, 22.0f);
    /** Tick font */
    private static final Font TICKFONT = BASEFONT.deriveFont(Font.PLAIN, 15.0f);
    /** Legend font */
    private static final Font LEGENDFONT = BASEFONT.deriveFont(Font.PLAIN, 12.0f);
    /** Time series format */
    private static final DateFormat TIMEFORMAT = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.GERMAN);
    /** Graph title. */
    private String title;
    /** Border rectangle. */
    private Rectangle2D.Double obox;
    /** Inner graph rectangle. */
    private Rectangle2D.Double bbox;
    /** Inner colour legend rectangle. */
    private Rectangle2D.Double lbox;
    /** Time series length. */
    private long plotInterval;
    /** Time axis tick step (in ms). */
    private long timeTickInterval;
    /** Y axis full scale. */
    private double yInterval;
    /** Value axis unit string. */
    private String unitString;
    /** Flag indicating whether the y axis extends below zero. */
    private boolean negative;
    /** Number of time series. */
    private int dsnlen;
    /** Names of time series. */
    private String[] dataSeriesNames;
    /** Time series data. */
    private StackableDataSeries[] dataSeries;

    /**
     * Construct the widget.
     * @param title graph title
     * @param bbox border rectangle
     * @param negative negative flag
     * @param dataSeriesNames series names
     * @param plotInterval time series length
     * @param timeTickInterval time axis tick step (in ms)
     * @param yInterval y axis full scale
     * @param unitString value axis unit string
     */
    public CumulativeGraphWidget(String title, Rectangle2D.Double bbox,
                                 boolean negative,
                                 String[] dataSeriesNames, long plotInterval,
                                 long timeTickInterval,
                                 double yInterval,
                                 String unitString) {
        this.title = title;
        // The leftmost LEGENDWIDTH pixels become the legend box and the rest the graph box, while
        // obox keeps the whole rectangle for the border. Example: x 0, width 400 gives a legend at
        // 0..75 and a graph at x 75, width 325.
        this.bbox = new Rectangle2D.Double(bbox.x+LEGENDWIDTH, bbox.y,
                                           bbox.width-LEGENDWIDTH, bbox.height);
        this.lbox = new Rectangle2D.Double(bbox.x, bbox.y, LEGENDWIDTH, bbox.height);
        this.obox = bbox;
        this.negative = negative;
        this.unitString = unitString;
        this.dataSeriesNames = dataSeriesNames;
        this.plotInterval = plotInterval;
        this.timeTickInterval = timeTickInterval;
        this.yInterval = yInterval;
        this.dsnlen = dataSeriesNames.length;
        this.dataSeries = new StackableDataSeries[dsnlen];
        for (int i=0; i<dataSeriesNames.length;i++) {
            // Every series keeps the same window as the time axis, so purging drops data that
            // would fall left of the plot.
            this.dataSeries[i] = new StackableDataSeries(plotInterval);
        }
    }

    /**
     * Purge all data series.
     */
    public void purgeAll() {

        for (int j = dataSeries.length - 1;
             j >= 0; j--) {
            StackableDataSeries ds = dataSeries[j];
            ds.purge();
        }
    }

    /**
     * Append point to a time series.
     * @param time point time
     * @param value point value
     * @param series series to append to
     */
    public void append(long time, double value, int series) {
        // series must lie in 0..dsnlen-1.
        this.dataSeries[series].append(time, value);
    }

    /**
     * Main drawing routine.
     * @param g graphics object to draw with
     */
    public void draw(Graphics2D g) {
        // Purging first keeps stale points out of the combined series built below.
        purgeAll();

        // Save current clip to restore it after this method returns.
        Shape oldclip = g.getClip();

        // Draw the axis lines.
        g.setColor(Color.black);
        // bottom leaves 40 px under the x axis for time labels. In negative mode zero is midway
        // between bbox.y+30 and bottom. Example: y 0, height 300 gives bottom 260 and a
        // negative-mode zero of 145.
        double bottom = bbox.y+bbox.height-40.0;
        double zero = negative ? (bbox.y+30.0+bottom)/2.0 : bottom;
        GeneralPath pa1 = new GeneralPath();
        // Filled arrowhead at the top of the y axis, with its tip at bbox.y+7.25.
        pa1.moveTo(bbox.x+40, bbox.y+16);
        pa1.lineTo(bbox.x+43.5, bbox.y+19.5);
        pa1.lineTo(bbox.x+40, bbox.y+7.25);
        pa1.lineTo(bbox.x+36.5, bbox.y+19.5);
        pa1.lineTo(bbox.x+40, bbox.y+16);
        g.fill(pa1);
        GeneralPath pa2 = new GeneralPath();
        // The y axis runs from under the arrowhead down to bottom, then the path goes back up to
        // zero and the x axis runs right. In negative mode the x axis therefore crosses the y axis
        // halfway up.
        pa2.moveTo(bbox.x+40, bbox.y+16);
        pa2.lineTo(bbox.x+40, bottom);
        pa2.lineTo(bbox.x+40, zero);
        pa2.lineTo(bbox.x+bbox.width-10, zero);
        g.draw(pa2);
        GeneralPath pa3 = new GeneralPath();
        // Filled arrowhead at the right end of the x axis.
        pa3.moveTo(bbox.x+bbox.width-10, zero);
        pa3.lineTo(bbox.x+bbox.width-13.5, zero+3.5);
        pa3.lineTo(bbox.x+bbox.width-1.25, zero);
        pa3.lineTo(bbox.x+bbox.width-13.5, zero-3.5);
        pa3.lineTo(bbox.x+bbox.width-10, zero);
        g.fill(pa3);

        // Decide x ticks and draw them.
        Vector<Date> xticks = new Vector<Date>();
        long ct = System.currentTimeMillis();
        // ft is the latest multiple of the tick step not after now, and ticks step back until they
        // leave the window. Example: step 60000, now 125000, interval 180000 gives ticks at
        // 120000, 60000 and 0.
        long ft = timeTickInterval * (long) Math.floor(ct / timeTickInterval);
        while (ft >= ct-plotInterval) {
            xticks.add(new Date(ft));
            ft -= timeTickInterval;
        }
        g.setFont(TICKFONT);
        // Maps the window onto width-54 px starting at bbox.x+40, so a time t sits tickscale*(t -
        // (now - plotInterval)) px right of the y axis.
        double tickscale = (bbox.width-54.0)/(double) plotInterval;
        for (int i=0; i<xticks.size(); i++) {
            double tickpos = tickscale*(xticks.elementAt(i).getTime() - (ct-plotInterval));
            Line2D.Double tl = new Line2D.Double(bbox.x+40.0+tickpos, bottom, bbox.x+40.0+tickpos, bottom+8);
            g.draw(tl);
            // Labels use the German short time form and are centred under each tick.
            String timeString = TIMEFORMAT.format(xticks.elementAt(i));
            Rectangle2D fm = g.getFontMetrics().getStringBounds(timeString, g);
            g.drawString(timeString, (float) (bbox.x+40.0+tickpos-(fm.getWidth()/2.0)), (float) (bottom+8+fm.getHeight()));
        }

        // Find the appropriate set of y scales and draw them.
        int scaleIndex = 0;
        double[][] scales = negative ? YNEGSCALES : YSCALES;
        // Takes the first scale whose top tick is at least yInterval; yInterval must not exceed
        // 300, the largest top. Example: 12 with negative false skips tops 3, 6 and 10 and picks
        // {0, 5, 10, 15}.
        while (scales[scaleIndex][scales[scaleIndex].length-1] < yInterval) {
            scaleIndex ++;
        }
        double[] yticks = scales[scaleIndex];
        // Storing the rounded-up top makes later draws find the same scale at once.
        yInterval = yticks[yticks.length-1];
        
        // The top tick lands at bbox.y+30 in both modes, since negative mode spreads the same
        // 70-px-reduced height over 2*yInterval. Example: height 300 and top 15 give 230/15 ≈ 15.3
        // px per unit.
        double yscale = (bbox.height-70.0)/(negative ? 2.0*yInterval : yInterval);
        for (int i=0; i<yticks.length; i++) {
            double tickpos = yscale*yticks[i];
            Line2D.Double tl = new Line2D.Double(bbox.x+40.0, zero-tickpos, bbox.x+32.0, zero-tickpos);
            g.draw(tl);
            // Every table entry is whole, so the int cast loses nothing.
            String tickString = Integer.toString((int)yticks[i]);
            Rectangle2D fm = g.getFontMetrics().getStringBounds(tickString, g);
            g.drawString(tickString, (float) (bbox.x+30.0-fm.getWidth()), (float) (zero -2.0-tickpos + (fm.getHeight()/2.0)));
        }

        // Draw the unit string.
        Rectangle2D usfm = g.getFontMetrics().getStringBounds(unitString, g);
        // The unit string is drawn at the top left of the graph box in TICKFONT, which is still
        // set from the time labels.
        g.drawString(unitString, (float) bbox.x+1, (float)(bbox.y+usfm.getHeight()));

        // Set clip to prevent drawing outside the axes.
        GeneralPath clip = new GeneralPath();
        // The clip lies 1 px inside the axes, from the y axis to the x axis arrow's base and from
        // under the top arrowhead to 41 px above the box bottom.
        clip.moveTo(bbox.x+41.0, bbox.y+16.0);
        clip.lineTo(bbox.x+41.0, bbox.y+bbox.height-41.0);
        clip.lineTo(bbox.x+bbox.width-10.0, bbox.y+bbox.height-41.0);
        clip.lineTo(bbox.x+bbox.width-10.0, bbox.y+16.0);
        clip.lineTo(bbox.x+41.0, bbox.y+16.0);
        g.setClip(clip);
        
        // Now draw the actual data series, from the top down.
        for (int j = dataSeries.length - 1;
             j >= 0; j--) {
            // Series j is combined through addSeries with series 0..j-1. Painting from the highest
            // index down lets each lower series paint over the shapes drawn before it.
            StackableDataSeries ds = dataSeries[j];
            for (int k = 0; k < j; k++) {
                ds = ds.addSeries(dataSeries[k]);
            }
            GeneralPath gr1 = new GeneralPath();

            // Move to x and y = 0.
            Iterator<GenericPair<Long,Double>> dit = ds.iterator();
            double xpos = 0.0;
            double oxpos = xpos;
            GenericPair<Long,Double> fel = ds.peekFirst();
            if (fel != null) {
                // A first point older than the window start would have a negative x. Clamping to 0
                // starts the outline at the y axis, and an empty series leaves a path that never
                // leaves (bbox.x+40, zero).
                oxpos = Math.max(oxpos, tickscale*(fel.getFirst()-(ct-plotInterval)));
            }
            gr1.moveTo(bbox.x+40.0+oxpos, zero);
            while (dit.hasNext()) {
                GenericPair<Long,Double> pair = dit.next();
                // Points before the window start get negative x and are hidden by the clip.
                xpos = tickscale*(pair.getFirst()-(ct-plotInterval));
                double ypos = yscale*pair.getSecond();
                gr1.lineTo(bbox.x+40.0+xpos, zero-ypos);
            }
            // Drop to x axis.
            gr1.lineTo(bbox.x+40.0+xpos, zero);
            // And back to 0.
            gr1.lineTo(bbox.x+40.0+oxpos, zero);

            // The area is filled with the series pattern, then outlined in black with a 1 px
            // stroke.
            g.setPaint(textures[j]);
            g.fill(gr1);
            g.setStroke(new BasicStroke(1));
            g.setColor(Color.black);
            g.draw(gr1);
        }

        // Reset clip.
        g.setClip(oldclip);
        // Draw the border and the graph title.
        g.setColor(Color.black);
        // Border and title are drawn after the old clip is restored, so they can lie outside the
        // plot area.
        g.draw(obox);
        g.setFont(TITLEFONT);
        Rectangle2D sb  = g.getFontMetrics().getStringBounds(title, g);
        // The title is right-aligned 5 px inside the graph box's right edge.
        g.drawString(title, (float) (bbox.x+bbox.width-5-sb.getWidth()), (float) (bbox.y-2+sb.getHeight()));

        drawLegend(g);
    }

    /**
     * Draw colour legend.
     * @param g graphics object to draw with
     */
    private void drawLegend(Graphics2D g) {
        g.setFont(LEGENDFONT);
        // Five series at 55 px spacing would overrun more of the legend height, so they are spaced
        // 49 px apart. Example: the fifth swatch then starts at lbox.y+216.
        int yspace = dsnlen < 5 ? 55 : 49;
        for (int i=0; i<dsnlen; i++) {
            g.setColor(Color.black);
            // Each swatch is 55 x 25 px, 10 px in from the legend's left edge, and filled with the
            // same texture as its series.
            Rectangle2D.Double dsrect = new Rectangle2D.Double(lbox.x+10, lbox.y+20+i*yspace, 55, 25);
            g.draw(dsrect);
            g.setPaint(textures[i]);
            g.fill(dsrect);
            g.setPaint(Color.black);
            Rectangle2D fm = g.getFontMetrics().getStringBounds(dataSeriesNames[i], g);
            // The name is centred near the swatch centre (10+27.5 px) and sits below the swatch.
            g.drawString(dataSeriesNames[i], (float) (lbox.x+37-0.5*fm.getWidth()), (float) lbox.y+60.0f+i*yspace);
        }
    }
}
