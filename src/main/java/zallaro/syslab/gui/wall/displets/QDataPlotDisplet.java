/*
 * Plots a rolling history of measurements from several switchboards as line charts, one series per
 * channel the user switches on. The selectlet stub sends change events to stateChanged, which adds
 * or removes Plot entries in the shared plots map and resizes their buffers. gainedFocus must run
 * before any channel is switched on: it creates one RMI client per switchboard, rebinds existing
 * plots to them and starts the polling thread. That thread calls update on every plot and repaints
 * every updateRate milliseconds, and paintDisplet scales all series to one common y range before
 * drawing the axes, the lines and an optional legend.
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
 * <b>QDataPlotDisplet</b> Logs and displays historical data.<br>
 * 
 * <p>The class implements a data poller which periodically polls values on a number of switchboards via
 * an RMI client on each switchboard.
 * 
 */
public class QDataPlotDisplet extends AbstractDisplet implements Runnable, ChangeListener {
	
	//-=[Private class variables]=--------------------------------------------------------------
	private static final Logger log = LogManager.getLogger(QDataPlotDisplet.class);
	
	//-=[Properties]=--------------------------------------------------------------------------
	private static final float SCALE = 0.9f;
	/**
	 * Keyed by channel label. It is iterated by the polling thread and by paintDisplet while
	 * stateChanged adds and removes entries, which ConcurrentHashMap's weakly consistent iterators
	 * allow without throwing.
	 */
	private Map<String,PlotAPI> plots = null;
	
	/**
	 * Number of samples each series holds: displayInterval seconds divided by updateRate
	 * milliseconds, e.g. 600 * 1000 / 1000 = 600.
	 */
	private int dataSize;
	private Thread myThread;
	private static DecimalFormat nf = new DecimalFormat("0.00");
	private static SimpleDateFormat datefmt1 = new SimpleDateFormat("hh:mm:ss");
	private boolean running;
	
	private Font font1;
	int screen_w = 0;
	int screen_h = 0;
	
	private boolean showLegend = false;
	
	/**
	 * Width of the visible time window in seconds; it also spaces the time labels on the x axis.
	 */
	private int displayInterval;
	/**
	 * Polling period in milliseconds; it is used as a divisor, so it must not be zero.
	 */
	private int updateRate;
	//-=([SWITCHBOARDS])=-----------------------------------------------------------------------
	private RMIClientWrapper pollServers[];

	// UNAME      HNAME      SWB NAME
	private static final String[] _SWBNAMES = {
		"319-2",
		"715-2",
		"117-2",
		"117-5"
	};
	
	/**
	 * Switchboard names double as the RMI lookup names; _SWBHOSTS, _SWBNAMES and this array are
	 * indexed together, one entry per client.
	 */
	private static final String _SWITCHBOARDS[] = _SWBNAMES;
	private static final String _SWBHOSTS[] = {
		"switchboard-host-1.example",
		"switchboard-host-2.example",
		"switchboard-host-3.example",
		"switchboard-host-3.example"
	};
	
	//-=([CHANNELS]=)---------------------------------------------------------------------------
	private static final int[] dataSources = {
		0,0,0,0,0,0,0,
		1,1,1,1,
		2,
		3
	};
	
	/**
	 * channelLabels, channelNames, signConventions, plotTypes, plotColors and dataSources are
	 * parallel arrays of 13 entries indexed by channel number. dataSources maps each channel to a
	 * pollServers index: channels 0 to 6 use client 0, 7 to 10 client 1, 11 client 2 and 12 client
	 * 3.
	 */
	private static final String[] channelLabels = {
		"Grid 319",
		"Diesel",
		"Dump load",
		"Aircon WT",
		"CEE bay",
		"Cable A1",
		"Cable A2",
		"Solar",
		"Gaia WT",
		"Flexhouse",
		"Grid 715",
		"Battery",
		"Edison1"
	};
	
