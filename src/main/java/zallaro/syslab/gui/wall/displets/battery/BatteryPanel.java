/*
 * Lays out the battery display as a grid: the visualization canvas fills the top two rows of the
 * left column with the meter panel beneath it, and three plot canvases stack in the right column.
 * Loading the class fetches the shared BatteryDataMonitor, whose first use opens or creates the
 * rrd file and starts its polling thread. The constructor starts this panel's own thread, which
 * once per second while active rebuilds rrd4j graph definitions over the last day from that file
 * and pushes the monitor's latest values to the meter and the visualizer. setIsActive is passed on
 * to every child.
 */
package zallaro.syslab.gui.wall.displets.battery;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseListener;

import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.rrd4j.ConsolFun;
import org.rrd4j.core.Util;
import org.rrd4j.graph.RrdGraphDef;

/**
 * A panel containing battery-related computer cartoons (widgets for visualizing battery state).
 */
public class BatteryPanel extends JPanel implements Runnable {

	private static final Logger log = LogManager.getLogger(BatteryPanel.class);

	private static final long UPDATE_TIME = 1000L;

	// Control display components
	private BatteryVisualizationCanvas batteryVisualizer;
	private BatteryMeterPanel batteryMeter;	
	private BatteryPlotCanvas[] batteryPlot;
	
	// Reference to control data source
	private final static BatteryDataMonitor dataMonitor = BatteryDataMonitor.getDataMonitor();

	// Are we active?
	private boolean isActive = false;
	
	private static final BatteryControlSource.PlotType type=BatteryControlSource.PlotType.P_AC;
	
	//User defaults
	private static final int HORIZON = 1*24*60*60; // One day in seconds
	/**
	 * Entry i sets the y-range of batteryPlot[i] on each update pass, so these arrays need at
	 * least plotCount entries. Plot 1 gets 0 to 40 here, which replaces the 25 to 35 given to its
	 * constructor.
	 */
	private static final int[] YMIN = { -20, 0, -20};
	private static final int[] YMAX = { 120, 40, 20};

	//Default constructor
	public BatteryPanel(){
		// Uses 98% of the width and 90% of the height of the first screen device; a 1920x1080
		// screen gives 1881x972.
		this(new Dimension((int)(0.98f*GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()[0].getDefaultConfiguration().getBounds().width),
				(int)(0.90*GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()[0].getDefaultConfiguration().getBounds().height)));
	}
	
	// Custom single-dimension constructor
	public BatteryPanel(int width, int height){
		this(new Dimension(width,height));
	}

	private static final int plotCount=3;
	// Custom dimension constructor
	public BatteryPanel(Dimension dim) {


		// Setting size and layout
		this.setPreferredSize(dim);
		this.setLayout(new GridBagLayout());

		
		//Components in the battery panel

		batteryVisualizer = new BatteryVisualizationCanvas(dim.width/2, 2*dim.height/3);
		// The visualizer takes 2/3 of the height and the meter 1/3, so the left column adds up to
		// the full height; each plot is a third, so the right column does too.
		batteryMeter = new BatteryMeterPanel(dim.width/2, dim.height/3);

		batteryPlot=new BatteryPlotCanvas[plotCount];
		batteryPlot[0]=new BatteryPlotCanvas(dim.width/2, dim.height/3,-20,120,7,"State of Charge","Seconds","%",5000);
		batteryPlot[1]=new BatteryPlotCanvas(dim.width/2, dim.height/3,25,35,5,"Temperature","Seconds","°C",10000);
		batteryPlot[1].setDynamicYAxis(true);
		batteryPlot[1].drawLegend(true);
		batteryPlot[1].setLegendLabels(new String[]{"Neg. Tank Temp.","Pos. Tank Temp.","Ambient Temp."});
		batteryPlot[2]=new BatteryPlotCanvas(dim.width/2, dim.height/3,-20,20,5,"AC Power","Seconds","W",15000);
		
		// One constraints object is reused for every add; GridBagLayout stores a copy on each add,
		// so later changes do not move components already placed.
		GridBagConstraints constraint = new GridBagConstraints();
		
		constraint.gridx = 0;
		constraint.gridy = 0;
		constraint.fill = GridBagConstraints.BOTH;
		// Rows 0 and 1 are taken by the visualizer, which is why the meter goes to row 2.
		constraint.gridheight = 2; // The visualization canvas spans two rows
		this.add(batteryVisualizer,constraint);

		constraint.gridx = 0;
		constraint.gridy = 2; // Offset of 2
		constraint.gridheight = 1;
		this.add(batteryMeter,constraint);

		// Plots in the right column
		constraint.gridx = 1;
		constraint.gridy = 0; 
		this.add(batteryPlot[0],constraint);
		constraint.gridy = 1;		
		this.add(batteryPlot[1], constraint);
		constraint.gridy = 2;		
		this.add(batteryPlot[2], constraint);

		//Default enabled components
		batteryVisualizer.setIsActive(true);
		
		// Display widget is started and inactive
		this.setIsActive(false);


		// Start thread for this panel
		(new Thread(this)).start();
	}

