/*
 * Draws a live line chart of up to sixteen voltage channels, read from five remote switchboard
 * servers, while a selectlet stub chooses channels, averaging, legend, refresh rate and time
 * window. The stub's change events edit a shared synchronized map of plots and the sample count
 * per plot. On focus, a worker thread connects to the servers and rebuilds existing plots against
 * them. It then updates every plot and repaints once per updateRate milliseconds until focus is
 * lost. Each paint snapshots the map, finds one value range shared by all series, and draws axes,
 * series and, if enabled, the legend.
 */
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
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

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
import zallaro.syslab.gui.wall.selectlets.VoltageDataPlotSelectlet;
import zallaro.syslab.gui.wall.selectlets.VoltageDataPlotSelectletStub;
import zallaro.syslab.util.SyslabColors;

public class VoltageDataPlotDisplet extends AbstractDisplet implements Runnable, ChangeListener{
	private static final Logger log = LogManager.getLogger(VoltageDataPlotDisplet.class);

	private static final float SCALE = 0.9f; // Display 90% of screen height or width
	/**
	 * Live plots keyed by channel label: stateChanged writes it on the event thread, run replaces
	 * entries on the worker, and paint reads it, so every loop over it works on a toArray copy.
	 */
	private Map<String,PlotAPI> plots = null;
	/**
	 * Samples kept per plot, displayInterval seconds times 1000 over updateRate milliseconds,
	 * truncated by integer division; 600 s at 1000 ms gives 600.
	 */
	private int dataSize;
	private Thread myThread;
	private static DecimalFormat nf = new DecimalFormat("0.00");
	private static SimpleDateFormat datefmt1 = new SimpleDateFormat("hh:mm:ss");
	private boolean running;
	private Font font1;
	/**
	 * Cached by paintDisplet so the coordinate helpers below can map onto the current screen size.
	 */
	int screen_w=0, screen_h=0;
	private boolean showLegend = false;

	/**
	 * Length of the shown time window in seconds; the axis labels multiply it by 1000 to get
	 * milliseconds.
	 */
	private int displayInterval;

	/**
	 * Milliseconds the worker sleeps between update cycles.
	 */
	private int updateRate;
	/**
	 * Server clients built by the current run; channel i reads from pollServers[dataSources[i]].
	 */
	private RMIClientWrapper[] pollServers;

	
	private final static String[] _SWBNAMES = {"319-2", "319-3", "715-2", "117-2", "117-5"};
	private final static String[] _SWITCHBOARDS = {"319-2", "319-3", "715-2", "117-2", "117-5"};
	private final static String[] _SWBHOSTS = {"plot-host-1.example", "plot-host-1.example", "plot-host-2.example", "plot-host-3.example", "plot-host-3.example"};
	/**
	 * Server index for each channel into the three parallel switchboard arrays: channels 0 to 6
	 * use server 0, 7 to 9 server 1, 10 to 13 server 2, 14 server 3, 15 server 4.
	 */
	private static final int[] dataSources = {0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 2, 2, 2, 2, 3, 4};
	
