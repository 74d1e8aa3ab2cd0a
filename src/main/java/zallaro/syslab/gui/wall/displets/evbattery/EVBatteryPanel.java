/*
 * A two-column battery dashboard. The left column stacks five plot canvases fed from rrd4j graph
 * definitions. The right column holds a blank reserved area above a meter panel, while a separate
 * undecorated, always-on-top frame plays a camera stream over the top-right quarter of the first
 * screen. A background thread calls updateControlData each second while the panel is active. That
 * call rebuilds every graph for the window ending now and reaching HORIZON seconds back, and
 * passes the latest DC and AC power to the meter. Clicking the panel or any plot opens a menu that
 * changes the static HORIZON and rescales the plot axes, and the next update uses the new window.
 */
package zallaro.syslab.gui.wall.displets.evbattery;

import java.awt.BorderLayout;
import java.awt.Canvas;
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
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.rrd4j.ConsolFun;
import org.rrd4j.core.Util;
import org.rrd4j.graph.RrdGraphDef;

import uk.co.caprica.vlcj.player.MediaPlayerFactory;
import uk.co.caprica.vlcj.player.embedded.EmbeddedMediaPlayer;

public class EVBatteryPanel extends JPanel implements Runnable {

	private static final Logger log = LogManager.getLogger(EVBatteryPanel.class);
	/**
	 * Milliseconds between data refreshes in run.
	 */
	private static final long UPDATE_TIME=1000;
	private static final String CAM_MEDIA_LOCATION="rtsp://192.168.0.122:554/video.mp4";
	private final EVBatteryMeterPanel batteryMeter;
	private final EVBatteryPlotCanvas[] batteryPlot;
	private final JPopupMenu PlotScaleMenu;
	private JMenuItem PlotScaleMenuItem;
	private static final EVBatteryDataMonitor dataMonitor=EVBatteryDataMonitor.getDataMonitor(1);
	private boolean isActive = false;
	/**
	 * Seconds of history each plot shows, ending at the current time. The field is static, so
	 * every instance and every menu listener shares it. The default, 86400, is one day.
	 */
	private static int HORIZON=86400;
	/**
	 * Entry i gives the y-range of batteryPlot[i]. updateControlData copies these bounds into the
	 * plots on every cycle.
	 */
	private static final int[] YMIN=new int[] {0, -30, 200,0,2};
	private static final int[] YMAX=new int[] {100, 30,400,60,4};
	private final JFrame camFrame;

	public EVBatteryPanel() {
		// The default size is 98% of the width and 90% of the height of the first screen device.
		this(new Dimension((int) (0.98f*GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()[0].getDefaultConfiguration().getBounds().width), 
				(int) (0.9*GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()[0].getDefaultConfiguration().getBounds().height)));
	}
	
	public EVBatteryPanel(int width, int height) {
		this(new Dimension(width, height));
	}
	