	/**
	 * Names passed to Plot for the measurement itself; unlike the labels they repeat ("Grid",
	 * "CEE"), so the labels, not these names, key the plots map.
	 */
	private static final String[] channelNames = {
		"Grid",
		"Diesel",
		"Dumpload",
		"Aircon",
		"CEE",
		"Cable1",
		"Cable2",
		"Solar",
		"Gaia",
		"Flexhouse",
		"Grid",
		"Battery",
		"CEE"
	};
	
	/**
	 * Factor applied to a series when it is drawn and when the y range is computed; a negative
	 * entry would mirror that series about zero.
	 */
	private static final double[] signConventions = {
		1.0,  //grid 319
		1.0,  //diesel
		1.0,  //Dumpload
		1.0,  //aircon
		1.0,  //CEE
		1.0,  //cable1
		1.0,  //cable2
		1.0,  //solar
		1.0,   //gaia
		1.0,   //flexhouse
		1.0,    //Grid 715
		1.0,    //battery
		1.0     //Edison1
	};
	
	private static final Plot.PlotType[] plotTypes = {
		Plot.PlotType.REACTIVEPOWER,
		Plot.PlotType.REACTIVEPOWER,
		Plot.PlotType.REACTIVEPOWER,
		Plot.PlotType.REACTIVEPOWER,
		Plot.PlotType.REACTIVEPOWER,
		Plot.PlotType.REACTIVEPOWER,
		Plot.PlotType.REACTIVEPOWER,
		Plot.PlotType.REACTIVEPOWER,
		Plot.PlotType.REACTIVEPOWER,
		Plot.PlotType.REACTIVEPOWER,
		Plot.PlotType.REACTIVEPOWER,
		Plot.PlotType.REACTIVEPOWER,
		Plot.PlotType.REACTIVEPOWER
	};
	
	private static final java.awt.Color[] plotColors = {
		SyslabColors.GRID_319,
		SyslabColors.DIESEL,
		SyslabColors.DUMPLOAD,
		SyslabColors.AIRCON,
		SyslabColors.CEE,
		SyslabColors.CABLE_1,
		SyslabColors.CABLE_2,
		SyslabColors.SOLAR,
		SyslabColors.GAIA,
		SyslabColors.FLEXHOUSE,
		SyslabColors.GRID_715,
		SyslabColors.BATTERY,
		SyslabColors.BATTERY
	};
	
	//-=====================================================================================
	
	/**
	 * Constructor
	 */
	public QDataPlotDisplet() {
		
		// Calc data size:
		this.font1	 = null;
		this.updateRate = 1000;
		this.displayInterval = 600;
		// 600 s * 1000 / 1000 ms gives 600 samples until the selectlet changes either value.
		dataSize = displayInterval * 1000 / updateRate;


		DataPlotSelectletStub dps = null;
		try {
			dps = new DataPlotSelectletStub(channelLabels);
		} catch (RemoteException e1) {
			System.out.println("DataPlotDisplet: Could not initialise selectlet stub.");
			e1.printStackTrace();
			log.error(e1.getMessage(),e1);
			// A displet without its selectlet stub cannot be controlled, so construction failure
			// ends the whole JVM instead of returning a half-built object.
			System.exit(1);
		}
		mySelectlet = dps;			
		dps.addChangeListener(this);
		plots = new ConcurrentHashMap<>();
    }
    