	/**
	 * Parallel per-channel tables: entry i of labels, names, signs, types, colors and dataSources
	 * all describe channel i, and the label also keys the plots map.
	 */
	private static final String[] channelLabels =                             
	{"Grid 319"          ,"Diesel"          ,"319-2"           ,"Aircon WT"         ,"CEE bay"          ,"Cable A1"         ,"Cable A2"         ,"Xbar A"         ,"Xbar B"         ,"Xbar C"          ,"Solar"            ,"Gaia WT"          ,"Flexhouse"        ,"Grid 715"          ,"117-2"            ,"Edison1" };
	private static final String[] channelNames = 
	{"Grid"              ,"Diesel"          ,"Dumpload"        ,"Aircon"            ,"CEE"              ,"Cable1"           ,"Cable2"           ,"B1 to 715-2"    ,"A1 to 319-2"    ,"A2 to 319-2"     ,"Solar"            ,"Gaia"             ,"Flexhouse"        ,"Grid"              ,"Battery"          ,"CEE" };
	/**
	 * A negative entry flips a series both when the shared range is found and when it is drawn;
	 * all are +1 here.
	 */
	private static final double[] signConventions =
	{1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0 };
	private static final Plot.PlotType[] plotTypes = 
	{Plot.PlotType.VOLTAGE, Plot.PlotType.VOLTAGE, Plot.PlotType.VOLTAGE, Plot.PlotType.VOLTAGE, Plot.PlotType.VOLTAGE, Plot.PlotType.VOLTAGE, Plot.PlotType.VOLTAGE, Plot.PlotType.VOLTAGE, Plot.PlotType.VOLTAGE, Plot.PlotType.VOLTAGE, Plot.PlotType.VOLTAGE, Plot.PlotType.VOLTAGE, Plot.PlotType.VOLTAGE, Plot.PlotType.VOLTAGE, Plot.PlotType.VOLTAGE, Plot.PlotType.VOLTAGE };
	private static final Color[] plotColors =
	       {SyslabColors.GRID_319, SyslabColors.DIESEL , SyslabColors.GRID_319, SyslabColors.AIRCON  , SyslabColors.CEE, SyslabColors.CABLE_1, SyslabColors.CABLE_2, SyslabColors.CABLE_1, SyslabColors.CABLE_2, SyslabColors.CABLE_3  , SyslabColors.SOLAR    , SyslabColors.GAIA     , SyslabColors.FLEXHOUSE, SyslabColors.GRID_715, SyslabColors.GRID_117, SyslabColors.BATTERY};

	
	public VoltageDataPlotDisplet()
	{
	
		font1 = null;
		updateRate=1000;
		displayInterval=600;
		dataSize=displayInterval*1000/updateRate;

		VoltageDataPlotSelectletStub dps = null;
		try {
			dps = new VoltageDataPlotSelectletStub(channelLabels);
		} catch (RemoteException e) {
			System.out.println("DataPlotDisplet: Could not initialise selectlet stub.");
			e.printStackTrace();
			log.error(e.getMessage(), e);
			// The displet cannot be controlled without its stub, so the whole program stops.
			System.exit(1);
		}
		mySelectlet = dps;
		// Settings chosen in the selectlet reach this displet only through stateChanged.
		dps.addChangeListener(this);
	
		// Synchronized because the event thread, the worker thread and painting all touch the map.
		plots = Collections.synchronizedMap(new HashMap<String, PlotAPI>());
	
	}
	
	private void recalcActivePlots() {
		// Plots created later take dataSize at construction, so it must be current before any new
		// Plot is built.
		dataSize = displayInterval * 1000 / updateRate;
		for (PlotAPI p: plots.values().toArray(new PlotAPI[0])){
			p.getData().setSize(dataSize);
		}
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// Events of any type not tested here are ignored.
		if (e instanceof LegendVisibleChangeEvent)
		{
			showLegend = ((LegendVisibleChangeEvent) e).isLegendVisible();
		}
		else if (e instanceof DisplayIntervalChangeEvent)
		{
			displayInterval = ((DisplayIntervalChangeEvent) e).getDisplayInterval();
			recalcActivePlots();
		}
		else if (e instanceof UpdateRateChangeEvent)
		{
			updateRate = ((UpdateRateChangeEvent) e).getUpdateRate();			
			recalcActivePlots();
		}
		else if(e instanceof PlotChannelsChangeEvent)
		{
			// Index i of the event maps to channelLabels[i]; a count above sixteen would overrun
			// the channel tables.
			int numChannels = ((PlotChannelsChangeEvent) e).getNumChannels();
			// Adds plots that were switched on and removes the plots that are off.
			for(int i=0; i < numChannels; i++)
			{
				String key = channelLabels[i];
				boolean active = ((PlotChannelsChangeEvent) e).isActive(i);
				// An active plot already present is kept, so its collected history and mean period
				// survive.
				if(active && !plots.containsKey(key))
				{
					Plot p = new Plot(channelNames[i], key, plotTypes[i], pollServers[dataSources[i]], plotColors[i], signConventions[i], dataSize);
					plots.put(key, p);
				}
				else if(!active)
				{
					// Removing an absent key does nothing, so inactive channels that were never
					// shown cost nothing.
					plots.remove(key);
				}
			}
		} 
		else if(e instanceof MeanPeriodsChangeEvent)
		{
			for(int i=0; i < ((MeanPeriodsChangeEvent) e).getNumMeanPeriods(); i++)
			{
				String key = channelLabels[i];
				int meanPeriod = ((MeanPeriodsChangeEvent) e).getMeanPeriod(i);
				// Mean periods are applied only to channels currently plotted; the others get
				// theirs at creation.
				if(plots.containsKey(key))
					plots.get(key).setMeanPeriod(meanPeriod);
			}
		}
	}


