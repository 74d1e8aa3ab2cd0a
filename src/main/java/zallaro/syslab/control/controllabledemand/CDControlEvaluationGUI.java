package zallaro.syslab.control.controllabledemand;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.io.PrintStream;
import java.rmi.RemoteException;

import javax.swing.JFrame;
import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 * Polls one aggregator every five seconds and plots its minimum, expected and maximum consumption
 * and the range between them.
 */
public class CDControlEvaluationGUI implements Runnable
{
	private String aggregatorAddress;
	private int duration;
	
	private JFrame gui;
	
	DefaultCategoryDataset minMaxDataset = new DefaultCategoryDataset();
	DefaultCategoryDataset rangeDataset = new DefaultCategoryDataset();
	
	public CDControlEvaluationGUI(String aggregatorAddress, int duration) 
	{
		this.aggregatorAddress = aggregatorAddress;
		this.duration = duration;
	}

	private void startGUI()
	{
		JFreeChart chart1 = ChartFactory.createLineChart("Consumption - Min/Exp/Max", "Time", "Consumption (Wh)", minMaxDataset, PlotOrientation.VERTICAL, true, false, false);
		ChartPanel chartPanel1 = new ChartPanel(chart1);
		chartPanel1.setPreferredSize(new Dimension(800, 500));

		JFreeChart chart2 = ChartFactory.createBarChart("Consumption - Range", "Time", "Consumption (Wh)", rangeDataset, PlotOrientation.VERTICAL, true, false, false);
		ChartPanel chartPanel2 = new ChartPanel(chart2);
		chartPanel2.setPreferredSize(new Dimension(800, 300));

		JPanel gridPanel = new JPanel(new GridLayout(2, 1));
		gridPanel.add(chartPanel1);
		gridPanel.add(chartPanel2);
		
		gui = new JFrame("CDControlEvaluationGUI");
		gui.setPreferredSize(new Dimension(800, 600));
		gui.setContentPane(gridPanel);
		gui.pack();
		gui.setVisible(true);
		// Closing the window ends the whole process, including the polling thread.
		gui.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}
	
	public void run()
	{ 
		//look up the aggregator to evaluate
		ControllableDemandAPI controllableDemand = (ControllableDemandAPI) CDUtils.lookupObjectWithRetry(aggregatorAddress);
		
		//initialize tick count
		int xtick = 0;

		//invoke GUI
		startGUI();
		
		//play request/response game
		while (true) 
		{
			// Points are added to the datasets from this thread, not from the Swing event thread.
			try 
			{
				//start gathering evaluation data ...
				ControllableDemandDataRequest cddr = new ControllableDemandDataRequest(System.currentTimeMillis(), duration);
				// Each request is stamped with the current time in milliseconds and asks for the
				// slot duration given on the command line.
				ControllableDemandData ccd = controllableDemand.getControllableDemandData(cddr);

				//keep track of capability interval
				double range = ccd.getMaximumEnergyConsumption() - ccd.getMinimumEnergyConsumption();

				//add the evaluation data to the respective evaluation data sets
				minMaxDataset.addValue(ccd.getMinimumEnergyConsumption(), "Minimum", "" + xtick);
				// The same tick label is the category for all three series, so they line up on a
				// shared time axis.
				minMaxDataset.addValue(ccd.getExpectedEnergyConsumption(), "Expected", "" + xtick);
				minMaxDataset.addValue(ccd.getMaximumEnergyConsumption(), "Maximum", "" + xtick);
				rangeDataset.addValue(range, "Range", "" + xtick);

				//increment tick count
				xtick++;
				
				//wait a little between requests
				try 
				{
					Thread.sleep(5000);
				} catch (InterruptedException e) 
				{
					//we've been asked to stop what we're doing; so interrupt this
					//thread, so the interruption 'exception' is correctly passed on
					//the call stack
					Thread.currentThread().interrupt();
					
					//terminate this run() method immediately
					return;
				}
			} catch (RemoteException e) 
			{
				// Any remote failure ends the polling thread with an unchecked exception, since
				// run() cannot throw RemoteException; the window stays open.
				throw new CDControlEvaluationGUIException(e);
			}
		}
	}

	public static void main(String[] args)
	{
		//how we want to start this program
		if (args.length != 2)
		{
			PrintStream out = System.out;
			out.println("Usage: CDControlEvaluationGUI <aggregator rmi name> <slot duration in seconds>");
			System.exit(1);
		}
		
		// A non-numeric duration fails here with NumberFormatException before any lookup is made.
		int duration = Integer.parseInt(args[1]);
		
		CDControlEvaluationGUI ce = new CDControlEvaluationGUI(args[0], duration);
		new Thread(ce).start();
	}
	
	public class CDControlEvaluationGUIException extends RuntimeException
	{
		private static final long serialVersionUID = 4531557143715219181L;
		
		public CDControlEvaluationGUIException(Throwable cause)
		{
			super(cause);
		}
	}
}
