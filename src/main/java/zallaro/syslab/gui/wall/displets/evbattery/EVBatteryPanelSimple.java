/*
 * Shows one battery bay as a wall panel: a bay caption, an AC/DC power trend plot, and four meters
 * around a state-of-charge drawing. The constructor builds the layout and starts a thread that
 * runs once a second while the panel is active. On each run it reads the latest values from the
 * bay's data monitor and passes them to the child components. The plot gets a new rrd4j graph
 * definition covering the last ten minutes, which the plot canvas renders on its own timer, while
 * the meters and the SoC drawing just receive values. No data flows until setIsActive(true) is
 * called, because the panel starts inactive.
 */
package zallaro.syslab.gui.wall.displets.evbattery;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Panel;
import java.util.Calendar;

import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.rrd4j.ConsolFun;
import org.rrd4j.core.Util;
import org.rrd4j.graph.RrdGraphDef;

public class EVBatteryPanelSimple extends JPanel implements Runnable {
	private static final Logger log = LogManager.getLogger(EVBatteryPanelSimple.class);
	private static final long UPDATE_TIME = 1000;
	private final EVBatteryMeterPanelSimple MeterDCVoltage;
	private final EVBatteryMeterPanelSimple MeterDCCurrent;
	private final EVBatteryMeterPanelSimple MeterCellVoltage;
	private final EVBatteryMeterPanelSimple MeterCellTemperature;
	private final EVBatterySOCDrawing socPanel;
	private final EVBatteryPlotCanvas Pac_Ddc_plot;
	private EVBatteryDataMonitor dataMonitor;
	private int bay;
	private boolean isActive = false;

	// plot timing
	private static int HORIZON = 600; // plotted time span in seconds
	/**
	 * The lower bound is the smaller of the two series minima so that AC and DC power fit on one
	 * axis; YMAX likewise takes the larger of the two maxima.
	 */
	private int YMIN = Math.min(BatteryDataSet.acPower.MIN, BatteryDataSet.dcPower.MIN);
	private int YMAX = Math.max(BatteryDataSet.acPower.MAX, BatteryDataSet.dcPower.MAX);

	public EVBatteryPanelSimple(int batteryBayNumber) {
		// Sizes the panel to 98% of the first screen's width and 90% of its height, truncated, so
		// a 1920x1080 screen gives 1881x972.
		this(new Dimension(
				(int) (0.98f * GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()[0]
						.getDefaultConfiguration().getBounds().width),
				(int) (0.9 * GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()[0]
						.getDefaultConfiguration().getBounds().height)),batteryBayNumber);

	}

	public EVBatteryPanelSimple(Dimension dim, int batteryBayNumber) {
		bay = batteryBayNumber;
		dataMonitor = new EVBatteryDataMonitor(batteryBayNumber);
		setPreferredSize(dim);

		Panel mainContainer = new Panel();
		mainContainer.setLayout(new BorderLayout());
		mainContainer.setBackground(Color.WHITE);

		Font font = new Font("Helvetica", Font.BOLD, 30);
		java.awt.Label bayLabel = new java.awt.Label("BAY", java.awt.Label.CENTER);
		bayLabel.setFont(font);
		bayLabel.setText("BAY " + bay);
		mainContainer.add(bayLabel, BorderLayout.NORTH);

		Panel dataContainer = new Panel();
		dataContainer.setLayout(new GridLayout(2, 1));

		// Each meter gets a seventh of the panel width and a sixth of its height, which is 268x162
		// for a 1881x972 panel.
		MeterDCVoltage = new EVBatteryMeterPanelSimple(dim.width / 7, dim.height / 6, 11, 4, BatteryDataType.dcVoltage);
		MeterDCCurrent = new EVBatteryMeterPanelSimple(dim.width / 7, dim.height / 6, 8, 4, BatteryDataType.dcCurrent);
		MeterCellVoltage = new EVBatteryMeterPanelSimple(dim.width / 7, dim.height / 6, 4, 9, BatteryDataType.cellVoltage);
		MeterCellTemperature = new EVBatteryMeterPanelSimple(dim.width / 7, dim.height / 6, 5, 9, BatteryDataType.cellTemp);
		socPanel = new EVBatterySOCDrawing(100, dim.height / 6);
		// The plot takes a quarter of the width and half the height, with a first-repaint delay of
		// zero.
		Pac_Ddc_plot = new EVBatteryPlotCanvas(dim.width / 4, dim.height / 2, YMIN, YMAX, 5, "AC/DC Power",
				"Seconds", "kW", 0);

		// x-axis labels every minute
		Pac_Ddc_plot.scaleXAxisUnit(Calendar.MINUTE, 1, "HH:mm");
		dataContainer.add(Pac_Ddc_plot);
		dataContainer.setVisible(true);
		Panel containerMeter = new Panel();
		containerMeter.setLayout(new BorderLayout());

		Panel p = new Panel();
		p.setLayout(new GridLayout(2, 1));
		p.add(MeterDCVoltage);
		p.add(MeterDCCurrent);
		containerMeter.add(p, BorderLayout.WEST);
		containerMeter.add(socPanel, BorderLayout.CENTER);

		p = new Panel();
		p.setLayout(new GridLayout(2, 1));
		p.add(MeterCellVoltage);
		p.add(MeterCellTemperature);
		containerMeter.add(p, BorderLayout.EAST);

		dataContainer.add(containerMeter);
		mainContainer.add(dataContainer, BorderLayout.CENTER);
		add(mainContainer);
		
		// Because the panel starts inactive, the update loop idles until a caller activates it.
		setIsActive(false);
		new Thread(this).start();
	}