	@Override
	public String getDispletName() {
		return "Voltage history plot";
	}

	@Override
	public AbstractSelectletStub getSelectletStub() {
		return mySelectlet;
	}

	@Override
	public String gainedFocus() {
		// The flag is set before start so the new worker's loop is entered; each focus gets a
		// fresh thread and fresh server clients.
		running = true;
		myThread = new Thread(this);
		myThread.start();
		return mySelectlet.activate(myScreen);
	}

	@Override
	public void lostFocus() {
		running = false;
		// Interrupt wakes the worker from its sleep at once, so it exits and kills its servers
		// without waiting a full cycle.
		myThread.interrupt();
		myThread = null;
		mySelectlet.deactivate();
	}

	@Override
	public void paintDisplet(Graphics2D g2d) {
		screen_w = myScreen.getScreenWidth();
		screen_h = myScreen.getScreenHeight();
		if (font1 == null)
			font1 = new Font("Helvetica", Font.BOLD, (int)(screen_w * .015f));
		g2d.setColor(Color.WHITE);
		g2d.fillRect(0, 0, screen_w, screen_h);
		PlotAPI[] snapshot = plots.values().toArray(new PlotAPI[0]);
		DataSeries[] data = new DataSeries[snapshot.length];
		double[] signs = new double[snapshot.length];
		int j = 0;
		for(PlotAPI p: snapshot)
		{
			data[j] = p.getData();
			signs[j++] = p.getSignConvention();
		}
		float globalMin = -1;
		float globalMax = 1;
		// With no plots the range is fixed at -1 to 1, which padding turns into -1.05 to 1.05.
		if (data.length == 0)
		{
			globalMin = -1;
			globalMax = 1;
		}
		else
		{
			globalMin = Float.MAX_VALUE;
			globalMax = -Float.MAX_VALUE;
			for (int i=0; i < data.length; i++) {
				if(signs[i] >= 0)
				{
					globalMin = Math.min(data[i].getMin(), globalMin);
					globalMax = Math.max(data[i].getMax(), globalMax);
				}
				else
				{
					// A flipped series spans -max to -min, so its bounds swap before merging.
					globalMin = Math.min(-data[i].getMax(), globalMin);
					globalMax = Math.max(-data[i].getMin(), globalMax);
				}
			}

		}
		// Pads each end by 5% of its magnitude; a range of 230 to 240 becomes 218.5 to 252.
		globalMax = globalMax + 0.05f* Math.abs(globalMax);
		globalMin = globalMin - 0.05f* Math.abs(globalMin);
		renderCoordinateSystem(g2d, globalMin, globalMax);
		renderDataSeries(g2d, data, signs, globalMin, globalMax);
		if (showLegend) renderLegend(g2d, data, globalMin, globalMax);
	}


