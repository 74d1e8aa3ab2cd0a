package zallaro.syslab.gui.wall.displets;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.RoundRectangle2D;
import java.rmi.RemoteException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.gui.wall.AbstractDisplet;
import zallaro.syslab.gui.wall.AbstractSelectlet;
import zallaro.syslab.gui.wall.AbstractSelectletStub;
import zallaro.syslab.gui.wall.displets.dataplot.DataSeries;
import zallaro.syslab.gui.wall.displets.dataplot.DisplayIntervalChangeEvent;
import zallaro.syslab.gui.wall.displets.dataplot.LegendVisibleChangeEvent;
import zallaro.syslab.gui.wall.displets.dataplot.MeanPeriodsChangeEvent;
import zallaro.syslab.gui.wall.displets.dataplot.Plot;
import zallaro.syslab.gui.wall.displets.dataplot.PlotAPI;
import zallaro.syslab.gui.wall.displets.dataplot.PlotChannelsChangeEvent;
import zallaro.syslab.gui.wall.displets.dataplot.RMIClientWrapper;
import zallaro.syslab.gui.wall.displets.dataplot.UpdateRateChangeEvent;
import zallaro.syslab.gui.wall.selectlets.DataPlotSelectlet;
import zallaro.syslab.gui.wall.selectlets.DataPlotSelectletStub;
import zallaro.syslab.util.SyslabColors;

/**
 * Displet to show data history plots for various quantities, like power values
 * from switchboards.
 */
