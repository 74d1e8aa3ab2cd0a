/*
 * Plots voltage against distance along a shortest path through the grid graph, refreshing once a
 * second while the displet has focus. gainedFocus starts a worker thread running run, which builds
 * the GridGraph either from a structure file named by the 'load' argument (offline) or from the
 * default switchboards with live breaker and voltage status. It then loops: rebuild the graph,
 * compute all shortest paths, turn the first path into an x/y series with getCurrentPathData, and
 * label it through addAnnotations and Annotater. getCurrentPathData fills yDataMap, which
 * Annotater reads, so it must run first in each cycle; lostFocus interrupts the thread to end the
 * loop.
 */
package zallaro.syslab.gui.wall.displets;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.BoxLayout;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.annotations.XYAnnotation;
import org.jfree.chart.annotations.XYLineAnnotation;
import org.jfree.chart.annotations.XYTextAnnotation;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.DefaultXYDataset;
import org.jfree.ui.TextAnchor;

import zallaro.syslab.control.demo.gridgraph.Breaker;
import zallaro.syslab.control.demo.gridgraph.Busbar;
import zallaro.syslab.control.demo.gridgraph.Component;
import zallaro.syslab.control.demo.gridgraph.GridEdge;
import zallaro.syslab.control.demo.gridgraph.GridGraph;
import zallaro.syslab.control.demo.gridgraph.GridVertex;
import zallaro.syslab.control.demo.gridgraph.HasBay;
import zallaro.syslab.gui.wall.AbstractDisplet;
import zallaro.syslab.gui.wall.AbstractSelectlet;
import zallaro.syslab.gui.wall.AbstractSelectletStub;
import zallaro.syslab.gui.wall.selectlets.VoltageDropSelectlet;
import zallaro.syslab.gui.wall.selectlets.VoltageDropSelectletInterface;
import zallaro.syslab.util.GenericPair;
import zallaro.syslab.util.Path;

public class VoltageDropDisplet extends AbstractDisplet implements Runnable, VoltageDropSelectletInterface {
    private static final Logger log = LogManager.getLogger(VoltageDropDisplet.class); 
    /**
     * Maps a switchboard unit id to the label shown for its busbar; units not listed get no
     * switchboard label.
     */
    private static final Map<String, String> swbNames = new HashMap<String, String>();
    GridGraph gridGraph;
    private List<Path> paths;
    /**
     * Endpoints of the selected path, set from the first computed path only while still null and
     * then kept across refresh cycles.
     */
    private GenericPair<Component, Component> currentPath;
    /**
     * Voltage by distance, keyed by the distance truncated to whole metres; rebuilt by
     * getCurrentPathData and read by Annotater.add to place labels at the curve's height.
     */
    private HashMap<Integer, Double> yDataMap = new HashMap<Integer, Double>();
    private ChartPanel chartPanel;
    private JFreeChart chart;
    private DefaultXYDataset dataset;
    private Thread thread;
    /**
     * Fixed voltage axis range, reapplied after each data update; it also sets the label offset in
     * Annotater, (253 - 207) / 10 = 4.6 V.
     */
    private double min = 207;
    private double max = 253;
    /**
     * True when the graph comes from a file; status updates are then skipped and
     * getCurrentPathData uses fixed voltages.
     */
    private boolean offline;
    static {
        swbNames.put("715-2", "Swb. Flexhouse");
        swbNames.put("319-2", "Swb. Vindmoellehallen");
        swbNames.put("319-3", "Cross Swb.");
        swbNames.put("117-2", "Swb. DR-1");
        swbNames.put("117-5", "Swb. DR-1 EDISON 1/2");
        swbNames.put("117-4", "Swb. DR-1 EDISON 3/NEVIC");
        swbNames.put("117-6", "Swb. DR-1 NEVIC");
    }

    public VoltageDropDisplet() {
        dataset = new DefaultXYDataset();
        // No legend, tooltips or URLs; series 0 gets a 4-pixel stroke, and only the single 'data'
        // series is ever added.
        chart = ChartFactory.createXYLineChart("Voltage Drop", "Distance [m]", "Voltage [V]", dataset, PlotOrientation.VERTICAL, false, false, false);
        chart.setBackgroundPaint(Color.WHITE);
        XYPlot plot = chart.getXYPlot();
        plot.setBackgroundPaint(Color.WHITE);
        plot.setDomainGridlinePaint(Color.GRAY);
        plot.setRangeGridlinePaint(Color.GRAY);
        plot.getRenderer().setSeriesStroke(0, new BasicStroke(4));
        chartPanel = new ChartPanel(chart);
        add(chartPanel);
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        // A Thread can be started only once, so gainedFocus makes a new one each time it starts
        // the refresh loop.
        thread = new Thread(this);
    }

    @Override
    public String getDispletName() {
        return "Voltage drop plot";
    }

    @Override
    public AbstractSelectletStub getSelectletStub() {
        return mySelectlet;
    }