	private float absoluteX(float x) {
		// Maps -1 to 5% and 1 to 95% of the width, leaving a margin for labels.
		return (screen_w/2f) * (VoltageDataPlotDisplet.SCALE * x + 1f);
	}
	private float absoluteY(float y) {
		// Screen y grows downward, so 1 maps to 5% of the height from the top and -1 to 95%.
		return (screen_h/2f) * (1f - VoltageDataPlotDisplet.SCALE * y);
	}
	private Point2D.Float absolutePoint2D(float x, float y) {
		return new Point2D.Float(absoluteX(x), absoluteY(y));
	}
	private void renderDataSeries(Graphics2D g2d, DataSeries[] data, double[] signs, float min, float max)
	{
		for (int i=0; i < data.length; i++)
		{
			renderDataSerie(g2d, data[i], (float)signs[i], min, max);
		}
	}
	private void renderDataSerie(Graphics2D g2d, DataSeries data, float sign, float min, float max)
	{
		g2d.setColor(data.getColor());
		g2d.setStroke(new BasicStroke(4.0f));
		// Horizontal step between samples so the full series spans width 2; 600 samples give
		// 2/599.
		float delta = 2.0f/(data.getSize()-1f);
		Line2D.Float lineSegment = null;
		// The newest sample sits at the right edge x = 1 and older ones step left; at least two
		// samples are needed to draw a segment.
		int li = data.getLastIndex();
		if(li > 0)
		{
			Point2D p1 = absolutePoint2D(1.0f, scaledY(data.getData(li) * sign,min,max));
			for(int i=li-1; i>=0 ; i--)
			{			
				Point2D p2 = absolutePoint2D(1.0f-(li-i)*delta, scaledY(data.getData(i) * sign,min,max));
				lineSegment = new Line2D.Float(p1, p2);
				g2d.draw(lineSegment);
				p1 = p2;
			}
		}
	}
	private float scaledY(float y, float min, float max)
	{
		// Maps min to -1 and max to 1; with 218.5 and 252, y = 235.25 gives 0.
		return (2*y-min-max)/(max-min);
	}		
	private void renderLegend(Graphics2D g2d, DataSeries[] data, float min, float max) {

		Line2D.Float l;

		float strWidth = 0f;
		// Top offset of each legend row plus one past the last, so row i's stroke sits midway
		// between lines[i] and lines[i+1].
		float[] lines = new float[data.length + 1];
		float lineCtr = screen_h * 0.05f;

		for (int i=0; i < data.length; i++) {
			FontMetrics fm = g2d.getFontMetrics();
			float w = (float)(fm.stringWidth(data[i].getLabel()));
			float h = (float)(fm.getHeight());
			strWidth = Math.max(strWidth, w);
			lines[i] = lineCtr;
			lineCtr += h*1.2;
		}
		lines[data.length] = lineCtr;
		lineCtr += screen_h*0.05f;

		float boxW = strWidth + screen_w * 0.12f;
		float boxH = lineCtr;
		// The box's right edge stays at 90% of the width and it grows leftward with the longest
		// label.
		float upperLeftX = screen_w * 0.9f - boxW;
		float upperLeftY = screen_h * 0.12f;

		float lineStart = upperLeftX + screen_w * 0.03f;
		float lineEnd = lineStart + screen_w * 0.04f;
		float textStart = lineEnd + screen_w * 0.02f;

		float arcSize = screen_w * 0.05f;
		g2d.setStroke(new BasicStroke(1f));
		RoundRectangle2D.Float rect = new RoundRectangle2D.Float(upperLeftX, upperLeftY, boxW, boxH, arcSize, arcSize);
		g2d.setColor(new Color(240, 209, 172, 137));
		g2d.fill(rect);
		g2d.setStroke(new BasicStroke(4f));
		for (int i=0; i < data.length; i++) {
			float lineY = upperLeftY + (lines[i] + lines[i+1])/2f;
			l = new Line2D.Float(lineStart, lineY, lineEnd, lineY);
			g2d.setColor(data[i].getColor());
			g2d.draw(l);
			g2d.drawString(data[i].getLabel(), textStart, lineY); 
		}
	}
	private void renderCoordinateSystem(Graphics2D g2d, float min, float max)
	{
		Line2D.Float l;

		g2d.setColor(Color.BLACK);
		g2d.setStroke(new BasicStroke(4f));

		// Tick spacing: a power of ten derived from the value span
		int dy = (int)(max-min)/10; 
		int t=1;
		while(dy != 0)
		{
			dy /= 10;
			t *= 10;
		}
		// Rounds min toward zero to a multiple of t: 218.5 gives 210, so the first tick is at 220.
		int yMin = ((int)min/t)*t;
		float yLine = scaledY(t+yMin, min, max);
		int i = 1;
		while(yLine < 1.0f)
		{
			l = new Line2D.Float(absolutePoint2D(-1.02f, yLine),absolutePoint2D(-0.98f, yLine));
			i++;
			yLine = scaledY(i*t+yMin, min, max);
			g2d.draw(l);
		}		

		float abscisse = scaledY(0f, min, max);
		// Clamped so the time axis stays inside the plot when zero is out of range; with 218.5 to
		// 252 it sits at the bottom.
		abscisse = Math.min(1.0f, Math.max(-1f, abscisse));
		Line2D.Float xAxis = new Line2D.Float(absolutePoint2D(-1f,abscisse),absolutePoint2D(1f, abscisse));
		Line2D.Float yAxis = new Line2D.Float(absolutePoint2D(-1f,-1f),absolutePoint2D(-1f, 1f));

		g2d.draw(xAxis);
		g2d.draw(yAxis);
		l = new Line2D.Float(absolutePoint2D(-1.02f, -1f),absolutePoint2D(-0.98f, -1f));
		Line2D.Float l2 = new Line2D.Float(absolutePoint2D(-1.02f, 1f),absolutePoint2D(-0.98f, 1f));
		g2d.draw(l);
		g2d.draw(l2);

		String s_min = nf.format(min);
		String s_max = nf.format(max);
		g2d.setFont(font1);
		g2d.drawString(s_max, absoluteX(-1.04f), absoluteY(1.02f));
		g2d.drawString(s_min, absoluteX(-1.04f), absoluteY(-1.07f));
		if ((min * max) < 0)  // Values on both sides of x-axis
			g2d.drawString("0.0", absoluteX(-1.03f), absoluteY(abscisse-10f));

		int elements=5;

		long ltime = 0;
		long startTime = System.currentTimeMillis();
		// Milliseconds between the five time labels; a 600 s window gives 120000.
		float div = displayInterval*1000f / (float)elements;
		for (i=1; i <= elements; i++) 
		{
			// Label i is placed at x = 1 - (5 - i) * 0.4, a fifth of the width per step: i = 5
			// shows now at the right edge, i = 1 shows 480 s ago at x = -0.6.
			ltime = startTime - (long)((elements-i)*div);
			Date time = new Date(ltime);

			g2d.drawString(datefmt1.format(time), absoluteX(1f-(elements-i)*0.4f-0.082f), absoluteY(abscisse-0.08f));
			g2d.draw(new Line2D.Float(absolutePoint2D(1f-(elements-i)*0.4f,abscisse+0.02f),absolutePoint2D(1f-(elements-i)*0.4f,abscisse-0.02f)));
		}
	}

