package test.housesimulator;

import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.DefaultXYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * The House Simulator Plot Manager manages a JFree chart.
 */
public class HouseSimulatorPlotManager1621 {

    /** Empty dataset. */
    DefaultXYDataset dataset = new DefaultXYDataset();

    /** The panel used to display the chart. */
    ChartPanel chartPanel;

    /* Temperature series. */
    private XYSeries tts = new XYSeries("Temperature");

    /**
     * Constructor of the house simulator plot manager.
     * 
     * @param title The title of the plot.
     */
    public HouseSimulatorPlotManager1621(String title) {
		
		/*
		 * Set up the dataset
		 */
		 
		 tts.setMaximumItemCount(1000); // limit the number of points kept in the series
		 
		 // The chart reads from this collection, so points added to tts show up on it.
		 XYSeriesCollection dataset = new XYSeriesCollection();
		 dataset.addSeries(tts);
		
		
		/*
		 * Create the line chart
		 */
		
		JFreeChart chart = ChartFactory.createXYLineChart(
		    title, "Time", "Temperature", dataset,
		    PlotOrientation.VERTICAL,
		    false, false, false);
		
		// The cast holds because createXYLineChart builds its chart on an XYPlot.
		XYPlot plot = (XYPlot) chart.getPlot();
		
		ValueAxis rangeAxis = plot.getRangeAxis();
		// The axis is fixed at 18 to 24 degrees; readings outside it are not shown.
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
	 * @param tts_val Temperature value that will be added to the chart.
	 * @param x_axis x position used to add the data to the chart.
	 */
	public void appendData(double tts_val, double x_axis) {
		// The series keeps points sorted by x and allows repeated x values. Once it holds 1000
		// items, each add drops the item with the smallest x.
		tts.add(x_axis, tts_val);
	}
}