	public EVBatteryPanel(Dimension dim) {
		setPreferredSize(dim);
		setLayout(new GridLayout(1,2));
		
		batteryMeter = new EVBatteryMeterPanel(dim.width/2,dim.height/3);

		batteryPlot = new EVBatteryPlotCanvas[5];
		batteryPlot[0] = new EVBatteryPlotCanvas(dim.width/2, 
				dim.height/3,
				YMIN[0],YMAX[0],7,
				"State of Charge","Seconds","%",5000);
			
		
		batteryPlot[1] = new EVBatteryPlotCanvas(dim.width/2, 
				dim.height/3,
				YMIN[1],YMAX[1],7,
				"DC Power","Seconds","kW",5000);
		
		batteryPlot[2] = new EVBatteryPlotCanvas(dim.width/2, 
				dim.height/3,
				YMIN[2],YMAX[2],7,
				"DC Voltage","Seconds","V",5000);
		
		batteryPlot[3] = new EVBatteryPlotCanvas(dim.width/2, 
				dim.height/3,
				YMIN[3],YMAX[3],5,
				"Temperature","Seconds","\u00B0C",5000);
		// Only the temperature plot gets a dynamic y-axis and a legend, with three labels.
		batteryPlot[3].setDynamicYAxis(true);
		batteryPlot[3].drawLegend(true);
		batteryPlot[3].setLegendLabels(new String[] {"Neg. Tank Temp.", "Pos. Tank Temp.", "Ambient Temp."});
		
		batteryPlot[4] = new EVBatteryPlotCanvas(dim.width/4, 
				dim.height/3,
				YMIN[4],YMAX[4],5,
				"AC Power","Seconds","W",15000);
		
		Panel plotsPanel = new Panel();
		plotsPanel.setLayout(new GridLayout(5,1));
		plotsPanel.add(batteryPlot[0]);
		plotsPanel.add(batteryPlot[1]);
		plotsPanel.add(batteryPlot[2]);
		plotsPanel.add(batteryPlot[3]);
		plotsPanel.add(batteryPlot[4]);
		add(plotsPanel);
		setVisible(true);
		
		Panel camAndMeterPanel = new Panel();
		camAndMeterPanel.setLayout(new BorderLayout());
		Panel camSpace = new Panel();
		// Half the first screen's width and height. The same size reserves camSpace in the right
		// column and places camFrame at x = d.width, y = 0, which covers the top-right quarter of
		// the screen.
		Dimension d = new Dimension(GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()[0].getDefaultConfiguration().getBounds().width/2, GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()[0].getDefaultConfiguration().getBounds().height/2);
		camSpace.setPreferredSize(d);
		camSpace.setMinimumSize(d);
		camSpace.setBackground(Color.white);
		camAndMeterPanel.add(camSpace, BorderLayout.NORTH);
		camAndMeterPanel.add(batteryMeter, BorderLayout.CENTER);
		add(camAndMeterPanel);
		
		camFrame = new JFrame();
		camFrame.setBackground(Color.white);
		camFrame.setUndecorated(true);
		camFrame.setBounds(d.width, 0, d.width, d.height);
		camFrame.setAlwaysOnTop(true);
		camFrame.setLayout(new BorderLayout());
		Canvas vs = new Canvas();
		camFrame.add(vs, BorderLayout.CENTER);
		camFrame.setVisible(true);
		camFrame.addWindowListener(new WindowListener(){
			
			@Override
			public void windowOpened(WindowEvent e) {}
			
			@Override
			public void windowIconified(WindowEvent e) {}
			
			@Override
			public void windowDeiconified(WindowEvent e) {}
			
			@Override
			public void windowDeactivated(WindowEvent e) {
				e.getWindow().toFront();
			}
			
			@Override
			public void windowClosing(WindowEvent e) {
				// Closing the camera frame ends the whole JVM, not just this window.
				System.exit(0);
			}
			
			@Override
			public void windowClosed(WindowEvent e) {}
			
			@Override
			public void windowActivated(WindowEvent e) {}
		
		});
		
		// Prepare the camera stream
		vs.setBackground(Color.white);
		// The factory gets no extra arguments. Playback starts once, here, drawing into the canvas
		// vs.
		MediaPlayerFactory factory = new MediaPlayerFactory(new String[0]);
		EmbeddedMediaPlayer mediaPlayer = factory.newEmbeddedMediaPlayer();
		mediaPlayer.setVideoSurface(factory.newVideoSurface(vs));
		mediaPlayer.playMedia(CAM_MEDIA_LOCATION);
	
		PlotScaleMenu = new JPopupMenu();
		// This one field is reused for each menu item. Each item's listener sets HORIZON in
		// seconds and passes every plot new axis settings with a date pattern.
		PlotScaleMenuItem = new JMenuItem("HOUR");
		PlotScaleMenuItem.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// 3600 seconds is one hour. The plots change on the next updateControlData,
				// because the graph definitions are built there.
				HORIZON=3600;
				for (int i=0; i<batteryPlot.length; i++) {
					batteryPlot[i].scaleXAxisUnit(12, 10, "HH:mm");
				}
			}
		});
		PlotScaleMenu.add(PlotScaleMenuItem);
		
		PlotScaleMenuItem = new JMenuItem("DAY");
		PlotScaleMenuItem.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				HORIZON=86400;
				for (int i=0; i<batteryPlot.length; i++) {
					batteryPlot[i].scaleXAxisUnit(11, 3, "HH:mm");
				}
			}
		});
		PlotScaleMenu.add(PlotScaleMenuItem);
	
		PlotScaleMenuItem = new JMenuItem("WEEK");
		PlotScaleMenuItem.addActionListener(new ActionListener() {
		
			@Override
			public void actionPerformed(ActionEvent e) {
				// 604800 seconds is seven days, and "EEE" labels the ticks with weekday names.
				HORIZON=604800;
				for (int i=0; i<batteryPlot.length; i++) {
					batteryPlot[i].scaleXAxisUnit(5, 1, "EEE");
				}
			}
		});
		PlotScaleMenu.add(PlotScaleMenuItem);

		PlotScaleMenuItem = new JMenuItem("MONTH");
		PlotScaleMenuItem.addActionListener(new ActionListener() {
		
			@Override
			public void actionPerformed(ActionEvent e) {
				// 2592000 seconds is 30 days, with day-and-month tick labels.
				HORIZON=2592000;
				for (int i=0; i<batteryPlot.length; i++) {
					batteryPlot[i].scaleXAxisUnit(5, 4, "ddMMM");
				}
			}
		});
		PlotScaleMenu.add(PlotScaleMenuItem);

		PlotScaleMenuItem = new JMenuItem("YEAR");
		PlotScaleMenuItem.addActionListener(new ActionListener() {
		
			@Override
			public void actionPerformed(ActionEvent e) {
				// 31536000 seconds is 365 days, with month-name tick labels.
				HORIZON=31536000;
				for (int i=0; i<batteryPlot.length; i++) {
					batteryPlot[i].scaleXAxisUnit(2, 2, "MMM");
				}
			}
		});
		PlotScaleMenu.add(PlotScaleMenuItem);

		// One MouseHandler for this panel and all plots opens the scale menu on a click.
		addMouseListener(new MouseHandler());

		// Starts inactive, so the update thread does nothing until setIsActive(true) is called.
		// The flag is also passed on to the meter and the plots.
		setIsActive(false);
		(new Thread(this)).start();
	}

	
	/**
	 * Builds one RrdGraphDef per plot from the monitor's database and hands each one to its
	 * canvas. It then pushes the latest power readings to the meter. The loop first resets each
	 * plot's y-range from YMIN and YMAX.
	 */
	public void updateControlData() {
		int[] yMin = YMIN;
		int[] yMax = YMAX;
		
		for (int i=0; i<yMax.length; i++) {
			batteryPlot[i].setYMin(yMin[i]);
			batteryPlot[i].setYMax(yMax[i]);			
		}
		
		RrdGraphDef gdef0 = new RrdGraphDef();
		
		// The timestamp is read once so all five graphs share the same window end.
		long ts = Util.getTimestamp();
		gdef0.setTimeSpan(ts-EVBatteryPanel.HORIZON, ts);

		gdef0.datasource("SOC", dataMonitor.getDBFileName(), "soc", ConsolFun.AVERAGE);
		// The fill is drawn as a transparent area up to the constant -20, with SOC+20 stacked on
		// top, so the red band runs from -20 up to SOC. For SOC 60, the stack adds 80 to -20 and
		// the top lands at 60. With YMIN 0, the visible fill runs from 0 to SOC.
		gdef0.datasource("-20", "-20");
		gdef0.datasource("SOC+20", "SOC,20,+");
		gdef0.area("-20", new Color(0,0,0,0), "");
		gdef0.stack("SOC+20", new Color(255,0,0,160), "State of charge");


		// In rrd4j, the filename "-" makes the graph render in memory instead of to a file.
		gdef0.setFilename("-");
		
		gdef0.setVerticalLabel("State of charge [%]");
		gdef0.setNoLegend(true);
		

		batteryPlot[0].setGraphDef(gdef0);
		
		RrdGraphDef gdef1 = new RrdGraphDef();
		
		gdef1.setTimeSpan(ts-HORIZON, ts);

		gdef1.datasource("DCPOWER", dataMonitor.getDBFileName(), "dcPower", ConsolFun.AVERAGE);
		gdef1.line("DCPOWER", Color.BLUE, "DC Power", 4.0f);
		
		gdef1.setFilename("-");
		
		gdef1.setVerticalLabel("DC Power [kW]");
		gdef1.setNoLegend(true);
		
		batteryPlot[1].setGraphDef(gdef1);
		
		RrdGraphDef gdef2 = new RrdGraphDef();
		gdef2.setTimeSpan(ts-HORIZON, ts);
		
		gdef2.datasource("DCVOLTAGE", dataMonitor.getDBFileName(), "dcVoltage", ConsolFun.AVERAGE);
		gdef2.line("DCVOLTAGE", Color.GREEN, "DC Voltage", 4.0f);
		
		gdef2.setFilename("-");

		gdef2.setVerticalLabel("DC Voltage [V]");
		gdef2.setNoLegend(true);
		
		batteryPlot[2].setGraphDef(gdef2);
		
		
		RrdGraphDef gdef3 = new RrdGraphDef();
		gdef3.setTimeSpan(ts-HORIZON, ts);

		// Plot 3 shows two lines, maximum and minimum cell temperature, taken from the same
		// database.
		gdef3.datasource("MAXCELLTEMP", dataMonitor.getDBFileName(), 
				"maxCellTemp", ConsolFun.AVERAGE);
		gdef3.line("MAXCELLTEMP", Color.RED, "Maximal cell temperature", 
				4.0f);
		gdef3.datasource("MINCELLTEMP", dataMonitor.getDBFileName(), 
				"minCellTemp", ConsolFun.AVERAGE);
		gdef3.line("MINCELLTEMP", Color.BLUE, "Minimal cell temperature", 
				4.0f);
		
		gdef3.setFilename("-");
		
		gdef3.setVerticalLabel("Cell Temperature [\u00B0C]");
		
		batteryPlot[3].setGraphDef(gdef3);
		
		
		
		RrdGraphDef gdef4 = new RrdGraphDef();
		gdef4.setTimeSpan(ts-HORIZON, ts);
		
		// Plot 4 is given the maximum and minimum cell voltage lines.
		gdef4.datasource("MAXCELLVOLTAGE", dataMonitor.getDBFileName(), 
				"maxCellVoltage", ConsolFun.AVERAGE);
		gdef4.line("MAXCELLVOLTAGE", Color.MAGENTA, "Maximal cell voltage", 
				4.0f);
		gdef4.datasource("MINCELLVOLTAGE", dataMonitor.getDBFileName(), 
				"minCellVoltage", ConsolFun.AVERAGE);
		gdef4.line("MINCELLVOLTAGE", Color.GREEN, "Minimal cell voltage", 
				4.0f);
		gdef4.setVerticalLabel("Cell Volatge [V]");
		gdef4.setFilename("-");
		
		batteryPlot[4].setGraphDef(gdef4);
		
		// The meter's power values are the monitor's latest readings, not averages over the
		// window.
		batteryMeter.setPdc(dataMonitor.getLatestDCPower());
		batteryMeter.setPac(dataMonitor.getLatestACPower());
	}
	
	/**
	 * A single switch for the whole dashboard. It gates this panel's update loop and sets the same
	 * flag on the meter and on every plot.
	 */
	public void setIsActive(boolean isActive) {
		this.isActive=isActive;
		batteryMeter.setIsActive(isActive);
		for (int i=0; i<batteryPlot.length; i++) {
			batteryPlot[i].setIsActive(isActive);
		}
	}
	
	/**
	 * Besides painting itself, the panel asks the meter and each plot to repaint. Those calls only
	 * schedule a repaint.
	 */
	public void paint(Graphics g) {
		super.paint(g);
		
		batteryMeter.repaint();
		for (int i=0; i<batteryPlot.length; i++) {
			batteryPlot[i].repaint();
		}
	}
	
	public void setSize(Dimension dim) {
		super.setSize(dim);
		// The meter and each plot are sized to half the width and a third of the height.
		batteryMeter.setSize(new Dimension(dim.width/2, dim.height/3));
		for (int i=0; i<batteryPlot.length; i++) {
			batteryPlot[i].setSize(new Dimension(dim.width/2, dim.height/3));
		}
	}
		
	/**
	 * A listener added here is also added to every plot, so one handler covers the whole column.
	 * batteryPlot must be filled before this runs, and the constructor ensures that by adding
	 * MouseHandler only at its end.
	 */
	public synchronized void addMouseListener(MouseListener l) {
		super.addMouseListener(l);
		for (int i=0; i<batteryPlot.length; i++) {
			batteryPlot[i].addMouseListener(l);
		}
	}
	
	/**
	 * Repaints once, then loops forever. An exception from updateControlData is printed and
	 * logged, and the loop carries on. An interrupted sleep is logged and the loop also continues.
	 */
	public void run() {
		repaint();
		while(true) {
			try {
				if (isActive) {
					updateControlData();
				}
			} catch (Exception e) {
				e.printStackTrace();
				log.error(e.getMessage(), e);
			}
			try {
				Thread.sleep(UPDATE_TIME);
			} catch (InterruptedException e) {
				log.error(e.getMessage(), e);
			}
		}
	}
	
	private class MouseHandler implements MouseListener {
		
		public void mouseClicked(MouseEvent e) {
			// The menu opens at the click point, in the coordinates of whichever component was
			// clicked: this panel or one of the plots.
			PlotScaleMenu.show(e.getComponent(), e.getX(), e.getY());
		}
		public void mousePressed(MouseEvent e) {}
		public void mouseReleased(MouseEvent e) {}
		public void mouseEntered(MouseEvent e) {}
		public void mouseExited(MouseEvent e) {}


	}			
}
