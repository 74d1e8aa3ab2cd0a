/*
 * Builds a two-column wall display for electric vehicle data: on the left, four stacked rrd4j
 * plots of speed, acceleration, power and energy read from ev2.rrd; on the right, a battery
 * drawing and speed meter above an acceleration drawing. The constructor starts a background
 * thread that calls updateControlData every UPDATE_TIME ms, but only while the panel is active.
 * Each update gives every plot a fresh graph definition for the window ending now and HORIZON
 * seconds long, and pushes the latest EVDataMonitor values to the meter, battery and acceleration
 * widgets. Nothing refreshes until setIsActive(true) is called. A popup menu, opened by clicking
 * the panel or any plot, changes HORIZON and the time-axis labelling of all four plots.
 */
package zallaro.syslab.gui.wall.displets.ev;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.rrd4j.ConsolFun;
import org.rrd4j.core.Util;
import org.rrd4j.graph.RrdGraphDef;

import zallaro.syslab.gui.wall.displets.battery.BatteryControlSource;

// Display panel for electric vehicle data: plots, speed meter, battery and acceleration
public class EVPanel extends JPanel implements Runnable {

	// BASIC CLASS VARIABLES
	private static final long serialVersionUID = -4629434249206269365L;
	/**
	 * The refresh loop in run logs exceptions here.
	 */
	private static final Logger log = LogManager.getLogger(EVPanel.class);
	private static final long UPDATE_TIME = 1000; // refresh data update rate in ms

	// DATA INTERFACE VARIABLES
	private final EVMeterPanel evSpeedMeter;
	private final EVBatteryDrawingPanel evBetteryDrawing;
	private final EVAccelDrawingPanel accelerationPanel;
	private final EVPlotCanvas[] evPlot;
	private final JPopupMenu PlotScaleMenu;
	private JMenuItem PlotScaleMenuItem;

	// INNER MECHANISM
	private static final EVDataMonitor dataMonitor = EVDataMonitor.getDataMonitor();
	/**
	 * The refresh thread reads this flag on every pass, and setIsActive also passes it on to the
	 * meter, the battery drawing and each plot.
	 */
	private boolean isActive = false;	// true if the display intent is to be displayed onto the wall
	private boolean mouseHandlerAdded = false; // the plot scale menu handler is registered only once

	// KEY PARAMETERS
	private static final BatteryControlSource.PlotType type = BatteryControlSource.PlotType.P_AC;

	/**
	 * Static, so a menu choice in one EVPanel changes the window for every instance. The new
	 * window takes effect at the next updateControlData, at most about UPDATE_TIME later.
	 */
	private static int HORIZON = 3600; // in seconds => Starts at 1 hour

	/**
	 * Indexed like evPlot: speed, acceleration, power, energy. updateControlData reapplies these
	 * limits on every refresh.
	 */
	private static final int[] YMIN = { 0, -10, -50, 0 };
	private static final int[] YMAX = { 140, 10, 50, 20 };

	// CONSTRUCTOR
	public EVPanel() {
		// Sizes the panel from the first screen device, at 98% of its width and 90% of its height.
		// For a 1920x1080 screen that gives 1881x972, since the casts truncate 1881.6 and 972.0.
		this(new Dimension((int) (0.98f * GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()[0]
				.getDefaultConfiguration().getBounds().width),
				(int) (0.9 * GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()[0]
						.getDefaultConfiguration().getBounds().height)));
	}

	public EVPanel(int width, int height) {
		this(new Dimension(width, height));
	}