	public void updateControlData() {
		// The fixed range is sent again on every cycle; the canvas ignores it while its dynamic Y
		// scaling is on.
		Pac_Ddc_plot.setYMin(YMIN);
		Pac_Ddc_plot.setYMax(YMAX);
		long ts = Util.getTimestamp();

		RrdGraphDef gdef = new RrdGraphDef();
		// The window ends now and reaches back HORIZON seconds, so 600 gives the last ten minutes.
		gdef.setTimeSpan(ts - HORIZON, ts);
		// Pac
		gdef.datasource("PAC", dataMonitor.getDBFileName(), "acPower", ConsolFun.AVERAGE);
		gdef.line("PAC", Color.MAGENTA, "Power AC", 2);
		// Pdc
		gdef.datasource("PDC", dataMonitor.getDBFileName(), "dcPower", ConsolFun.AVERAGE);
		gdef.line("PDC", Color.GREEN, "Power DC", 2);
		// labels
		gdef.setVerticalLabel("AC/DC Power [kW]");
		// The filename "-" makes rrd4j render the graph in memory instead of writing it to a file.
		gdef.setFilename("-");
		// Only the definition is handed over here; the canvas builds and draws the image on its
		// own five-second cycle.
		Pac_Ddc_plot.setGraphDef(gdef);

        this.socPanel.setSOC(dataMonitor.getLatestStateOfCharge());

		MeterDCVoltage.setValue(dataMonitor.getLatestDCVoltage());
		MeterDCCurrent.setValue(dataMonitor.getLatestDCCurrent());
		// The cell meters show the midpoint of the highest and lowest cell, so 4.10 V and 4.00 V
		// give 4.05 V.
		MeterCellVoltage.setValue((dataMonitor.getLatestMaxCellVoltage() + dataMonitor.getLatestMinCellVoltage()) / 2.0);
		MeterCellTemperature.setValue((dataMonitor.getLatestMaxCellTemp() + dataMonitor.getLatestMinCellTemp()) / 2.0);
	}

	/**
	 * Passes the flag to every child so that the plot, the meters and the SoC drawing pause or
	 * resume together with this panel's loop.
	 */
	public void setIsActive(boolean isActive) {
		this.isActive = isActive;
		Pac_Ddc_plot.setIsActive(isActive);
		socPanel.setIsActive(isActive);
		MeterDCVoltage.setIsActive(isActive);
		MeterDCCurrent.setIsActive(isActive);
		MeterCellVoltage.setIsActive(isActive);
		MeterCellTemperature.setIsActive(isActive);
	}
	
	/**
	 * After painting itself, the panel asks each child to repaint, so the children are refreshed
	 * whenever the panel is.
	 */
	@Override
	public void paint(Graphics g) {
		super.paint(g);
		Pac_Ddc_plot.repaint();
		socPanel.repaint();
		MeterDCVoltage.repaint();
		MeterDCCurrent.repaint();
		MeterCellVoltage.repaint();
		MeterCellTemperature.repaint();
	}

	/**
	 * Gives every child half the width and a third of the height, so 1000x600 yields 500x200 for
	 * each one.
	 */
	@Override
	public void setSize(Dimension dim) {
		super.setSize(dim);
		socPanel.setSize(new Dimension(dim.width / 2, dim.height / 3));
		MeterDCVoltage.setSize(new Dimension(dim.width / 2, dim.height / 3));
		MeterDCCurrent.setSize(new Dimension(dim.width / 2, dim.height / 3));
		MeterCellVoltage.setSize(new Dimension(dim.width / 2, dim.height / 3));
		MeterCellTemperature.setSize(new Dimension(dim.width / 2, dim.height / 3));
		Pac_Ddc_plot.setSize(new Dimension(dim.width / 2, dim.height / 3));
	}

	@Override
	public void run() {
		repaint();

		// Polls forever at UPDATE_TIME intervals; any exception, including an interrupted sleep,
		// is logged and the loop carries on.
		while (true) {
			try {
				 if(isActive) {
					 updateControlData();
				 }
				 Thread.sleep(UPDATE_TIME);
			} catch (Exception e) {
				e.printStackTrace();
				log.error(e.getMessage(), e);
			}

		}
		
	}

}