	@Override
	public void run() {
		// Kept in a local array so this run's cleanup kills only the clients it created.
		RMIClientWrapper[] servers = new RMIClientWrapper[_SWBHOSTS.length];
		for(int i=0; i < _SWBHOSTS.length; i++)
		{
			servers[i] = new RMIClientWrapper(_SWBHOSTS[i], 1099, _SWITCHBOARDS[i], _SWBNAMES[i]);
		}		
		pollServers = servers;
		// Existing plots are rebuilt against the new clients, keeping their mean period; replace
		// has no effect if the channel was removed meanwhile.
		for(int i=0; i < channelLabels.length; i++)
		{
			PlotAPI old = plots.get(channelLabels[i]);
			if(old != null)
			{
				Plot p = new Plot(channelNames[i], channelLabels[i], plotTypes[i], servers[dataSources[i]], plotColors[i], signConventions[i], dataSize);
				p.setMeanPeriod(old.getMeanPeriod());
				plots.replace(channelLabels[i], p);
			}
		}
		
		while (running) {
			for (PlotAPI p: plots.values().toArray(new PlotAPI[0])){
				p.update();
			}
			repaint();
			try {
				// updateRate is read on every pass, so a changed rate takes effect on the next
				// cycle.
				Thread.sleep(updateRate);
			} catch (InterruptedException e) {
				// Restores the interrupt flag before leaving the loop, so the shutdown below still
				// runs. running is left alone: a new focus may already have set it for its thread.
				Thread.currentThread().interrupt();
				break;
			}
		}
		for(int i=0; i < servers.length; i++)
		{
			servers[i].kill();
			servers[i] = null;
		}
		// Cleared only if no newer run has already installed its own clients.
		if (pollServers == servers)
			pollServers = null;
	}

	@Override
	public Class<? extends AbstractSelectlet> getSelectletClass() {
		return VoltageDataPlotSelectlet.class;
	}
}