    @Override
    public String gainedFocus() {
        thread = new Thread(this);
        thread.start();
        // Lets the BoxLayout stretch the chart to fill the displet.
        chartPanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
        return "";
    }

    @Override
    public void lostFocus() {
        // Interruption ends the loop in run either at its next flag check or by waking the
        // one-second sleep.
        thread.interrupt();
    }

    @Override
    public void paintDisplet(Graphics2D g2d) {
    }

    public void run() {
        // Offline mode is chosen only by a 'load' entry in the extra arguments.
        String loadFile = xargs.get("load");
        offline = false;
        try {
            gridGraph = new GridGraph();
            if (loadFile != null) {
                offline = true;
                gridGraph.setOffline(true);
                gridGraph.readStructure(loadFile);
            } else {
                gridGraph.add(GridGraph.getDefaultSwitchboards());
                gridGraph.updateBreakerStatus();
                gridGraph.updateVoltageStatus();
            }
        } catch(Exception e) {
            // Setup failures are only logged; the loop below still runs and logs each failing
            // cycle.
            e.printStackTrace(); log.error(e.getMessage(), e);
        }
        while(!Thread.interrupted()) {
            try {
                gridGraph.setUseBreakerStatus(true);
                if (!offline) {
                    gridGraph.updateBreakerStatus();
                    gridGraph.updateVoltageStatus();
                }
                // The graph and its paths are rebuilt every cycle, so the breaker and voltage
                // status just read is used.
                gridGraph.buildGraph();
                paths = gridGraph.allShortestPaths();
                if (currentPath == null && paths != null && paths.size() > 0) {
                    currentPath = new GenericPair<Component, Component>((Component) paths.get(0).getVertex1(), (Component) paths.get(0).getVertex2());
                }
                // The old series is removed first, so a cycle with no path leaves the chart empty
                // rather than stale.
                dataset.removeSeries("data");
                double[][] data = getCurrentPathData();
                if (data != null) {
                    dataset.addSeries("data", data);
                    chart.getXYPlot().getRangeAxis().setRange(min, max);
                    addAnnotations();
                }
                Thread.sleep(1000);
            } catch(InterruptedException ie) {
                Thread.currentThread().interrupt();
                break;
            } catch(Exception e) {
                // Failures other than interruption are logged and the loop continues at once,
                // skipping the sleep.
                e.printStackTrace(); log.error(e.getMessage(), e);
            }
        }
    }

    @Override
    public Class<? extends AbstractSelectlet> getSelectletClass() {
        return VoltageDropSelectlet.class;
    }

    @Override
    public List<Path> getShortestPaths() {
        // Hands the latest paths to the selectlet; null until the first cycle computes them.
        return paths;
    }
    
    /**
     * Rebuilds all labels for the first path: existing annotations are removed, then edges are
     * walked with the vertex preceding each, advancing x by each edge weight before that vertex is
     * labelled, so a busbar's labels sit at the distance reached after the edge that follows it.
     * Each busbar gets its switchboard name if known, its busbar name with ' Busbar' appended
     * unless the name already contains 'busbar' in any case, and every connected component's
     * display name; sharing one x, these stack downward in Annotater.
     */
    private void addAnnotations() {
        if (paths == null || paths.size() == 0) {
            System.out.println("No data: " + paths);
            return;
        }
        Path current = null;
        if (current == null && paths.size() > 0) {
            current = paths.get(0);
        }
        for (XYAnnotation annotation : (List<XYAnnotation>)chart.getXYPlot().getAnnotations()) {
            chart.getXYPlot().removeAnnotation(annotation);
        }
        XYPlot plot = chart.getXYPlot();
        Annotater annos = new Annotater(plot, current.getLength());
        Iterator<GridVertex> vertices = current.getVertices().iterator();
        for (GridEdge edge : current.getPath()) {
            GridVertex vertex = vertices.next();
            annos.addX(gridGraph.getEdgeWeight(edge));
            if (vertex instanceof Busbar) {
                Busbar busbar = (Busbar)vertex;
                Collection<Component> components = gridGraph.getConnectedComponents(busbar);
                String swbName = swbNames.get(busbar.getSwitchboard().getUnit());
                if (swbName != null) {
                    annos.add(swbName);
                }
                if (busbar.getBusbarName().toLowerCase().contains("busbar")) {
                    annos.add(busbar.getBusbarName());
                } else {
                    annos.add(busbar.getBusbarName() + " Busbar");
                }
                for (Component component : components) {
                    annos.add(component.getDisplayName());
                    
                }
            }
        }
    }
    
    /**
     * Adds annotations to the plot
     */
    private class Annotater {
        /**
         * x of the previous label; starting at negative infinity means the first label never
         * counts as close.
         */
        private double lastAnnoAdded = Double.NEGATIVE_INFINITY;
        /**
         * Extra downward shift in volts for labels closer than 100 m to the previous one; reset to
         * 0 for a label further away.
         */
        private int annoPosStep = 0;
        private double xPos = 0;
        private XYPlot plot;
        private Font font = new Font("SansSerif", Font.PLAIN, 16);
        private double width;
        /**
         * Height used when the label's x has no voltage entry; NaN until a looked-up value is
         * found.
         */
        private double lastYData = Double.NaN;
        /**
         * Matches exactly one capital letter followed by one digit, such as 'K3'.
         */
        private Pattern cableNamePattern = Pattern.compile("[A-Z][0-9]");
        