	/**
	 * This method is called whenever the displayInterval/updateRate are changed....
	 */
    private void recalcActivePlots() {
		// Calc data size:
		dataSize = displayInterval * 1000 / updateRate;
		
		// Recalc data sizes:
		for (PlotAPI p : plots.values()) {
			// Only existing plots are resized here; plots created later take the current dataSize
			// from their constructor.
			p.getData().setSize(dataSize);
		}
    }
    
    
    /**
     * Whenever the state of the selector changes, this method should be called
     * in order to update the internal state of the displet.
     */
    @Override
    public void stateChanged(ChangeEvent e) {
    	if ( e instanceof LegendVisibleChangeEvent) {
    		this.showLegend  = ((LegendVisibleChangeEvent)e).isLegendVisible();
    	}
    	else if (e instanceof DisplayIntervalChangeEvent) {
    		this.displayInterval  = ((DisplayIntervalChangeEvent)e).getDisplayInterval();
    		// Buffers are resized right away so that the new window width matches the number of
    		// samples drawn across the x axis.
    		recalcActivePlots();
    	}
    	else if (e instanceof UpdateRateChangeEvent) {
    		updateRate = ((UpdateRateChangeEvent)e).getUpdateRate();
    		recalcActivePlots();
    	}
    	else if (e instanceof PlotChannelsChangeEvent) {
    		int numChannels = ((PlotChannelsChangeEvent)e).getNumChannels();
    		for (int i=0;i<numChannels;i++) {
    			// Event index i is taken as channel number i, so it must stay below
    			// channelLabels.length.
    			String key = channelLabels[i];
    			boolean active = ((PlotChannelsChangeEvent)e).isActive(i);
    			// An already active channel keeps its Plot and its collected data; only a newly
    			// activated one gets a fresh Plot.
    			if (active && !plots.containsKey(key)) {
    				// pollServers is filled by gainedFocus, so channels can be switched on only
    				// after the displet has first gained focus.
    				Plot p = new Plot(channelNames[i], key, plotTypes[i], pollServers[dataSources[i]], plotColors[i], signConventions[i], dataSize);
    				plots.put(key,p);
    			}
    			else if (!active) {
    				plots.remove(key);
    			}
    		}
    	}
    	else if (e instanceof MeanPeriodsChangeEvent) {
    		// Mean periods only reach channels that are currently plotted; values for inactive
    		// channels are dropped, not stored for later.
    		for (int i=0;i<((MeanPeriodsChangeEvent)e).getNumMeanPeriods();i++) {
    			String key = channelLabels[i];
    			int meanPeriod = ((MeanPeriodsChangeEvent)e).getMeanPeriod(i);
    			if (plots.containsKey(key)) {
    				plots.get(key).setMeanPeriod(meanPeriod);
    			}
    		}
    	}
    }
    //------------------------------------------------------------------------------------------------------------    

    @Override
    public String getDispletName() {
        return "QData history plot";
    }

	@Override
	public AbstractSelectletStub getSelectletStub() {
		return mySelectlet;
	}
	
	@Override
	public String gainedFocus() {
		running = true;
		// Clients are created before the selectlet can switch channels on and torn down when
		// focus is lost, so a fresh set exists for each focus period.
		pollServers = new RMIClientWrapper[_SWBHOSTS.length];	
		for(int i=0;i<_SWBHOSTS.length;i++) {
			pollServers[i] = new RMIClientWrapper(_SWBHOSTS[i],1099, _SWITCHBOARDS[i],_SWBNAMES[i]);
		}
		// Channels still active from an earlier focus period are bound to the new clients.
		for (int i=0;i<channelLabels.length;i++) {
			if (plots.containsKey(channelLabels[i])) {
				// Putting a new value under an existing key replaces the Plot bound to a killed
				// client with one sized to the current dataSize; channels not in the map stay off.
				plots.put(channelLabels[i], new Plot(channelNames[i], channelLabels[i], plotTypes[i], pollServers[dataSources[i]], plotColors[i], signConventions[i], dataSize));
			}
		}
		myThread = new Thread(this);
		myThread.start();
		return mySelectlet.activate(myScreen);
	}
	
	@Override
	public void lostFocus() {
		// Clearing the flag before the interrupt makes the loop stop even if the interrupt arrives
		// while update or repaint is running rather than during the sleep.
		running = false;
		// The interrupt wakes run() from its sleep.
		myThread.interrupt();
		myThread = null;
		mySelectlet.deactivate();
		for(int i=0;i<pollServers.length;i++) {
			// Clients are killed after the thread is told to stop; the next gainedFocus builds a
			// new array.
			pollServers[i].kill();
		}
	}