public class DataPlotDisplet extends AbstractDisplet implements Runnable,
		ChangeListener {
	private static final Logger log = LogManager
			.getLogger(DataPlotDisplet.class);

	private static final float SCALE = 0.9f;
	private Map<String, PlotAPI> plots = null;
	private int dataSize;
	private Thread myThread;

	private static DecimalFormat nf = new DecimalFormat("0.00");
	private static SimpleDateFormat datefmt1 = new SimpleDateFormat("hh:mm:ss");

	private boolean running;

	private Font font1;
	int screen_w = 0, screen_h = 0;
	private boolean showLegend = false;

	private int displayInterval, updateRate;
	private RMIClientWrapper[] pollServers;

	/** List of switchboard names available for plotting, abbreviations */
	private static final String[] _SWBNAMES = { "319-2", "715-2", "117-2",
			"117-5" };

	/** List of switchboard names available for plotting */
	private static final String[] _SWITCHBOARDS = { "319-2", "715-2", "117-2",
			"117-5" };

	/** List of switchboard host DNS names corresponding to above switchboard names */
	private static final String[] _SWBHOSTS = { "plot-host-1.example", "plot-host-2.example",
			"plot-host-3.example", "plot-host-3.example" };

	/** List of indexes into above arrays signifying which switchboard to take the data from */
	private static final int[] dataSources = { 0, 0, 0, 0, 0, 0, 0, 0, 1, 1,
			1, 1, 2, 2, 3 };

	/** List of labels */
	private static final String[] channelLabels = { "Grid 319", "Diesel",
			"Dump load", "Aircon WT", "CEE bay", "Cable A1", "Cable A2",
			"PV 319", "PV 715", "Gaia WT", "Flexhouse", "Grid 715",
			"Battery", "PV 117", "Edison1" };

	/** List of channel names */
	private static final String[] channelNames = { "Grid", "Diesel",
			"Dumpload", "Aircon", "CEE", "Cable1", "Cable2", "Solar",
			"Solar", "Gaia", "Flexhouse", "Grid", "Battery", "Solar",
			"CEE" };

	/** List of sign conventions, indicating the direction of the power flow with respect to the bus-bar (+1 means power delivery to bus-bar, -1 means power absorption) */
	private static final double[] signConventions = { 1, 1, 1, 1, 1, 1, 1, 1, 1,
			1, 1, 1, 1, 1, 1 };

	/** List of plot types */
	private static final Plot.PlotType[] plotTypes = { Plot.PlotType.ACTIVEPOWER,
			Plot.PlotType.ACTIVEPOWER, Plot.PlotType.ACTIVEPOWER, Plot.PlotType.ACTIVEPOWER,
			Plot.PlotType.ACTIVEPOWER, Plot.PlotType.ACTIVEPOWER, Plot.PlotType.ACTIVEPOWER,
			Plot.PlotType.ACTIVEPOWER, Plot.PlotType.ACTIVEPOWER, Plot.PlotType.ACTIVEPOWER,
			Plot.PlotType.ACTIVEPOWER, Plot.PlotType.ACTIVEPOWER, Plot.PlotType.ACTIVEPOWER,
			Plot.PlotType.ACTIVEPOWER, Plot.PlotType.ACTIVEPOWER };

	/** List of plot colors */
	private static final Color[] plotColors = { SyslabColors.GRID_319,
			SyslabColors.DIESEL, SyslabColors.DUMPLOAD, SyslabColors.AIRCON,
			SyslabColors.CEE, SyslabColors.CABLE_1, SyslabColors.CABLE_2,
			SyslabColors.SOLAR319, SyslabColors.SOLAR715,
			SyslabColors.GAIA, SyslabColors.FLEXHOUSE,
			SyslabColors.GRID_715, SyslabColors.BATTERY,
			SyslabColors.SOLAR117, SyslabColors.BATTERY };


	public DataPlotDisplet() {
        font1 = null;
		updateRate = 1000;
		displayInterval = 600;
		// Number of samples each series keeps so that the display interval is covered at one
		// sample per update. With the defaults, 600 s * 1000 / 1000 ms gives 600 samples; an
		// update rate of 500 ms would give 1200.
		dataSize = (displayInterval * 1000) / updateRate; 
		
		DataPlotSelectletStub dps = null;
		try {
			dps = new DataPlotSelectletStub(channelLabels);
		} catch (RemoteException e1) {
			System.out.println("DataPlotDisplet: Could not initialise selectlet stub.");
			e1.printStackTrace();
			log.error(e1.getMessage(), e1);
			System.exit(1);
		}
		mySelectlet = dps;
		dps.addChangeListener(this);
		plots = new ConcurrentHashMap<String, PlotAPI>();
	}
	
	/**
	 * Resizes every active series whenever the interval or rate changes, so that all plots keep
	 * spanning the same time window.
	 */
	private void recalcActivePlots() {
		// Recalculate dataSize, since display interval or update rate has changed
		dataSize = (displayInterval * 1000) / updateRate;
		
		// Recalculate size of data serie for active plots
		for (String key : plots.keySet())
			plots.get(key).getData().setSize(dataSize);
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		if (e instanceof LegendVisibleChangeEvent) {
			// Activate or deactivate legend
			showLegend = ((LegendVisibleChangeEvent) e).isLegendVisible();
		} else if (e instanceof DisplayIntervalChangeEvent) {
			// Set the size of the dataseries
			displayInterval = ((DisplayIntervalChangeEvent) e).getDisplayInterval();
			recalcActivePlots();
		} else if (e instanceof UpdateRateChangeEvent) {
			// Set the size of the dataseries and update rate
			updateRate = ((UpdateRateChangeEvent) e).getUpdateRate();
			recalcActivePlots();
		} else if (e instanceof PlotChannelsChangeEvent) {
			// Set the channels presented in the plot
			int numChannels = ((PlotChannelsChangeEvent) e).getNumChannels();
			
			// Channel index i addresses all parallel per-channel arrays (labels, names, types,
			// sources, colors, signs), so every such array must have at least numChannels entries.
			for (int i = 0; i < numChannels; i++) {
				String key = channelLabels[i];
				boolean active = ((PlotChannelsChangeEvent) e).isActive(i);
				
				// An already active channel keeps its existing plot and data; only newly activated
				// channels get a fresh series sized to the current dataSize.
				if (active && !plots.containsKey(key)) {
					// Activate - add new plot for this channel
					
					Plot p = new Plot(channelNames[i], key, plotTypes[i],
							pollServers[dataSources[i]], plotColors[i],
							signConventions[i], dataSize);
					plots.put(key, p);
				} else if (!active) {
					// Deactivate - remove old plot for this channel
					plots.remove(key);
				}
			}
		} else if (e instanceof MeanPeriodsChangeEvent) {
			// Set the mean periods for the channels the mean deviation of which presented in the plot
			
			for (int i = 0; i < ((MeanPeriodsChangeEvent) e).getNumMeanPeriods(); i++) {
				String key = channelLabels[i];
				int meanPeriod = ((MeanPeriodsChangeEvent) e).getMeanPeriod(i);
				
				if (plots.containsKey(key)) {
					// Plot actually present - set mean period
					plots.get(key).setMeanPeriod(meanPeriod);
				}
			}
		}
	}

	@Override
	public String getDispletName() {
		return "Data history plot";
	}

	@Override
	public AbstractSelectletStub getSelectletStub() {
		return this.mySelectlet;
	}

	@Override
	public String gainedFocus() {
		// The flag must be set before the thread starts, otherwise run() would see it false and
		// exit at once.
		running = true;
		// Poll servers are created per focus period, before channels can be switched on, and
		// killed when focus is lost, so each focus period opens fresh connections on port 1099.
		pollServers = new RMIClientWrapper[_SWBHOSTS.length];
		for (int i=0; i<_SWBHOSTS.length; i++) {
			pollServers[i] = new RMIClientWrapper(_SWBHOSTS[i],1099,_SWITCHBOARDS[i],_SWBNAMES[i]);
		}
		// Channels still active from an earlier focus period are bound to the new clients.
		for (int i=0; i<channelLabels.length; i++) {
			if (plots.containsKey(channelLabels[i])) {
				plots.put(channelLabels[i], new Plot(channelNames[i], channelLabels[i], plotTypes[i],
						pollServers[dataSources[i]], plotColors[i], signConventions[i], dataSize));
			}
		}
		myThread = new Thread(this);
		myThread.start();
		return mySelectlet.activate(myScreen);
	}

	@Override
	public void lostFocus() {
		running = false;
		// Interrupting wakes the thread from its sleep, so polling stops without waiting out a
		// full update period.
		myThread.interrupt();
		myThread = null;
		mySelectlet.deactivate();
		for (int i=0; i<pollServers.length; i++) {
			pollServers[i].kill();
		}
	}

	@Override
	public void paintDisplet(Graphics2D g2d) {
		screen_w = myScreen.getScreenWidth();
		screen_h = myScreen.getScreenHeight();
		// The font is sized once, from the width seen on the first paint; later size changes do
		// not resize it.
		if (font1==null)  font1 = new Font("Helvetica", Font.BOLD, (int)(0.015f*screen_w)); 

		g2d.setColor(Color.WHITE);
		g2d.fillRect(0, 0, screen_w, screen_h);

		// Render each data serie
		PlotAPI[] active = plots.values().toArray(new PlotAPI[0]);
		DataSeries[] data = new DataSeries[active.length];
		double[] signs = new double[active.length];
		for (int j = 0; j < active.length; j++) {
			data[j] = active[j].getData();
			signs[j] = active[j].getSignConvention();
		}
		
		float globalMin = -1f;
		float globalMax = 1f;
		
		// calculate data limits
		if (data.length==0) {
			globalMin = -1f;
			globalMax = 1f;
		} else {
			globalMin = Float.MAX_VALUE;
			globalMax = -Float.MAX_VALUE;
			
			for (int i = 0; i < data.length; i++) {
				if (signs[i]>=0) {
					globalMin = Math.min(data[i].getMin(), globalMin);
					globalMax = Math.max(data[i].getMax(), globalMax); 
				} else {
					// With a negative sign convention the series is drawn inverted, so its limits
					// swap and change sign.
					globalMin = Math.min(-data[i].getMax(), globalMin);
					globalMax = Math.max(-data[i].getMin(), globalMax); 
				}
			}
		}
		
		// add a 5% margin to the limits
		globalMax += 0.05f * Math.abs(globalMax);
		globalMin -= 0.05f * Math.abs(globalMin);
		
		// coordinate system
		renderCoordinateSystem(g2d, globalMin, globalMax);
				
		renderDataSeries(g2d, data, signs, globalMin, globalMax);
		
		if (showLegend)
			renderLegend(g2d, data, globalMin, globalMax);

	}
	
	private float absoluteX(float x) {
		// Converts normalized -1..1 coordinates to pixels, leaving a 5% border on each side
		// because of SCALE. For example, with a width of 1000, x = 1 maps to 950.
		return screen_w / 2.0f * (SCALE * x + 1);
	}

	private float absoluteY(float y) {
		// Screen y grows downwards, so normalized +1 maps near the top of the screen.
		return screen_h / 2.0f * (1f - SCALE * y);
	}
	
	private Point2D.Float absolutePoint2D(float x, float y) {
		return new Point2D.Float(absoluteX(x), absoluteY(y));
	}
	
	private void renderDataSeries(Graphics2D g2d, DataSeries[] data, double[] signs, float min, float max) {
		for (int i = 0; i < data.length; i++)
			renderDataSerie(g2d, data[i], (float) signs[i], min, max);
	}
	
	private void renderDataSerie(Graphics2D g2d, DataSeries data, float sign, float min, float max) {
		g2d.setColor(data.getColor());
		g2d.setStroke(new BasicStroke(4.0f));

		// Render the lines
		float delta = 2f / (data.getSize() - 1f);
		Line2D.Float lineSegment = null;
		
		int li = data.getLastIndex();
		if (li > 0) {
			// The newest sample sits at the right edge (x = 1), and older samples are drawn
			// leftwards from it. Nothing is drawn until at least two samples exist.
			Point2D p1 = absolutePoint2D(1, scaledY(data.getData(li) * sign, min, max));
			Point2D p2;
			for (int i = li - 1; i >= 0; i--) {
				p2 = absolutePoint2D(1 - (li - i) * delta, scaledY(data
						.getData(i)
						* sign, min, max));
				lineSegment = new Line2D.Float(p1, p2);
				g2d.draw(lineSegment);
				p1 = p2;
			}		
		}
	}
	
	private float scaledY(float y, float min, float max) {
		// Maps min..max linearly onto -1..1. For example, with min 0 and max 100, a value of 50
		// gives 0. If max equals min, the division by zero yields infinity or NaN.
		return (2 * y - min - max) / (max - min);
	}
	
	private void renderLegend(Graphics2D g2d, DataSeries[] data, float min, float max) {
		float strWidth = 0;
		// Holds the text baselines of the entries plus one extra closing value, so that each
		// entry's line can be centered between lines[i] and lines[i + 1].
		float lines[] = new float[data.length + 1];
		
		// Fetch metrics
		float lineCtr = screen_h * 0.05f;
		for (int i = 0; i < data.length; i++) {
			FontMetrics fm = g2d.getFontMetrics();
			float w = fm.stringWidth(data[i].getLabel());
			float h = fm.getHeight();
			strWidth = Math.max(strWidth, w);
			lines[i] = lineCtr;
			lineCtr += h * 1.2;
		}
		lines[data.length] = lineCtr;
		lineCtr += screen_h * 0.05f;
	
		
		// Box size
		float boxW = strWidth + (screen_w * 0.12f);
		float boxH = lineCtr;
	
		// Box placing
		float upperLeftX = (screen_w * 0.9f) - boxW;
		float upperLeftY = (screen_h * 0.12f);
		float lineStart = upperLeftX + screen_w * 0.03f;
		float lineEnd = lineStart + screen_w * 0.04f;
		float textStart = lineEnd + screen_w * 0.02f;
		
		float arcSize = screen_w * 0.05f;

		// Draw box
		g2d.setStroke(new BasicStroke(1.0f));
		RoundRectangle2D.Float rect = new RoundRectangle2D.Float(upperLeftX,
				upperLeftY, boxW, boxH, arcSize, arcSize);
		g2d.setColor(new Color(240, 209, 172, 137));
		g2d.fill(rect);

		// render series
		g2d.setStroke(new BasicStroke(4.0f));
		for (int i = 0; i < data.length; i++) {
			float lineY = upperLeftY + 0.5f * (lines[i] + lines[i + 1]);
			Line2D.Float l = new Line2D.Float(lineStart, lineY, lineEnd,
					lineY);
			g2d.setColor(data[i].getColor());
			g2d.draw(l);

			// Draw legend text
			g2d.drawString(data[i].getLabel(), textStart, lineY);
		}
		
	}

	private void renderCoordinateSystem(Graphics2D g2d, float min, float max) {
		g2d.setColor(Color.BLACK);
		g2d.setStroke(new BasicStroke(4.0f));
				
		// Finds the tick spacing t as a power of ten that is at least a tenth of the range. For
		// example, a range of 250 gives dy 25 and t 100. A range under 10 gives t 1.
		int dy = (int) (max - min) / 10;
		int t = 1;
		while (dy != 0f) {
			dy /= 10;
			t *= 10;
		}
		// Rounds min towards zero down to a multiple of t, so tick marks fall on round values.
		int yMin = (int) min / t * t;
		float yLine = scaledY(t + yMin, min, max);
		int i = 1;
		while (yLine < 1f) {
			Line2D.Float yUtil = new Line2D.Float(absolutePoint2D(-1.02f,
					yLine), absolutePoint2D(-0.98f, yLine));
			i++;
			yLine = scaledY(i * t + yMin, min, max);

			g2d.draw(yUtil);
		}
	
		float abscisse = scaledY(0f, min, max);
		// Clamped so that the x axis stays inside the plot even when zero lies outside the data
		// range.
		abscisse = Math.min(1f, Math.max(-1f, abscisse));
		
		// Render coordinate system
				
		Line2D.Float xAxis = new Line2D.Float(absolutePoint2D(-1f, abscisse),
				absolutePoint2D(1f, abscisse));
		Line2D.Float yAxis = new Line2D.Float(absolutePoint2D(-1f, -1f),
				absolutePoint2D(-1f, 1f));

		g2d.draw(xAxis);
		g2d.draw(yAxis);
		

		// Render utils
		// lines
		Line2D.Float yUtil1 = new Line2D.Float(absolutePoint2D(-1.02f, -1f),
				absolutePoint2D(-0.98f, -1f));
		Line2D.Float yUtil2 = new Line2D.Float(absolutePoint2D(-1.02f, 1f),
				absolutePoint2D(-0.98f, 1f));
		g2d.draw(yUtil1);
		g2d.draw(yUtil2);

		// Labels
		String yLabelLower = nf.format(min);
		String yLabelUpper = nf.format(max);

		g2d.setFont(font1);
		g2d.drawString(yLabelUpper, absoluteX(-1.04f), absoluteY(1.02f));
		g2d.drawString(yLabelLower, absoluteX(-1.04f), absoluteY(-1.07f));
		
		// FIXME: Handle 0 dynamically, not just in the case of negative min and positive max
		if (min*max<0f) {
			g2d.drawString("0.0", absoluteX(-1.03f), absoluteY(abscisse-10));
		}
		
		// X axis utils
		int elements = 5;
		long startTime = System.currentTimeMillis();
		// The interval is split into five parts; each tick is labelled with the wall-clock time at
		// that distance back from now.
		float div = displayInterval * 1000.0f / elements;
		for (int j = 1; j <= elements; j++) {
			long ltime = startTime - (long) ((elements - j) * div);
			Date time = new Date(ltime);

			g2d.drawString(datefmt1.format(time), absoluteX(1.0f - (elements - j)
					* 0.4f - 0.082f), absoluteY(abscisse-0.08f));

			g2d.draw(new Line2D.Float(absolutePoint2D(1.0f - (elements - j)
					* 0.4f, abscisse +0.02f), absolutePoint2D(1.0f - (elements - j)
							* 0.4f, abscisse -0.02f)));
		}
	}
	

	@Override
	public void run() {
		while (running) {
			// The map is read here while the change listener may add or remove entries on another
			// thread.
			for (PlotAPI p : plots.values()) {
				p.update();
			}
			
			repaint();
			
			try {
				Thread.sleep(updateRate);
			} catch (InterruptedException e) {
				// Restores the interrupt flag after the sleep has cleared it, then leaves the loop.
				Thread.currentThread().interrupt();
				running = false;
				break;
			}
		}
	}

	@Override
	public Class<? extends AbstractSelectlet> getSelectletClass() {
		return DataPlotSelectlet.class;
	}

}