        public Annotater(XYPlot plot, double width) {
            this.plot = plot;
            this.width = width;
        }
        
        public void addX(double xDelta) {
            this.xPos += xDelta;
        }
        
        /**
         * Draws a vertical line at the current x and a text label just below the curve there.
         * Example: with 230 V stored at x, the first label sits at 230 - 4.6 = 225.4 V, and two
         * more labels within 100 m go to 224.4 and 223.4 V.
         */
        public void add(String text) {
            double yData = lastYData;
            // The lookup truncates x to whole metres, matching the keys written by
            // getCurrentPathData.
            if (yDataMap.containsKey((int)xPos)) {
                yData = yDataMap.get((int)xPos);
                if (Double.isNaN(yData)) {
                    return;
                }
            }
            lastYData = yData;
            double offText = (max - min) / 10.;
            // Spans 0 to 400 V, which covers the whole fixed 207-253 V axis.
            XYLineAnnotation lineAnno = new XYLineAnnotation(xPos, 0, xPos, 400);
            plot.addAnnotation(lineAnno);
            String display = text;
            // Text before the first colon is shown, unless that prefix is a letter-digit code, in
            // which case the text after the colon is shown: 'K3:Main feeder' shows 'Main feeder',
            // 'Bay:North' shows 'Bay'.
            int index = text.indexOf(':');
            if (index >= 0) {
                display = text.substring(0, index);
                if (cableNamePattern.matcher(display).matches()) {
                    display = text.substring(index + 1);
                }
            }
            double yPos;
            if (Math.abs(xPos - lastAnnoAdded) < 100) {
                annoPosStep++;
                yPos = yData - offText - annoPosStep;
                lastAnnoAdded = xPos;
            } else {
                yPos = yData - offText;
                lastAnnoAdded = xPos;
                annoPosStep = 0;
            }
            XYTextAnnotation textAnno = new XYTextAnnotation(display, xPos, yPos);
            textAnno.setFont(font);
            // Labels in the left half of the path extend rightwards and those in the right half
            // leftwards, so text runs toward the middle.
            if (xPos < width / 2.) {
                textAnno.setTextAnchor(TextAnchor.TOP_LEFT);
            } else {
                textAnno.setTextAnchor(TextAnchor.TOP_RIGHT);
            }
            plot.addAnnotation(textAnno);
        }
    }
    
    /**
     * Returns data on the format used by the internal data model (double[2][n])
     */
    private double[][] getCurrentPathData() {
        if (paths == null || paths.size() == 0) {
            System.out.println("No data: " + paths);
            return null;
        }
        Path current = null;
        if (current == null && paths.size() > 0) {
            current = paths.get(0);
        }
        yDataMap.clear();
        ArrayList<Double> xData = new ArrayList<Double>();
        ArrayList<Double> yData = new ArrayList<Double>();
        double runningLength = 0;
        Iterator<GridVertex> vertices = current.getVertices().iterator();
        for (GridEdge edge : current.getPath()) {
            GridVertex vertex = vertices.next();
            if (vertex instanceof HasBay) {
                double voltage = (offline)? 225. : gridGraph.getVoltage(((HasBay)vertex).getBay());
                if (!Double.isNaN(voltage)) {
                    xData.add(runningLength);
                    yData.add(voltage);
                    // Points at the same whole metre share a key: a breaker at 12.7 m and the next
                    // vertex also at 12.7 m both use key 12, and the later value wins.
                    yDataMap.put((int)runningLength, voltage);
                }
            }
            runningLength += gridGraph.getEdgeWeight(edge);
            if (edge instanceof HasBay) {
                double voltage = (offline)? 230. : gridGraph.getVoltage(((Breaker)edge).getBay());
                if (!Double.isNaN(voltage)) {
                    xData.add(runningLength);
                    yData.add(voltage);
                    yDataMap.put((int)runningLength, voltage);
                }
           }
        }
        GridVertex vertex = vertices.next();
        if (vertex instanceof HasBay) {
            double voltage = (offline)? 240. : gridGraph.getVoltage(((HasBay)vertex).getBay());
            if (!Double.isNaN(voltage)) {
                xData.add(runningLength);
                yData.add(voltage);
                yDataMap.put((int)runningLength, voltage);
            }
        }
        // Row 0 holds x and row 1 holds y, the layout DefaultXYDataset.addSeries expects; a path
        // with no bay points gives a 2 by 0 array.
        double[][] data = new double[2][xData.size()];
        int ix = 0;
        for (double x : xData) {
            data[0][ix] = x;
            ix++;
        }
        int iy = 0;
        for (double y : yData) {
            data[1][iy] = y;
            iy++;
        }
        return data;
    }

}