	@Override
	public void paintDisplet(Graphics2D g2d) {
		screen_w = myScreen.getScreenWidth();
		screen_h = myScreen.getScreenHeight();
		if( font1 == null ) {
			font1 = new Font( "Helvetica", Font.BOLD, (int)(0.015f * screen_w)  );
		}
		
		g2d.setColor(Color.WHITE);
		g2d.fillRect(0, 0, screen_w, screen_h);
		
		// Data and signs are copied from one snapshot so that their indexes stay paired even if
		// stateChanged changes the map during painting.
		PlotAPI[] active = plots.values().toArray(new PlotAPI[0]);
		DataSeries[] data = new DataSeries[active.length];
		double[] signs    = new double[active.length];
		for (int j=0; j<active.length; j++) {
			data[j] = active[j].getData();
			signs[j] = active[j].getSignConvention();
		}
		
		// With no active series the range defaults to [-1, 1] so that scaledY never divides by
		// zero.
		float globalMin = -1.0f;
		float globalMax = 1.0f;
		if( data.length == 0) {
			globalMin = -1.0f;
			globalMax = 1.0f;
		} else {
			globalMin = Float.MAX_VALUE;
			globalMax = -Float.MAX_VALUE;

			for(int i=0;i<data.length;i++) {
				// A negatively signed series contributes its mirrored extremes, e.g. data in [2,
				// 8] with sign -1 covers [-8, -2].
				if (signs[i] >= 0.0) {
					globalMin = Math.min( data[i].getMin(),globalMin );
					globalMax = Math.max( data[i].getMax(),globalMax );
				}
				else {
					globalMin = Math.min( -data[i].getMax(),globalMin );
					globalMax = Math.max( -data[i].getMin(),globalMax );
				}
			}
		}
		

		// Pads by 5% of each bound's magnitude, e.g. min -20 and max 40 become -21 and 42, so
		// extreme points do not touch the frame.
		globalMax += 0.05f * Math.abs(globalMax);
		globalMin -= 0.05f * Math.abs(globalMin);
		
		renderCoordinateSystem(g2d, globalMin, globalMax);
		renderDataSeries(g2d, data, signs, globalMin, globalMax);
		if (showLegend)
			renderLegend(g2d, data, globalMin, globalMax);
		
	}
	
	private float absoluteX(float x) {
		// Maps x in [-1, 1] onto 90% of the width around the centre; with screen_w 1000, x = -1
		// gives 50 and x = 1 gives 950.
		return (( screen_w / 2.0f ) * (1.0f + SCALE * x));
	}

	private float absoluteY(float y) {
		// Same as absoluteX but inverted, because screen y grows downward: y = 1 is near the top.
		return (( screen_h / 2.0f ) * (1.0f - SCALE * y));
	}
	
	private Point2D.Float absolutePoint2D( float x, float y ) {
		return new Point2D.Float( absoluteX( x ), absoluteY( y ) );
	}

	private void renderDataSeries(Graphics2D g2d, DataSeries[] data, double[] signs, float min, float max) {
		for (int i=0;i<data.length;i++) {
			renderDataSerie(g2d, data[i], (float)signs[i], min, max);
		}
	}
	
	/**
	 * This method renders a series of data.
	 */
	private void renderDataSerie(Graphics2D g2d, DataSeries data, float sign, float min, float max) {
		/*
		 * This code is pretty convoluted, but it's designed so that the plot keeps its position on the
		 * screen when new values are added to the series
		 */
		g2d.setColor( data.getColor() );
		g2d.setStroke(new BasicStroke( 4.0f ));
		// Spacing between neighbouring samples in plot units; 600 samples spread over the width of
		// 2 give 2 / 599 each.
		float delta = 2.0f / (data.getSize()-1.0f);
		Line2D.Float lineSegment = null;
         
        // Get the point in the upper right corner:
        int li = data.getLastIndex();

        // A single sample cannot form a line, so nothing is drawn until index 1 exists.
        if (li > 0) {
	        Point2D p1 = absolutePoint2D(1.0f, scaledY( data.getData(li)*sign, min, max ));
	        // Draw lines back to approximately (-1,y1):
	        for (int i=li-1; i >= 0; i--) {
	            // Sample li - k lies k * delta left of the right edge, so the newest value is
	            // always at x = 1 and older ones move left as data arrives.
	            Point2D p2 = absolutePoint2D(1.f - (li-i)*delta, scaledY( data.getData(i)*sign, min, max) );
	            lineSegment = new Line2D.Float(p1, p2);
	            g2d.draw(lineSegment);
	            p1 = p2;
	        }
        }
	}
	
