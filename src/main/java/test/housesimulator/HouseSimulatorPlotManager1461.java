package test.housesimulator;

import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 * The House Simulator Plot Manager manages a JFree chart.
 */
public class HouseSimulatorPlotManager1461 {

    /** The panel used to display the chart. */
    ChartPanel chartPanel;

    /** The dataset holding the plotted values. */
    DefaultCategoryDataset dataset;
    
    /** Variable used to pick the x-coordinate when plotting. */
    private int xPos=0;

    /**
     * Constructor of the house simulator plot manager.
     * 
     * @param title The title of the plot.
     */
    public HouseSimulatorPlotManager1461(String title) {
        // Every point goes into this dataset; the chart built below reads from it, so later
        // appendData calls show up on the chart.
        dataset = new DefaultCategoryDataset();
        JFreeChart chart = ChartFactory.createLineChart(title, "Time", "Temperature", dataset,
                PlotOrientation.VERTICAL, false, false, false);
        // The cast holds because createLineChart builds its chart on a CategoryPlot.
        final CategoryPlot plot = (CategoryPlot) chart.getPlot();
        final NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
        // The temperature axis is fixed at 18 to 24, so values outside that band fall off the plot
        // instead of rescaling it.
        rangeAxis.setRange(18.0, 24.0);
        
        chartPanel = new ChartPanel(chart);
    }

    /**
     * Method used to get the JPanel associated with the chart.
     * 
     * @return JPanel associated with the chart.
     */
    public JPanel getChartPanel() {
        return chartPanel;
    }

    /**
     * Method used to append a new data point to the chart.
     * 
     * @param dataPoint Data point that will be added to the chart.
     */
    public void appendData(double dataPoint) {
        // The x key comes from the counter, giving "0", "1", "2"... Reusing a key would overwrite
        // that column, not add one. The fixed row key "Room" keeps all points on one line.
        dataset.addValue(dataPoint, "Room", ""+xPos);
        xPos++;		
    }
}