	public EVPanel(Dimension dim) {
		// OVERALL PANEL FORMATTING
		setPreferredSize(dim);
		// Two columns: the plot stack first, then the meter, battery and acceleration column, in
		// the order they are added below.
		setLayout(new GridLayout(1, 2));

		// DISPLAYABLE DATA OBJECTS FORMATTING
		evSpeedMeter = new EVMeterPanel(300, dim.height / 3);
		evBetteryDrawing = new EVBatteryDrawingPanel(300, dim.height / 3);
		accelerationPanel = new EVAccelDrawingPanel(200, 500);
		// CHART FORMATTING
		{
			evPlot = new EVPlotCanvas[4];
			// Defining new graphs
			// String title, String xLabel, String yLabel
			evPlot[0] = new EVPlotCanvas(dim.width / 2, dim.height / 3, YMIN[0], YMAX[0], 1, "Speed", "Seconds", "Km/h", UPDATE_TIME);
			// The last argument becomes the canvas's repaintStagger, so each plot's own render
			// loop waits 1000 ms before its first pass.
			evPlot[1] = new EVPlotCanvas(dim.width / 2, dim.height / 3, YMIN[1], YMAX[1], 1, "Accelaration", "Seconds", "m/s2;", UPDATE_TIME);
			evPlot[2] = new EVPlotCanvas(dim.width / 2, dim.height / 3, YMIN[2], YMAX[2], 1, "Power", "Seconds", "kW", UPDATE_TIME);
			evPlot[3] = new EVPlotCanvas(dim.width / 2, dim.height / 3, YMIN[3], YMAX[3], 1, "Energy", "Seconds", "kwh", UPDATE_TIME);

			// Panel to contain them
			final Panel plotsPanel = new Panel();

			// Formatting
			plotsPanel.setLayout(new GridLayout(evPlot.length, 1));
			// The add order fixes the top-to-bottom order of the four-row grid.
			plotsPanel.add(evPlot[0]);
			plotsPanel.add(evPlot[1]);
			plotsPanel.add(evPlot[2]);
			plotsPanel.add(evPlot[3]);

			// Adding
			add(plotsPanel);

		}

		setVisible(true);

		// METERS, BATTERY AND ACCEL PANEL
		{
			Panel meterAndBatteryPanel = new Panel();
			// CORNERSTONE FORMATTING
			meterAndBatteryPanel.setLayout(new BorderLayout());

			// METERS AND BATTERY PANEL
			Panel metersPanel = new Panel();
			{
				// This preferred size comes from the screen, at half its width and half its
				// height, not from dim, so it does not follow the size given to the constructor.
				final Dimension d = new Dimension(
						GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()[0].getDefaultConfiguration().getBounds().width / 2,
						GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()[0].getDefaultConfiguration().getBounds().height / 2);
				metersPanel.setPreferredSize(d);
				metersPanel.setBackground(Color.white);
				metersPanel.setLayout(new BorderLayout());
				metersPanel.add(evBetteryDrawing, BorderLayout.WEST);
				metersPanel.add(evSpeedMeter, BorderLayout.CENTER);
			}
			meterAndBatteryPanel.add(metersPanel, BorderLayout.NORTH);
			meterAndBatteryPanel.add(accelerationPanel, BorderLayout.SOUTH);
			add(meterAndBatteryPanel);

		}

		// PLOT SCALE MENU
		PlotScaleMenu = new JPopupMenu();

		// HOUR
		PlotScaleMenuItem = new JMenuItem("HOUR");
		// Each listener is bound to the item that exists when addActionListener runs, so
		// reassigning PlotScaleMenuItem afterwards does not affect the earlier items. The new axis
		// labelling is applied by each canvas at its next render.
		PlotScaleMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Set plotting window to one hour
				HORIZON = 3600;

				for (int i = 0; i < evPlot.length; i++) {
					evPlot[i].scaleXAxisUnit(12, 10, "HH:mm");
				}
			}
		});
		PlotScaleMenu.add(PlotScaleMenuItem);
		// DAY
		PlotScaleMenuItem = new JMenuItem("DAY");
		PlotScaleMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Set plotting window to one day
				HORIZON = 60 * 60 * 24;

				for (int i = 0; i < evPlot.length; i++) {
					evPlot[i].scaleXAxisUnit(11, 3, "HH:mm");
				}
			}
		});
		PlotScaleMenu.add(PlotScaleMenuItem);
		// WEEK
		PlotScaleMenuItem = new JMenuItem("WEEK");
		PlotScaleMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Set plotting window to one week
				HORIZON = 60 * 60 * 24 * 7;

				for (int i = 0; i < evPlot.length; i++) {
					evPlot[i].scaleXAxisUnit(5, 1, "EEE");
				}
			}
		});
		PlotScaleMenu.add(PlotScaleMenuItem);
		// MONTH
		PlotScaleMenuItem = new JMenuItem("MONTH");
		PlotScaleMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Set plotting window to 30 days
				HORIZON = 60 * 60 * 24 * 30;

				for (int i = 0; i < evPlot.length; i++) {
					evPlot[i].scaleXAxisUnit(5, 4, "ddMMM");
				}
			}
		});
		PlotScaleMenu.add(PlotScaleMenuItem);
		// YEAR
		PlotScaleMenuItem = new JMenuItem("YEAR");
		PlotScaleMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Set plotting window to 365 days
				HORIZON = 60 * 60 * 24 * 365;

				for (int i = 0; i < evPlot.length; i++) {
					evPlot[i].scaleXAxisUnit(2, 2, "MMM");
				}
			}
		});
		PlotScaleMenu.add(PlotScaleMenuItem);

		// INNER MECHANISM
		setIsActive(false);
		(new Thread(this)).start(); // autostart data refresher
	}

	/**
	 * Only builds graph definitions and sets widget values; the actual graph rendering happens
	 * later on each EVPlotCanvas's own thread. If a canvas has dynamic Y scaling on, it ignores
	 * the limits set here.
	 */
	public void updateControlData() {
		// Retrieving relevant parameters
		final int[] yMin = YMIN;
		final int[] yMax = YMAX;

		// YAxis update
		for (int i = 0; i < yMax.length; i++) {
			evPlot[i].setYMin(yMin[i]);
			evPlot[i].setYMax(yMax[i]);
		}

		// Speed
		RrdGraphDef gdef0 = new RrdGraphDef();
		// Util.getTimestamp is in seconds, like HORIZON. With ts = 1,000,000 and HOUR selected,
		// the span is 996,400 to 1,000,000.
		long ts = Util.getTimestamp();
		gdef0.setTimeSpan((ts - HORIZON), ts);
		// The relative file name resolves against the process working directory. The same file
		// feeds all four graphs, one data source name each.
		gdef0.datasource("SPEED", "ev2.rrd", "speed", ConsolFun.AVERAGE);
		gdef0.line("SPEED", Color.RED, "Speed", 4f);
		// rrd4j treats "-" as no output file, so the graph is only drawn in memory when
		// EVPlotCanvas renders it.
		gdef0.setFilename("-");
		gdef0.setVerticalLabel("Speed [Km/h]");
		gdef0.setNoLegend(true);
		evPlot[0].setGraphDef(gdef0);
		
		// Acceleration
		RrdGraphDef gdef1 = new RrdGraphDef();
		gdef1.setTimeSpan((ts - HORIZON), ts);
		gdef1.datasource("ACCELERATION", "ev2.rrd", "acceleration", ConsolFun.AVERAGE);
		gdef1.line("ACCELERATION", Color.BLACK, "Acceleration", 4f);
		gdef1.setFilename("-");
		gdef1.setVerticalLabel("Acceleration [m/s2]");
		gdef1.setNoLegend(true);
		evPlot[1].setGraphDef(gdef1);
		
		// Power
		RrdGraphDef gdef2 = new RrdGraphDef();
		gdef2.setTimeSpan((ts - HORIZON), ts);
		gdef2.datasource("POWER", "ev2.rrd", "power", ConsolFun.AVERAGE);
		gdef2.line("POWER", Color.GREEN, "Power", 4f);
		gdef2.setFilename("-");
		gdef2.setVerticalLabel("Power [W]");
		gdef2.setNoLegend(true);
		evPlot[2].setGraphDef(gdef2);
		
		// Energy
		RrdGraphDef gdef3 = new RrdGraphDef();
		gdef3.setTimeSpan((ts - HORIZON), ts);
		gdef3.datasource("ENERGY", "ev2.rrd", "energy", ConsolFun.AVERAGE);
		gdef3.line("ENERGY", Color.RED, "Energy", 4f);
		gdef3.setFilename("-");
		gdef3.setVerticalLabel("Energy [kWh]");
		gdef3.setNoLegend(true);
		evPlot[3].setGraphDef(gdef3);

		// Speed
		evSpeedMeter.setSpeed(dataMonitor.getLatestSpeed());

		// Battery
		evBetteryDrawing.setSOC(dataMonitor.getLatestSOC());
		
		// Acceleration
		accelerationPanel.setAcc(dataMonitor.getLatestAcceleration());
		
		// Registered lazily on the first active refresh, and only once. Through the override below
		// it is also attached to every plot, so a click on a plot opens the menu too.
		if (!mouseHandlerAdded) {
			addMouseListener(new MouseHandler());
			mouseHandlerAdded = true;
		}

	}

	/**
	 * Changes only flags; the running threads see them on their next pass.
	 */
	public void setIsActive(boolean isActive) {
		this.isActive = isActive;
		evSpeedMeter.setIsActive(isActive);
		evBetteryDrawing.setIsActive(isActive);

		for (int i = 0; i < evPlot.length; i++) {
			evPlot[i].setIsActive(isActive);
		}
	}

	@Override
	public void paint(Graphics g) {
		// After painting the panel itself, it asks the children to repaint. For a plot that only
		// redraws its last prepared image.
		super.paint(g);
		evSpeedMeter.repaint();
		evBetteryDrawing.repaint();

		for (int i = 0; i < evPlot.length; i++) {
			evPlot[i].repaint();
		}
	}

	@Override
	public void setSize(Dimension dim) {
		super.setSize(dim);
		// The meter gets a twelfth of the width and a sixth of the height, while the battery
		// drawing and each plot get half the width and a third of the height. For 1200x900 that is
		// 100x150 and 600x300.
		evSpeedMeter.setSize(new Dimension(dim.width / 12, dim.height / 6));
		evBetteryDrawing.setSize(new Dimension(dim.width / 2, dim.height / 3));

		for (int i = 0; i < evPlot.length; i++) {
			evPlot[i].setSize(new Dimension(dim.width / 2, dim.height / 3));
		}
	}

	@Override
	public synchronized void addMouseListener(MouseListener l) {
		// Also forwards the listener to every plot, because each EVPlotCanvas receives its own
		// mouse events and clicks on it would not reach this panel.
		super.addMouseListener(l);
		for (int i = 0; i < evPlot.length; i++) {
			evPlot[i].addMouseListener(l);
		}
	}

	@Override
	public void run() {
		repaint(); // Update for the first time

		// Never exits. A failure in one update is printed and logged, then the loop sleeps and
		// tries again, so the period is UPDATE_TIME plus the time the update takes.
		while (true) {
			try {
				if (isActive) {
					updateControlData();
				}
				Thread.sleep(UPDATE_TIME);
			} catch (Exception e) {
				e.printStackTrace();
				log.error(e.getMessage(), e);
			}
		}
	}

	// MOUSE HANDLER
	private class MouseHandler implements MouseListener{
		// CONSTRUCTOR
		MouseHandler() {
		}

		public void mouseClicked(MouseEvent e) {
			// Opens the scale menu at the click point, relative to whichever component was
			// clicked, the panel or a plot.
			PlotScaleMenu.show(e.getComponent(), e.getX(), e.getY());
		}

		public void mousePressed(MouseEvent e) {
		}

		public void mouseReleased(MouseEvent e) {
		}

		public void mouseEntered(MouseEvent e) {
		}

		public void mouseExited(MouseEvent e) {
		}
		
	}
	
	
	
	
}