	/**
	 * Returns a coordinate point in the coordinate [-1,1]x[-1,1],
	 * based on the value y. The range of y is given by [min,max].
	 */
	private float scaledY( float y, float min, float max ) {
		// Linear map from [min, max] to [-1, 1]; with min -10 and max 10, y = 10 gives 1 and y = 0
		// gives 0.
		return ( 2.0f * y - min - max ) / ( max - min );
	}
 
	/**
	 * Renders the legend box.
	 */
	private void renderLegend(Graphics2D g2d, DataSeries[] data, float min, float max) {
		float strWidth = 0f;
		
		// Holds each row's top offset plus one closing offset, so the row at i is centred between
		// lines[i] and lines[i+1].
		float[] lines = new float[data.length+1];
		float lineCtr = 0.05f*screen_h;
		for (int i=0;i<data.length;i++) {
			FontMetrics fm = g2d.getFontMetrics();
			float w = fm.stringWidth(data[i].getLabel());
			float h = fm.getHeight();
			strWidth = Math.max( strWidth, w );
			lines[i] = lineCtr;
			// Each row advances 1.2 font heights from a top margin of 5% of screen height, and the
			// box adds another 5% below the last row.
			lineCtr += h*1.2;
		}
		lines[data.length] = lineCtr;
		lineCtr += 0.05f*screen_h;
		float boxW = ( strWidth + 0.12f*screen_w );
		float boxH = lineCtr;
		// The right edge of the legend box sits at 90% of the screen width, and the box grows
		// leftward with the widest label.
		float upperLeftX = ( SCALE*screen_w -boxW );
		float upperLeftY = (0.12f*screen_h );
		float lineStart = upperLeftX + 0.03f*screen_w;
		float lineEnd = lineStart + 0.04f*screen_w;
		float textStart = lineEnd + 0.02f*screen_w;
		float arcSize = 0.05f*screen_w;
		
		g2d.setStroke(new BasicStroke(1));
		RoundRectangle2D.Float rect = new RoundRectangle2D.Float( upperLeftX, upperLeftY, boxW, boxH, arcSize, arcSize );
		// Translucent fill (alpha 137) so that series lines behind the legend stay visible.
		g2d.setColor(new Color(240,209,172,137));
		g2d.fill(rect);

		g2d.setStroke(new BasicStroke( 4.0f ));
		for (int i=0;i<data.length;i++) {
			float lineY = upperLeftY + ((lines[i] + lines[i+1])/2);
			Line2D.Float l = new Line2D.Float(lineStart, lineY, lineEnd,lineY);
			g2d.setColor(data[i].getColor());
			g2d.draw(l);
			g2d.drawString(data[i].getLabel(), textStart,lineY);
		}
	}
	