	/*
	 * Retrieves control data values from the systems control source. Called from "this.run()".
	 */
	public void updateControlData(){
		int[] yMin = YMIN; // Control override: Extract y-min array
		int[] yMax = YMAX; // Control override: Extract y-max arrays 
		int xMax = HORIZON; //display horizon (seconds)
		

			for (int i=0;i<batteryPlot.length;i++){
				batteryPlot[i].setYMin(yMin[i]);
				batteryPlot[i].setYMax(yMax[i]);
			}

			
			RrdGraphDef gdef;
			RrdGraphDef gdef0 = new RrdGraphDef();
			// rrd4j timestamps are in seconds, so each graph shows the window from ts - 86400 up
			// to ts.
			long ts=Util.getTimestamp();
		    gdef0.setTimeSpan(ts-HORIZON,ts);
		    gdef0.datasource("SOC", BatteryDataMonitor.DBFILENAME,"soc", ConsolFun.AVERAGE);
            // A transparent area up to the constant -20, with SOC + 20 stacked on top, fills a
            // band from -20 up to SOC. With SOC at 60 the stack is 80 high and its top lands at
            // 60.
            gdef0.datasource("-20", "-20");
            gdef0.datasource("SOC+20","SOC,20,+");
			gdef0.area("-20", new Color(0,0,0,0),"");
			gdef0.stack("SOC+20",new Color(255,0,0,160),"State of charge");
			// In rrd4j the filename "-" makes the image in memory only, with no file written.
			gdef0.setFilename("-");
			gdef0.setVerticalLabel("State of charge [%]");
			gdef0.setNoLegend(true);
			batteryPlot[0].setGraphDef(gdef0);

			gdef= new RrdGraphDef();
			gdef.setTimeSpan(ts-HORIZON,ts);

		    gdef.datasource("Temp+", BatteryDataMonitor.DBFILENAME,"postemp", ConsolFun.AVERAGE);
		    gdef.line("Temp+", new Color(255,0,0),"Positive tank",2);
		    gdef.datasource("Temp-", BatteryDataMonitor.DBFILENAME,"negtemp", ConsolFun.AVERAGE);
		    gdef.line("Temp-", new Color(0,0,255),"Negative tank",2);
		    gdef.datasource("TempA", BatteryDataMonitor.DBFILENAME,"ambtemp", ConsolFun.AVERAGE);
		    gdef.line("TempA", new Color(0,255,0),"Ambient",2);

			gdef.setFilename("-");
			gdef.setVerticalLabel("Temperature [°C]");
			batteryPlot[1].setGraphDef(gdef);		

			
			gdef = new RrdGraphDef();
		    gdef.setTimeSpan(ts-HORIZON,ts);
		    // A transparent area up to the minimum, with max - min stacked on top, draws the band
		    // between the minimum and the maximum of the consolidated points. With min -5 and max
		    // 8 the stack is 13 high and spans -5 to 8.
		    gdef.datasource("Pacmin", BatteryDataMonitor.DBFILENAME,"p_ac", ConsolFun.MIN);		    
		    gdef.datasource("Pacmax", BatteryDataMonitor.DBFILENAME,"p_ac", ConsolFun.MAX);
            gdef.area("Pacmin", new Color(0,0,0,0),"");
            gdef.datasource("Pacdiff", "Pacmax,Pacmin,-");
            gdef.stack("Pacdiff",new Color(0,255, 0),"AC power");

			gdef.setVerticalLabel("AC power [kW]");
            gdef.setNoLegend(true);

		    gdef.setFilename("-");
			batteryPlot[2].setGraphDef(gdef);		

			//and the meterpanel
			batteryMeter.setSoc(dataMonitor.getLatestStateOfCharge());
			batteryMeter.setPac(dataMonitor.getLatestACPower());


			//and the batter viz
			batteryVisualizer.setNegativeTankTemperature(dataMonitor.getLatestNegativeBatteryTemperature());
			batteryVisualizer.setPositiveTankTemperature(dataMonitor.getLatestPositiveBatteryTemperature());
	
			batteryVisualizer.setSOC(dataMonitor.getLatestStateOfCharge());
			


	}

	/**
	 * The visualizer was enabled on its own in the constructor, but the constructor then calls
	 * this method with false, so every child starts inactive.
	 */
	public void setIsActive(boolean isActive){
		this.isActive = isActive;
		batteryVisualizer.setIsActive(isActive);
		batteryMeter.setIsActive(isActive);
		for (int i=0;i<batteryPlot.length;i++){
			batteryPlot[i].setIsActive(isActive);
		}
	}

	@Override
	public void paint(Graphics g){
		super.paint(g);;
		// repaint only queues requests, so each child redraws itself later on the event thread.
		batteryVisualizer.repaint();
		batteryMeter.repaint();
		for (int i=0;i<batteryPlot.length;i++){
			batteryPlot[i].repaint();
		}
	}	

	@Override
	public void setSize(Dimension dim){
		super.setSize(dim);;
		// Uses the same proportions as the constructor, so the grid keeps its half-width columns
		// and its row split after a resize.
		batteryVisualizer.setSize(new Dimension(dim.width/2, 2*dim.height/3));
		batteryMeter.setSize(new Dimension(dim.width/2,dim.height/3));
		for (int i=0;i<batteryPlot.length;i++){
			batteryPlot[i].setSize(new Dimension(dim.width/2, dim.height/3));
		}
		
	}
	
	@Override
	public synchronized void addMouseListener(MouseListener l){
		// Passing the listener to every child makes a click anywhere in the panel reach the same
		// listener, not only clicks on the background.
		super.addMouseListener(l);

		batteryVisualizer.addMouseListener(l);
		batteryMeter.addMouseListener(l);
		for (int i=0;i<batteryPlot.length;i++){
			batteryPlot[i].addMouseListener(l);
		}
	}

	@Override
	public void run() {
		
		// One repaint at start shows the layout before the first update pass.
		repaint();

		// This inner thread is used to update the controlled displays
		while(true){
			// Any exception from an update pass is printed and logged, and the loop goes on.
			try {
				if (isActive){
					// Update controlled displays. Note: Some of the internal functions,
					// like setValue in BatteryPlotCanvas, isn't instantaneous. 
					updateControlData();
				}
				// Don't poll too often...
				Thread.sleep(UPDATE_TIME);
			} catch (Exception e){
				e.printStackTrace();
				log.error(e.getMessage(),e);
			}
		}
	}


}
