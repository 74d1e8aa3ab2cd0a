/*
 * Wraps a JFreeChart line chart over a category dataset whose y-axis is fixed at 18–24. Each
 * appendData call adds one point to the single "Room" series under a new category named after a
 * running counter, so the time axis gains one column per call.
 */
package zallaro.syslab.control.demo.loadsim;

import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 * For helping manage JFreeChart plots.
 *
 */
public class HouseSimulatorPlotManager {

	DefaultCategoryDataset dataset;
	ChartPanel chartPanel;
	/**
	 * The next category label; it only ever increases, so labels never collide.
	 */
	private int xPos = 0;

	public HouseSimulatorPlotManager(String title) {
		dataset = new DefaultCategoryDataset();		

		final JFreeChart chart = ChartFactory.createLineChart(title, "Time", "Temperature", dataset, PlotOrientation.VERTICAL, false, false, false);		
		final CategoryPlot plot = (CategoryPlot) chart.getPlot();		
		final NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
		// The range is fixed, so temperatures outside 18–24 fall off the visible plot.
		rangeAxis.setRange(18, 24);

		chartPanel = new ChartPanel(chart);	


	}

	public JPanel getChartPanel() {
		return chartPanel;
	}

	public void appendData(double dataPoint) {
		dataset.addValue(dataPoint, "Room", ""+xPos);
		xPos++;
	}

}