	/**
	 * This method renders a coordinate system with horizontal and vertical axis.
	 * At the vertical axis there will also be a number of tick marks indicating
	 * the total value range.
	 */
	private void renderCoordinateSystem(Graphics2D g2d, float min, float max) {
		g2d.setColor(Color.BLACK);
		g2d.setStroke(new BasicStroke( 4.0f ));

		// 1) Calc a good dy
		int dy = (int)(max-min)/10;
		int t  = 1;
		while(dy != 0f) {
			dy = dy /10;
			t *= 10;
		}


		// Rounds min toward zero to a multiple of t, e.g. -130 with t 100 gives -100, and ticks
		// start one step above it.
		int yMin = ((int)min / t)*t;
		
		float yLine = scaledY(t + yMin, min, max);
		int i = 1;
		// Ticks are drawn up to, but not including, the top of the plot, where a fixed marker is
		// drawn separately.
		while (yLine < 1.0f) {
			Line2D.Float yUtil = new Line2D.Float( absolutePoint2D( -1.02f, yLine ), absolutePoint2D( -0.98f, yLine ) );
			i++;
			yLine = scaledY( i*t + yMin, min, max );
			g2d.draw(yUtil);
		}
		
		float abscisse = scaledY( 0.0f, min, max ); 	
		// Zero outside the visible range puts the x axis on the bottom or top edge instead of off
		// the plot.
		abscisse = Math.min( 1.0f, Math.max( -1.0f, abscisse ) );
		
		
		// Draw axes:
		Line2D.Float xAxis	= new Line2D.Float( absolutePoint2D( -1.0f, abscisse ), absolutePoint2D(  1.0f, abscisse ) );
		Line2D.Float yAxis 	= new Line2D.Float( absolutePoint2D( -1.0f, -1.0f ), absolutePoint2D( -1.0f, 1.0f )  );
		
		g2d.draw( xAxis );
		g2d.draw(yAxis);
	
		// (just draw two markers on y-axis)
		Line2D.Float yUtil1	= new Line2D.Float( absolutePoint2D( -1.02f, -1.0f ), absolutePoint2D( -0.98f, -1.0f ) );
		Line2D.Float yUtil2 = new Line2D.Float( absolutePoint2D( -1.02f,  1.0f ), absolutePoint2D( -0.98f,  1.0f ) );

		// Draw y-axis markers:
		g2d.draw( yUtil1 );
		g2d.draw( yUtil2 );
		
		String yLabelLower  = nf.format( min );
		String yLabelUpper  = nf.format( max );
		
		g2d.setFont(font1);
		g2d.drawString( yLabelUpper, absoluteX( -1.04f ), absoluteY(  1.02f ) );
		g2d.drawString( yLabelLower, absoluteX( -1.04f ), absoluteY( -1.07f ) );
		
		// The product of min and max is negative only when the range spans zero, the one case
		// where a zero label is drawn.
		if ((min*max) < 0) {
			g2d.drawString("0.0", absoluteX( -1.03f), absoluteY( abscisse-10));
		}
		
		// x
		int elements = 5;
		long startTime = System.currentTimeMillis();
		// Five labels spaced one fifth of the window apart, e.g. 600 s gives 120000 ms; label j
		// reads (5 - j) * div ms before now and sits (5 - j) * 0.4 units left of the right edge,
		// so j = 5 marks the present at x = 1.
		float div = displayInterval*1000f/(float)elements;
		for (int j=1;j<=elements;j++) {
			long ltime = startTime - (long)((elements-j)*div);
			Date time = new Date(ltime);
			
			g2d.drawString(datefmt1.format(time), absoluteX( 1.f - (((float)(elements-j))*(0.4f)) - 0.082f), absoluteY(abscisse - 0.08f));
			g2d.draw(new Line2D.Float(absolutePoint2D( 1.f - (((float)(elements-j))*(0.4f)) , abscisse + 0.02f), absolutePoint2D( 1.f - (((float)(elements-j))*(0.4f)), abscisse - 0.02f)));
		}
	}

	@Override
	public void run() {
		// Each pass polls every active plot, repaints and sleeps updateRate ms, so a new rate
		// applies from the next sleep.
		while (running) { // Once every so many milliseconds
			
			for (PlotAPI p : plots.values()) {
				p.update();
			}
			
			repaint();
			try { 
				Thread.sleep(updateRate);
			} catch (InterruptedException e) {
				// Restores the interrupt flag that sleep cleared and leaves the loop.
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
